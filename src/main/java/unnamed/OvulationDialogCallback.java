// Buttons of the luteal screen's unsaved-changes dialog: 0 saves, 1 leaves with the type it had on entry.
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.newui.ui.setting.profile.OvulationSettingActivity;

public final class OvulationDialogCallback implements DialogInterface.OnClickListener {
    private final OvulationSettingActivity activity;
    private final int code;

    public OvulationDialogCallback(OvulationSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (code == 0) {
            activity.saveSetting();
        } else {
            PrefUtil.setLutealAverageType(activity, activity.averageType);
            AppContext.getInstance().refresh(activity, true, false);
            activity.finishWithResult();
        }
    }
}
