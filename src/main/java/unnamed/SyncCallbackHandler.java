// Outcome of a sync of the old-UI sync page: success keeps the signed-in state and the sync time and shows the page again; failure is told.
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import app.sync.SyncCallback;
import app.sync.SyncError;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.sync.SyncActivity;

public final class SyncCallbackHandler implements SyncCallback {
    private final SyncActivity activity;
    private final Activity host;
    private final boolean fromLogin;
    private final String label;
    private final String source;

    public SyncCallbackHandler(SyncActivity activity, Activity host, boolean fromLogin, String label, String source) {
        this.activity = activity;
        this.host = host;
        this.fromLogin = fromLogin;
        this.label = label;
        this.source = source;
    }

    @Override
    public void onSynced(boolean isIdentical) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissProgress();
                PrefsProvider.setLoginState(activity, true);
                app.remoteconfig.SettingsUtils.getPreferences(activity).edit().putLong("last_sync_time", System.currentTimeMillis()).apply();
                ReminderHelper.report(SyncFlag.SUCCESS, null);
                Analytics2.logEvent(host, "三方登录", "Sync页面-" + label + "-成功", "");
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.refresh();
                }
            }
        });
    }

    @Override
    public void onFailed(final SyncError error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissProgress();
                ReminderHelper.report(SyncFlag.FAILED, ReminderHelper.mode);
                Analytics2.logEvent(host, "三方登录", "Sync页面-" + label + "-失败:" + error, "");
                if (!activity.isFinishing()) {
                    Toast.makeText(activity, R.string.sync_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
