/*
 * Keeps one device's data in sync with a per-user backup file in Firebase Storage. startSync
 * checks the login, blocks overlapping runs and wraps the caller's callback. checkRemoteFile then
 * compares the remote file's generation with the one stored after this device's last upload. A
 * match leads to a fresh backup and upload; a difference leads to download, merge and upload, or
 * with auto-sync off to onSynced(false). Downloads, merges and uploads each run on a new thread,
 * and three flags reset per run let only the first Tasks listener act on each result.
 */
package app.sync;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.UploadTask;
import com.dralavia.periodcalendar.sync.merge.MergeException;

import java.io.File;
import java.io.IOException;

import com.google.android.gms.tasks.Task;

import app.cloudsync.CloudSyncRestorer;
import app.merge.RestoreMerger;
import app.log.CrashReporter;
import app.remoteconfig.AppSettings;
import app.backup2.BackupUtils;
import app.backup2.BackupUtils2;
import app.backup2.SingletonUtil;
import app.core.DateUtils;

public class FirebaseSyncManager {

    /**
     * Checked and set under this object's lock in startSync, and cleared by the wrapped callback
     * once a result arrives; volatile so a clear made on a callback thread is seen.
     */
    private volatile boolean isSyncing = false;

    /**
     * Created lazily in getInstance, which is synchronized so concurrent first calls get the same
     * object.
     */
    private static FirebaseSyncManager instance;

    // each flag lets only the first of the success/failure/complete listeners handle a result
    private boolean responded = false;
    /**
     * Serves as the once-only guard of the three download listeners, and is also set when no
     * storage reference is available for a download or upload.
     */
    boolean storageUnavailable = false;
    /**
     * Once-only guard for the three upload listeners in uploadBackup.
     */
    private boolean uploadDone = false;

    private FirebaseSyncManager() {

    }

    public static synchronized FirebaseSyncManager getInstance() {
        if (instance == null) {
            instance = new FirebaseSyncManager();
        }
        return instance;
    }

