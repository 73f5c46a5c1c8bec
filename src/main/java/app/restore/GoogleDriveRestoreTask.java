/*
 * Restores from Google Drive backups. start2 begins sign-in, and its outcome arrives through
 * onActivityResult and reaches the RestoreCallback. startListing gathers every described backup
 * file with its revisions on a worker thread and opens GoogleDriveFileActivity for request 50001.
 * The chosen revision returns through onActivityResult, is downloaded into the cloud-sync folder
 * and is passed to restoreFromPath. startCover skips the picker and restores the latest backup
 * directly.
 */
package app.restore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.backup2.BackupUtils;
import app.backup2.BackupUtils2;
import app.core.DateUtils;
import backup2.DriveBackupHelper;
import app.log.CrashReportManager;
import app.log.CrashReporter;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.Revision;
import com.google.api.services.drive.model.RevisionList;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.sync.googledrive.GoogleDriveFileActivity;
import com.dralavia.periodcalendar.sync.googledrive.ShowFile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import ui.dialog.error.NoBackupFileDialog;

public class GoogleDriveRestoreTask extends BaseRestoreTask {

    /**
     * Receives sign-in outcomes from onActivityResult; only start2 sets it.
     */
    RestoreCallback callback;

    public GoogleDriveRestoreTask() {
        super();
        errorBase = 30000;
    }

