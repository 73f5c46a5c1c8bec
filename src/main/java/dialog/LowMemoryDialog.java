/*
 * Shows a modal tip that the phone is low on memory and appends an error code in red. Confirming
 * or cancelling the tip closes the calling activity. The code shown is the low-memory base from
 * RequestCodes plus the caller's offset. The same number is sent as an analytics event and written
 * to the crash log. Returns true once the dialog is shown and reported, or false if any step
 * throws, after recording the exception.
 */
package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.R;

import app.core.AppSettings;
import app.log.CrashReportManager;
import app.log.CrashReporter;
import app.backup2.EventReporter;
import app.backup2.RequestCodes;

public class LowMemoryDialog {

	public boolean showError(final Activity activity, String code2, int code) {
		try {
			AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(activity);
			builder.setTitle(activity.getString(R.string.tip));

			// The message is rendered by Html.fromHtml, which treats newlines as spaces, so they
			// are turned into <br> tags to keep the line breaks.
			String text = activity.getString(R.string.phone_memery_low, code2).replace("\n", "<br>");
			RequestCodes requestCodes = RequestCodes.getInstance();
			// The parentheses add the numbers before string concatenation: with a base of 1000 and
			// code 5 the dialog shows 1005, not 10005.
			String codeText = "<br><br>" + activity.getString(R.string.error_code) + " : <font color='red'>" + (requestCodes.lowMemoryBase + code) + "</font>";
			builder.setMessage(Html.fromHtml(text + codeText));

			builder.setPositiveButton(R.string.ok, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppSettings.getInstance().hasBeenRated = false;
					activity.finish();
				}
			});
			builder.setOnCancelListener( new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					AppSettings.getInstance().hasBeenRated = false;
					AppSettings.getInstance().needsRefresh = false;
					activity.finish();
				}
			});

			builder.create();
			builder.show();
			// Here the ints are summed first and then turned into a string, so the event value
			// matches the number on screen.
			EventReporter.getInstance().reportEvent(activity, "ErrorCode", code + RequestCodes.getInstance().lowMemoryBase + "", code2 + "");
			CrashReportManager.getInstance().writeLog(activity, RequestCodes.getInstance().lowMemoryBase + code + "");
			return true;
		} catch (Exception e) {
			CrashReporter.getInstance().recordException2(activity, e);
			return false;
		}
	}

}
