/*
 * Carries the restore arguments through the storage explanation dialog. OK asks the system for
 * storage permission and hands the result to StoragePermissionCallback, which reads these fields.
 * Cancel and dismiss do nothing, leaving the activity open without restoring.
 */
package dialog;

import android.os.Handler;
import android.net.Uri;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.permission.PermissionChecker;

class RestorePermissionCallback implements BigCoverDialog.BigCoverListener {
    final BaseActivity activity;
    final Uri uri;
    final Handler handler;
    final CloudRestore cloudRestore;

    RestorePermissionCallback(CloudRestore cloudRestore, BaseActivity activity, Uri uri, Handler handler){
        this.cloudRestore = cloudRestore;
        this.activity = activity;
        this.uri = uri;
        this.handler = handler;
    }
    @Override
    public void onOkClicked() {
        PermissionChecker.getInstance().requestStoragePermission(activity, new StoragePermissionCallback(this));
    }

    @Override
    public void onCancelClicked() {

    }

    @Override
    public void onDismiss() {

    }
}
