/*
 * Runs a restore from a backup Uri on a worker thread and turns the outcome into a listener result
 * plus a dialog or toast. restoreFromUri starts the work; restoreFromPath turns a path into a file
 * Uri first. The worker posts one of seven what-codes to a main-looper handler. handleResult maps
 * that code to errorBase plus an offset and passes it to the listener through notifyResult.
 * Subclasses set errorBase in their constructors and override handleResult to catch their own
 * codes first. The activity field must be set before any result arrives, since every callback path
 * uses it.
 */
package app.restore;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.backup2.ToastHelper;
import app.cloudsync.CloudSyncRestorer;
import app.log.CrashReportManager;
import app.merge.RestoreMerger;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.sync.merge.MergeException;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import ui.dialog.error.ReadOnlyErrorDialog;
import ui.dialog.error.NoSpaceDialog;
import ui.dialog.error.RestartPhoneDialog;
import ui.dialog.error.RestoreFailedDialog;
import ui.dialog.error.UnknownRestoreErrorDialog;
import ui.dialog.error.WrongFileTypeDialog;

public abstract class BaseRestoreTask {

    /**
     * These are Message.what values posted by the worker. handleResult switches on them, so a new
     * value needs a matching case or its message is dropped silently.
     */
    public final int successCode = 1;
    public final int errorCode = 2;
    public final int formatErrorCode = 3;
    public final int noFileCode = 4;
    public final int readOnlyCode = 5;
    public final int noSpaceCode = 6;
    public final int updateAppCode = 7;
    /**
     * Set by cancel. restoreFromUri never reads it; the Dropbox and Google Drive listing steps
     * check it before opening their file pickers.
     */
    protected boolean cancelled;

    protected Activity activity;
    protected String statusText = "";
    /**
     * Added to every failure offset so codes show their source. Dropbox uses 40000, so a format
     * error (offset 1002) becomes 41002.
     */
    protected int errorBase = 0;
    public RestoreStateListener listener;

