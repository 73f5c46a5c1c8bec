// Tells that there is no network connection (source names the page for the log): the no-network dialog of ui.dialog.error.
package syncdialog;

import android.app.Activity;

import ui.dialog.error.NetworkErrorDialog;

public class NoNetworkDialog {

    public void show(Activity activity, String source) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new NetworkErrorDialog().showNoNetworkError(activity, source);
    }
}
