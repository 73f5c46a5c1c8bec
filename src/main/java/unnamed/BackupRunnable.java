// Deletes the cloud account's data on the sync server for the old-UI sync page; the page's handler is told the outcome (cloudDeleteState 1 deleted, 0 failed).
package unnamed;

import app.auth.CloudSyncManager;
import app.backup2.HttpUtil;

import com.dralavia.periodcalendar.sync.SyncActivity;

public final class BackupRunnable implements Runnable {
    private final SyncActivity activity;
    private final int code;

    public BackupRunnable(SyncActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        CloudSyncManager manager = CloudSyncManager.getInstance();
        if (!manager.isLoggedIn(activity)) {
            done(1);
            return;
        }
        manager.deleteRemoteFile(activity, new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String content) {
                done(1);
            }

            @Override
            public void onError(String reason) {
                done(0);
            }
        });
    }

    private void done(int state) {
        activity.cloudDeleteState = state;
        activity.handler.sendEmptyMessage(MainHandler.DELETE_DONE);
    }
}
