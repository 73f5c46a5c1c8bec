/*
 * Lets the user link a Dropbox account through DropboxHelper, upload a fresh local backup, and
 * choose and apply a backup stored there. Each slow step runs on a new thread and reports back by
 * posting a numeric code to the handler, which closes the progress dialog and updates the screen
 * on the main thread. The pendingAction field holds the operation to resume after authorization.
 * Click handlers and workers set it before starting authorization, onResume checks the result
 * while it is positive, and message 7 dispatches the operation and clears it. Restoring goes
 * through DropboxFileActivity: its result supplies the path that performRestore applies.
 */
package com.dralavia.periodcalendar.sync.dropbox;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.dialog.FeedbackSender;
import com.dralavia.periodcalendar.dialog.SyncNoticeDialog;
import com.dralavia.periodcalendar.dialog.AlertDialogHelper;
import com.dralavia.periodcalendar.report.ErrorReporter;
import com.dralavia.periodcalendar.permission.PermissionCallback;
import com.dralavia.periodcalendar.permission.PermissionChecker;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import com.dralavia.periodcalendar.utils.StorageSpaceChecker;
import util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import app.backup.DropboxBackup;
import app.backup.DropboxHelper;
import app.backup2.BackupRestorer;
import app.backup2.BackupUtils;
import app.backup2.BackupUtils2;
import app.core.AppSettings;
import app.core.DateUtils;
public class DropboxActivity extends BaseActivity {
    /**
     * Rows for authorization, backup and restore. Each click handler checks whether the account is
     * linked before choosing between running the action and starting authorization.
     */
    private RelativeLayout authLayout;
    private RelativeLayout backupLayout;
    private RelativeLayout restoreLayout;
    private ImageView authStatus;
    private TextView dropboxAccount;
    private TextView backupTime;
    private TextView restoreTime;
    private LinearLayout backupTimeLayout;
    private LinearLayout restoreTimeLayout;

    /**
     * Only the latest dialog is kept, because showProgress dismisses the previous one first and
     * the handler dismisses it on every message.
     */
    private ProgressDialog progressDialog;
    /**
     * Created in initData before initView runs, so the click listeners and refreshAuthState can
     * use it. onCreate and the retry button create it again only when it is null.
     */
    private DropboxHelper dropboxClient;
    // action to run once authorization finishes: 1 auth only, 2 backup, 3 restore
    private int pendingAction;
    /**
     * Read from the "from" extra, with a default of 0. A value of 1 makes onCreate start
     * authorization at once and stops message 7 from ever showing the authorization-failure
     * dialog.
     */
    private int launchSource;

