/*
 * Tells the user a cookie has expired and offers Retry, which runs the caller's callback, or
 * Cancel, which just closes the dialog. A bad window token is only printed to the stack trace, not
 * recorded, and no error event is reported.
 */
package ui.dialog.error;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.dralavia.periodcalendar.R;

import dialog.ThemedAlertDialog;

public class CookieExpiredDialog {

    public void showCookieExpired(Context context, final ActionCallback callback) {
        try {
            ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(context);
            builder.setTitle(context.getString(R.string.tip));
            builder.setMessage(R.string.cookie_expired_reload);
            builder.setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A null callback makes Retry a no-op.
                    if (callback != null) {
                        callback.onAction();
                    }
                }
            });

            builder.setNegativeButton(context.getString(R.string.cancel), null);
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
}
