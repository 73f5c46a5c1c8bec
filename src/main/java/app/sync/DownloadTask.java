/*
 * Downloads the remote backup into a fixed file in the cloud sync directory and attaches the three
 * listeners that decide what happens next. All three read this object's manager, context and
 * callback. The first listener to run sets the manager's storageUnavailable flag, so only one
 * merge or failure report follows.
 */
package app.sync;

import android.content.Context;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageReference;

import java.io.File;

import app.backup2.BackupUtils2;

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
        // Each download overwrites the same local file, and this path is also what the merge step
        // reads.
        String hashPath = BackupUtils2.getCloudSyncDir(context) + File.separator + "firebase.pc";
        StorageReference reference = syncManager.getStorageReference();
        if (reference != null) {
            FileDownloadTask downloadTask = reference.getFile(new File(hashPath));
            // Add a listener to know when the download is done or if it failed
            downloadTask.addOnFailureListener(new DownloadFailureListener(this));

            // This task is passed as the Runnable that the merge step later hands to the restore
            // merger.
            downloadTask.addOnSuccessListener(new DownloadSuccessListener(this, this, hashPath)).addOnCompleteListener(new DownloadCompleteListener(this, this, hashPath));
        } else {
            // No reference could be built, so no download starts and the failure is reported at
            // once.
            syncManager.storageUnavailable = true;
            callback.onFailed(SyncError.DOWNLOAD_FAILED.withDetail("storageReference == null"));
        }

    }

}
