// Tells that the sync failed, with a retry.
package syncdialog;

import android.app.Activity;

import com.dralavia.periodcalendar.R;

import dialog.ThemedAlertDialog;

public class SyncFailedDialog {

    public void show(Activity activity, final RetryListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new ThemedAlertDialog.ThemedBuilder(activity)
                .setTitle(R.string.sync_data)
                .setMessage(R.string.sync_failed_tip)
                .setPositiveButton(R.string.retry, (dialog, which) -> listener.onRetry())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
