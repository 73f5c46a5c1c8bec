// Buttons of the period edit screen's leave dialog: 0 leaves without saving, 1 saves first.
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.newui.ui.calendar.PeriodEditActivity;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    private final PeriodEditActivity activity;
    private final int code;

    public ExitDialogListener(PeriodEditActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (code == 1) {
            if (!PeriodEditActivity.isSaving) {
                PeriodEditActivity.updatePeriod(activity);
            }
        } else {
            PeriodEditActivity.exitWithoutSave = false;
            activity.finish();
        }
    }
}
