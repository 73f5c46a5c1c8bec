// Choices of an account's menu: 0 edit the name, 1 delete the account (the default account, kind 1, can only be renamed).
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.newui.ui.setting.account.AccountManageActivity;

public class EditUserListener implements DialogInterface.OnClickListener {
    private final AccountManageActivity activity;
    private final UserCompat user;

    public EditUserListener(AccountManageActivity activity, UserCompat user, int kind) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.onUserAction(user, which == 0 ? 7 : 2);
    }
}
