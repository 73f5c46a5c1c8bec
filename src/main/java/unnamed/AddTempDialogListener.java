// Buttons of the temperature screen's invalid-value dialog (AddTempActivity): 0 cancel keeps the screen open to fix the value, 1 go on leaves without saving.
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.newui.ui.entry.life.AddTempActivity;

public final class AddTempDialogListener implements DialogInterface.OnClickListener {
    private final AddTempActivity activity;
    private final int action;

    public AddTempDialogListener(AddTempActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (action == 1) {
            activity.finish();
        }
    }
}
