// Steps of the old-UI sync page: 0 the window size changed (the list is laid out again), 1 the sign-in asked for by the opener, 2 the Google sign-in after its progress shows.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.sync.SyncActivity;

public final class DelayedTask implements Runnable, Function1<Object, Unit> {
    private final SyncActivity activity;
    private final int code;

    public DelayedTask(SyncActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (code == 1) {
            activity.onLoginClick();
        } else if (code == 2) {
            SyncActivity.startGoogleLogin(activity);
        } else if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Unit invoke(Object widthDp) {
        run();
        return Unit.INSTANCE;
    }
}
