/*
 * Syncs local data with a backup held on a server reached through CloudSyncManager, following the
 * same plan as the Firebase manager. checkServerVersion asks for the stored generation and,
 * depending on its value, uploads a fresh backup, downloads and merges the server copy, or reports
 * a result. Downloads, merges and uploads each run on a new thread. The wrapped callback built in
 * startSync clears isSyncing once a result arrives.
 */
package app.sync;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dralavia.periodcalendar.sync.merge.MergeException;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

import app.auth.CloudSyncManager;
import app.cloudsync.CloudSyncRestorer;
import app.merge.RestoreMerger;
import app.log.CrashReportManager;
import app.log.CrashReporter;
import app.remoteconfig.AppSettings;
import app.backup2.BackupUtils;
import app.backup2.BackupUtils2;
import app.backup2.HttpUtil;
import app.backup2.SingletonUtil;
import app.core.DateUtils;

public class ServerSyncManager {

    /**
     * Checked and set under this object's lock in startSync and cleared by the wrapped callback;
     * volatile so a clear from a callback thread is seen.
     */
    private volatile boolean isSyncing = false;

    private static ServerSyncManager instance;


    /**
     * Created lazily; synchronized so concurrent first calls get the same object.
     */
    public static synchronized ServerSyncManager getInstance() {
        if (instance == null) {
            instance = new ServerSyncManager();
        }
        return instance;
    }


    /**
     * Maps the server's generation text to the next step. "-1" means no server file:
     * FIREBASE_NO_FILE when isOldAutoSync is set, otherwise an upload creates it. Any other value
     * is compared with the stored generation: "7" against stored "7" uploads; "8" against "7"
     * downloads and merges with auto-sync on, or gives onSynced(false) with it off.
     */
    private void checkServerVersion(final Context context, final boolean isOldAutoSync, final boolean isAutoSync, final SyncResultCallback callback) {
        CloudSyncManager.getInstance().fetchFileInfo(context, new CloudSyncManager.FileInfoCallback() {
            @Override
            public void onSuccess(String serverGeneration) {
                if (!TextUtils.isEmpty(serverGeneration)) {
                    if (serverGeneration.equals("-1")) {
                        if (isOldAutoSync) {
                            if (callback != null) {
                                callback.onFailed(SyncError.FIREBASE_NO_FILE);
                            }
                        } else {
                            uploadBackup(context, callback);
                        }
                    } else if(serverGeneration.contains("-2")){
                        if (callback != null) {
                            callback.onFailed(SyncError.LOGIN_EXPIRED);
                        }

                    }else {
                        String appGeneration = AppSettings.getSyncGeneration(context);
                        if (serverGeneration.equals(appGeneration)) {
                            uploadBackup(context, callback);
                        } else {
                            if (isAutoSync) {
                                downloadFromServer(context, callback);
                            } else {
                                if (callback != null) {
                                    callback.onSynced(false);
                                }
                            }
                        }
                    }
                } else {
                    // A null or empty generation is reported as GET_VERSION_NULL.
                    if (callback != null) {
                        callback.onFailed(SyncError.GET_VERSION_NULL);
                    }
                }
            }

            @Override
            public void onError(String message) {
                // A failed version request also gives GET_VERSION_NULL, and the message is
                // dropped.
                if (callback != null) {
                    callback.onFailed(SyncError.GET_VERSION_NULL);
                }
            }
        });
    }


