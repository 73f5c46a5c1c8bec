// Sync of the old-UI sync page with the signed-in cloud account (Firebase account, else the web account); the outcome goes to the callback.
package unnamed;

import android.app.Activity;

import app.auth.CloudSyncManager;
import app.sync.FirebaseSyncManager;
import app.sync.ServerSyncManager;
import app.sync.SyncCallback;

import com.dralavia.periodcalendar.sync.SyncActivity;
import com.google.firebase.auth.FirebaseAuth;

public final class SyncRunnable implements Runnable {
    private final SyncActivity activity;
    private final Activity host;
    private final boolean fromLogin;
    private final SyncCallback callback;
    private final int code;

    public SyncRunnable(SyncActivity activity, Activity host, boolean fromLogin, SyncCallback callback, int code) {
        this.activity = activity;
        this.host = host;
        this.fromLogin = fromLogin;
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        boolean autoSync = prefs.SyncUtil.isAutoSync(activity, false);
        if (FirebaseAuth.getInstance().getCurrentUser() != null || !CloudSyncManager.getInstance().isLoggedIn(activity)) {
            FirebaseSyncManager.getInstance().startSync(activity, false, autoSync, callback);
        } else {
            ServerSyncManager.getInstance().startSync(activity, false, autoSync, callback);
        }
    }
}
