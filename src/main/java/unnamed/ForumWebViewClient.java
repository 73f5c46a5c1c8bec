// Web client of the forum page: forum links stay in the page, the spinner hides once a page has loaded.
package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralavia.periodcalendar.ui.setting.profile.NewForumActivity;

public class ForumWebViewClient extends WebViewClient {
    private final NewForumActivity activity;

    public ForumWebViewClient(NewForumActivity activity, int code) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
        view.getSettings().setBlockNetworkImage(false);
    }
}
