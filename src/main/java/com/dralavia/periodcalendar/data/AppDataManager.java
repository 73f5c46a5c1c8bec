// Data and lock settings of the current user: the user table, the current uid, the stored lock.
package com.dralavia.periodcalendar.data;

import android.content.Context;

import prefs.SettingsPrefs;

public class AppDataManager {
    public static final UserDataHelper userDao = new UserDataHelper();
    public static final UserDataHelper userDataHelper = userDao;
    public static final UserDataHelper compatHelper = userDao;
    public static final PillDao pillDao = new PillDao();
    public static final PillDao pillHelper = pillDao;

    public static int getUserId(Context context) {
        return SettingsPrefs.getCurrentUserId(context);
    }

    public static int getCurrentUserId(Context context) {
        return SettingsPrefs.getCurrentUserId(context);
    }

    public static void savePassword(Context context, String password) {
        SettingsPrefs.setPassword(context, password);
    }

    public static void saveLockType(Context context, int type) {
        SettingsPrefs.setLockType(context, type);
    }
}
