/*
 * Runs one upload of a local file to the user's remote data file. It builds the same encrypted
 * token payload as the other requests, puts it into a map of form fields, and passes that map to
 * HttpUtil.uploadFile together with the file path. UploadCallback then turns the reply into the
 * caller's callback.
 */
package app.auth;

import android.content.Context;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

import app.backup2.HttpUtil;
import app.log.CrashReportManager;

/**
 * Its fields are package-visible so that UploadCallback can reach the context, the manager and the
 * caller's callback.
 */
class UploadTask implements Runnable {
   final HttpUtil.HttpCallback callback;
   final CloudSyncManager cloudSyncManager;
   final Context context;
   final String filePath;
   
    UploadTask(CloudSyncManager cloudSyncManager, Context context, String filePath, HttpUtil.HttpCallback callback) {
        this.cloudSyncManager = cloudSyncManager;
        this.context = context;
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            CrashReportManager.getInstance().writeLog(this.context, "upload file " + this.filePath);
            // With no signed-in user the stored string is "", so this parse throws and the error
            // is reported through the catch block below.
            JSONObject store = new JSONObject(this.cloudSyncManager.getStoredUser(this.context));
            JSONObject jsonObject = this.cloudSyncManager.buildBaseInfo(this.context);
            jsonObject.put("idtoken", store.optString("idtoken"));
            // Unlike the other file requests, the JSON here carries no "datafile" field; the
            // remote file name is passed to HttpUtil.uploadFile as an argument instead.
            String encryptData = this.cloudSyncManager.encryptData(this.context, jsonObject.toString());
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("pkg", this.context.getPackageName());
            // The payload is URL-encoded before it goes into the map, just as it is when the other
            // methods build their form strings.
            hashMap.put("data", URLEncoder.encode(encryptData, "UTF-8"));
            if (CloudSyncManager.debug) {
                hashMap.put("debug", "true");
            }
            String uploadUrl = "https://sync-api.example/google/user/upload";
            HttpUtil.uploadFile(this.context, hashMap, "data_pc.pc", this.filePath, uploadUrl, new UploadCallback(this));
        } catch (Exception e) {
            this.callback.onError("upload file exception," + e.getMessage());
            CrashReportManager.getInstance().writeException(this.context, e);
        }
    }
}
