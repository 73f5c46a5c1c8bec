/*
 * Maps one row of the SQLite "User" table to and from a UserCompat. The setting column holds a
 * JSON object. Under key "2" it keeps an array of key/value/update_time entries, and the entry
 * keyed "security_json" carries the email, password, password type, question and answer as a
 * nested JSON string. toUserCompat unpacks that entry and records its update time through
 * UpdateTimes. The UserCompat constructor rebuilds the setting and reads the same per-user update
 * time back, so both directions share that stored value.
 */
package app.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralavia.periodcalendar.model_compat.UserCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import app.remoteconfig.UpdateTimes;

public class UserRecord extends BaseRecord {
    public int uid;
    public String name = "";
    public String setting = "";

    /**
     * The column names must match the keys used in readCursor and toContentValues.
     */
    public static String createTableSql() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE IF NOT EXISTS ").append("User").append(" (");
        buffer.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,");
        buffer.append(" ").append("uid").append(" INTEGER,");
        buffer.append(" ").append("update_time").append(" INTEGER,");
        buffer.append(" ").append("name").append(" TEXT,");
        buffer.append(" ").append("setting").append(" TEXT)");
        return buffer.toString();
    }

    /**
     * NULL TEXT columns are read as "", so name and setting are never null after loading.
     */
    private void readCursor(Cursor cursor) {
        uid = cursor.getInt(cursor.getColumnIndex("uid"));
        updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        name = name == null ? "" : name;
        setting = cursor.getString(cursor.getColumnIndex("setting"));
        setting = setting == null ? "" : setting;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("update_time", updateTime);
        cv.put("name", name == null ? "" : name);
        cv.put("setting", setting == null ? "" : setting);
        return cv;
    }

    public UserRecord() {
    }

    /**
     * curUid becomes the local user id, while the stored uid becomes cloudUid. Math.abs turns a
     * negative stored time positive, so -900 gives 900.
     */
    public UserCompat toUserCompat(Context context, int curUid) {
        UserCompat userCompat = new UserCompat();
        userCompat.cloudUid = uid;
        userCompat.setUid(curUid);
        userCompat.setUsername(name == null ? "" : name);
        userCompat.setSetting(setting == null ? "" : setting);
        userCompat.updateTime = Math.abs(updateTime);
        try {
            JSONObject setO;
            if (TextUtils.isEmpty(setting)) {
                setO = new JSONObject();
            } else {
                setO = new JSONObject(setting);
            }
            // Without a "2" array there are no credentials to unpack, so only the plain fields are
            // set.
            if (!setO.has("2")) {
                return userCompat;
            }
            JSONArray local = setO.getJSONArray("2");
            for (int i = 0; i < local.length(); i++) {
                JSONObject object = local.getJSONObject(i);
                // get throws if an entry has no "key". The catch below then returns the UserCompat
                // with whatever fields were already set.
                if (!object.get("key").equals("security_json")) {
                    continue;
                }
                String json = object.optString("value");
                if (!TextUtils.isEmpty(json)) {
                    setO = new JSONObject(json);
                    userCompat.setEmail(setO.optString("email"));
                    userCompat.setPassword(setO.optString("password"));
                    userCompat.setPwdType(setO.optInt("pwd_type"));
                    userCompat.setQuestion(setO.optString("question"));
                    userCompat.setAnswer(setO.optString("answer"));
                    UpdateTimes.setUpdateTime(context, "security_json", curUid, object.optLong("update_time"));
                }
                // Stops at the first security_json entry, even when its value is empty and nothing
                // was unpacked.
                return userCompat;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userCompat;
    }

    public UserRecord(Cursor cursor) {
        readCursor(cursor);
    }

    /**
     * A cloudUid of -1 leaves uid at 0.
     */
    public UserRecord(Context context, UserCompat userCompat) {
        if (userCompat.cloudUid != -1) {
            this.uid = userCompat.cloudUid;
        }
        this.updateTime = userCompat.updateTime;
        this.name = userCompat.getUsername();

        try {
            JSONObject setO;
            if (TextUtils.isEmpty(userCompat.getSetting())) {
                setO = new JSONObject();
            } else {
                setO = new JSONObject(userCompat.getSetting());
            }

            // With no password, the entry's value stays "", so the email, question and answer are
            // not saved either.
            String evenSettingStr = "";
            if (!TextUtils.isEmpty(userCompat.getPassword())) {
                JSONObject object = new JSONObject();
                object.put("email", userCompat.getEmail());
                object.put("password", userCompat.getPassword());
                object.put("pwd_type", userCompat.getPwdType());
                object.put("question", userCompat.getQuestion());
                object.put("answer", userCompat.getAnswer());
                evenSettingStr = object.toString();
            }
            JSONObject evenO = new JSONObject();
            evenO.put("key", "security_json");
            evenO.put("value", evenSettingStr);
            // update_time goes into the entry only when a positive time is stored for this local
            // user.
            if (UpdateTimes.getUpdateTime(context, "security_json", userCompat.getUid()) > 0) {
                evenO.put("update_time", UpdateTimes.getUpdateTime(context, "security_json", userCompat.getUid()));
            }

            // Besides the rebuilt "2", only keys "1" and "3" to "6" are carried over. Any other
            // top-level key in the old setting is dropped.
            JSONObject setChO = new JSONObject();
            if (setO.has("1")) {
                setChO.put("1", setO.get("1"));
            }
            if (setO.has("3")) {
                setChO.put("3", setO.get("3"));
            }
            if (setO.has("4")) {
                setChO.put("4", setO.get("4"));
            }
            if (setO.has("5")) {
                setChO.put("5", setO.get("5"));
            }
            if (setO.has("6")) {
                setChO.put("6", setO.get("6"));
            }

            // Keeps the other entries in their order and appends exactly one fresh security_json
            // entry, replacing any old ones. For example, [{key:a},{key:security_json}] becomes
            // [{key:a},{new security_json}].
            JSONArray local = new JSONArray();
            if (setO.has("2")) {
                JSONArray array = setO.getJSONArray("2");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (!object.get("key").equals("security_json")) {
                        local.put(object);
                    }
                }
                local.put(evenO);
            } else {
                local.put(evenO);
            }
            setChO.put("2", local);
            // setting is assigned only here, so if any step above throws it keeps its default "".
            setting = setChO.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
