// Buttons of the delete-account question on the old-UI sync page: 0 cancel, 1 delete the account.
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.dralavia.periodcalendar.sync.SyncActivity;

public final class DialogButtonListener implements View.OnClickListener {
    private final SyncActivity activity;
    private final Dialog dialog;
    private final int code;

    public DialogButtonListener(SyncActivity activity, Dialog dialog, int code) {
        this.activity = activity;
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (code == 1) {
            activity.deleteAccount();
        }
    }
}
