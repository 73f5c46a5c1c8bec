/*
 * Shows an alert for an unknown restore error with the code in red, offering OK or a button that
 * starts a feedback send. It then reports the code as an ErrorCode event and writes it to the
 * crash log. If the window token is invalid, the exception is recorded and neither report is sent.
 */
package ui.dialog.error;

import android.content.DialogInterface;
import android.text.Html;
import android.view.WindowManager;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;

import app.log.CrashReportManager;
import app.log.CrashReporter;
import com.dralavia.periodcalendar.dialog.FeedbackSender;
import dialog.ThemedAlertDialog;
import app.backup2.EventReporter;

public class UnknownRestoreErrorDialog {

    public void showUnknownRestoreError(final BaseActivity activity, int code) {
        try {
            ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(activity);
            builder.setTitle(activity.getString(R.string.tip));
            // Html.fromHtml drops plain newlines, so a br tag puts the code on its own line.
            String msg = "<br>" + activity.getString(R.string.error_code) + " : <font color='red'>" + code + "</font>";
            builder.setMessage(Html.fromHtml(activity.getString(R.string.unknown_error_restore_tip) + msg));
            builder.setPositiveButton(activity.getString(R.string.ok), null);
            builder.setNegativeButton(activity.getString(R.string.send_us_log), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {

                    new FeedbackSender(activity, null, "Backup&Restore feedback").send();
                    // The dialog closes only after the feedback send has been started.
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
            EventReporter.getInstance().reportEvent(activity, "ErrorCode", code + "", "");
            CrashReportManager.getInstance().writeLog(activity, code + "");
        } catch (WindowManager.BadTokenException e) {
            CrashReporter.getInstance().recordException(activity, e);
        }
    }

}
