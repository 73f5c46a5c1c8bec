/*
 * Asks the user to confirm signing out; the sign-out button runs the caller's callback and Cancel
 * just closes the dialog. Nothing is reported or logged, and a bad window token is recorded with
 * the crash reporter.
 */
package ui.dialog.error;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.dralavia.periodcalendar.R;

import app.log.CrashReporter;
import dialog.ThemedAlertDialog;

public class SignOutDialog {

    public void showSignOut(Activity activity, final ActionCallback callback) {
        try {
            ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(activity);
            builder.setTitle(activity.getString(R.string.tip));
            builder.setMessage(R.string.sign_out_tip);
            builder.setPositiveButton(activity.getString(R.string.sign_out), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A null callback leaves the sign-out button a no-op.
                    if (callback != null) {
                        callback.onAction();
                    }
                }
            });

            builder.setNegativeButton(activity.getString(R.string.cancel), null);
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            CrashReporter.getInstance().recordException(activity, e);
        }
    }
}
