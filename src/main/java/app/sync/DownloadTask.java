package app.sync;

import android.content.Context;

import com.google.firebase.storage.n_2;

import java.io.File;

import app.backup2.BackupUtils2;

/**
 * Downloads the remote file to "<cloud sync dir>/firebase.pc" and hands it to mergeBackupFile.
 */
class DownloadTask implements Runnable {
    final FirebaseSyncManager syncManager;
    final Context context;
    final SyncResultCallback callback;

    DownloadTask(FirebaseSyncManager syncManager, Context context, SyncResultCallback callback) {
        this.syncManager = syncManager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        String hashPath = BackupUtils2.getCloudSyncDir(context) + File.separator + "firebase.pc";
        com.google.firebase.storage.g_2 reference = syncManager.getStorageReference();
        if (reference != null) {
            // The failure, success and complete listeners share storageUnavailable as a once-only
            // flag, so only the first to run acts.
            n_2 downloadTask = reference.f(new File(hashPath));
            // Add a listener to know when the download is done or if it failed
            downloadTask.g(new DownloadFailureListener(this));

            downloadTask.i(new DownloadSuccessListener(this, this, hashPath)).e(new DownloadCompleteListener(this, this, hashPath));
        } else {
            syncManager.storageUnavailable = true;
            callback.onFailed(SyncError.DOWNLOAD_FAILED.withDetail("storageReference == null"));
        }

    }

}
