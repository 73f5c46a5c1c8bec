/*
 * Runs a data backup on a worker thread and reports the outcome back on the main thread.
 * startBackup first tells the callback the run has started. A thread then calls
 * BackupUtils.backupManual, maps its result or any exception to a result code, and posts a Message
 * to handler. handleResult then notifies the callback and either shows an error dialog or calls
 * the subclass's shareFile. Subclasses set requestBase so that their dialog request codes differ.
 */
package backup;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralavia.periodcalendar.BaseActivity;

import java.io.IOException;

import app.core.DateUtils;
import ui.dialog.error.BackupErrorDialog;
import ui.dialog.error.NoSpaceDialog;
import ui.dialog.error.ReadOnlyErrorDialog;
import ui.dialog.error.RestartPhoneDialog;
import app.log.CrashReportManager;
import app.log.CrashReporter;
import app.backup2.AndroidUtils;
import app.backup2.BackupUtils;

public abstract class BackupTask {

    protected BackupCallback callback;
    /**
     * Each error dialog adds a fixed offset to this value. Subclasses set 10000, 20000 or 50000,
     * so the no-space dialog in GmailBackup gets 50000 + 2003 = 52003.
     */
    protected int requestBase = 0;
    // 结果code
    public final int successCode = 1;
    /**
     * These values become Message.what. handleResult switches on the same numbers written as
     * literals, so changing one here needs the matching case changed too.
     */
    public final int unknownCode = 2;
    public final int notFoundCode = 3;
    public final int readOnlyCode = 4;
    public final int noSpaceCode = 5;
    // 参数
    protected String folderPath = "";
    protected Activity activity;
    /**
     * Bound to the main looper, so handleResult and the dialogs it opens run on the UI thread even
     * though the backup thread sends the message.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleResult(msg);
        }
    };

    /**
     * Called only on success, with the path carried in the message. For a document Uri that is the
     * resolved path, or an empty string.
     */
    abstract void shareFile(Activity activity, String path);

    protected void notifyResult(final boolean succeed, final String path) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(succeed, path);
                }
            }
        });
    }

    protected void startBackup(Activity activity, String path, Uri uri) {
        this.activity = activity;
        if (activity == null || callback == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    BackupUtils backupUtils = new BackupUtils();
                    String resultPath = backupUtils.backupManual(
                            activity,
                            this,
                            DateUtils.dateHelper,
                            DateUtils.dataStore,
                            path,
                            true);
                    // backupManual signals failure by returning one of these errno names instead
                    // of a path. Any other string is taken as the backup path. A null result
                    // throws here and falls to the outer catch as unknownCode.
                    if (resultPath.equals("ENOSPC")) {
                        msg.what = noSpaceCode;
                    } else if (resultPath.equals("ENOENT")) {
                        msg.what = notFoundCode;
                    } else if (resultPath.equals("EROFS")) {
                        msg.what = readOnlyCode;
                    } else if (resultPath.equals("UNKNOWN")) {
                        msg.what = unknownCode;
                    } else {
                        msg.what = successCode;
                        // With a Uri, the backup at resultPath is then copied to that document. A
                        // copy failure is classified by the text of the exception message, and
                        // only not-found and unclassified failures go to the crash reporter.
                        if (uri != null) {
                            try {
                                AndroidUtils.copyFile(BackupTask.this.activity, uri, resultPath);
                            } catch (IOException e) {
                                String content = e.getMessage() + "";
                                if (content.contains("EROFS")
                                        || content.contains("Read-only")
                                        || content.contains("EACCES")
                                        || content.contains("Permission denied")) {
                                    msg.what = readOnlyCode;
                                } else if (content.contains("ENOSPC")
                                        || content.contains("No space left")) {
                                    msg.what = noSpaceCode;
                                } else if (content.contains("ENOENT")
                                        || content.contains("No such file or directory")) {
                                    CrashReporter.getInstance().recordException2(activity, e);
                                    msg.what = notFoundCode;
                                } else {
                                    CrashReporter.getInstance().recordException2(activity, e);
                                    msg.what = unknownCode;
                                }
                            }
                        }
                    }
                    // With a Uri, the message carries the document's resolved path rather than the
                    // internal backup path. If resolving throws, it carries an empty string.
                    if (uri != null) {
                        try {
                            msg.obj = AndroidUtils.getPath(BackupTask.this.activity, uri);
                        } catch (Exception e) {
                            msg.obj = "";
                        }
                    } else {
                        msg.obj = resultPath;
                    }
                } catch (Exception e) {
                    msg.what = unknownCode;
                    msg.obj = e.getClass().getName() + ":" + e.getMessage();
                    CrashReportManager.getInstance().writeException(BackupTask.this.activity, e);
                    CrashReporter.getInstance().recordException2(BackupTask.this.activity, e);
                }
                // Sent in every case, so handleResult runs once for each startBackup call that
                // gets past its null checks.
                handler.sendMessage(msg);
            }
        }, "Backup data").start();
    }

    /**
     * Each failure code first reports false to the callback, then opens its dialog with
     * requestBase plus an offset. Success reports true and hands the path to shareFile. Any other
     * code does nothing.
     */
    protected void handleResult(Message message) {
        switch (message.what) {
            case 2:
                notifyResult(false, (String) message.obj);
                new BackupErrorDialog().showUnknownBackupError((BaseActivity) activity, requestBase + 2001);
                break;
            case 3:
                notifyResult(false, (String) message.obj);
                new RestartPhoneDialog().showRestartPhone(activity, requestBase + 2005);
                break;
            case 4:
                notifyResult(false, (String) message.obj);
                new ReadOnlyErrorDialog().showReadOnlyError(activity, requestBase + 2006, false);
                break;
            case 5:
                notifyResult(false, (String) message.obj);
                new NoSpaceDialog().showNoSpaceError(activity, requestBase + 2003, false);
                break;
            case 1:
                notifyResult(true, (String) message.obj);
                shareFile(activity, (String) message.obj);
                break;
            default:
        }
    }

    public void setCallback(BackupCallback callback) {
        this.callback = callback;
    }
}
