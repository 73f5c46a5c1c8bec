// Buttons of the standard temperature screen's dialogs (StandardTempActivity): 3 leave without saving, 0 save; 1 and 2 close the out-of-range tip so the value can be fixed.
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.newui.ui.entry.life.StandardTempActivity;

public final class TempDialogListener implements DialogInterface.OnClickListener {
    private final StandardTempActivity activity;
    private final int action;

    public TempDialogListener(StandardTempActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (action == 3) {
            activity.finish();
        } else if (action == 0) {
            activity.saveTemp();
        }
    }
}
