// Tells that the sync failed, with a retry: the sync-failed dialog of ui.dialog.error.
package syncdialog;

import android.app.Activity;

import ui.dialog.error.SyncErrorDialog;

public class SyncFailedDialog {

    public void show(Activity activity, final RetryListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new SyncErrorDialog().showSyncFailed(activity, listener::onRetry);
    }
}
