// Outcome of the web sign-in of the old-UI sync page: success syncs the data, failure offers to try again.
package unnamed;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.sync.SyncActivity;

import login.SignInCallback;

public final class LoginCallback implements SignInCallback {
    private final SyncActivity activity;
    private final int code;

    public LoginCallback(SyncActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onSuccess() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissProgress();
                SyncActivity.logLoginSuccess(activity);
                SyncActivity.startSync(activity, activity, true, "登录并同步");
            }
        });
    }

    @Override
    public void onFailure(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissProgress();
                ErrorLogger.getInstance().log(activity, "WebLogin failed," + message);
                MessageDialog.show(activity, activity.getString(R.string.sync_failed), message == null ? "" : message,
                        activity.getString(R.string.sync_retry), new ButtonListener(activity, 2));
            }
        });
    }

    @Override
    public void onSdkFailed() {
    }
}
