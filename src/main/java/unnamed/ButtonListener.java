// Buttons of the old-UI sync page's dialogs: 0 confirms deleting all data (the app is reset), 1 retries the Google sign-in, 2 retries the web sign-in.
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.sync.SyncActivity;

public final class ButtonListener implements DialogInterface.OnClickListener {
    private final SyncActivity activity;
    private final int code;

    public ButtonListener(SyncActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (code == 0) {
            app.backup2.AppUtil.resetApp(activity);
        } else if (code == 1) {
            activity.onLoginClick();
        } else {
            activity.startWebLogin();
        }
    }
}
