package fr.lorvitec.mathsaulycee;

import android.app.ListFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the exercises of the course given by the activity's CODE extra, with a check icon on the
 * done ones. A click opens the exercise in the activity's container.
 */
public class ExoListFragment extends ListFragment {
    List<JSONObject> listExos = new ArrayList<JSONObject>();
    ExoCoursItemAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listExos.clear();
        ExerciceProvider.getListExos(getActivity(), getActivity().getIntent().getStringExtra("CODE"), listExos);
        List<String> titles = new ArrayList<String>();
        List<String> subtitles = new ArrayList<String>();
        List<Drawable> images = new ArrayList<Drawable>();
        for (JSONObject exo : listExos) {
            titles.add(exo.optString("Titre"));
            subtitles.add(null);
            images.add(getResources().getDrawable(exo.optBoolean("Fait") ? R.drawable.ic_check_green_24dp : R.drawable.ic_exo_todo));
        }
        adapter = new ExoCoursItemAdapter(getActivity());
        adapter.setLists(titles, subtitles, images);
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        adapter.setCurrentPos(position);
        ((PhoneItemActivity) getActivity()).selectExo(listExos.get(position).optString("Fichier"));
        // The exercise fragment is added by then, so it can mark this row when it is done.
        getFragmentManager().executePendingTransactions();
        ExoItemListFragment exoFragment = (ExoItemListFragment) getFragmentManager().findFragmentByTag("EXO");
        if (exoFragment != null)
            exoFragment.setAdapterAndPosition(adapter, position);
    }
}
