// A spinning wait dialog with a message, shown while a screen waits before it loads.
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

public final class ProgressHelper {
    private final ProgressDialog dialog;

    private ProgressHelper(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public static ProgressHelper show(Context context, String message) {
        return new ProgressHelper(ProgressDialog.show(context, null, message));
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Tells that the account was signed out; OK runs the callback. */
    public static void showSignedOut(android.app.Activity activity, final callback.Action onOk) {
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setMessage(com.dralavia.periodcalendar.R.string.sync_signed_out)
                .setPositiveButton(com.dralavia.periodcalendar.R.string.sync_ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        onOk.invoke();
                    }
                })
                .show();
    }
}
