/*
 * Continues a restore once the storage permission request returns, using the arguments kept in
 * RestorePermissionCallback.
 */
package dialog;

import app.backup2.EventReporter;

import com.dralavia.periodcalendar.permission.PermissionCallback;
import com.dralavia.periodcalendar.permission.PermissionChecker;

class StoragePermissionCallback implements PermissionCallback {
    final RestorePermissionCallback restorePermissionCallback;
    StoragePermissionCallback(RestorePermissionCallback restorePermissionCallback){
        this.restorePermissionCallback = restorePermissionCallback;
    }
    @Override
    public void onGranted() {
        // Same choice as the granted branch of startRestore: a null or invalid file shows the
        // invalid-format dialog, otherwise the confirmation.
        if (restorePermissionCallback.uri == null || !restorePermissionCallback.cloudRestore.isValidBackup(restorePermissionCallback.activity, restorePermissionCallback.uri)) {
            restorePermissionCallback.cloudRestore.showInvalidFormatDialog(restorePermissionCallback.activity);
        } else {
            restorePermissionCallback.cloudRestore.showRestoreConfirm(restorePermissionCallback.activity, restorePermissionCallback.uri, restorePermissionCallback.handler);
        }
        EventReporter.getInstance().reportEvent(restorePermissionCallback.activity, "云端恢复", "权限弹框", "获取-storage");
    }

    @Override
    public void onDenied(boolean forceReject) {
        // A plain refusal asks again through retry with request code 10001, passing this callback
        // so the next answer returns here; a forced refusal is only reported and the restore
        // stops.
        if(!forceReject){
            EventReporter.getInstance().reportEvent(restorePermissionCallback.activity, "云端恢复", "权限弹框", "拒绝1-storage");
            PermissionChecker.getInstance().retry(restorePermissionCallback.activity, 10001, this);
        }else{
            EventReporter.getInstance().reportEvent(restorePermissionCallback.activity, "云端恢复", "权限弹框", "拒绝2-storage");
        }
    }
}
