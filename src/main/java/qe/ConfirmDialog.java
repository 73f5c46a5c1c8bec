// Asks the user to confirm an action (OK / Cancel); OK runs it.
package qe;

import android.app.Activity;

import com.dralavia.periodcalendar.R;

import dialog.ThemedAlertDialog;

public class ConfirmDialog {

    public void show(Activity activity, String message, final Runnable onConfirm) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new ThemedAlertDialog.ThemedBuilder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> onConfirm.run())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
