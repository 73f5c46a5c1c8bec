// Backups and imports of the old-UI sync page: the target chooser (e-mail, cloud app, file) and the restore's progress; a finished restore closes the page on the restored data.
package unnamed;

import app.restore.RestoreStateListener;
import backup.BackupResultListener;
import backup.CloudBackupTask;
import backup.EmailBackupTask;
import backup.LocalBackupTask;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.BackupOptionsDialog;
import com.dralavia.periodcalendar.sync.SyncActivity;

public final class ExitCallback implements RestoreStateListener, BackupOptionsDialog.BackupOptionListener {
    private final SyncActivity activity;

    public ExitCallback(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showProgress(activity.getString(R.string.sync_restoring), false);
    }

    @Override
    public void onResult(boolean success, int code) {
        activity.dismissProgress();
        if (success) {
            activity.finishWithResult(null);
        }
    }

    private BackupResultListener progress(final int textRes) {
        return new BackupResultListener() {
            @Override
            public void onStart() {
                activity.showProgress(activity.getString(textRes), false);
            }

            @Override
            public void onFinish(String message, boolean isSuccess) {
                activity.dismissProgress();
            }
        };
    }

    @Override
    public void onEmailSelected() {
        SyncActivity.skipPasswordCheckOnce(activity);
        EmailBackupTask task = new EmailBackupTask();
        task.setListener(progress(R.string.sync_exporting_email));
        task.start(activity, util.AccountHelper.getAccount(activity), null, true);
    }

    @Override
    public void onCloudSelected() {
        SyncActivity.skipPasswordCheckOnce(activity);
        CloudBackupTask task = new CloudBackupTask();
        task.setListener(progress(R.string.sync_exporting_cloud));
        task.start(activity, util.AccountHelper.getAccount(activity), null, true);
    }

    @Override
    public void onLocalSelected() {
        SyncActivity.skipPasswordCheckOnce(activity);
        LocalBackupTask task = LocalBackupTask.getInstance();
        task.setListener(progress(R.string.sync_local_backup_progress));
        activity.resultHandler = ActivityResultHandler.getInstance();
        task.start(true, activity);
    }
}
