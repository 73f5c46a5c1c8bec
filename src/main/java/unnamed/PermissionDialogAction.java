// Dialog buttons of the water reminder screen: 0 leave without saving, 1 save, 2 open the exact-alarm permission page.
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dralavia.periodcalendar.newui.ui.entry.water.WaterReminderActivity;

public class PermissionDialogAction implements DialogInterface.OnClickListener {
    private final WaterReminderActivity activity;
    private final int code;

    public PermissionDialogAction(WaterReminderActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (code) {
            case 0:
                ReminderScheduler.getInstance().schedule(activity, true);
                activity.finish();
                break;
            case 1:
                activity.checkNotificationAndSave();
                break;
            case 2:
                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
