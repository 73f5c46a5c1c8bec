/*
 * Shows a read-only storage error with the code in red, worded for restore or backup according to
 * the flag, with an OK button that dismisses it. After showing, the code goes to the ErrorCode
 * event and the crash log. An invalid window token is recorded and skips both.
 */
package ui.dialog.error;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.WindowManager;

import com.dralavia.periodcalendar.R;

import app.log.CrashReportManager;
import app.log.CrashReporter;
import dialog.ThemedAlertDialog;
import app.backup2.EventReporter;

public class ReadOnlyErrorDialog {


    public void showReadOnlyError(final Activity activity, int code, boolean showRestoreMessage) {
        try {
            ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(activity);
            builder.setTitle(activity.getString(R.string.tip));
            String msg = "<br>" + activity.getString(R.string.error_code) + " : <font color='red'>" + code + "</font>";
            // true picks the restore message; the code suffix is the same in both branches.
            if (showRestoreMessage) {
                builder.setMessage(Html.fromHtml(activity.getString(R.string.restore_read_only_error) + msg));
            } else {
                builder.setMessage(Html.fromHtml(activity.getString(R.string.read_only_error) + msg));
            }
            builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
            // Reached only if show did not throw.
            EventReporter.getInstance().reportEvent(activity, "ErrorCode", code + "", "");
            CrashReportManager.getInstance().writeLog(activity, code + "");
        } catch (WindowManager.BadTokenException e) {
            CrashReporter.getInstance().recordException(activity, e);
        }
    }


}
