package app.auth;

import app.backup2.HttpUtil;
import app.log.CrashReportManager;

class UploadCallback implements HttpUtil.HttpCallback {
   final UploadTask uploadTask;
   
    UploadCallback(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public void onError(String str) {
        UploadTask uploadTask = this.uploadTask;
        CrashReportManager.getInstance().writeLog(uploadTask.context, str);
        this.uploadTask.callback.onError(str);
    }

    @Override
    public void onSuccess(String str) {
        UploadTask uploadTask = this.uploadTask;
        str = uploadTask.cloudSyncManager.decryptResponse(uploadTask.context, str);
        UploadTask uploadTask2 = this.uploadTask;
        CrashReportManager.getInstance().writeLog(uploadTask2.context, str);
        this.uploadTask.callback.onSuccess(str);
    }
}
