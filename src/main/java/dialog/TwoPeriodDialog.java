/*
 * Shows the two_period_short_tip message with length filled in and an error code in red, and lets
 * the user continue or cancel. The code is reported to EventReporter and PeriodTrackLogger once
 * the dialog is shown.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import app.backup2.EventReporter;
import app.backup2.RequestCodes;
import app.log.PeriodTrackLogger;

import com.dralavia.periodcalendar.R;

public class TwoPeriodDialog {

    public void showTwoPeriodTip(Context context, int tip, long start, long end, int length, final TwoPeriodDialog.ContinueListener listener) {
        try {
            AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(context);
            builder.setTitle(context.getString(R.string.tip));
            // length fills the format argument of two_period_short_tip; newlines become <br> so
            // they survive Html.fromHtml.
            String str = context.getString(R.string.two_period_short_tip, length).replace("\n", "<br>");
            RequestCodes requestCodes = RequestCodes.getInstance();
            StringBuilder toastStr = new StringBuilder();
            toastStr.append("<br><br>");
            toastStr.append(context.getString(R.string.error_code));
            toastStr.append(" : ");
            // The code is requestCodeY combined with tip, the same expression given to both
            // loggers below.
            toastStr.append("<font color='red'>" + (requestCodes.requestCodeY + tip) + "</font>");
            builder.setMessage(Html.fromHtml(str + toastStr.toString()));
            // Only this button reaches the caller, and only when a listener was given; with a null
            // listener it just closes.
            builder.setPositiveButton(context.getString(R.string.continue_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onContinue();
                    }
                }
            });
            // An empty listener makes cancel only close the dialog.
            builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // 记录下label
            EventReporter.getInstance().reportEvent(context, "ErrorCode", (requestCodes.requestCodeY + tip) + "", "");
            PeriodTrackLogger.getInstance().logErrorCode(context, (tip + requestCodes.requestCodeY) + "");
        } catch (Exception e) {
            // Failures are printed and dropped, so the caller's continue action never runs if the
            // dialog could not be shown.
            e.printStackTrace();
        }
    }

    public interface ContinueListener {
        void onContinue();
    }
}
