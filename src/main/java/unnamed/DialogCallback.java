// Button handler of dialogs that close; with the reminder screen: 0 save and leave, 1 open the exact-alarm page, 2 leave without saving.
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.dralavia.periodcalendar.newui.ui.setting.reminder.CycleReminderSettingActivity;

public class DialogCallback implements DialogInterface.OnClickListener {
    private final Object owner;
    private final int code;

    public DialogCallback() {
        this(null, 0);
    }

    public DialogCallback(int code) {
        this(null, code);
    }

    public DialogCallback(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The vaginal-ring settings: 0 leaves without saving, 1 saves, 2 opens the exact-alarm page.
        if (owner instanceof com.dralavia.periodcalendar.newui.ui.entry.pill.VRingSettingActivity) {
            com.dralavia.periodcalendar.newui.ui.entry.pill.VRingSettingActivity activity =
                    (com.dralavia.periodcalendar.newui.ui.entry.pill.VRingSettingActivity) owner;
            if (code == 1) {
                com.dralavia.periodcalendar.newui.ui.entry.pill.VRingSettingActivity.savePill(activity);
            } else if (code == 2) {
                Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            } else {
                activity.finish();
            }
            return;
        }
        if (owner instanceof CycleReminderSettingActivity) {
            CycleReminderSettingActivity activity = (CycleReminderSettingActivity) owner;
            if (code == 0) {
                CycleReminderSettingActivity.saveSettings(activity);
            } else if (code == 1) {
                activity.startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.parse("package:" + activity.getPackageName())));
            } else {
                activity.finish();
            }
            return;
        }
        // Leaving the water settings with unsaved edits: 0 leaves without saving, 1 saves.
        if (owner instanceof com.dralavia.periodcalendar.newui.ui.entry.water.NewWaterSettingActivity) {
            com.dralavia.periodcalendar.newui.ui.entry.water.NewWaterSettingActivity activity =
                    (com.dralavia.periodcalendar.newui.ui.entry.water.NewWaterSettingActivity) owner;
            if (code == 1) {
                com.dralavia.periodcalendar.newui.ui.entry.water.NewWaterSettingActivity.saveSettings(activity);
            } else {
                activity.finish();
            }
        }
    }
}
