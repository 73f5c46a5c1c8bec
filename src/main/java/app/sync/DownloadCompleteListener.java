/*
 * Handles the completion event of the backup download and, if no other download listener has acted
 * yet, starts the merge or reports DOWNLOAD_FAILED. It shares the sync manager's
 * storageUnavailable flag with the success and failure listeners as a once-only guard.
 */
package app.sync;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FileDownloadTask;

import app.log.CrashReporter;

class DownloadCompleteListener implements OnCompleteListener<FileDownloadTask.TaskSnapshot> {
    final DownloadTask task;
    final Runnable runnable;
    final String path;

    DownloadCompleteListener(DownloadTask task, Runnable runnable, String path) {
        this.task = task;
        this.runnable = runnable;
        this.path = path;
    }

    @Override
    public void onComplete(Task<FileDownloadTask.TaskSnapshot> task1) {
        // Another download listener already handled this result, so this one does nothing.
        if (task.syncManager.storageUnavailable) {
            return;
        }
        // Set before acting so the success and failure listeners on the same download skip this
        // result.
        task.syncManager.storageUnavailable = true;
        if (task1.isSuccessful()) {
            if (task1.getException() == null && task1.getResult() != null) {
                task.syncManager.mergeBackupFile(task.context, runnable, path, task.callback);
                CrashReporter.getInstance().recordException2(task.context, task1.getException());
            } else {
                task.callback.onFailed(SyncError.DOWNLOAD_FAILED.withDetail("addOnCompleteListener"));
            }
        } else {
            // With no exception or an empty message the detail stays empty, giving just
            // "addOnCompleteListener:".
            String detail = "";
            if (task1.getException() != null && !TextUtils.isEmpty(task1.getException().getMessage())) {
                detail = task1.getException().getMessage();
            }
            task.callback.onFailed(SyncError.DOWNLOAD_FAILED.withDetail("addOnCompleteListener:" + detail));
        }
    }
}
