// The user table of the local database, read and written by uid through PeriodDao, and the summaries of the local periods and notes (first and last date, count) the sync conflict page compares with a backup.
package com.dralavia.periodcalendar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import com.dralavia.periodcalendar.model_compat.UserCompat;

import app.core.LocalDbHelper;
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

    /** {"min_time", "max_time", "count"} over the period starts of all users. */
    public JSONObject getPeriodSummary(Context context) throws JSONException {
        return summary(context, "SELECT min(menses_start), max(menses_start), count(*) FROM period");
    }

    /** {"min_time", "max_time", "count"} over the note dates of all users. */
    public JSONObject getNoteSummary(Context context) throws JSONException {
        return summary(context, "SELECT min(date), max(date), count(*) FROM note");
    }

    private synchronized JSONObject summary(Context context, String sql) throws JSONException {
        JSONObject json = new JSONObject();
        LocalDbHelper helper = new LocalDbHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[0]);
        try {
            if (cursor.moveToFirst()) {
                json.put("min_time", cursor.getLong(0));
                json.put("max_time", cursor.getLong(1));
                json.put("count", cursor.getInt(2));
            }
        } finally {
            cursor.close();
            helper.close();
        }
        return json;
    }
}
