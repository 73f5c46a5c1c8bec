// Dialog buttons of the period length screen (0 back to editing, 1 save on leaving, 2 leave without saving) and of the reminder list's tip (just closes).
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.newui.ui.setting.profile.PeriodLengthSettingActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    private final Object owner;
    private final int code;

    public DialogClickListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (owner instanceof PeriodLengthSettingActivity) {
            PeriodLengthSettingActivity a = (PeriodLengthSettingActivity) owner;
            if (code == 1) {
                a.onSaveClicked();
            } else if (code == 2) {
                // Leaving without saving puts the type and time read on entry back.
                a.saveSettings();
                a.closeWithResult();
            }
        }
    }
}
