/*
 * Shows a no-network notice with a single OK button. It then reports an ErrorCode event carrying
 * the caller's tag and writes a crash-log entry. A bad window token is recorded instead and skips
 * both reports.
 */
package ui.dialog.error;

import android.app.Activity;
import android.text.Html;
import android.view.WindowManager;

import com.dralavia.periodcalendar.R;

import app.log.CrashReportManager;
import app.log.CrashReporter;
import dialog.ThemedAlertDialog;
import app.backup2.EventReporter;

public class NetworkErrorDialog {

    public void showNoNetworkError(Activity activity, String tag) {
        try {
            ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(activity);
            builder.setTitle(activity.getString(R.string.tip));
            builder.setMessage(Html.fromHtml(activity.getString(R.string.no_network_tip)));
            builder.setPositiveButton(activity.getString(R.string.ok), null);
            builder.show();

            // Unlike the coded error dialogs there is no numeric code here; the caller's tag fills
            // the last argument.
            EventReporter.getInstance().reportEvent(activity, "ErrorCode", "no-network-", tag);
            CrashReportManager.getInstance().writeLog(activity, "no-network");
        } catch (WindowManager.BadTokenException e) {
            CrashReporter.getInstance().recordException(activity, e);
        }
    }


}
