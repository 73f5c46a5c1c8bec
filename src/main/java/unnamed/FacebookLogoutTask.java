// Signs the web session of a deleted account out, off the main thread, then runs the callback.
package unnamed;

import com.dralavia.periodcalendar.sync.SyncActivity;

import callback.Action;

public final class FacebookLogoutTask implements Runnable {
    private final FacebookHelper helper;
    private final SyncActivity activity;
    private final Action callback;
    private final int code;

    public FacebookLogoutTask(FacebookHelper helper, SyncActivity activity, Action callback, int code) {
        this.helper = helper;
        this.activity = activity;
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        helper.signOut(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.invoke();
            }
        });
    }
}
