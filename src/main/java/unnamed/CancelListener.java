// A dialog of the old-UI sync page was cancelled: 0 the reminder choice (the rows show the unchanged state), 1 the progress dialog.
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.sync.SyncActivity;

public final class CancelListener implements DialogInterface.OnCancelListener {
    private final SyncActivity activity;
    private final int code;

    public CancelListener(SyncActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (code == 0) {
            activity.refreshItems();
        }
    }
}
