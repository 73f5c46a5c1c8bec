// The signed-in state changed while the old-UI sync page is open: the header and rows are shown again.
package unnamed;

import androidx.lifecycle.Observer;

import com.dralavia.periodcalendar.sync.SyncActivity;

public final class LifecycleListener implements Observer<Boolean> {
    private final SyncActivity activity;
    private final int code;

    public LifecycleListener(SyncActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onChanged(Boolean signedIn) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.refresh();
        }
    }
}
