/*
 * On a successful backup download, hands the file at path to the sync manager for merging, unless
 * another download listener has already handled the result.
 */
package app.sync;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;

class DownloadSuccessListener implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {
    final DownloadTask task;
    final Runnable runnable;
    final String path;

    DownloadSuccessListener(DownloadTask task, Runnable runnable, String path) {
        this.task = task;
        this.runnable = runnable;
        this.path = path;
    }

    @Override
    public void onSuccess(final FileDownloadTask.TaskSnapshot taskSnapshot) {
        if (task.syncManager.storageUnavailable) {
            return;
        }
        // Claims the result so the complete listener, which also fires on success, does not start
        // a second merge.
        task.syncManager.storageUnavailable = true;
        task.syncManager.mergeBackupFile(task.context, runnable, path, task.callback);
    }
}
