// The accounts stored in the app database, for numbering a new account.
package data;

import android.content.Context;

import com.dralavia.periodcalendar.model_compat.UserCompat;

import java.util.ArrayList;

import app.core.DateUtils;

public class UserStore {

    public static ArrayList<UserCompat> listUsers(Context context) {
        ArrayList<UserCompat> users = DateUtils.periodDao.queryUsers(context, "", false);
        return users == null ? new ArrayList<UserCompat>() : users;
    }
}
