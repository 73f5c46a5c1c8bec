/*
 * Opens the how-to-restore screen with an integer extra "type" set to 2.
 */
package app.restore;

import android.app.Activity;
import android.content.Intent;

import com.dralavia.periodcalendar.setting.HowRestoreActivity;

public class RestoreHelpLauncher {
    public void openHowRestore(Activity activity) {
        Intent intent = new Intent(activity, HowRestoreActivity.class);
        intent.putExtra("type", 2);
        activity.startActivity(intent);
    }
}
