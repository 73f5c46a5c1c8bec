// Saves the name typed in the account name dialog: renames the account, or adds a new one when it has no uid yet (-1). An empty or taken name is refused with a message.
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.newui.ui.setting.account.AccountManageActivity;

import java.util.ArrayList;

public class AddUserClickListener implements View.OnClickListener {
    private final AccountManageActivity activity;
    private final EditText nameInput;
    private final UserCompat user;
    private final Dialog dialog;

    public AddUserClickListener(AccountManageActivity activity, EditText nameInput, UserCompat user, Dialog dialog, int kind) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.user = user;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String name = nameInput.getText().toString().trim();
        if (name.equals("")) {
            Toast.makeText(activity, R.string.no_name_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList users = activity.users;
        int maxUid = 0;
        for (Object o : users) {
            UserCompat other = (UserCompat) o;
            maxUid = Math.max(maxUid, other.getUid());
            if (other.getUid() != user.getUid() && name.equals(other.getUsername())) {
                Toast.makeText(activity, activity.getString(R.string.fb_name_exists, name), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (user.getUid() < 0) {
            UserCompat added = new UserCompat();
            added.setUid(maxUid + 1);
            added.setUsername(name);
            AppContext2.preferences.addUser(activity, added);
        } else {
            ContentValues values = new ContentValues();
            values.put("username", name);
            AppContext2.preferences.updateUser(activity, values, user.getUid(), true);
        }
        dialog.dismiss();
        activity.loadUsers();
    }
}
