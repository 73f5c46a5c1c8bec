// Loading progress of the permission guide page, shown on its progress bar.
package unnamed;

import android.ab.cf.ac.AppGuideActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ChromeClient extends WebChromeClient {
    private final AppGuideActivity activity;

    public ChromeClient(AppGuideActivity activity, int code) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (activity.progressBar != null) {
            activity.progressBar.setProgress(newProgress);
        }
    }
}
