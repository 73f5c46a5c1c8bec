// The "Permission" object the permission guide page's script calls: open the system page to allow the permission, or close the guide.
package unnamed;

import android.ab.cf.ac.AppGuideActivity;
import android.content.ActivityNotFoundException;
import android.webkit.JavascriptInterface;

public final class JsBridge {
    private final AppGuideActivity activity;

    public JsBridge(AppGuideActivity activity) {
        this.activity = activity;
    }

    /** Opens the system page the guide explains (the guide's permission intent). */
    @JavascriptInterface
    public void openPermission() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.startActivity(activity.permissionIntent.intent);
                } catch (ActivityNotFoundException | SecurityException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }
}
