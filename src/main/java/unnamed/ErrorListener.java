// A sync of the old-UI sync page failed with an error: the progress closes and the user is told.
package unnamed;

import android.widget.Toast;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.sync.SyncActivity;

public final class ErrorListener {
    private final SyncActivity activity;
    private final int code;

    public ErrorListener(SyncActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    public void onError(Throwable e) {
        activity.dismissProgress();
        ErrorLogger.getInstance().log(activity, "sync failed: " + e.getMessage());
        ReminderHelper.report(SyncFlag.FAILED, ReminderHelper.mode);
        if (!activity.isFinishing()) {
            Toast.makeText(activity, R.string.sync_failed, Toast.LENGTH_LONG).show();
        }
    }
}
