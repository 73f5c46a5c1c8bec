// Dialogs shared by the new-UI edit screens.
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.dralavia.periodcalendar.R;

import dialog.ThemedAlertDialog;

public class DialogUtil {

    /** Asks whether to save the changes before leaving: discard or save. */
    public static void showExitDialog(Activity activity, DialogInterface.OnClickListener discard, DialogInterface.OnClickListener save) {
        new ThemedAlertDialog.ThemedBuilder(activity)
                .setMessage(R.string.save_changes)
                .setNegativeButton(R.string.cancel, discard)
                .setPositiveButton(R.string.save, save)
                .show();
    }

    /** The same question for setting screens: leave without saving, or save. */
    public static void showUnsavedChangesDialog(Activity activity, DialogInterface.OnClickListener discard, DialogInterface.OnClickListener save) {
        showExitDialog(activity, discard, save);
    }
}
