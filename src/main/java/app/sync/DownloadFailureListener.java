/*
 * Reports a failed backup download as DOWNLOAD_FAILED, unless another download listener already
 * handled the result through the shared storageUnavailable guard.
 */
package app.sync;

import com.google.android.gms.tasks.OnFailureListener;

class DownloadFailureListener implements OnFailureListener {
    final DownloadTask task;

    DownloadFailureListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Exception e) {
        if (task.syncManager.storageUnavailable) {
            return;
        }
        task.syncManager.storageUnavailable = true;
        // Handle any errors
        SyncError error = SyncError.DOWNLOAD_FAILED;
        if (e != null) {
            // withDetail sets the detail on the DOWNLOAD_FAILED object itself, so its return value
            // is not needed here.
            error.withDetail("addOnFailureListener:" + e.getMessage());
        } else {
            error.withDetail("addOnFailureListener");
        }
        task.callback.onFailed(error);
    }
}
