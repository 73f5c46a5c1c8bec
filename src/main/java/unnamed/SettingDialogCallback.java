// Buttons of the cycle screen's dialogs: 1 keeps the unusual length, 2 goes back to editing it, 3 saves on leaving, 0 leaves without saving.
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.newui.ui.setting.profile.CycleSettingActivity;

public final class SettingDialogCallback implements DialogInterface.OnClickListener {
    private final CycleSettingActivity activity;
    private final int code;

    public SettingDialogCallback(CycleSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (code) {
            case 0:
                activity.restoreSettings();
                activity.finishWithResult();
                break;
            case 1:
                activity.saveCycleLength();
                break;
            case 3:
                activity.saveSetting();
                break;
            default:
                break;
        }
    }
}
