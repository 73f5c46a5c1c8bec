/*
 * Relays the result of an upload to the caller's callback, logging it first; on success it
 * decrypts the server reply with CloudSyncManager.decryptResponse before passing it on, unlike
 * deleteRemoteFile, which passes on the raw reply.
 */
package app.auth;

import app.backup2.HttpUtil;
import app.log.CrashReportManager;

class UploadCallback implements HttpUtil.HttpCallback {
   final UploadTask uploadTask;
   
    UploadCallback(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public void onError(String message) {
        CrashReportManager.getInstance().writeLog(this.uploadTask.context, message);
        this.uploadTask.callback.onError(message);
    }

    @Override
    public void onSuccess(String response) {
        // If decryption fails, any exception escapes into HttpUtil, and the caller's callback is
        // not called from here.
        response = this.uploadTask.cloudSyncManager.decryptResponse(this.uploadTask.context, response);
        CrashReportManager.getInstance().writeLog(this.uploadTask.context, response);
        this.uploadTask.callback.onSuccess(response);
    }
}
