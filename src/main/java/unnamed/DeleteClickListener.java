// "Save" of the rename dialog on the old-UI sync page: an empty name or one another user has is refused; otherwise the user is renamed.
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import app.core.AppData;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.sync.SyncActivity;

public final class DeleteClickListener implements View.OnClickListener {
    private final SyncActivity activity;
    private final EditText editText;
    private final String[] names;
    private final ArrayList users;
    private final UserCompat user;
    private final Dialog dialog;
    private final int code;

    public DeleteClickListener(SyncActivity activity, EditText editText, String[] names, ArrayList users, UserCompat user, Dialog dialog, int code) {
        this.activity = activity;
        this.editText = editText;
        this.names = names;
        this.users = users;
        this.user = user;
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        String name = editText.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(activity, R.string.no_name_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        for (Object o : users) {
            UserCompat other = (UserCompat) o;
            if (other.getUid() != user.getUid() && name.equals(other.getUsername())) {
                Toast.makeText(activity, activity.getString(R.string.fb_name_exists, name), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        ContentValues values = new ContentValues();
        values.put("username", name);
        AppData.db.updateUser(activity, values, user.getUid(), true);
        user.setUsername(name);
        dialog.dismiss();
        activity.refresh();
    }
}
