/*
 * Restores app data from a backup file the user opened, behind a storage permission check, a
 * format check and a confirmation dialog. startRestore either asks for permission, handing control
 * to RestorePermissionCallback, or validates the file with isValidBackup and shows the
 * invalid-format dialog or the confirmation. Confirming runs restoreFromCloud on a background
 * thread. Progress and outcome reach the caller only as numeric messages on the supplied Handler,
 * and declining or an invalid file finishes the activity.
 */
package dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import app.backup2.BackupUtils;
import app.backup2.BackupUtils2;
import app.backup2.EventReporter;
import app.cloudsync.CloudSyncRestorer;
import app.core.DateUtils;
import app.log.CrashReportManager;
import app.log.CrashReporter;
import app.merge.RestoreMerger;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Period;
import com.dralavia.periodcalendar.permission.PermissionChecker;
import com.dralavia.periodcalendar.sync.merge.MergeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

public class CloudRestore {


    /**
     * Opens the Uri and reads only the header of a backup to see whether it parses. The header is
     * a leading int, then either one serialized object when that int is not -1, or two more ints
     * when it is -1. Any exception, including a short file ending early or a class rejected by
     * resolveClass, makes the result false; nothing read is kept.
     */
    final boolean isValidBackup(Context context, Uri uri) {
        boolean r = true;
        ObjectInputStream ois = null;
        InputStream inputStream = null;
        try {
            // Uris whose string form begins with "file" are read directly from their path; every
            // other scheme, such as content Uris, goes through the ContentResolver.
            if(uri.toString().startsWith("file")) {
                File backupFile = new File(uri.getPath() + "");
                inputStream = new FileInputStream(backupFile);
            }else {
                inputStream = context.getContentResolver().openInputStream(uri);
            }
            ois = new ObjectInputStream(inputStream) {
                // an old backup file starts with its list of periods: no other class is built
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!desc.getName().equals(ArrayList.class.getName()) && !desc.getName().equals(Period.class.getName())) {
                        throw new InvalidClassException(desc.getName(), "not in a backup file");
                    }
                    return super.resolveClass(desc);
                }
            };
            // Example: a file starting with -1 takes the else branch and is accepted once two
            // further ints can be read; a file starting with 0 must go on with an object built
            // only from ArrayList and Period.
            int category = ois.readInt();
            if(category != -1){
                ois.readObject();
            }
            else{
                int cloud = ois.readInt();
                int secure = ois.readInt();
            }
            ois.close();
            inputStream.close();


        } catch (Exception e) {
            e.printStackTrace();
            r = false;
        } finally {
            // Closing in finally covers the exception path, where the closes inside the try were
            // skipped.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            }
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            }
        }
        return r;
    }

    /**
     * 恢复数据
     */
    final void showRestoreConfirm(final BaseActivity activity, final Uri uri, final Handler handler) {
        // Confirming starts restoreFromCloud before dismissing; cancelling by button or back press
        // finishes the hosting activity. Any exception while building or showing the dialog is
        // only recorded.
        try {
            EventReporter.getInstance().reportEvent(activity, activity.TAG, "点击pc文件打开pc", "弹出");
            AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(activity);
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.is_cover_data_tip);

            builder.setPositiveButton(R.string.restore,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            EventReporter.getInstance().reportEvent(activity, activity.TAG, "点击pc文件打开pc", "点击恢复");
                            // 点击确认
                            restoreFromCloud(activity, uri, handler);
                            arg0.dismiss();
                        }

                    });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {
                    EventReporter.getInstance().reportEvent(activity, activity.TAG, "点击pc文件打开pc", "点击取消");
                    closeActivity(activity);
                    arg0.dismiss();
                }

            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface arg0) {
                    EventReporter.getInstance().reportEvent(activity, activity.TAG, "点击pc文件打开pc", "点击取消");
                    closeActivity(activity);
                    arg0.dismiss();
                }

            });
            builder.create();
            builder.show();
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(activity, e);
        }
    }

    /**
     * 从备份文件恢复数据
     */
    private void restoreFromCloud(final BaseActivity activity, final Uri uri, final Handler handler) {
        // Message 5 is posted before the worker starts; the worker thread then reports its outcome
        // with another message on the same handler.
        handler.sendEmptyMessage(5);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BackupUtils backupUtils = new BackupUtils();
                // Before restoring, backupManual writes into the directory from
                // BackupUtils2.getBackupDir, with this Runnable as its second argument. The
                // returned flag is either one of the error names checked below or is passed on to
                // rotateDebugLog.
                String flag = backupUtils.backupManual(activity, this, DateUtils.dateHelper, DateUtils.noteDao, BackupUtils2.getBackupDir(activity), false);
                // A null uri or any of these error flags ends the run with message 4, and no
                // restore is attempted.
                if(uri == null || flag.equals("ENOSPC") || flag.equals("EROFS") || flag.equals("UNKNOWN") || flag.equals("ENOENT")){
                    handler.sendEmptyMessage(4);
                }else{
                    BackupUtils2.rotateDebugLog(activity, flag);
                    try {
                        CloudSyncRestorer backup = new CloudSyncRestorer();
                        File restoredFile = null;
                        try {
                            // An IOException from extraction leaves restoredFile null, which sends
                            // the run down the RestoreMerger path instead of failing.
                            restoredFile = backup.extractBackupFile(activity, uri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A non-null extracted file is merged with mergeCloudDatabase; otherwise
                        // the Uri itself goes to RestoreMerger. The cache is cleared in both
                        // branches, and in the second branch this happens before RestoreMerger
                        // runs.
                        if (restoredFile != null) {
                            backup.mergeCloudDatabase(activity, restoredFile);
                            backup.clearCache(activity);
                        } else {
                            backup.clearCache(activity);
                            new RestoreMerger().restore(activity, this, uri);
                        }
                        EventReporter.getInstance().reportEvent(activity, activity.TAG, "云恢复", "成功");
                        // 3 is posted only after the chosen merge path returned without throwing.
                        handler.sendEmptyMessage(3);
                    }catch (MergeException e) {
                        // The error type string picks the message: need update app gives 10, Error
                        // No Space 24, Error No Such File 22, Error Read Only 23, wrong file
                        // format 25, and anything else 4. The exception is written to
                        // CrashReportManager after the message in every case.
                        if (e.getErrorType().equals("need update app")) {
                            EventReporter.getInstance().reportEvent(activity, activity.TAG, "云恢复", "程序版本低");
                            //程序版本过低
                            handler.sendEmptyMessage(10);
                        } else if (e.getErrorType().equals("Error No Space")) {
                            EventReporter.getInstance().reportEvent(activity, activity.TAG, "云恢复", "空间不足");
                            //空间不足
                            handler.sendEmptyMessage(24);
                        } else if (e.getErrorType().equals("Error No Such File")) {
                            EventReporter.getInstance().reportEvent(activity, activity.TAG, "云恢复", "文件系统损坏");
                            //文件系统损坏
                            handler.sendEmptyMessage(22);
                        } else if (e.getErrorType().equals("Error Read Only")) {
                            EventReporter.getInstance().reportEvent(activity, activity.TAG, "云恢复", "文件只读");
                            //文件只读
                            handler.sendEmptyMessage(23);
                        } else if(e.getErrorType().equals("wrong file format")){
                            EventReporter.getInstance().reportEvent(activity, activity.TAG, "云恢复", "文件格式错误");
                            // 错误的文件格式
                            handler.sendEmptyMessage(25);
                        } else {
                            EventReporter.getInstance().reportEvent(activity, activity.TAG, "云恢复", "失败");
                            //其他
                            handler.sendEmptyMessage(4);
                        }
                        CrashReportManager.getInstance().writeException(activity, e);
                    } catch (Exception e) {
                        // Other exceptions from extraction cleanup, merging or RestoreMerger end
                        // the run with message 4.
                        CrashReportManager.getInstance().writeException(activity, e);
                        EventReporter.getInstance().reportEvent(activity, activity.TAG, "云恢复", "失败");
                        handler.sendEmptyMessage(4);
                    }
                }
            }
        }).start();
    }


    /**
     * Shown when the file fails validation. Both OK and back press dismiss and then finish the
     * activity, and a failing dismiss is caught so finish still runs.
     */
    final void showInvalidFormatDialog(final BaseActivity activity) {
        try {
            EventReporter.getInstance().reportEvent(activity, activity.TAG, "云恢复", "不正确的文件格式");
            AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(activity);
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.file_type_error_tip);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    try {
                        arg0.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    closeActivity(activity);

                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    try {
                        arg0.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    closeActivity(activity);

                }
            });
            builder.create();
            builder.show();
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(activity, e);
        }
    }

    /**
     * Storage access counts as granted when either WRITE_EXTERNAL_STORAGE or READ_MEDIA_IMAGES is
     * held. Only when both are missing is the explanation dialog shown, with the rest deferred to
     * RestorePermissionCallback.
     */
    public void startRestore(final BaseActivity activity, final Uri uri, final Handler handler){
        if (!PermissionChecker.getInstance().hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !PermissionChecker.getInstance().hasPermission(activity, Manifest.permission.READ_MEDIA_IMAGES)
        ) {
            EventReporter.getInstance().reportEvent(activity, "云端恢复", "权限弹框", "请求-storage");
            BigCoverDialog dialog = new BigCoverDialog();
            dialog.showBigCover(activity, R.string.storage, R.string.storage_permission_explained_text, R.string.btn_allow,
                    0, new RestorePermissionCallback(this, activity, uri, handler));
        } else {
            // The null check comes first because isValidBackup calls uri.toString();
            // StoragePermissionCallback.onGranted repeats this same choice after a grant.
            if (uri == null || !isValidBackup(activity, uri)) {
                showInvalidFormatDialog(activity);
            } else {
                showRestoreConfirm(activity, uri, handler);
            }
        }
    }


    /**
     * Finishes the host activity; every decline or invalid-file path in this class ends here.
     */
    public void closeActivity(final Activity activity) {
        activity.finish();
    }

}