    /**
     * Bound to the main looper so that handleResult, which shows dialogs and toasts, runs on the
     * UI thread whichever worker thread sent the message.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleResult(msg);
        }
    };

    public BaseRestoreTask() {

    }
    public void cancel(){
        cancelled = true;
    }

    /**
     * Posts onStart to the UI thread, then, for a non-null uri, restores on a thread named
     * "Restore Data". A null uri reports errorBase + 1000 to the listener with no dialog, for
     * example 21000 for a local restore.
     */
    public void restoreFromUri(Activity activity, Uri uri) {
        this.activity = activity;
        // 通知监听者任务开始
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });

        if (uri != null) {
            // 在新线程中执行数据恢复操作
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // MergeException is caught first, and its error type string picks the code.
                    // For example, "Error No Space" sends noSpaceCode, which handleResult turns
                    // into errorBase + 1003 with a no-space dialog. Unmatched types and any other
                    // exception send errorCode (errorBase + 1001). Each failure is also written to
                    // the crash report after its message is queued.
                    try {
                        CloudSyncRestorer cloudSyncRestorer = new CloudSyncRestorer();
                        File extractedFile = null;
                        // A failed extraction is only printed. extractedFile stays null and the
                        // work falls to the RestoreMerger branch.
                        try {
                            // 提取备份文件
                            extractedFile = cloudSyncRestorer.extractBackupFile(activity, uri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // With an extracted file, the data is merged into the cloud-sync database
                        // and the cache is cleared afterwards. Otherwise the cache is cleared
                        // first and RestoreMerger reads straight from the uri. Either way the
                        // success code follows unless an exception escapes.
                        if (extractedFile != null) {
                            // 合并云同步数据库
                            cloudSyncRestorer.mergeCloudDatabase(activity, extractedFile);
                            // 准备同步文件夹
                            cloudSyncRestorer.clearCache(activity);
                        } else {
                            // 准备同步文件夹
                            cloudSyncRestorer.clearCache(activity);
                            // 执行恢复操作
                            RestoreMerger restoreMerger = new RestoreMerger();
                            restoreMerger.restore(activity, this, uri);
                        }
                        // 发送成功码
                        handler.sendEmptyMessage(successCode);
                    } catch (MergeException e) {
                        // 根据错误信息发送相应的错误码
                        if (e.getErrorType().equals("need update app")) {
                            // 需要更新应用的错误码
                            handler.sendEmptyMessage(updateAppCode);
                        } else if (e.getErrorType().equals("Error No Space")) {
                            // 存储空间不足的错误码
                            handler.sendEmptyMessage(noSpaceCode);
                        } else if (e.getErrorType().equals("Error No Such File")) {
                            // 没有这样的文件的错误码
                            handler.sendEmptyMessage(noFileCode);
                        } else if (e.getErrorType().equals("Error Read Only")) {
                            // 只读错误码
                            handler.sendEmptyMessage(readOnlyCode);
                        } else if (e.getErrorType().equals("wrong file format")) {
                            // 错误的文件格式错误码
                            handler.sendEmptyMessage(formatErrorCode);
                        } else {
                            // 其他未知错误的错误码
                            handler.sendEmptyMessage(errorCode);
                        }
                        // 写入异常信息
                        CrashReportManager.getInstance().writeException(activity, e);
                    } catch (Exception e) {
                        // 写入未知异常信息
                        CrashReportManager.getInstance().writeException(activity, e);
                        // 发送未知错误的错误码
                        handler.sendEmptyMessage(errorCode);
                    }
                }
            }, "Restore Data").start();
        } else {
            // 通知监听者恢复任务结束（失败）
            notifyResult(false, errorBase + 1000);
        }
    }

    /**
     * An empty or null path is passed on as a null uri, so it ends in errorBase + 1000 without
     * starting a thread.
     */
    public void restoreFromPath(Activity activity, String path) {
        this.activity = activity;
        if (TextUtils.isEmpty(path)) {
            restoreFromUri(activity, null);
        } else {
            Uri uri = Uri.fromFile(new File(path));
            restoreFromUri(activity, uri);
        }
    }

    /**
     * Each failure code first reports errorBase plus an offset to the listener, then shows its
     * dialog. Offsets do not follow code order: noSpace gives 1003, updateApp 1004, noFile 1005
     * and readOnly 1006. Success shows a one-time toast and reports (true, 0). Unmatched what
     * values do nothing here.
     */
    protected void handleResult(Message msg) {
        switch (msg.what) {
            case successCode:
                ToastHelper.showToastOnce(new WeakReference(activity), activity.getApplication().getString(R.string.restore_success,
                        ""), "Restore successful");
                notifyResult(true, 0);
                break;
            case errorCode:
                notifyResult(false, errorBase + 1001);
                // The cast requires activity to be a BaseActivity, otherwise a ClassCastException
                // is thrown on the UI thread.
                new UnknownRestoreErrorDialog().showUnknownRestoreError((BaseActivity) activity,
                        errorBase + 1001);
                break;
            case formatErrorCode:
                notifyResult(false, errorBase + 1002);
                new WrongFileTypeDialog().showWrongFileType(activity,
                        errorBase + 1002);
                break;
            case noFileCode:
                notifyResult(false, errorBase + 1005);
                new RestartPhoneDialog().showRestartPhone(activity, errorBase + 1005);
                break;
            case readOnlyCode:
                notifyResult(false, errorBase + 1006);
                new ReadOnlyErrorDialog().showReadOnlyError(activity, errorBase + 1006, true);
                break;
            case noSpaceCode:
                notifyResult(false, errorBase + 1003);
                new NoSpaceDialog().showNoSpaceError(activity,
                        errorBase + 1003, true);
                break;
            case updateAppCode:
                notifyResult(false, errorBase + 1004);
                new RestoreFailedDialog().showCannotRestore(activity, errorBase + 1004);
                break;
        }
    }

    /**
     * Posts to the UI thread and reads listener only when the runnable runs, so a listener
     * replaced before then receives the result. A null listener drops it.
     */
    protected void notifyResult(final boolean success, final int code) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(success, code);
                }
            }
        });
    }

    public void setListener(RestoreStateListener listener) {
        this.listener = listener;
    }
}
