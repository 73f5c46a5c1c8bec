// Web client of the permission guide page: pages stay in the guide; the progress hides once a page has loaded.
package unnamed;

import android.ab.cf.ac.AppGuideActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebClient extends WebViewClient {
    private final AppGuideActivity activity;

    public WebClient(AppGuideActivity activity, int code) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
