/*
 * Shows a one-button tip that a period already exists, followed by an error code in red. The code
 * is reported to EventReporter and PeriodTrackLogger after the dialog is shown.
 */
package dialog;

import android.content.Context;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import app.backup2.EventReporter;
import app.backup2.RequestCodes;
import app.log.PeriodTrackLogger;

import com.dralavia.periodcalendar.R;

public class PeriodExistDialog {

    public void showPeriodExistError(Context context, int tip, long start, long end, long oldId) {
        try {
            AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(context);
            builder.setTitle(context.getString(R.string.tip));
            // Newlines become <br> because Html.fromHtml treats raw newlines as plain whitespace.
            String str = context.getString(R.string.period_already_exist).replace("\n", "<br>");
            RequestCodes requestCodes = RequestCodes.getInstance();
            StringBuilder toastStr = new StringBuilder();
            toastStr.append("<br><br>");
            toastStr.append(context.getString(R.string.error_code));
            toastStr.append(" : ");
            // The shown code is requestCodeW combined with tip; the same expression is sent to
            // both loggers below.
            toastStr.append("<font color='red'>" + (requestCodes.requestCodeW + tip) + "</font>");
            builder.setMessage(Html.fromHtml(str + toastStr.toString()));
            // With a null listener the button still closes the dialog.
            builder.setPositiveButton(context.getString(R.string.ok),
                    null);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // 记录下label
            EventReporter.getInstance().reportEvent(context, "ErrorCode", (requestCodes.requestCodeW + tip) + "", "");
            PeriodTrackLogger.getInstance().logErrorCode(context, (tip + requestCodes.requestCodeW) + "");
        } catch (Exception e) {
            // Any failure is printed and dropped; if it happens before the dialog is shown, no
            // error code is logged.
            e.printStackTrace();
        }
    }
}
