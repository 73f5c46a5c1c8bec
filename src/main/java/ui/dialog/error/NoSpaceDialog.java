/*
 * Warns that storage is full, showing the measured free space and the error code in red. A flag
 * chooses between backup and restore wording. After showing, the code is reported as an ErrorCode
 * event and written to the crash log. A bad window token is recorded instead and skips both
 * reports.
 */
package ui.dialog.error;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.Html;
import android.view.WindowManager;

import com.dralavia.periodcalendar.R;

import app.log.CrashReportManager;
import app.log.CrashReporter;
import dialog.ThemedAlertDialog;
import app.backup2.EventReporter;
import app.backup2.StorageUtil;

public class NoSpaceDialog {

    public void showNoSpaceError(final Activity activity, int code, boolean showRestoreMessage) {
        try {
            ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(activity);
            builder.setTitle(activity.getString(R.string.tip));
            // free space of the external storage, or of the cache dir when it is not mounted
            StorageUtil storageUtil = new StorageUtil();
            Float freeSpace;
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                freeSpace = storageUtil.getFreeSpace(Environment
                        .getExternalStorageDirectory().getPath());
            } else {
                freeSpace = storageUtil.getFreeSpace(activity.getCacheDir()
                        .getAbsolutePath());
            }
            String msg = "<br>" + activity.getString(R.string.error_code) + " : <font color='red'>" + code + "</font>";
            // true selects the restore wording; both strings take the free space and 6 as their
            // format arguments.
            if (showRestoreMessage) {
                builder.setMessage(Html.fromHtml(
                        (activity.getString(R.string.restore_no_space_error, freeSpace, 6) + msg).replace("\n", "<br>")));
            } else {
                builder.setMessage(Html.fromHtml(
                        (activity.getString(R.string.no_space_error, freeSpace, 6) + msg).replace("\n", "<br>")));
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
            EventReporter.getInstance().reportEvent(activity, "ErrorCode", code + "", "");
            CrashReportManager.getInstance().writeLog(activity, code + "");
        } catch (WindowManager.BadTokenException e) {
            CrashReporter.getInstance().recordException(activity, e);
        }
    }

}
