package app.sync;

/**
 * Starts the merge of the file at path unless another download listener has already handled this
 * download.
 */
class DownloadSuccessListener implements s9.g_2<com.google.firebase.storage.b_2.a_2> {
    final DownloadTask task;
    final Runnable runnable;
    final String path;

    DownloadSuccessListener(DownloadTask task, Runnable runnable, String path) {
        this.task = task;
        this.runnable = runnable;
        this.path = path;
    }

    @Override
    public void onSuccess(final com.google.firebase.storage.b_2.a_2 taskSnapshot) {
        if (task.syncManager.storageUnavailable) {
            return;
        }
        task.syncManager.storageUnavailable = true;
        task.syncManager.mergeBackupFile(task.context, runnable, path, task.callback);
    }
}
