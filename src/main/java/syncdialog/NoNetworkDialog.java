// Tells that there is no network connection (source names the page for the log).
package syncdialog;

import android.app.Activity;

import com.dralavia.periodcalendar.R;

import dialog.ThemedAlertDialog;

public class NoNetworkDialog {

    public void show(Activity activity, String source) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new ThemedAlertDialog.ThemedBuilder(activity)
                .setTitle(R.string.sync_data)
                .setMessage(R.string.no_network_tip)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
