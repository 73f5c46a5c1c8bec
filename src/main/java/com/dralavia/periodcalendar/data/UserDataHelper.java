// The user table of the local database, read and written by uid through PeriodDao.
package com.dralavia.periodcalendar.data;

import android.content.ContentValues;
import android.content.Context;

import com.dralavia.periodcalendar.model_compat.UserCompat;

import app.core.PeriodDao;
import prefs.SettingsPrefs;

public class UserDataHelper extends PeriodDao {

    public UserCompat getUser(Context context, int uid) {
        return getUserById(context, uid);
    }

    public boolean updateUser(Context context, ContentValues values, int uid) {
        return updateUser(context, values, uid, false);
    }

    /** Adds an empty row for the current user when the user table has none; true when the row exists afterwards. */
    public boolean syncUser(Context context, PeriodDao dao) {
        int uid = SettingsPrefs.getCurrentUserId(context);
        if (dao.getUserById(context, uid) != null) {
            return true;
        }
        return dao.addUser(context, new UserCompat(uid, "", "", "", "", "", "", ""));
    }

    public UserCompat getUserCompat(Context context, int uid) {
        return getUserById(context, uid);
    }
}
