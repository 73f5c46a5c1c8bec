/*
 * Runs on the UI thread after a download returns "null", restarting Dropbox login with the task's
 * stored callback.
 */
package app.restore;

class DropboxDownloadRetry implements Runnable {
    final DropboxDownloadTask downloadTask;

    DropboxDownloadRetry(DropboxDownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public void run() {
        downloadTask.restoreTask.startLogin(downloadTask.activity, downloadTask.restoreTask.callback);
    }
}
