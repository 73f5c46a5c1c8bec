/*
 * Downloads the chosen Dropbox backup revision on a worker thread and hands the local file to
 * restoreFromPath. Before restoring, it writes a manual backup of the current data into the
 * cloud-sync folder and then deletes it. The string returned by restoreBackup decides between an
 * error, a login retry and a restore.
 */
package app.restore;

import android.app.Activity;

import app.backup.DropboxBackup;
import app.backup2.BackupUtils;
import app.backup2.BackupUtils2;
import app.core.DateUtils;
import app.log.CrashReportManager;
import app.log.CrashReporter;

import java.io.File;

class DropboxDownloadTask implements Runnable {
    final DropboxRestoreTask restoreTask;
    final Activity activity;
    final String path;
    final String rev;

    DropboxDownloadTask(DropboxRestoreTask restoreTask, Activity activity, String path, String rev) {
        this.restoreTask = restoreTask;
        this.activity = activity;
        this.path = path;
        this.rev = rev;
    }

    @Override
    public void run() {
        try {
            // A null return sends code 2 (errorBase + 1001), and "null" retries login on the UI
            // thread. "version_limit" sends 102, which DropboxRestoreTask handles. Any other value
            // is the downloaded file's path.
            String ret = DropboxBackup.restoreBackup(activity, restoreTask.dropboxSession.getClient(), path, rev);
            if (ret == null) {
                restoreTask.handler.sendEmptyMessage(2);
            } else if (ret.equals("null")) {
                activity.runOnUiThread(new DropboxDownloadRetry(this));
            } else {
                if (ret.equals("version_limit")) {
                    restoreTask.handler.sendEmptyMessage(102);
                } else {
                    // Failures in this pre-restore backup are only printed, so the restore below
                    // still runs. The debug log is rotated only when backupManual returned a real
                    // path rather than one of the four error tokens.
                    try {
                        BackupUtils backupUtils = new BackupUtils();
                        String backupPath = backupUtils.backupManual(activity, this, DateUtils.dateHelper, DateUtils.dataStore, BackupUtils2.getCloudSyncDir(activity), false);
                        if (!backupPath.equals("ENOSPC") && !backupPath.equals("EROFS") && !backupPath.equals("UNKNOWN") && !backupPath.equals("ENOENT")) {
                            BackupUtils2.rotateDebugLog(activity, backupPath);
                        }
                        File file = new File(backupPath);
                        if (file.exists()) {
                            //noinspection ResultOfMethodCallIgnored
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    restoreTask.restoreFromPath(activity, ret);
                }
            }
        } catch (Exception e) {
            // Any exception from the download reports errorBase + 1001 through code 2 and is
            // logged to both crash reporters.
            restoreTask.handler.sendEmptyMessage(2);
            CrashReportManager.getInstance().writeException(activity, e);
            CrashReporter.getInstance().recordException2(activity, e);
        }
    }
}
