// Tip shown when a chosen day lies too far after today, with the error code the other date checks show.
package dialog;

import android.content.Context;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.R;

import app.backup2.EventReporter;
import app.core.DateUtils;

public class ErrorCodeDialog {

    public void showErrorDialog(Context context, long today, long date, int code) {
        try {
            String day = DateUtils.calculator.formatDate(context, date, context.getResources().getConfiguration().locale);
            String message = context.getString(R.string.date_too_late_tip, "<font color=\"red\">" + day + "</font>")
                    + "<br><br>" + context.getString(R.string.error_code) + " : <font color='red'>" + code + "</font>";
            AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(context);
            builder.setTitle(R.string.tip);
            builder.setMessage(Html.fromHtml(message));
            builder.setPositiveButton(R.string.ok, null);
            builder.create().show();
            EventReporter.getInstance().reportEvent(context, "ErrorCode", code + "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
