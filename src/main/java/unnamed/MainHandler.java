// Main-thread messages of the old-UI sync page: the account deletion has finished (signed out here, or an error is told).
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.sync.SyncActivity;

public final class MainHandler extends Handler {
    public static final int DELETE_DONE = 2000;

    private final SyncActivity activity;
    private final int code;

    public MainHandler(SyncActivity activity, Looper looper, int code) {
        super(looper);
        this.activity = activity;
        this.code = code;
    }

    /** Runs the task on the main thread after the delay (calendar tab). */
    public static void postDelayed(long delayMillis, Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != DELETE_DONE || activity.cloudDeleteState == -1) {
            return;
        }
        activity.dismissProgress();
        if (activity.cloudDeleteState == 1) {
            sync.SyncHelper.onAccountDeleted(activity);
            SyncActivity.onSignedOut(activity);
        } else if (!activity.isFinishing()) {
            Toast.makeText(activity, R.string.sync_delete_account_failed, Toast.LENGTH_LONG).show();
        }
    }
}
