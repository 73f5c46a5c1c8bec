/*
 * Passes a server download result on: an error becomes DOWNLOAD_FAILED with the message as detail,
 * and success ignores the reply text and merges the file written at path.
 */
package app.sync;

import app.backup2.HttpUtil;

class ServerDownloadCallback implements HttpUtil.HttpCallback {
    final ServerDownloadTask task;
    final Runnable runnable;
    final String path;

    ServerDownloadCallback(ServerDownloadTask task, Runnable runnable, String path) {
        this.task = task;
        this.runnable = runnable;
        this.path = path;
    }

    @Override
    public void onError(String message) {
        SyncError error = SyncError.DOWNLOAD_FAILED;
        // withDetail changes DOWNLOAD_FAILED itself, so error already carries the detail when it
        // is passed on.
        error.withDetail("addOnFailureListener:" + message);

        task.callback.onFailed(error);
    }

    @Override
    public void onSuccess(String json) {
        task.serverSyncManager.mergeBackupFile(task.context, runnable, path, task.callback);
    }
}
