/*
 * Shows a course's LaTeX text in a MathView, loading it through CoursProvider from the "FICHIER"
 * argument when the view is created, or later through selectCours. After each page load, injected
 * JavaScript passes the page body's height to resize through a JavaScript bridge. resize then
 * sizes the view to fit that height. selectCours uses formView, so onCreateView must have run
 * first.
 */
package fr.lorvitec.mathsaulycee;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import io.github.kexanie.library.MathView;

public class MathViewFragment extends Fragment{
    MathView formView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The instance survives activity recreation, but onCreateView still runs again and
        // reassigns formView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState){
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_mathview, container, false);

        // ------ Rendu du Latex ------
        formView = rootView.findViewById(R.id.view_maths);
        setupMathView();

        // Charger le cours
        Bundle args = getArguments();
        if (args != null){
            String fichier = args.getString("FICHIER");
            String contents = CoursProvider.getCours(getActivity(), fichier);
            formView.setText(contents);
            // pageUp(true) jumps the WebView to the top of the newly set content.
            formView.pageUp(true);
        }

        return rootView;
    }

    public void selectCours(String fichier){
        String contents = CoursProvider.getCours(getActivity(), fichier);
        formView.setText(contents);
        formView.pageUp(true);
    }

    private void setupMathView(){
        formView.getSettings().setJavaScriptEnabled(true);

        formView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // On injecte la fonction de taille qui appelle la fonction Java resize
                String js = "javascript:MathViewFragment.resize(document.body.getBoundingClientRect().height)";
                // This call relies on the bridge registered below under the same name
                // "MathViewFragment".
                formView.loadUrl(js);
                super.onPageFinished(view, url);
            }
        });
        formView.addJavascriptInterface(this, "MathViewFragment");
    }

    // La fonction javascript va appeler cette fonction quand la taille est changée
    @JavascriptInterface
    public void resize(final float height) {
        ((Activity) formView.getContext()).runOnUiThread(new Runnable() {
            // JavascriptInterface calls arrive off the UI thread, so layout changes are posted to
            // the Activity.
            @Override
            public void run() {
                DisplayMetrics metrics = formView.getResources().getDisplayMetrics();
                // Sizes are scaled from dp to pixels; for example, density 2 and height 500 give
                // 1000 px, and a 1080 px screen gives width 1020.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(metrics.widthPixels - 30*metrics.density), (int)(height * metrics.density));
                formView.setLayoutParams(params);
            }
        });
    }
}
