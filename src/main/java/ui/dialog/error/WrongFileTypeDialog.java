/*
 * Tells the user the chosen file is of the wrong type, naming the app through its app_name string
 * and showing the error code in red. It then reports the code as an ErrorCode event and writes it
 * to the crash log.
 */
package ui.dialog.error;

import android.app.Activity;
import android.text.Html;

import com.dralavia.periodcalendar.R;

import app.log.CrashReportManager;
import dialog.ThemedAlertDialog;
import app.backup2.EventReporter;

public class WrongFileTypeDialog {

    public void showWrongFileType(final Activity activity, int code) {
        try {
            ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(activity);
            builder.setTitle(activity.getString(R.string.tip));
            String msg = "<br>" + activity.getString(R.string.error_code) + " : <font color='red'>" + code + "</font>";
            builder.setMessage(Html.fromHtml(activity.getString(R.string.wrong_file_type_tip, activity.getString(R.string.app_name)) + msg));
            builder.setPositiveButton(activity.getString(R.string.ok), null);
            builder.create();
            builder.show();
            EventReporter.getInstance().reportEvent(activity, "ErrorCode", code + "", "");
            CrashReportManager.getInstance().writeLog(activity, code + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
