/*
 * Runs a Dropbox backup for an activity in three stages: authorization, a check for a newer remote
 * backup, then building and uploading a local backup file. Each network stage runs on a new thread
 * that posts a Message to handler, and handler runs the next stage on the thread that owns it. The
 * order is startDropboxAuth, then resumeAuth leading to msgAuth, then checkFileConflict leading to
 * msgAuthResult, then startBackup leading to msgBackup. One progressDialog field is shown before
 * each thread starts and dismissed when its message arrives. Failures become arg1 result codes,
 * which become dialogs showing baseErrorCode plus an offset.
 */
package com.dralavia.periodcalendar.sync.dropbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.WindowManager;

import com.dropbox.core.v2.files.h;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.cycle.AppSettings;
import com.dralavia.periodcalendar.cycle.AppState;
import com.dralavia.periodcalendar.dialog.AlertDialogs;
import com.dralavia.periodcalendar.dialog.FeedbackDialog;
import com.dralavia.periodcalendar.logging.EventLogger;
import com.dralavia.periodcalendar.sync.SyncCallback;
import com.dralavia.periodcalendar.utils.BackupFileUtil;
import com.dralavia.periodcalendar.utils.BackupTask;
import com.dralavia.periodcalendar.utils.DeviceStorageUtils;
import com.dralavia.periodcalendar.utils.EventTracker;
import com.dralavia.periodcalendar.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class DropboxBackupManager {
    /**
     * Values for Message.what that select a branch in handler. These are separate from the arg1
     * result codes below, so sharing a number with one of them does not clash.
     */
    private final int msgBackup = 9;
    private final int msgAuth = 22;
    private final int msgAuthResult = 23;
    /**
     * Values placed in Message.arg1 by the worker threads and decoded in handler or
     * handleBackupResult.
     */
    private final int resultSuccess = 1;
    private final int resultFail = 2;
    private final int resultNetworkError = 5;
    private final int resultNoSpace = 8;
    private final int resultFileReadOnly = 9;
    private final int resultDropboxNoSpace = 10;
    private final int resultFileCorrupt = 11;
    private final int msgEmptyResult = 14;
    /**
     * Displayed error codes are this base plus an offset. For example, 31000 + 313 gives 31313 for
     * an auth failure, and 31000 + 302 gives 31302 for no local space.
     */
    private final int baseErrorCode = 31000;

    private final int retryDelayMs = 300;
    private final int extraFailCode = 2;
    private final int resultRetry = 3;
    private final int resultConflict = 5;
    private final int resultQuota = 6;
    private final int resultWarning = 13;
    private final int resultAux = 16;

    private Activity activity;
    private DropboxAuthHelper authHelper;

    /**
     * May be null; every call on it is guarded.
     */
    private SyncCallback syncListener;
    private String accountName = "Dropbox";
    private ProgressDialog progressDialog;

    /**
     * Set once msgAuth reports success, so later resumeAuth calls do not run verification again.
     */
    private boolean authSucceeded = false;

    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so creating the
     * manager on the main thread is what lets these branches show dialogs and toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgBackup:

                    handleBackupResult(activity, msg);

                    break;
                case msgAuth:

                    dismissProgress();
                    // On success the remote check starts right away. showProgress in
                    // checkFileConflict replaces the dialog that was just dismissed.
                    if (msg.arg1 == resultSuccess) {
                        authSucceeded = true;
                        checkFileConflict(activity);
                        ToastUtils.show(new WeakReference<>(activity), activity.getString(R.string.auth_success_tip), "显示toast/首页/授权成功_已经授权");

                    } else {

                        showAuthFailure(activity);
                    }

                    break;
                case msgAuthResult:

                    dismissProgress();
                    if (msg.arg1 == resultSuccess) {
                        // obj carries a downloaded file path only when the remote backup was
                        // judged newer; null obj means no newer copy, so the upload goes ahead.
                        if (msg.obj != null) {
                            if (syncListener != null) {
                                syncListener.onNewerBackupFound(msg.obj.toString());
                            }
                        } else {
                            startBackup(activity);
                        }
                    } else {

                        showConflictError(activity);
                    }

                    break;
                // Sent by startBackup when uploadFile returns the literal string "null"; shown as
                // 31300, the same code as a generic failure.
                case msgEmptyResult:

                    dismissProgress();
                    showUnknownError(activity, baseErrorCode + 300);

                    break;

                default:
                    break;
            }

        }
    };


    public DropboxBackupManager(Activity activity, String appName, SyncCallback listener) {
        this.activity = activity;
        accountName = appName;
        syncListener = listener;
    }


    public void startDropboxAuth() {
        // Created lazily and reused, so the stored-token check in the helper's constructor runs
        // only once per manager.
        if (authHelper == null)
            authHelper = new DropboxAuthHelper(activity);
        authHelper.startAuth();
        EventTracker.getInstance().track(activity, accountName, "dropbox授权", "开始", null);

    }

    public void resumeAuth() {
        // Does nothing unless startDropboxAuth has already created authHelper and auth has not yet
        // succeeded.
        if (authHelper != null && !authSucceeded) {
            verifyAuth();
        }
    }

    private void verifyAuth() {
        showProgress(activity, activity.getString(R.string.loding), true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = msgAuth;
                // completeAuth runs off the main thread, and its boolean comes back to handler
                // only through arg1.
                if (authHelper.completeAuth()) {
                    msg.arg1 = resultSuccess;
                } else {
                    msg.arg1 = resultFail;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }


    private void showAuthFailure(final Activity activity) {
        EventTracker.getInstance().track(activity, accountName, "dropbox授权结果统计", "授权失败", null);
        AlertDialogs.AlertDialogBuilder builder = null;
        try {
            builder = new AlertDialogs.AlertDialogBuilder(activity);
            builder.setTitle(activity.getString(R.string.tip));

            // Evaluated left to right, so 31000 + 313 is summed first, giving "31313" rather than
            // "31000313".
            String errorCodeStr = baseErrorCode + 313 + "";
            String errorCodeHtml = "<br>" + activity.getString(R.string.error_code)
                    + " : <font color='red'>" + errorCodeStr + "</font>";
            builder.setMessage(Html.fromHtml(activity.getString(R.string.dropbox_auth_fail) + errorCodeHtml));
            builder.setPositiveButton(activity.getString(R.string.retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retrying only restarts the auth step; the result comes back again
                            // through resumeAuth and verifyAuth.
                            if (authHelper == null)
                                authHelper = new DropboxAuthHelper(activity);
                            authHelper.startAuth();
                            EventTracker.getInstance().track(activity, accountName, "dropbox授权", "失败retry", null);
                        }
                    });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.create();
            builder.show();

            EventTracker.getInstance().track(activity, "ErrorCode", baseErrorCode + 313 + "", "", null);
            EventLogger.getInstance().logError(activity, baseErrorCode + 313 + "");
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    private void checkFileConflict(final Activity activity) {
        showProgress(activity, activity.getString(R.string.loding), true);

        EventTracker.getInstance().track(activity, accountName, "dropbox文件冲突", "冲突检查", null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = msgAuthResult;
                try {
                    // The first element of the returned array is cast to a list and stored in
                    // shared AppState, where other code can read it. Only the entry at index 0 is
                    // downloaded and compared.
                    Object[] ret = new DropboxFileHelper().listFiles(activity, authHelper.getClient());
                    AppState.getInstance().dropboxFiles = (List<h>) ret[0];
                    if (AppState.getInstance().dropboxFiles != null && AppState.getInstance().dropboxFiles.size() > 0) {

                        h newest = AppState.getInstance().dropboxFiles.get(0);
                        String filePath = DropboxFileHelper.downloadFile(activity, authHelper.getClient(), newest.b(), newest.d());
                        // The download counts as failed when the path is null, empty or the
                        // literal "null"; the flow then falls through to success with no obj.
                        if (filePath != null && !filePath.equals("") && !filePath.equals("null")) {

                            int localDataSize = AppSettings.getDataSize(activity);
                            int remoteDataSize = BackupFileUtil.getFileSize(activity, filePath);
                            // A path is attached only when the local size is strictly smaller. For
                            // example, local 10 and remote 12 tell the listener about the remote
                            // file, while equal sizes go on to a fresh backup.
                            if (localDataSize < remoteDataSize) {
                                msg.obj = filePath;
                            }
                        }
                    }
                    // Success is set even when no remote files exist or the download failed, so
                    // those cases still lead to startBackup.
                    msg.arg1 = resultSuccess;
                } catch (Exception e) {

                    e.printStackTrace();

                    msg.arg1 = resultFail;
                } finally {
                    // Sending in finally guarantees handler always receives msgAuthResult, which
                    // dismisses the progress dialog on both paths.
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    private void showConflictError(final Activity activity) {
        try {
            AlertDialogs.AlertDialogBuilder builder;
            builder = new AlertDialogs.AlertDialogBuilder(activity);
            builder.setTitle(activity.getString(R.string.tip));
            // 31000 + 316 gives 31316; the message text reuses the auth-failure string.
            int errorcodeint = baseErrorCode + 316;
            String errorCodeHtml = "<br>" + activity.getString(R.string.error_code)
                    + " : <font color='red'>" + errorcodeint + "</font>";
            builder.setMessage(Html.fromHtml(activity.getString(R.string.dropbox_auth_fail) + errorCodeHtml));
            builder.setPositiveButton(activity.getString(R.string.retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry re-runs the whole remote check, including a new progress
                            // dialog and thread.
                            checkFileConflict(activity);
                            EventTracker.getInstance().track(activity, accountName, "dropbox文件冲突", "失败retry", null);
                        }
                    });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.create();
            builder.show();

            EventTracker.getInstance().track(activity, "ErrorCode", errorcodeint + "", "", null);
            EventLogger.getInstance().logError(activity, errorcodeint + "");
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    private void startBackup(final Context context) {
        showProgress(context, context.getString(R.string.backup_to_dropbox), true);
        EventTracker.getInstance().track(context, accountName, "备份方式", "dropbox", null);
        new Thread(new Runnable() {

            @Override
            public void run() {
                EventTracker.getInstance().track(context, accountName, "备份至Dropbox", "开始备份", null);

                BackupTask backupTask = new BackupTask();
                // The result is either a file path or one of the error strings ENOSPC, ENOENT,
                // EROFS or UNKNOWN, which are checked below before any upload.
                String filePath = backupTask.execute(context, this,
                        AppSettings.backupFolder, AppSettings.backupFileName, BackupFileUtil.getBackupSize(context), true);

                Message msg = Message.obtain();
                msg.what = msgBackup;

                // The mapping is ENOSPC to resultNoSpace (31302), ENOENT to resultFileCorrupt
                // (31306), EROFS to resultFileReadOnly (31305) and UNKNOWN to resultFail (31300).
                if (filePath.equals("ENOSPC")) {
                    msg.arg1 = resultNoSpace;
                    handler.sendMessage(msg);
                } else if (filePath.equals("ENOENT")) {
                    msg.arg1 = resultFileCorrupt;
                    handler.sendMessage(msg);
                } else if (filePath.equals("EROFS")) {
                    msg.arg1 = resultFileReadOnly;
                    handler.sendMessage(msg);
                } else if (filePath.equals("UNKNOWN")) {
                    // unknown error occurred
                    msg.arg1 = resultFail;
                    handler.sendMessage(msg);
                } else {

                    // A null result means a network error; "null" sends msgEmptyResult; "ENOSPC"
                    // means no Dropbox space; any other string counts as success.
                    String errorStr = DropboxFileHelper.uploadFile(context, authHelper.getClient(), filePath);

                    if (errorStr != null) {
                        if (errorStr.equals("null")) {
                            handler.sendEmptyMessage(msgEmptyResult);
                        } else if (errorStr.equals("ENOSPC")) {
                            msg.arg1 = resultDropboxNoSpace;
                            handler.sendMessage(msg);
                        } else {
                            msg.arg1 = resultSuccess;
                            handler.sendMessage(msg);
                        }
                    } else {
                        msg.arg1 = resultNetworkError;
                        handler.sendMessage(msg);
                    }

                }


            }
        }).start();
    }

    /**
     * The progress dialog is dismissed for every arg1, including unknown values, which otherwise
     * do nothing.
     */
    private void handleBackupResult(final Activity activity, Message msg) {
        dismissProgress();
        switch (msg.arg1) {
            case resultFileReadOnly:

                EventTracker.getInstance().track(activity, accountName, "备份至Dropbox", "失败-文件只读", null);
                showFileCorruptError(activity, baseErrorCode + 305);

                break;
            case resultFileCorrupt:

                EventTracker.getInstance().track(activity, accountName, "备份至Dropbox", "失败-文件系统损坏", null);
                showFileCorruptError(activity, baseErrorCode + 306);

                break;
            case resultNetworkError:

                EventTracker.getInstance().track(activity, accountName, "备份至Dropbox", "失败-网络异常", null);
                // This uses 31313, the same code as an auth failure, so the code alone does not
                // tell these two cases apart.
                showNetworkError(activity, baseErrorCode + 313);

                break;
            case resultSuccess:

                // The listener is told before the toast and tracking; a null listener still gets
                // the toast.
                if (syncListener != null) {
                    syncListener.onBackupSuccess();
                }
                EventTracker.getInstance().track(activity, accountName, "备份至Dropbox", "成功", null);
                ToastUtils.show(new WeakReference<>(activity), activity.getString(R.string.backup_dropbox_success), "显示toast/备份恢复页/备份dropbox成功");
                break;
            case resultFail:
                EventTracker.getInstance().track(activity, accountName, "备份至Dropbox", "失败", null);
                showUnknownError(activity, baseErrorCode + 300);

                break;
            case resultDropboxNoSpace:

                EventTracker.getInstance().track(activity, accountName, "备份至Dropbox", "失败-dropbox空间不足", null);
                showDropboxNoSpaceError(activity, baseErrorCode + 303);

                break;
            case resultNoSpace:

                EventTracker.getInstance().track(activity, accountName, "备份至Dropbox", "失败-空间不足", null);
                showNoSpaceError(activity, baseErrorCode + 302);
                break;
            default:
                break;
        }
    }

    /**
     * "Send us log" opens the feedback dialog, and retry re-runs the whole backup stage, not just
     * the upload.
     */
    private void showUnknownError(final Activity activity, final int errorCode) {
        try {
            AlertDialogs.AlertDialogBuilder builder = new AlertDialogs.AlertDialogBuilder(activity);
            builder.setTitle(activity.getString(R.string.tip));
            String errorCodeHtml = "<br>" + activity.getString(R.string.error_code)
                    + " : <font color='red'>" + errorCode + "</font>";
            builder.setMessage(Html.fromHtml(
                    activity.getString(R.string.unknown_error_backup_tip) + errorCodeHtml));
            builder.setPositiveButton(activity.getString(R.string.send_us_log),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new FeedbackDialog(activity, null, "Backup&Restore feedback").show();
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(activity.getString(R.string.retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startBackup(activity);
                            dialog.dismiss();
                        }
                    });
            builder.create();
            builder.show();

            EventTracker.getInstance().track(activity, "ErrorCode", errorCode + "", "", null);
            EventLogger.getInstance().logError(activity, errorCode + "");

        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }


    private void showNoSpaceError(final Context context, final int errorCode) {
        try {
            AlertDialogs.AlertDialogBuilder builder = new AlertDialogs.AlertDialogBuilder(context);
            builder.setTitle(context.getString(R.string.tip));

            DeviceStorageUtils mDeviceUtils = new DeviceStorageUtils();
            // Starts at 0 so the message still formats if neither branch sets a value.
            Float freeReal = (float) 0;

            // Reports free space on external storage when it is mounted, and in the app cache
            // directory otherwise.
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                // get free space in SD card
                String sdPath = Environment.getExternalStorageDirectory()
                        .getPath();
                freeReal = mDeviceUtils.getFreeStorageAt(sdPath);

            } else {
                // get free space in the cache folder
                String dataSharePath = context.getCacheDir()
                        .getAbsolutePath();
                freeReal = mDeviceUtils.getFreeStorageAt(dataSharePath);

            }

            String errorCodeHtml = "<br>" + context.getString(R.string.error_code)
                    + " : <font color='red'>" + errorCode + "</font>";
            // The string resource is formatted with freeReal and the constant 6. Newlines become
            // <br> because Html.fromHtml treats plain newlines as whitespace.
            builder.setMessage(Html.fromHtml(
                    (context.getString(R.string.no_space_error, freeReal, 6)
                            + errorCodeHtml)
                            .replace("\n", "<br>")));

            builder.setPositiveButton(context.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
            builder.create();
            builder.show();

            EventTracker.getInstance().track(context, "ErrorCode", errorCode + "", "", null);
            EventLogger.getInstance().logError(context, errorCode + "");

        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    private void showFileCorruptError(final Activity activity,
                                      final int errorcodeint) {
        try {
            // Tracked under the restore label even though this path is reached from a backup
            // failure.
            EventTracker.getInstance().track(activity, "恢复错误提示", "文件系统损坏", accountName, null);

            AlertDialogs.AlertDialogBuilder builder = new AlertDialogs.AlertDialogBuilder(
                    activity);
            builder.setTitle(activity.getString(R.string.tip));

            String errorCodeHtml = "<br>" + activity.getString(R.string.error_code)
                    + " : <font color='red'>" + errorcodeint + "</font>";
            builder.setMessage(Html.fromHtml(
                    activity.getString(R.string.restart_phone_tip) + errorCodeHtml));
            // This button only dismisses the dialog.
            builder.setPositiveButton(activity.getString(R.string.restart_phone),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(activity.getString(R.string.send_us_log),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new FeedbackDialog(activity, null, "Backup&Restore feedback").show();
                            dialog.dismiss();
                        }
                    });
            builder.create();
            builder.show();

            EventTracker.getInstance().track(activity, "ErrorCode", errorcodeint + "", "", null);
            EventLogger.getInstance().logError(activity, errorcodeint + "");
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }


    private void showNetworkError(final Context context, final int errorCode) {
        try {
            AlertDialogs.AlertDialogBuilder builder = new AlertDialogs.AlertDialogBuilder(context);
            builder.setTitle(context.getString(R.string.tip));
            String errorCodeHtml = "<br>" + context.getString(R.string.error_code)
                    + " : <font color='red'>" + errorCode + "</font>";
            builder.setMessage(Html.fromHtml((context.getString(R.string.network_error_backup_tip) + errorCodeHtml)));
            builder.setPositiveButton(context.getString(R.string.retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry restarts the whole backup. The negative button has a null
                            // listener, so it just closes the dialog.
                            startBackup(context);
                        }
                    });
            builder.setNegativeButton(context.getString(R.string.cancel), null);
            builder.show();

            EventTracker.getInstance().track(context, "ErrorCode", errorCode + "", "", null);
            EventLogger.getInstance().logError(context, errorCode + "");
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    private void showDropboxNoSpaceError(final Context context, final int errorCode) {
        try {
            AlertDialogs.AlertDialogBuilder builder = new AlertDialogs.AlertDialogBuilder(context);
            builder.setTitle(context.getString(R.string.tip));
            String errorcode = "<br>" + context.getString(R.string.error_code)
                    + " : <font color='red'>" + errorCode + "</font>";
            // Shown for 31303, when the upload reported ENOSPC on the remote side.
            builder.setMessage(Html.fromHtml(context.getString(R.string.dropbox_no_space_tip) + errorcode));

            builder.setPositiveButton(context.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
            builder.create();
            builder.show();

            EventTracker.getInstance().track(context, "ErrorCode", errorCode + "", "", null);
            EventLogger.getInstance().logError(context, errorCode + "");

        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    private void showProgress(Context context, String msg, boolean cancelable) {
        try {
            // Each call builds a new dialog and overwrites the field, so dismissProgress only acts
            // on the most recent one.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgress() {
        try {
            // The null and isShowing checks make repeated calls harmless; clearing the field stops
            // a later call from dismissing a stale dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
