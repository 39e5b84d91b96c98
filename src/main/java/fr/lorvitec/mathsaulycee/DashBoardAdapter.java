/*
 * Feeds a list or grid with one two-line row per entry: the title goes in the first line and the
 * content at the same index goes in the second, both taken from the two lists given to setLists.
 */
package fr.lorvitec.mathsaulycee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter of the dashboard list or grid: each entry shows a title over its content. The two lists
 * are parallel and are kept, not copied, by setLists.
 */
public class DashBoardAdapter extends BaseAdapter {

    LayoutInflater mInflater;
    List<String> mLstTitle;
    List<String> mLstContent;

    public DashBoardAdapter(Context ctx) {
        mInflater = LayoutInflater.from(ctx);
    }

    public void setLists(List<String> lstTitle, List<String> lstContent) {
        this.mLstTitle = lstTitle;
        this.mLstContent = lstContent;
    }

    @Override
    public int getCount() {
        // setLists must run before the view asks for the count, because both lists are null until
        // then. The count comes from the title list alone, so the content list needs at least as
        // many items.
        return mLstTitle.size();
    }

    @Override
    public Object getItem(int position) {
        return mLstTitle.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given, so only its two texts are set again.
        if (convertView == null)
            convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mLstTitle.get(position));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(mLstContent.get(position));
        return convertView;
    }
}