    /**
     * Posts onFinished to the UI thread through the activity field, which start2 or startListing
     * sets first.
     */
    private void notifyListener(final RestoreStepListener l) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onFinished();
                }
            }
        });
    }

    @Override
    protected void handleResult(Message msg) {
        switch (msg.what) {
            // Code 201 shows the no-backup dialog with errorBase + 1008 (31008) and calls no
            // listener.
            case 201:
                new NoBackupFileDialog().showNoBackupFile(activity, errorBase + 1008, null);
                break;
            default:
                super.handleResult(msg);
        }
    }

    /**
     * onStart fires before sign-in begins, and the sign-in result comes back through
     * onActivityResult.
     */
    public void start2(BaseActivity baseActivity, RestoreCallback cb) {
        this.activity = baseActivity;
        this.callback = cb;
        if (cb != null) {
            cb.onStart();
        }
        DriveBackupHelper.startSignIn(baseActivity);
    }

    /**
     * Downloads the latest backup and restores it without a picker. An empty path or an
     * IOException reports a raw 201 to the listener from this worker thread, without errorBase and
     * without a dialog.
     */
    public void startCover(final Activity act) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String backupPath = DriveBackupHelper.downloadLatestBackup(act);
                    if (TextUtils.isEmpty(backupPath)) {
                        if (listener != null) {
                            listener.onResult(false, 201);
                        }
                    } else {
                        restoreFromPath(act, backupPath);
                    }
                } catch (IOException e) {
                    // 下载备份文件失败
                    if (listener != null) {
                        // 通知监听器恢复失败
                        listener.onResult(false, 201);
                    }

                    // 记录异常信息
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }, "coverData").start();
    }

    /**
     * Returns at once when cancelled. Otherwise it records the activity used by later callbacks
     * and runs the listing on a worker thread.
     */
    public void startListing(final Activity activity, RestoreStepListener listener) {
        if (cancelled) {
            return;
        }
        this.activity = activity;
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<ShowFile> files = new ArrayList<>();
                    String pageToken = null;
                    boolean running = true; // 控制循环的变量
                    // Pages through the listing, where a null pageToken asks for the first page.
                    // The loop ends when the next token is null or empty, or when a page comes
                    // back null.
                    do {
                        FileList result = DriveBackupHelper.listBackupFiles(activity, pageToken);
                        if (result != null) {
                            for (File file : result.getFiles()) {
                                // Files without a description are skipped, and the description
                                // becomes the entry's title.
                                if (file.getDescription() != null) {
                                    ShowFile showFile = new ShowFile();
                                    showFile.setFileId(file.getId());
                                    showFile.setTitle(file.getDescription());

                                    // Makes one revisions request per file, asking only for id,
                                    // size and modifiedTime.
                                    RevisionList revisionList = DriveBackupHelper.createDriveService(activity)
                                            .revisions().list(file.getId())
                                            .setFields("revisions(id, size, modifiedTime)").execute();
                                    List<Revision> revisions = revisionList.getRevisions();

                                    ArrayList<HashMap<String, String>> versionInfoList = new ArrayList<>();
                                    for (Revision revision : revisions) {
                                        HashMap<String, String> versionInfo = new HashMap<>();
                                        // title holds the modified time in epoch milliseconds as a
                                        // string, which is why the sorts below parse it back to a
                                        // long.
                                        versionInfo.put("title", String.valueOf(revision.getModifiedTime().getValue()));
                                        versionInfo.put("id", revision.getId());
                                        // Size is in whole kilobytes rounded down, with a floor of
                                        // 1. For example, 500 bytes gives 0 and is shown as "1
                                        // KB", and 3000 bytes gives "2 KB".
                                        long sz = revision.getSize() / 1024;
                                        if (sz == 0) {
                                            sz = 1;
                                        }
                                        versionInfo.put("size", sz + " KB");
                                        versionInfoList.add(versionInfo);
                                    }

                                    // 按时间降序排序
                                    Collections.sort(versionInfoList, new Comparator<HashMap<String, String>>() {
                                        @Override
                                        public int compare(HashMap<String, String> map1, HashMap<String, String> map2) {
                                            long l1 = Long.parseLong(map1.get("title"));
                                            long l2 = Long.parseLong(map2.get("title"));
                                            if (l1 < l2) {
                                                return 1;
                                            } else if (l1 == l2) {
                                                return 0;
                                            } else {
                                                return -1;
                                            }
                                        }
                                    });
                                    // Revisions are now newest first, so index 0 is the latest
                                    // one, which the file sort below relies on.
                                    showFile.setRevisions(versionInfoList);
                                    files.add(showFile);
                                }
                            }
                            pageToken = result.getNextPageToken();
                        } else {
                            running = false; // result为空，停止循环
                        }
                    } while (running && pageToken != null && pageToken.length() > 0);

                    // An empty result sends 201 and finishes the step listener without opening the
                    // picker.
                    if (files.size() == 0) {
                        handler.sendEmptyMessage(201);
                        notifyListener(listener);
                        return;
                    }

                    // 按备份修改日期降序排序
                    Collections.sort(files, new Comparator<ShowFile>() {
                        // Orders files by their newest revision, latest first. get(0) depends on
                        // each revision list having already been sorted descending.
                        @Override
                        public int compare(ShowFile file1, ShowFile file2) {
                            long l1 = Long.parseLong(file1.getRevisions().get(0).get("title"));
                            long l2 = Long.parseLong(file2.getRevisions().get(0).get("title"));
                            if (l1 < l2) {
                                return 1;
                            } else if (l1 == l2) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }
                    });

                    notifyListener(listener);

                    // 启动GoogleDriveFileActivity展示文件列表
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cancellation is checked again here because it may have been set
                            // while the listing ran.
                            if (cancelled) {
                                return;
                            }
                            Intent intent = new Intent(activity, GoogleDriveFileActivity.class);
                            intent.putExtra("list", files);
                            // The result for 50001 comes back through onActivityResult.
                            activity.startActivityForResult(intent, 50001);
                        }
                    });

                } catch (Exception e) {
                    // Any exception during listing reports errorBase + 1001 through code 2 and is
                    // logged to both crash reporters.
                    handler.sendEmptyMessage(2);
                    CrashReporter.getInstance().recordException2(activity, e);
                    CrashReportManager.getInstance().writeException(activity, e);
                }
            }
        }).start();
    }

    /**
     * An OK result for 50001 is a picked revision. Everything else, including a cancelled picker
     * for 50001, goes to the sign-in handler, which reports to the RestoreCallback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 50001 && resultCode == Activity.RESULT_OK) {
            if (listener != null) {
                listener.onStart();
            }
            Bundle bundle = data.getExtras();
            final String fileId = bundle.getString("fileId");
            final String revisionId = bundle.getString("revisionId");
            // A missing fileId or revisionId reports errorBase + 1007 (31007) to the listener
            // without a dialog.
            if (fileId != null && revisionId != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Every download reuses the fixed name GoogleDrive.pc in the
                            // cloud-sync folder, overwriting the previous file.
                            String backupPath = BackupUtils2.getCloudSyncDir(activity) + "/" + "GoogleDrive.pc";
                            try (FileOutputStream fileOutputStream = new FileOutputStream(backupPath)) {
                                DriveBackupHelper.createDriveService(activity).revisions()
                                        .get(fileId, revisionId)
                                        .executeMediaAndDownloadTo(fileOutputStream);
                            }

                            // A manual backup of the current data is written and then deleted. Its
                            // failures are logged but do not stop the restore, and the debug log
                            // is rotated only when a real path came back.
                            try {
                                BackupUtils backupUtils = new BackupUtils();
                                String path = backupUtils.backupManual(activity, this, DateUtils.dateHelper, DateUtils.dataStore, BackupUtils2.getCloudSyncDir(activity), false);
                                if (!path.equals("ENOSPC") && !path.equals("EROFS") && !path.equals("UNKNOWN") && !path.equals("ENOENT")) {
                                    BackupUtils2.rotateDebugLog(activity, path);
                                }
                                java.io.File file = new java.io.File(path);
                                if (file.exists()) {
                                    //noinspection ResultOfMethodCallIgnored
                                    file.delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReportManager.getInstance().writeException(activity, e);
                            }

                            restoreFromPath(activity, backupPath);
                        } catch (Exception e) {
                            // A download failure reports errorBase + 1001 and is logged to both
                            // crash reporters.
                            handler.sendEmptyMessage(2);
                            CrashReportManager.getInstance().writeException(activity, e);
                            CrashReporter.getInstance().recordException2(activity, e);
                        }
                    }
                }).start();
            } else if (listener != null) {
                listener.onResult(false, errorBase + 1007);
            }
        } else {
            DriveBackupHelper.handleSignInResult(activity, requestCode, resultCode, data, new DriveBackupHelper.BackupCallback() {
                @Override
                public void onFailure(String str) {
                    RestoreCallback restoreCallback = callback;
                    if (restoreCallback != null) {
                        restoreCallback.onCheckResult(false);
                    }
                }

                @Override
                public void onSuccess() {
                    RestoreCallback restoreCallback = callback;
                    if (restoreCallback != null) {
                        restoreCallback.onCheckResult(true);
                    }
                }
            });
        }
    }
}
