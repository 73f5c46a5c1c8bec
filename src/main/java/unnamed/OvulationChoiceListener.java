// Choice for an unusual luteal length: 0 saves the usual 14 days, 1 keeps the typed length, 2 goes back to editing.
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.newui.ui.setting.profile.OvulationSettingActivity;

public final class OvulationChoiceListener implements DialogInterface.OnClickListener {
    private final OvulationSettingActivity activity;
    private final int lutealLength;

    public OvulationChoiceListener(OvulationSettingActivity activity, int lutealLength) {
        this.activity = activity;
        this.lutealLength = lutealLength;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.lutealPhaseLength = 14;
            activity.saveLutealLength(14);
        } else if (which == 1) {
            activity.saveLutealLength(lutealLength);
        }
    }
}
