// Stand-in for the MathView library (not served by any registry here): a WebView whose setText
// loads the given text, HTML with TeX, as its page. No TeX engine is bundled, so the TeX source
// shows as written.
package io.github.kexanie.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MathView extends WebView {
    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
    }
}
