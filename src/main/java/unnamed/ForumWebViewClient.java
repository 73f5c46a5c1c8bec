// Web client of the forum page: forum links stay in the page, the spinner hides once a page has loaded.
package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralavia.periodcalendar.ui.setting.profile.NewForumActivity;

public class ForumWebViewClient extends WebViewClient {
    private final NewForumActivity activity;
    private com.dralavia.periodcalendar.ui.setting.reminder.PermissionWebViewActivity guidePage;

    public ForumWebViewClient(NewForumActivity activity, int code) {
        this.activity = activity;
    }

    /** The permission guide page (code 11): the same page handling. */
    public ForumWebViewClient(com.dralavia.periodcalendar.ui.setting.reminder.PermissionWebViewActivity activity, int code) {
        this.activity = null;
        this.guidePage = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        android.widget.ProgressBar progressBar = activity != null ? activity.progressBar : guidePage.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        view.getSettings().setBlockNetworkImage(false);
    }
}
