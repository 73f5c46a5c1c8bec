// Fits an account dialog's height to the window once its views are laid out.
package unnamed;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.newui.ui.setting.account.AccountManageActivity;

public class DialogHeightTask implements Runnable {
    private final AccountManageActivity activity;
    private final AlertDialog dialog;
    private final DialogViews views;

    public DialogHeightTask(int kind, AccountManageActivity activity, AlertDialog dialog, DialogViews views) {
        this.activity = activity;
        this.dialog = dialog;
        this.views = views;
    }

    @Override
    public void run() {
        activity.adjustDialogHeight(dialog, views);
    }
}