    /**
     * Same merge flow as the Firebase manager: holds the SingletonUtil lock, merges the extracted
     * database or restores the raw file, then uploads; a MergeException reports MERGE_FAILED
     * without uploading.
     */
    final void mergeBackupFile(final Context context, final Runnable runnable, final String backupFileName, final SyncResultCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (SingletonUtil.getInstance()) {
                    try {
                        CloudSyncRestorer cloudSyncRestorer = new CloudSyncRestorer();
                        File filePath = null;
                        try {
                            filePath = cloudSyncRestorer.extractBackupFile(context, Uri.fromFile(new File(backupFileName)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // With no extracted file, the downloaded file is restored as is and the
                        // upload still follows.
                        if (filePath == null) {
                            cloudSyncRestorer.clearCache(context);
                            RestoreMerger merger = new RestoreMerger();
                            merger.restoreFromPath(context, runnable, backupFileName);
                            uploadBackup(context, callback);
                            return;
                        }

                        // The extracted database is merged before the cache holding it is cleared.
                        cloudSyncRestorer.mergeCloudDatabase(context, filePath);
                        cloudSyncRestorer.clearCache(context);
                        uploadBackup(context, callback);
                    } catch (MergeException m) {
                        m.getMessage();
                        callback.onFailed(SyncError.MERGE_FAILED.withDetail(m.getErrorType()));
                        CrashReporter.getInstance().recordException2(context, m);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * The download runs on its own thread; ServerDownloadCallback carries the result on to
     * mergeBackupFile.
     */
    private void downloadFromServer(final Context context, final SyncResultCallback callback) {
        Thread thread = new Thread(new ServerDownloadTask(this, context, callback));
        thread.start();
    }

    /**
     * Writes a fresh backup on a new thread, sends it through CloudSyncManager and, when the reply
     * carries a generation, stores it for the next version check.
     */
    private void uploadBackup(final Context context, final SyncResultCallback callback) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                BackupUtils backupUtils = new BackupUtils();
                String backupFileName = backupUtils.backupManual(context, this, DateUtils.dateHelper, DateUtils.dataStore, BackupUtils2.getCloudSyncDir(context), true);
                boolean isBackupSuccess = backupFileName != null;
                if (backupFileName != null) {
                    // These four names count as failed backups; any other non-null value is taken
                    // as a file path.
                    if (backupFileName.equals("UNKNOWN") || backupFileName.equals("ENOSPC") || backupFileName.equals("EROFS") || backupFileName.equals("ENOENT")) {
                        isBackupSuccess = false;
                    } else {
                        isBackupSuccess = true;
                    }
                }
                if (!isBackupSuccess) {
                    callback.onFailed(SyncError.BACKUP_FAILED);

                    if (backupFileName != null) {
                        File file = new File(backupFileName);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    return;
                }

                // Every outcome of this upload, success or error, deletes the local backup file.
                CloudSyncManager.getInstance().uploadFile(context, backupFileName, new HttpUtil.HttpCallback() {
                    @Override
                    public void onError(String message) {
                        callback.onFailed(SyncError.UPLOAD_FAILED.withDetail(message));

                        File file = new File(backupFileName);
                        if (file.exists()) {
                            file.delete();
                        }

                        // The error is written to the log in place of being recorded as an
                        // exception.
                        CrashReportManager.getInstance().writeLog(context, message);
                    }

                    @Override
                    public void onSuccess(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code");
                            // optInt returns 0 when "code" is missing or not a number, so such a
                            // reply takes this branch too. Example:
                            // {"code":0,"data":{"generation":"7"}} stores "7" and reports
                            // onSynced(true).
                            if (code == 0) {
                                //success
                                if (jsonObject.toString().contains("generation")) {
                                    // The text check above searches the whole reply; if "data" is
                                    // missing, the null access throws and the catch below reports
                                    // UPLOAD_FAILED.
                                    JSONObject jsonData = jsonObject.optJSONObject("data");
                                    String version = jsonData.optString("generation");
                                    AppSettings.setSyncGeneration(context, version);

                                    callback.onSynced(true);
                                } else {
                                    String message = "no correct data return.";
                                    callback.onFailed(SyncError.UPLOAD_FAILED.withDetail(message));

                                    CrashReportManager.getInstance().writeLog(context, message);
                                }
                            } else {
                                // Example: a reply of {"code":3} gives the detail "Upload file
                                // failed, code 3".
                                String message = "Upload file failed, code " + code;
                                callback.onFailed(SyncError.UPLOAD_FAILED.withDetail(message));

                                CrashReportManager.getInstance().writeLog(context, message);
                            }
                        } catch (Exception e) {
                            // Reply parse errors and runtime errors thrown in this block all end
                            // here as UPLOAD_FAILED.
                            String message = "Upload file exception," + e.getMessage();
                            callback.onFailed(SyncError.UPLOAD_FAILED.withDetail(message));

                            CrashReportManager.getInstance().writeException(context, e);
                        }

                        // Runs after every branch above, including the catch.
                        File file = new File(backupFileName);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                });
            }
        });
        thread.start();
    }


    /**
     * Login is checked through CloudSyncManager; a call made while a sync runs returns with no
     * callback. No once-only flags need resetting here, and isSyncing is cleared after the
     * caller's callback returns.
     */
    public void startSync(final Context context, boolean isAutoSyncOld, boolean isAutoSync, SyncCallback syncCallback) {
        if (!CloudSyncManager.getInstance().isLoggedIn(context)) {
            syncCallback.onFailed(SyncError.NO_LOGIN);
            return;
        }

        // Check and set share one lock, so two simultaneous callers cannot both start a run.
        synchronized (this) {
            if (isSyncing) {
                return;
            }
            isSyncing = true;
        }

        final SyncCallback callback = syncCallback;
        SyncResultCallback syncResultCallback = new SyncResultCallback() {
            @Override
            public void onSynced(boolean isIdentical) {
                Log.e("firebase", "sync success");
                callback.onSynced(isIdentical);
                isSyncing = false;
            }

            @Override
            public void onFailed(SyncError error) {
                callback.onFailed(error);
                isSyncing = false;
            }
        };

        checkServerVersion(context, isAutoSyncOld, isAutoSync, syncResultCallback);
    }


}
