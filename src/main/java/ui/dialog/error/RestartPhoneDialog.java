/*
 * Asks the user to restart the phone, with the error code in red, then reports the code as an
 * ErrorCode event and writes it to the crash log. Both buttons only close the dialog: the restart
 * button dismisses it and Cancel has no listener. A bad window token is recorded and skips the
 * reports.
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

public class RestartPhoneDialog {
    public void showRestartPhone(Activity activity, int code) {
        try {
            ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(activity);
            builder.setTitle(activity.getString(R.string.tip));
            String msg = "<br>" + activity.getString(R.string.error_code) + " : <font color='red'>" + code + "</font>";
            builder.setMessage(Html.fromHtml(activity.getString(R.string.restart_phone_tip) + msg));
            builder.setPositiveButton(activity.getString(R.string.restart_phone), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Nothing beyond the dismissal happens here; the restart itself is left to the
                    // user.
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(activity.getString(R.string.cancel), null);

            builder.create();
            builder.show();
            EventReporter.getInstance().reportEvent(activity, "ErrorCode", code + "", "");
            CrashReportManager.getInstance().writeLog(activity, code + "");
        } catch (WindowManager.BadTokenException e) {
            CrashReporter.getInstance().recordException(activity, e);
        }
    }
}
