/*
 * Holds two plain sync alerts: a failure notice whose Retry button runs the caller's callback, and
 * a no-backup-file notice with only OK. Neither reports an event or writes the crash log, and a
 * bad window token in either is recorded with the crash reporter. Both take a Context rather than
 * an Activity.
 */
package ui.dialog.error;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.dralavia.periodcalendar.R;

import app.log.CrashReporter;
import dialog.ThemedAlertDialog;

public class SyncErrorDialog {

    public void showSyncFailed(Context context, final ActionCallback callback) {
        try {
            ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(context);
            builder.setTitle(context.getString(R.string.tip));
            builder.setMessage(R.string.sync_failed);
            builder.setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry does nothing when the callback is null.
                    if (callback != null) {
                        callback.onAction();
                    }
                }
            });

            builder.setNegativeButton(context.getString(R.string.cancel), null);
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            CrashReporter.getInstance().recordException(context, e);
        }
    }

    public void showNoBackupFile(Context context) {
        try {
            ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(context);
            builder.setTitle(context.getString(R.string.tip));
            builder.setMessage(R.string.no_backup_file_tip);
            // The OK listener body is empty, so clicking it runs no code of this class.
            builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            CrashReporter.getInstance().recordException(context, e);
        }
    }
}
