/*
 * Tells the user a backup cannot be restored, with the error code in red, and offers Update, which
 * opens the app's store page, or Cancel. The code is reported as an ErrorCode event after showing.
 * Unlike the other coded error dialogs, nothing is written to the crash log here. A bad window
 * token is recorded instead.
 */
package ui.dialog.error;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.text.Html;
import android.view.WindowManager;

import com.dralavia.periodcalendar.R;

import app.log.CrashReporter;
import dialog.ThemedAlertDialog;
import app.backup2.EventReporter;
import app.backup2.IntentFactory;

public class RestoreFailedDialog {

    public void showCannotRestore(final Activity activity, int code) {
        try {
            ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(activity);
            builder.setTitle(activity.getString(R.string.tip));
            String msg = "<br>" + activity.getString(R.string.error_code) + " : <font color='red'>" + code + "</font>";
            builder.setMessage(Html.fromHtml(
                    (activity.getString(R.string.cannt_restore_tip) + msg).replace("\n", "<br>")));
            builder.setPositiveButton(activity.getString(R.string.update),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            try {
                                // The primary intent is tried first; when no activity can handle
                                // it, the fallback intent for the same page is started and the
                                // exception is recorded.
                                activity.startActivity(IntentFactory.createIntent(activity,
                                        "https://play.google.com/store/apps/details?id=com.dralavia.periodcalendar"));
                            } catch (ActivityNotFoundException e) {
                                activity.startActivity(IntentFactory.createFallbackIntent(activity,
                                        "https://play.google.com/store/apps/details?id=com.dralavia.periodcalendar"));
                                CrashReporter.getInstance().recordException(activity, e);
                            }
                        }
                    });
            builder.setNegativeButton(activity.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create();
            builder.show();
            // Sent only after show succeeds.
            EventReporter.getInstance().reportEvent(activity, "ErrorCode", code + "", "");
        } catch (WindowManager.BadTokenException e) {
            CrashReporter.getInstance().recordException(activity, e);
        }
    }

}
