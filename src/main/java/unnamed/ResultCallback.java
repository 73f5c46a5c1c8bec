// Callbacks of the account pages. Old-UI sync page: 0 the outcome of its Google sign-in (success syncs, failure offers to retry, no Google Play falls back to the web sign-in), 1 the web session of a deleted account is signed out. Partner-link prompt of the page V2: a button that only closes it.
package unnamed;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.sync.SyncActivity;

import callback.Action;
import login.SignInCallback;

public final class ResultCallback implements Action, SignInCallback {
    private final Object owner;
    private final int code;

    public ResultCallback(int code) {
        this(null, code);
    }

    public ResultCallback(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public Object invoke() {
        if (owner instanceof SyncActivity && code == 1) {
            ((SyncActivity) owner).localDeleteState = 1;
        }
        return null;
    }

    @Override
    public void onSuccess() {
        if (!(owner instanceof SyncActivity)) {
            return;
        }
        final SyncActivity activity = (SyncActivity) owner;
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
        if (!(owner instanceof SyncActivity)) {
            return;
        }
        final SyncActivity activity = (SyncActivity) owner;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissProgress();
                ErrorLogger.getInstance().log(activity, "sync-登录失败-Google-" + message);
                if (!"user back".equals(message)) {
                    MessageDialog.show(activity, activity.getString(R.string.sync_failed), message == null ? "" : message,
                            activity.getString(R.string.sync_retry), new ButtonListener(activity, 1));
                }
            }
        });
    }

    @Override
    public void onSdkFailed() {
        if (owner instanceof SyncActivity) {
            final SyncActivity activity = (SyncActivity) owner;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.dismissProgress();
                    activity.startWebLogin();
                }
            });
        }
    }
}
