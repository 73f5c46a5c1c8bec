/*
 * Runs on the UI thread when listing reports "null", restarting Dropbox login with the stored
 * callback.
 */
package app.restore;

class DropboxListRetry implements Runnable {
    final DropboxListTask listTask;

    DropboxListRetry(DropboxListTask task) {
        this.listTask = task;
    }

    @Override
    public void run() {
        listTask.restoreTask.startLogin(listTask.activity, listTask.restoreTask.callback);
    }
}