    /**
     * Set only by the launch-time authorization in onCreate. The first message 7 that finds no
     * link clears it instead of showing a failure, so that first unlinked result is absorbed.
     */
    private boolean waitingForAuth = false;
    /**
     * Codes for restore outcomes and a missing backup. The handler also uses literal codes: 1
     * backup succeeded, 2 backup failed, 3 backups listed, 4 restore or listing failed, 5 restore
     * succeeded, 6 authorization needed again, 7 authorization check finished.
     */
    public final int MSG_SHOW_NOTICE = 10;
    public final int MSG_WRONG_FILE_TYPE = 25;
    public final int MSG_FILE_SYSTEM_DAMAGED = 22;
    public final int MSG_READ_ONLY = 23;
    public final int MSG_NO_SPACE = 24;
    public final int MSG_NO_BACKUP_FILE = 26;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. findView must fill the view fields before initView attaches
        // listeners, and initData must create dropboxClient before initView calls
        // refreshAuthState.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dropbox);
        findView();
        initData();
        initView();
        // When launched with from=1, authorization starts immediately with pendingAction 1, so the
        // next authorization check only refreshes the account row.
        if (launchSource == 1) {
            if (dropboxClient == null) {
                dropboxClient = new DropboxHelper(this);
            }
            pendingAction = 1;
            AnalyticsTracker.getInstance().logEvent(this, TAG, "", "");
            dropboxClient.startAuth();
            waitingForAuth = true;
        }
    }

    @Override
    public void setTAG() {
        TAG = "";
    }

    @Override
    public void findView() {
        authLayout = (RelativeLayout) findViewById(R.id.auth_layout);
        backupLayout = (RelativeLayout) findViewById(R.id.backup_layout);
        restoreLayout = (RelativeLayout) findViewById(R.id.restore_layout);
        dropboxAccount = (TextView) findViewById(R.id.dropbox_account);
        authStatus = (ImageView) findViewById(R.id.auth_status);
        backupTime = (TextView) findViewById(R.id.backup_time);
        restoreTime = (TextView) findViewById(R.id.restore_time);
        backupTimeLayout = (LinearLayout) findViewById(R.id.backup_time_layout);
        restoreTimeLayout = (LinearLayout) findViewById(R.id.restore_time_layout);
    }

    @Override
    public void initView() {
        // When linked, tapping the row asks to log out. Otherwise it records 1 and starts
        // authorization, and the row is refreshed later through message 7.
        authLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dropboxClient.isLinked()) {
                    confirmLogOut();
                } else {
                    pendingAction = 1;
                    AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "", "");
                    dropboxClient.startAuth();
                }
            }
        });

        // When unlinked, it records 2 so that message 7 calls startBackup once authorization
        // succeeds.
        backupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dropboxClient.isLinked()) {
                    startBackup();
                } else {
                    pendingAction = 2;
                    AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "", "");
                    dropboxClient.startAuth();
                }
            }
        });
        // When unlinked, it records 3 so that message 7 calls loadBackupFiles after authorization.
        restoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dropboxClient.isLinked()) {
                    loadBackupFiles();
                } else {
                    pendingAction = 3;
                    AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "", "");
                    dropboxClient.startAuth();
                }
            }
        });
        // These fill the account, last-backup and last-restore rows from saved state when the
        // screen is first built.
        refreshAuthState();
        refreshBackupTime();
        refreshRestoreTime();
    }

    /**
     * A linked account shows its name and the lock icon. An unlinked one clears and hides the name
     * and shows the unlock icon.
     */
    private void refreshAuthState() {
        if (dropboxClient.isLinked()) {
            dropboxAccount.setVisibility(View.VISIBLE);
            dropboxAccount.setText(dropboxClient.getAccountName());
            authStatus.setImageResource(R.drawable.btn_dropbox_lock);
        } else {
            dropboxAccount.setText("");
            dropboxAccount.setVisibility(View.GONE);
            authStatus.setImageResource(R.drawable.btn_dropbox_unlock);
        }
    }

    /**
     * A stored time of 0 means no backup has been recorded, so the whole time row is hidden
     * instead of showing a formatted zero date.
     */
    private void refreshBackupTime() {
        long time = DropboxBackup.getLastBackupTime(this);
        if (time != 0) {
            backupTimeLayout.setVisibility(View.VISIBLE);
            backupTime.setText(DateUtils.dateHelper.formatDate(this, time, locale));
        } else {
            backupTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as refreshBackupTime, but for the last restore time.
     */
    private void refreshRestoreTime() {
        long time = DropboxBackup.getLastRestoreTime(this);
        if (time != 0) {
            restoreTimeLayout.setVisibility(View.VISIBLE);
            restoreTime.setText(DateUtils.dateHelper.formatDate(this, time, locale));
        } else {
            restoreTimeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        dropboxClient = new DropboxHelper(this);
        // A missing "from" extra gives 0, the normal entry, which does not start authorization
        // automatically.
        launchSource = getIntent().getIntExtra("from", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A positive pendingAction means an authorization was started, so each resume, such as
        // returning from the authorization screen, checks whether it completed.
        if (pendingAction > 0) {
            checkAuthResult();
        }
    }

    /**
     * finishAuth runs off the main thread, and message 7 is posted whatever it returns. Its return
     * value only selects the analytics event, and the handler decides by calling isLinked.
     */
    private void checkAuthResult() {
        showProgress(getString(R.string.loding));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (dropboxClient.finishAuth()) {
                    AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "", "结果:授权成功");
                } else {
                    AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "", "");
                }
                handler.sendEmptyMessage(7);
            }
        }).start();
    }

    /**
     * Backup needs WRITE_EXTERNAL_STORAGE. When the permission is missing, it is requested, and
     * the backup runs only from onGranted.
     */
    private void startBackup() {
        if (!PermissionChecker.getInstance().hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            AnalyticsTracker.getInstance().logEvent(this, TAG, "", "请求-storage");
            PermissionChecker.getInstance().requestStoragePermission(this, new PermissionCallback() {

                @Override
                public void onGranted() {
                    performBackup();
                    AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "", "获取-storage");
                }

                @Override
                public void onDenied(boolean prohibitedByUser) {
                    // On an ordinary denial, the request is retried with code 10001, passing this
                    // same callback, so a later grant still reaches performBackup. A denial the
                    // user has prohibited only logs.
                    if (!prohibitedByUser) {
                        AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "", "拒绝1-storage");
                        PermissionChecker.getInstance().retry(DropboxActivity.this, 10001, this);
                    } else {
                        AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "", "拒绝2-storage");
                    }
                }
            });
        } else {
            performBackup();
        }
    }

    /**
     * Dropbox 备份
     */
    private void performBackup() {
        // The backup is written into the cloud sync directory, with true as the last argument, and
        // the returned path is uploaded.
        showProgress(getString(R.string.backup_to_dropbox));
        AnalyticsTracker.getInstance().logEvent(this, TAG, "", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = new BackupUtils().backupManual(DropboxActivity.this, this, DateUtils.dateHelper, DateUtils.dataStore, BackupUtils2.getCloudSyncDir(DropboxActivity.this), true);
                String result = DropboxBackup.uploadBackup(DropboxActivity.this, dropboxClient.getClient(), path);
                // The upload result is mapped to a message. null or "ENOSPC" gives 2, a failure
                // toast. The string "null" means authorization must be redone, so pendingAction
                // becomes 2 and message 6 restarts it. Any other string gives 1, a success toast
                // that also refreshes the backup time.
                if (result == null || result.equals("ENOSPC")) {
                    handler.sendEmptyMessage(2);
                } else if (result.equals("null")) {
                    pendingAction = 2;
                    handler.sendEmptyMessage(6);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }


    /**
     * Built with the no-argument constructor while the activity field is initialized, so messages
     * from the worker threads are handled on the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message closes the progress dialog first, so each worker's outcome ends the
            // dialog shown when that worker started.
            dismissProgress();
            switch (msg.what) {
                case 2:
                    AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "", "");
                    ToastUtil.show(new WeakReference<>(DropboxActivity.this), getString(R.string.backup_dropbox_failed), "");
                    break;
                case 1:
                    AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "", "");
                    ToastUtil.show(new WeakReference<>(DropboxActivity.this), getString(R.string.backup_dropbox_success), "显示toast/dropbox页/备份至dropbox成功");
                    refreshBackupTime();
                    break;
                // The worker has already stored the operation in pendingAction. After
                // authorization, onResume and message 7 run that operation again.
                case 6:
                    AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "", "");
                    dropboxClient.startAuth();
                    break;
                case 7:
                    dismissProgress();
                    // When linked, the recorded operation is dispatched and pendingAction is reset
                    // to 0 so later resumes skip the check. When not linked, pendingAction stays
                    // set, so every later resume checks again.
                    if (dropboxClient.isLinked()) {
                        switch (pendingAction) {
                            case 1:
                                refreshAuthState();
                                break;
                            case 2:
                                refreshAuthState();
                                startBackup();
                                break;
                            case 3:
                                refreshAuthState();

                                loadBackupFiles();
                                break;
                            default:
                                break;
                        }
                        pendingAction = 0;
                    } else {
                        // The failure dialog appears only when the launch-time flag is already
                        // cleared and the screen was not opened with from=1. Otherwise the flag is
                        // consumed or nothing is shown.
                        if (!waitingForAuth) {
                            if (launchSource != 1) {
                                showAuthFailDialog();
                            }
                        } else {
                            waitingForAuth = false;
                        }
                    }
                    break;
                // The listed files are already in AppSettings.backupFiles. Request code 1 brings
                // the chosen file back to onActivityResult.
                case 3:
                    AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "获取备份文件", "");
                    Intent intent = new Intent(DropboxActivity.this, DropboxFileActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case 4:
                    AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "", "");
                    ToastUtil.show(new WeakReference<>(DropboxActivity.this), getString(R.string.restore_failed), "");
                    break;
                // RESULT_OK tells the caller that data changed, and finish closes this screen.
                case 5:
                    AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "", "");
                    ToastUtil.show(new WeakReference<>(DropboxActivity.this), getString(R.string.restore_success, "Dropbox"), "显示toast/dropbox页/dropbox恢复成功");
                    setResult(RESULT_OK);
                    finish();
                    refreshRestoreTime();
                    break;
                // restoreFromFile returned 1, and a notice dialog is shown instead of a success
                // toast.
                case MSG_SHOW_NOTICE:
                    new SyncNoticeDialog().show(DropboxActivity.this);
                    break;
                case MSG_WRONG_FILE_TYPE:
                    showWrongFileTypeError();
                    break;
                case MSG_FILE_SYSTEM_DAMAGED:
                    showFileSystemError();
                    break;
                case MSG_READ_ONLY:
                    showReadOnlyError();
                    break;
                case MSG_NO_SPACE:
                    showNoSpaceError();
                    break;
                case MSG_NO_BACKUP_FILE:
                    showNoBackupError();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 在列表中选择备份文件
     */
    private void loadBackupFiles() {
        // listBackups returns a two-element array, the file list at index 0 and a status string at
        // index 1. The list is kept in the shared AppSettings instance, not passed in the intent.
        AnalyticsTracker.getInstance().logEvent(this, TAG, "获取备份文件", "");
        showProgress(getString(R.string.loding));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object[] result = new DropboxBackup().listBackups(DropboxActivity.this, dropboxClient.getClient());
                AppSettings.getInstance().backupFiles = (List) result[0];
                String status = (String) result[1];
                // "no file" shows the missing-backup dialog. "null" means authorization must be
                // redone, with 3 recorded so listing resumes. Any other status opens the picker
                // only when the list is non-empty, and an empty or null list gives message 4.
                if (status.equals("no file")) {
                    handler.sendEmptyMessage(MSG_NO_BACKUP_FILE);
                } else if (status.equals("null")) {
                    pendingAction = 3;
                    handler.sendEmptyMessage(6);
                } else {
                    if (AppSettings.getInstance().backupFiles == null
                            || AppSettings.getInstance().backupFiles.size() <= 0) {
                        handler.sendEmptyMessage(4);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
            }
        }).start();
    }

    /**
     * 恢复
     */
    private void performRestore(final String path, final String account) {
        // path and account come from the picker result. They are final so the worker thread can
        // read them.
        AnalyticsTracker.getInstance().logEvent(this, TAG, "", "");
        showProgress(getString(R.string.restore_data));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // restoreBackup returns null on failure and "null" when authorization must be
                // redone. Any other string is handed to restoreFromFile as the file to apply.
                String result = DropboxBackup.restoreBackup(DropboxActivity.this, dropboxClient.getClient(), path, account);
                if (result == null) {
                    handler.sendEmptyMessage(4);
                } else if (result.equals("null")) {
                    pendingAction = 3;
                    handler.sendEmptyMessage(6);
                } else {
                    // Before applying the downloaded data, the current data is backed up into the
                    // cloud sync directory, with false as the last argument. When that call
                    // returns any string other than one of the four error codes, the path goes to
                    // rotateDebugLog.
                    String path = new BackupUtils().backupManual(DropboxActivity.this, this, DateUtils.dateHelper, DateUtils.dataStore, BackupUtils2.getCloudSyncDir(DropboxActivity.this), false);
                    if (!path.equals("ENOSPC") && !path.equals("EROFS") && !path.equals("UNKNOWN") && !path.equals("ENOENT")) {
                        BackupUtils2.rotateDebugLog(DropboxActivity.this, path);
                    }
                    // The restore code is mapped to a message. 0 means success and finishes the
                    // screen, and 1 shows the notice. 2, 3, 4 and 5 show the wrong-type,
                    // read-only, no-space and damaged-file-system dialogs. Any other code gives
                    // the generic failure toast.
                    switch (new BackupRestorer().restoreFromFile(DropboxActivity.this, this, DateUtils.dataStore, result)) {
                        case 0:
                            handler.sendEmptyMessage(5);
                            break;
                        case 1:
                            handler.sendEmptyMessage(MSG_SHOW_NOTICE);
                            break;
                        case 2:
                            handler.sendEmptyMessage(MSG_WRONG_FILE_TYPE);
                            break;
                        case 5:
                            handler.sendEmptyMessage(MSG_FILE_SYSTEM_DAMAGED);
                            break;
                        case 3:
                            handler.sendEmptyMessage(MSG_READ_ONLY);
                            break;
                        case 4:
                            handler.sendEmptyMessage(MSG_NO_SPACE);
                            break;
                        default:
                            handler.sendEmptyMessage(4);
                            break;
                    }
                }
            }
        }).start();


    }

    /**
     * show/dismiss处理
     */
    private void showProgress(String msg) {
        // Closing the old dialog first keeps only one shown and referenced.
        dismissProgress();
        progressDialog = ProgressDialog.show(this, null, msg);
    }

    private void dismissProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            // Dismissing a dialog whose window is no longer attached can throw
            // IllegalArgumentException. It is reported instead of crashing the activity.
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                ErrorReporter.getInstance().report(this, e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    final String filePath = data.getStringExtra("path");
                    final String fileName = data.getStringExtra("");
                    if (!PermissionChecker.getInstance().hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        AnalyticsTracker.getInstance().logEvent(this, TAG, "", "请求-storage");
                        PermissionChecker.getInstance().requestStoragePermission(this, new PermissionCallback() {

                            @Override
                            public void onGranted() {
                                performRestore(filePath, fileName);
                                AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "", "获取-storage");
                            }

                            @Override
                            public void onDenied(boolean prohibitedByUser) {
                                if (!prohibitedByUser) {
                                    AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "", "拒绝1-storage");
                                    // Retrying with this callback means a later grant still
                                    // restores the same filePath and fileName that were captured
                                    // here.
                                    PermissionChecker.getInstance().retry(DropboxActivity.this, 10001, this);
                                } else {
                                    AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "", "拒绝2-storage");
                                }
                            }
                        });
                    } else {
                        performRestore(filePath, fileName);
                    }

                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Asks before unlinking and shows the current account name. Log out unlinks and refreshes the
     * row, and cancel does nothing. Any exception from building or showing the dialog is reported.
     */
    private void confirmLogOut() {
        try {
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(getString(R.string.tip));
            builder.setMessage(getString(R.string.dropbox_log_out, dropboxClient.getAccountName()));
            builder.setPositiveButton(getString(R.string.log_out), new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "", "");
                    dropboxClient.logout();
                    refreshAuthState();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Retry starts authorization again. pendingAction is still set, so the next resume checks the
     * result and continues the recorded operation.
     */
    private void showAuthFailDialog() {
        try {
            AnalyticsTracker.getInstance().logEvent(this, TAG, "", "");
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.dropbox_auth_fail);
            builder.setPositiveButton(R.string.retry, new android.content.DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    if (dropboxClient == null) {
                        dropboxClient = new DropboxHelper(DropboxActivity.this);
                    }
                    AnalyticsTracker.getInstance().logEvent(DropboxActivity.this, TAG, "", "");
                    dropboxClient.startAuth();
                }
            });
            // Cancel only closes the dialog, and pendingAction stays as it was.
            builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(DropboxActivity.this, e);
                    }
                }
            });
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(DropboxActivity.this, e);
        }
    }

    /**
     * Each error dialog follows the same pattern. A string resource is joined to a red error code
     * through Html.fromHtml, the dialog is shown, and that code is passed to reportErrorCode. This
     * one catches any Exception, while the dialogs below catch only
     * WindowManager.BadTokenException.
     */
    private void showWrongFileTypeError() {
        try {
            AnalyticsTracker.getInstance().logEvent(this, "", "", TAG);
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(getString(R.string.tip));
            String code = "" + getString(R.string.error_code) + " : <font color='red'>2316</font>";
            // The wrong-file-type message is formatted with the app name before the code is
            // appended.
            builder.setMessage(Html.fromHtml(getString(R.string.wrong_file_type_tip, getString(R.string.app_name)) + code));
            builder.setPositiveButton(getString(R.string.ok), null);

            builder.create();
            builder.show();
            ErrorReporter.getInstance().reportErrorCode(this, "2316");
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Shown when restoreFromFile returns 5.
     */
    private void showFileSystemError() {
        try {
            AnalyticsTracker.getInstance().logEvent(this, "", "文件系统损坏", TAG);
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(getString(R.string.tip));

            String code = "" + getString(R.string.error_code) + " : <font color='red'>2306</font>";
            builder.setMessage(Html.fromHtml(getString(R.string.restart_phone_tip) + code));
            // The restart_phone button only closes the dialog.
            builder.setPositiveButton(getString(R.string.restart_phone), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            // Closes the dialog, then sends feedback through FeedbackSender with the "Dropbox
            // Feedback" label and logs the event.
            builder.setNegativeButton(getString(R.string.send_us_log), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    new FeedbackSender(DropboxActivity.this, null, "Dropbox Feedback").send();
                    AnalyticsTracker.getInstance().logEvent(DropboxActivity.this,  "feedback", "Dropbox Feedback", "");
                }
            });
            builder.create();
            builder.show();
            ErrorReporter.getInstance().reportErrorCode(this, "2306");
        } catch (WindowManager.BadTokenException e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Shown when restoreFromFile returns 3. Its only button closes the dialog.
     */
    private void showReadOnlyError() {
        try {
            AnalyticsTracker.getInstance().logEvent(this, "", "", TAG);
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(getString(R.string.tip));
            String code = "" + getString(R.string.error_code) + " : <font color='red'>2305</font>";
            builder.setMessage(Html.fromHtml(getString(R.string.restore_read_only_error) + code));
            builder.setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
            ErrorReporter.getInstance().reportErrorCode(this, "2305");
        } catch (WindowManager.BadTokenException e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Shown when restoreFromFile returns 4. The message includes the free space measured now, so
     * the user sees how much is available.
     */
    private void showNoSpaceError() {
        try {
            AnalyticsTracker.getInstance().logEvent(this, "", "", TAG);
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(getString(R.string.tip));
            StorageSpaceChecker com = new StorageSpaceChecker();
            Float f = Float.valueOf(0);
            String state = Environment.getExternalStorageState();

            // The external storage root is measured when it is mounted, and otherwise the app
            // cache directory. Either way, f holds the value returned by getAvailableSpace.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                String rootPath = Environment.getExternalStorageDirectory().getPath();
                f = com.getAvailableSpace(rootPath);
            } else {
                f = com.getAvailableSpace(getCacheDir().getAbsolutePath());
            }

            String code = "" + getString(R.string.error_code) + " : <font color='red'>2302</font>";
            // The measured space and the constant 6 fill the two format arguments of the
            // restore_no_space_error string.
            builder.setMessage(Html.fromHtml(getString(R.string.restore_no_space_error, f, 6) + code));
            builder.setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
            ErrorReporter.getInstance().reportErrorCode(this, "2302");
        } catch (WindowManager.BadTokenException e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Shown for the "no file" listing status. Both buttons, restore and cancel, only close the
     * dialog.
     */
    private void showNoBackupError() {
        try {
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(getString(R.string.tip));

            String code = "" + getString(R.string.error_code) + " : <font color='red'>2310</font>";


            builder.setMessage(Html.fromHtml(getString(R.string.no_backup_file_tip) + code));
            builder.setPositiveButton(getString(R.string.restore), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
            ErrorReporter.getInstance().reportErrorCode(this, "2310");
        } catch (WindowManager.BadTokenException e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }


}
