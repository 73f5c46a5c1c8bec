/*
 * Tells the user no backup file was found, with the error code in red, and hands the OK click to
 * the caller's listener. After the dialog shows, the code is reported as an ErrorCode event and
 * written to the crash log. An invalid window token is recorded and skips both.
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

public class NoBackupFileDialog {

    /**
     * Receives the dialog itself, so the listener decides whether and how to dismiss it.
     */
    public interface OnConfirmListener {
        public void onConfirm(DialogInterface dialog);
    }

    public void showNoBackupFile(final Activity activity, int code, final OnConfirmListener listener) {
        try {
            ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(activity);
            builder.setTitle(activity.getString(R.string.tip));
            String msg = "<br>" + activity.getString(R.string.error_code) + " : <font color='red'>" + code + "</font>";
            builder.setMessage(Html.fromHtml(activity.getString(R.string.no_backup_file_tip) + msg));
            builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    // With no listener, OK runs no further code here.
                    if (listener != null) {
                        listener.onConfirm(dialog);
                    }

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
