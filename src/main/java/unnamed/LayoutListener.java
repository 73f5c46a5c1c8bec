// Layout changes of an account dialog or of the page under it: the dialog's height is fitted again.
package unnamed;

import android.view.ViewTreeObserver;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.newui.ui.setting.account.AccountManageActivity;

public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final AccountManageActivity activity;
    private final AlertDialog dialog;
    private final DialogViews views;

    public LayoutListener(int kind, AccountManageActivity activity, AlertDialog dialog, DialogViews views) {
        this.activity = activity;
        this.dialog = dialog;
        this.views = views;
    }

    @Override
    public void onGlobalLayout() {
        activity.adjustDialogHeight(dialog, views);
    }
}
