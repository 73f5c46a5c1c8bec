// Backup list step of the Dropbox import on the old-UI sync page: progress while listing, then the picked backup is restored.
package unnamed;

import app.restore.RestoreStepListener;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.sync.SyncActivity;

import cloud.DropboxLogin;

public final class ItemListener implements RestoreStepListener {
    private final SyncActivity activity;
    private final int code;

    public ItemListener(SyncActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onStart() {
        activity.showProgress(activity.getString(R.string.sync_restoring), false);
    }

    @Override
    public void onPathSelected(String localBackupPath) {
        if (localBackupPath != null) {
            DropboxLogin.getInstance().restoreFromPath(activity, localBackupPath);
        }
    }

    @Override
    public void onFinished() {
        activity.dismissProgress();
    }
}
