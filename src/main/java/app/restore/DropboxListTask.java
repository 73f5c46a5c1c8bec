/*
 * Fetches the Dropbox backup list on a worker thread and stores it in AppSettings.backupFiles. It
 * then retries login, reports that no backup exists, or opens DropboxFileActivity for request
 * 30001. That request's result reaches DropboxRestoreTask.onFileChosen.
 */
package app.restore;

import android.app.Activity;
import android.content.Intent;

import app.backup.DropboxBackup;
import app.core.AppSettings;

import com.dralavia.periodcalendar.sync.dropbox.DropboxFileActivity;

import java.util.List;

class DropboxListTask implements Runnable {
    final Activity activity;
    final RestoreStepListener listener;
    final DropboxRestoreTask restoreTask;

    DropboxListTask(DropboxRestoreTask restoreTask, Activity activity, RestoreStepListener l) {
        this.restoreTask = restoreTask;
        this.activity = activity;
        this.listener = l;
    }

    @Override
    public void run() {
        DropboxBackup dbBackup = new DropboxBackup();
        // listBackups returns the list at index 0 and a status string at index 1. The list is
        // stored before the status is checked, so it is kept even when the status reports failure.
        Object[] objs = dbBackup.listBackups(activity, restoreTask.dropboxSession.getClient());
        AppSettings.getInstance().backupFiles = (List) objs[0];
        String result = (String) objs[1];
        if (result.equals("null")) {
            activity.runOnUiThread(new DropboxListRetry(this));
        } else if (result.equals("no file")) {
            restoreTask.handler.sendEmptyMessage(101);
            restoreTask.notifyListener(listener);
        } else {
            if (AppSettings.getInstance().backupFiles != null && AppSettings.getInstance().backupFiles.size() > 0) {
                // A cancelled task stops here without calling the step listener's onFinished.
                if (restoreTask.cancelled) {
                    return;
                }
                Intent intent = new Intent(activity, DropboxFileActivity.class);
                activity.startActivityForResult(intent, 30001);
                restoreTask.notifyListener(listener);
            } else {
                // A null list is treated as a failure (code 2, errorBase + 1001), and an empty one
                // as no backup (code 101, errorBase + 1008).
                if (AppSettings.getInstance().backupFiles == null) {
                    restoreTask.handler.sendEmptyMessage(2);
                } else {
                    restoreTask.handler.sendEmptyMessage(101);
                }
                restoreTask.notifyListener(listener);
            }
        }
    }
}
