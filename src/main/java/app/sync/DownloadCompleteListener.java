package app.sync;

import android.text.TextUtils;

import s9.j;

import app.log.CrashReporter;

/**
 * Merges the downloaded file when the task has no exception and has a result. Otherwise it reports
 * DOWNLOAD_FAILED with the exception message if there is one. It does nothing once another
 * download listener has acted.
 */
class DownloadCompleteListener implements s9.e_2<com.google.firebase.storage.b_2.a_2> {
    final DownloadTask task;
    final Runnable runnable;
    final String path;

    DownloadCompleteListener(DownloadTask task, Runnable runnable, String path) {
        this.task = task;
        this.runnable = runnable;
        this.path = path;
    }

    @Override
    public void onComplete(j<com.google.firebase.storage.b_2.a_2> task1) {
        if (task.syncManager.storageUnavailable) {
            return;
        }
        task.syncManager.storageUnavailable = true;
        if (task1.s()) {
            if (task1.n() == null && task1.o() != null) {
                task.syncManager.mergeBackupFile(task.context, runnable, path, task.callback);
                CrashReporter.getInstance().recordException2(task.context, task1.n());
            } else {
                task.callback.onFailed(SyncError.DOWNLOAD_FAILED.withDetail("addOnCompleteListener"));
            }
        } else {
            String detail = "";
            if (task1.n() != null && !TextUtils.isEmpty(task1.n().getMessage())) {
                detail = task1.n().getMessage();
            }
            task.callback.onFailed(SyncError.DOWNLOAD_FAILED.withDetail("addOnCompleteListener:" + detail));
        }
    }
}
