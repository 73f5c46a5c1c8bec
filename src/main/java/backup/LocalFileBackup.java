/*
 * Saves a backup to a folder path or to a document the user creates through the system document
 * picker. createBackupDocument opens the picker with a suggested name. The hosting activity must
 * forward results to onActivityResult, which starts the backup for the chosen target. On success
 * only a toast with the path is shown.
 */
package backup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dralavia.periodcalendar.R;

import java.io.File;
import java.lang.ref.WeakReference;

import app.core.DateUtils;
import ui.dialog.error.ReadOnlyErrorDialog;
import app.remoteconfig.AppSettings;
import app.backup2.BackupUtils2;
import app.backup2.ToastHelper;

public class LocalFileBackup extends BackupTask {
    private final int openRequestCode = 1010;
    private final int createRequestCode = 1011;

    public LocalFileBackup() {
        requestBase = 10 * 1000;
    }

    @Override
    public void shareFile(final Activity activity, final String path) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToastOnce(
                        new WeakReference<>(activity),
                        activity.getResources().getString(R.string.backup_google_drive_success)
                        + "\n" + path,
                        "显示toast/备份恢复页/" + "备份到本地成功");
            }
        });
    }

    public void createBackupDocument(Activity activity) {
        // The suggested title is app name, formatted date, and backup count plus one, with a .pc
        // extension. A stored count of 4 gives a name ending in -5.pc.
        int backupTimes = AppSettings.getBackupCount(activity) + 1;
        String path = activity.getString(R.string.app_name) + "-"
                + DateUtils.dateHelper.formatDate(System.currentTimeMillis()) + "-"
                + backupTimes;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TITLE, path + ".pc");
        activity.startActivityForResult(intent, createRequestCode);
    }

    public void onActivityResult(
            Activity activity, int requestCode, int resultCode, Intent resultData) {
        // Cancelled or failed picker results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path;
        switch (requestCode) {
            case openRequestCode:
                path = resultData.getStringExtra("folder");
                File f = new File(path);
                // The folder path comes from the result extra "folder". If it is not writable, the
                // read-only dialog opens with 10000 + 2006 = 12006 and no backup starts.
                if (f.canWrite()) {
                    startBackup(activity, path, null);
                } else {
                    new ReadOnlyErrorDialog()
                            .showReadOnlyError(activity, requestBase + 2006, false);
                }
                break;
            case createRequestCode:
                if (resultData == null) {
                    return;
                }
                Uri uri = resultData.getData();
                // The backup is first written to the backup directory, and startBackup then copies
                // it to this Uri.
                startBackup(activity, BackupUtils2.getBackupDir(activity), uri);
                break;
            default:
        }
    }

}
