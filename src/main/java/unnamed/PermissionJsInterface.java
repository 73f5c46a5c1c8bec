// The "Permission" object the permission guide page's script calls: opens this app's system settings so the user can allow reminders.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

public final class PermissionJsInterface {
    private final Activity activity;

    public PermissionJsInterface(Activity activity) {
        this.activity = activity;
    }

    /** Opens the app's page in the system settings. */
    @JavascriptInterface
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
