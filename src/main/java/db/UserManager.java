// The user table under the name the account screen uses: list, add, rename and delete the accounts of this phone.
package db;

import android.content.Context;

import com.dralavia.periodcalendar.data.UserDataHelper;
import com.dralavia.periodcalendar.model_compat.UserCompat;

import java.util.ArrayList;

public class UserManager extends UserDataHelper {

    /** The accounts stored in dbPath ("" for the app database). */
    public ArrayList<UserCompat> getUsers(Context context, String dbPath, boolean createNew) {
        return queryUsers(context, dbPath, createNew);
    }

    /** Deletes the account and all its data. */
    public boolean deleteUser(Context context, int uid) {
        return deleteUserData(context, uid);
    }
}
