// Row and button taps of the water settings screen: 0/1/8 cup types, 2 save, 3 back, 4 reminder, 5 unit, 6 goal, 7 cup size.
package unnamed;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.water.NewWaterSettingActivity;
import com.dralavia.periodcalendar.newui.ui.entry.water.WaterReminderActivity;

public class WaterClickListener implements View.OnClickListener {
    private final NewWaterSettingActivity activity;
    private final int code;

    public WaterClickListener(NewWaterSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        switch (code) {
            case 8:
                selectCup(0);
                break;
            case 0:
                selectCup(1);
                break;
            case 1:
                selectCup(2);
                break;
            case 2:
                NewWaterSettingActivity.saveSettings(activity);
                break;
            case 3:
                activity.handleBack();
                break;
            case 4:
                // Reminders need notifications: when they are off, the system settings open first
                // (request 1) and the reminder screen follows once they are on.
                if (CoroutineScopeFactory.isNotificationBlocked(activity)) {
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    activity.startActivityForResult(intent, 1);
                } else {
                    WaterReminderActivity.openForResult(activity);
                }
                break;
            case 5:
                toggle(activity.binding.unitPickerLayout);
                break;
            case 6:
                toggle(activity.binding.goalPickerLayout);
                break;
            case 7:
                toggle(activity.binding.cupSizePickerLayout);
                break;
            default:
                break;
        }
    }

    private void selectCup(int type) {
        if (activity.cupType != type) {
            activity.cupType = type;
            activity.hasChanges = true;
            activity.updateCupIcons();
        }
    }

    /** Opens one picker and closes the others. */
    private void toggle(View picker) {
        boolean open = picker.getVisibility() != View.VISIBLE;
        activity.binding.unitPickerLayout.setVisibility(View.GONE);
        activity.binding.goalPickerLayout.setVisibility(View.GONE);
        activity.binding.cupSizePickerLayout.setVisibility(View.GONE);
        picker.setVisibility(open ? View.VISIBLE : View.GONE);
    }
}
