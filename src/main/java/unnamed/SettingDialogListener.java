// Buttons and choices of the water settings dialogs: 0 unit, 1 daily target, 2 cup size, 3 save and leave, 4 leave without saving.
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.setting.WaterSettingActivity;

public class SettingDialogListener implements DialogInterface.OnClickListener {
    private final WaterSettingActivity activity;
    private final int mode;

    public SettingDialogListener(WaterSettingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WaterSettingActivity a = activity;
        switch (mode) {
            case 0:
                // A new unit converts both amounts to the nearest step of that unit (1 fl oz = 29.57 ml).
                if (which != a.waterUnit) {
                    if (which == 1) {
                        a.waterSize = clamp(Math.round(a.waterSize / 29.57f / 8) * 8, 32, 160);
                        a.waterDaily = clamp(Math.round(a.waterDaily / 29.57f), 6, 24);
                    } else {
                        a.waterSize = clamp(Math.round(a.waterSize * 29.57f / 250) * 250, 1000, 5000);
                        a.waterDaily = clamp(Math.round(a.waterDaily * 29.57f / 50) * 50, 100, 1000);
                    }
                    a.waterUnit = which;
                }
                break;
            case 1:
                a.waterSize = a.waterUnit == 0 ? 1000 + which * 250 : 32 + which * 8;
                break;
            case 2:
                a.waterDaily = a.waterUnit == 0 ? 100 + which * 50 : 6 + which;
                break;
            case 3:
                dialog.dismiss();
                a.saveSettings();
                return;
            case 4:
                dialog.dismiss();
                a.finish();
                return;
            default:
                return;
        }
        dialog.dismiss();
        a.markChanged();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
