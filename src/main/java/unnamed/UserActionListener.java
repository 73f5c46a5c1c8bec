// Confirm buttons of the account dialogs: 1 switches to the account, 0 deletes it with its data.
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.newui.ui.setting.account.AccountManageActivity;

public class UserActionListener implements DialogInterface.OnClickListener {
    private final AccountManageActivity activity;
    private final UserCompat user;
    private final int action;

    public UserActionListener(AccountManageActivity activity, UserCompat user, int action) {
        this.activity = activity;
        this.user = user;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action == 1) {
            activity.saveAndFinish(user.getUid());
        } else {
            AppContext2.preferences.deleteUserData(activity, user.getUid());
            activity.loadUsers();
        }
    }
}
