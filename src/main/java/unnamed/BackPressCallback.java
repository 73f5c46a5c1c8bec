// Back on the player screen: closes an overlay first, else leaves (see PlayerActivity.handleBackPress).
package unnamed;

import androidx.activity.OnBackPressedCallback;

import com.torsavia.xplayer.activities.PlayerActivity;

public class BackPressCallback extends OnBackPressedCallback {

    private final PlayerActivity activity;
    private android.ab.cf.ac.AppGuideActivity guidePage;

    public BackPressCallback(PlayerActivity activity, int kind) {
        super(true);
        this.activity = activity;
    }

    /** A page whose back key is held (the native full-open ad page closes through its skip button). */
    public BackPressCallback(boolean enabled, int kind) {
        super(enabled);
        this.activity = null;
    }

    /** The permission guide page: back goes through the page's history first, then leaves. */
    public BackPressCallback(android.ab.cf.ac.AppGuideActivity activity, int kind) {
        super(true);
        this.activity = null;
        this.guidePage = activity;
    }

    @Override
    public void handleOnBackPressed() {
        if (guidePage != null) {
            if (guidePage.webView != null && guidePage.webView.canGoBack()) {
                guidePage.webView.goBack();
            } else {
                guidePage.finish();
            }
            return;
        }
        if (activity != null) {
            PlayerActivity.handleBackPress(activity);
        }
    }
}
