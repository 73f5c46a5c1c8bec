/*
 * Handles the end of a Firebase Storage download of the pet zip. On success it passes the file to
 * PetUtils.unzipAndApply and reports success. On failure it reports the error message and starts a
 * RetryDownloadThread, which reads this listener's fields to repeat the download over HTTP through
 * PetUtils.downloadFromServer.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import com.google.firebase.storage.FileDownloadTask;

import java.io.File;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import app.backup2.EventReporter;

class FirebaseDownloadListener implements OnCompleteListener<FileDownloadTask.TaskSnapshot> {
    /**
     * These fields stay package-visible because RetryDownloadThread reads them to rebuild the
     * download call.
     */
    final Context context;
    final File file;
    final String config;
    final boolean promote;
    final int version;
    FirebaseDownloadListener(Context context, File file, String config, boolean promote, int version) {
        this.context = context;
        this.file = file;
        this.config = config;
        this.promote = promote;
        this.version = version;
    }

    @Override
    public void onComplete(Task<FileDownloadTask.TaskSnapshot> task) {
        if (task.isSuccessful()) {
            Log.e("PetsUtils", "downLoadFromFirebase success");
            PetUtils.unzipAndApply(context, file, config, promote);
            EventReporter.getInstance().reportEvent(context, "宠物", "宠物数据下载", "成功");
        } else {
            Log.e("PetsUtils", "downLoadFromFirebase failed");
            // Falls back to an empty message when the failed task carries no exception.
            String errMsg = task.getException()!=null ? task.getException().getMessage() : "";
            EventReporter.getInstance().reportEvent(context, "宠物", "宠物数据下载", "失败:"+errMsg);
            new RetryDownloadThread(FirebaseDownloadListener.this).start();
        }
    }
}