    /**
     * Each signed-in user has one remote object, "<uid>/data_pc.pc" under the storage root; with
     * no user the result is an empty string.
     */
    private String getRemotePath() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            return firebaseUser.getUid() + File.separator + "data_pc.pc";
        } else {
            return "";
        }
    }

    /**
     * Tries twice to build the reference and returns null if both attempts throw; callers treat
     * null as storage being unavailable.
     */
    final com.google.firebase.storage.StorageReference getStorageReference() {
        try {
            return FirebaseStorage.getInstance().getReference().child(getRemotePath());
        } catch (Exception e) {
            try {
                return FirebaseStorage.getInstance().getReference().child(getRemotePath());
            } catch (Exception e2) {
                return null;
            }
        }
    }

    private void checkRemoteFile(final Context context, final boolean isAutoSyncOld, final boolean isAutoSync, final SyncResultCallback callback) {
        String remoteFolder = getRemotePath();
        // An empty path means no user is signed in, and the method returns before querying
        // storage.
        if (TextUtils.isEmpty(remoteFolder)) {
            return;
        }
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        // These limits are set on the default FirebaseStorage instance, so they also govern later
        // requests through it, including this run's download and upload.
        firebaseStorage.setMaxDownloadRetryTimeMillis(10000L);
        firebaseStorage.setMaxUploadRetryTimeMillis(10000L);
        firebaseStorage.setMaxOperationRetryTimeMillis(10000L);
        com.google.firebase.storage.StorageReference reference = firebaseStorage.getReference()
                .child(remoteFolder);
        // The metadata request is the version check: the object's generation changes each time the
        // remote file is rewritten.
        reference.getMetadata().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata storageMetadata) {
                // The success, failure and complete listeners all see the same result; responded
                // lets only the first one act.
                if (responded) {
                    return;
                }
                responded = true;
                if (storageMetadata != null) {
                    String firebaseGeneration = storageMetadata.getGeneration();
                    // A match means the remote file still has the generation this device stored
                    // after its own last upload, so local data is uploaded as the new version.
                    // Example: remote "7" with stored "7" uploads; remote "8" with stored "7"
                    // downloads and merges when auto-sync is on.
                    if (firebaseGeneration != null && firebaseGeneration.equals(AppSettings.getSyncGeneration(context))) {
                        //sync version record equal to local record
                        uploadBackup(context, callback);
                    } else {
                        // With auto-sync off, differing remote data is left untouched and the
                        // caller gets onSynced(false).
                        if (isAutoSync) {
                            downloadFromFirebase(context, callback);
                        } else {
                            if (callback != null) {
                                callback.onSynced(false);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(SyncError.GET_VERSION_NULL);
                    }
                }
            }
        }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (responded) {
                    return;
                }
                responded = true;
                // Errors are told apart by their message text; appending "" turns a null message
                // into "null", so contains does not throw.
                if ((e.getMessage() + "").contains("Object does not exist at location")) {
                    // A missing remote file fails the run when isAutoSyncOld is set; otherwise the
                    // first upload creates the file.
                    if (isAutoSyncOld) {
                        if (callback != null) {
                            callback.onFailed(SyncError.FIREBASE_NO_FILE);
                        }
                    } else {
                        uploadBackup(context, callback);
                    }
                } else if ((e.getMessage() + "").contains("User does not have permission to access this object")) {
                    // A permission denial on the user's own object is reported as an expired
                    // login.
                    if (callback != null) {
                        callback.onFailed(SyncError.LOGIN_EXPIRED);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(SyncError.GET_VERSION_ERROR.withDetail(e.getMessage()));
                    }

                    // Only unrecognised errors go to the crash reporter in this listener.
                    CrashReporter.getInstance().recordException2(context, e);
                }
            }
        }).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<StorageMetadata>() {
            @Override
            public void onComplete(Task<StorageMetadata> task) {
                if (responded) {
                    return;
                }
                responded = true;
                // This listener fires for both outcomes; its success branch repeats the checks of
                // the success and failure listeners above.
                if (task.isSuccessful()) {
                    Exception e = task.getException();
                    if (e != null) {
                        e.printStackTrace();
                        if ((e.getMessage() + "").contains("Object does not exist at location")) {
                            //file not exists in cloud server
                            if (isAutoSyncOld) {
                                if (callback != null) {
                                    callback.onFailed(SyncError.FIREBASE_NO_FILE);
                                }
                            } else {
                                uploadBackup(context, callback);
                            }

                        } else if ((e.getMessage() + "").contains("User does not have permission to access this object")) {
                            if (callback != null) {
                                callback.onFailed(SyncError.LOGIN_EXPIRED);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(SyncError.GET_VERSION_ERROR.withDetail(e.getMessage()));
                            }
                        }
                        CrashReporter.getInstance().recordException2(context, e);
                    } else {
                        // Same generation comparison as the success listener, applied to the
                        // task's result.
                        StorageMetadata storageMetadata = task.getResult();
                        if (storageMetadata != null) {
                            String firebaseGeneration = storageMetadata.getGeneration();
                            if (firebaseGeneration != null && firebaseGeneration.equals(AppSettings.getSyncGeneration(context))) {

                                //sync version record equal to local record
                                uploadBackup(context, callback);

                            } else {
                                //existing data on firebase
                                if (isAutoSync) {
                                    downloadFromFirebase(context, callback);
                                } else {
                                    if (callback != null) {
                                        callback.onSynced(false);
                                    }
                                }

                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(SyncError.GET_VERSION_NULL);
                            }
                        }
                    }
                }
            }
        });

    }


    /**
     * Runs on a new thread and holds the SingletonUtil instance's lock through the merge and until
     * the upload thread starts, so it does not overlap other code locking that object. It ends by
     * uploading the merged data so the remote file and the stored generation match the device. A
     * MergeException reports MERGE_FAILED and skips the upload.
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
                            // A failed extraction is printed and then handled the same as a null
                            // result.
                            filePath = cloudSyncRestorer.extractBackupFile(context, Uri.fromFile(new File(backupFileName)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // With no extracted file, the downloaded file is restored as is through
                        // RestoreMerger, runnable is passed on, and the upload still follows.
                        if (filePath == null) {
                            cloudSyncRestorer.clearCache(context);
                            RestoreMerger merger = new RestoreMerger();
                            merger.restoreFromPath(context, runnable, backupFileName);
                            uploadBackup(context, callback);
                            return;
                        }

                        // Merges the extracted database into the local data before the cache
                        // holding it is cleared.
                        cloudSyncRestorer.mergeCloudDatabase(context, filePath);
                        cloudSyncRestorer.clearCache(context);
                        uploadBackup(context, callback);
                    } catch (MergeException m) {
                        m.getMessage();
                        // Only merge errors are caught here, and their error type becomes the
                        // detail.
                        callback.onFailed(SyncError.MERGE_FAILED.withDetail(m.getErrorType()));
                        CrashReporter.getInstance().recordException2(context, m);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * The download runs on its own thread; DownloadTask's listeners carry the result on to
     * mergeBackupFile.
     */
    private void downloadFromFirebase(final Context context, final SyncResultCallback callback) {
        Thread thread = new Thread(new DownloadTask(this, context, callback));
        thread.start();
    }

    /**
     * On a new thread, writes a fresh backup into the cloud sync directory, uploads it to the
     * user's remote path and, on success, stores the new generation so the next check finds the
     * two equal. The local backup file is deleted after each upload result and after a failed
     * backup.
     */
    private void uploadBackup(final Context context, final SyncResultCallback callback) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                BackupUtils backupUtils = new BackupUtils();
                // backupManual returns either the path of the written backup or an error name;
                // this anonymous Runnable is passed as its runnable argument.
                String backupFileName = backupUtils.backupManual(context, this, DateUtils.dateHelper, DateUtils.noteDao, BackupUtils2.getCloudSyncDir(context), true);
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

                    // The returned value is also tried as a file path, and delete runs only if
                    // such a file exists.
                    if (backupFileName != null) {
                        File file = new File(backupFileName);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    return;
                }

                // uri points at the local backup file that putFile sends to the remote path.
                final Uri uri = Uri.fromFile(new File(backupFileName));
                // A null reference ends the run with UPLOAD_FAILED before any request is made.
                com.google.firebase.storage.StorageReference storageReference = getStorageReference();
                if (storageReference != null) {

                    storageReference.putFile(uri)
                            .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // uploadDone lets only the first of the three upload listeners
                                    // report the result.
                                    if (uploadDone) {
                                        return;
                                    }
                                    uploadDone = true;
                                    callback.onFailed(SyncError.UPLOAD_FAILED.withDetail("addOnFailureListener:" + e.getMessage()));
                                    File file = new File(backupFileName);
                                    if (file.exists()) {
                                        file.delete();
                                    }

                                    CrashReporter.getInstance().recordException2(context, e);
                                }
                            })
                            .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    if (uploadDone) {
                                        return;
                                    }
                                    uploadDone = true;
                                    if (taskSnapshot.getTask().isSuccessful()) {
                                        // The generation of the newly written object becomes the
                                        // local record, which the next checkRemoteFile compares
                                        // against the remote file.
                                        String version = taskSnapshot.getMetadata().getGeneration();
                                        AppSettings.setSyncGeneration(context, version);
                                        callback.onSynced(true);
                                    } else {
                                        callback.onFailed(SyncError.UPLOAD_FAILED.withDetail("addOnSuccessListener getTask failed"));
                                    }

                                    File file = new File(backupFileName);
                                    if (file.exists()) {
                                        file.delete();
                                    }

                                }
                            })
                            .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onComplete(Task<UploadTask.TaskSnapshot> task) {
                                    if (uploadDone) {
                                        return;
                                    }
                                    uploadDone = true;
                                    if (task.isSuccessful()) {
                                        if (task.getException() == null && task.getResult() != null) {
                                            // Same bookkeeping as the success listener, used when
                                            // this listener runs first.
                                            String version = task.getResult().getMetadata().getGeneration();
                                            AppSettings.setSyncGeneration(context, version);
                                            callback.onSynced(true);

                                            CrashReporter.getInstance().recordException2(context, task.getException());
                                        } else {
                                            callback.onFailed(SyncError.UPLOAD_FAILED.withDetail("addOnCompleteListener getTask failed"));
                                        }
                                    } else {
                                        String detail = "";
                                        if (task.getException() != null && !TextUtils.isEmpty(task.getException().getMessage())) {
                                            detail = task.getException().getMessage();
                                        }
                                        // The detail ends in the message, or in nothing when the
                                        // exception or its message is missing.
                                        callback.onFailed(SyncError.UPLOAD_FAILED.withDetail("addOnFailureListener:" + detail));
                                    }
                                    File file = new File(backupFileName);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            });
                } else {
                    storageUnavailable = true;
                    callback.onFailed(SyncError.UPLOAD_FAILED.withDetail("storageReference == null"));
                }
            }
        });
        thread.start();
    }


    /**
     * A missing Firebase user fails at once with NO_LOGIN, and a call made while another sync runs
     * returns without any callback. isSyncing is cleared only after the caller's callback returns,
     * so a startSync made from inside that callback is still ignored.
     */
    public void startSync(final Context context, boolean isAutoSyncOld, boolean isAutoSync, SyncCallback syncCallback) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) {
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
        // Clears the once-only flags of a previous run so this run's listeners can act.
        responded = false;
        storageUnavailable = false;
        uploadDone = false;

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

        checkRemoteFile(context, isAutoSyncOld, isAutoSync, syncResultCallback);
    }
}
