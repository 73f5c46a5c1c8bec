/*
 * Downloads the server backup into the same fixed file in the cloud sync directory that the
 * Firebase download uses, then lets ServerDownloadCallback merge or fail.
 */
package app.sync;

import android.content.Context;

import java.io.File;

import app.auth.CloudSyncManager;
import app.backup2.BackupUtils2;

class ServerDownloadTask implements Runnable {
    final ServerSyncManager serverSyncManager;
    final Context context;
    final SyncResultCallback callback;

    ServerDownloadTask(ServerSyncManager serverSyncManager, Context context, SyncResultCallback callback) {
        this.serverSyncManager = serverSyncManager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        final String hashPath = BackupUtils2.getCloudSyncDir(context) + File.separator + "firebase.pc";
        // This task serves as the Runnable handed through the merge step to RestoreMerger.
        CloudSyncManager.getInstance().downloadFile(context, hashPath, new ServerDownloadCallback(this, this, hashPath));
    }


}
