/*
 * Holds a user's synced settings as five maps, one per value type, each from a key to the value
 * and its update time, and converts them to and from a JSON object whose keys "1" to "5" name the
 * type. For the user whose uid is the current one, the first constructor reads every preference
 * from PcPreferences and pairs it with the time from UpdateTimes. For any other user, and when
 * built from a UserRecord, the setting JSON is parsed instead. toJson writes the maps back in the
 * same layout with key, value and update_time fields, so its output can go back through the
 * loader. putEntry, savePillRecordCache and setPregnant change an entry in memory and, when
 * toLocal is set, also in preferences.
 */
package app.db;

import android.content.Context;
import android.text.TextUtils;

import app.log.CrashReporter;
import app.db.model.UserRecord;
import com.dralavia.periodcalendar.model_compat.UserCompat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.remoteconfig.PcPreferences;
import app.remoteconfig.SettingsUtils;
import app.remoteconfig.UpdateTimes;

public class SyncSettingsCache {
    /**
     * Keyed by preference key. A later load or put of the same key in the same map replaces the
     * earlier entry.
     */
    public HashMap<String, IntEntry> intEntries;
    public HashMap<String, StringEntry> stringEntries;
    public HashMap<String, BooleanEntry> booleanEntries;
    public HashMap<String, LongEntry> longEntries;
    public HashMap<String, FloatEntry> floatEntries;
    /**
     * Starts at -1 and is set to the user's uid only in the first constructor, where it serves the
     * UpdateTimes lookups. The UserRecord constructor leaves it at -1, and putEntry uses its own
     * uid parameter.
     */
    private int uid;

    public SyncSettingsCache(Context context, UserCompat user) {
        this.intEntries = new HashMap<>();
        this.stringEntries = new HashMap<>();
        this.booleanEntries = new HashMap<>();
        this.longEntries = new HashMap<>();
        this.floatEntries = new HashMap<>();
        this.uid = -1;
        clearAll();
        int tmpUid = user.getUid();
        this.uid = tmpUid;
        // For the current uid the live preference store is the source. For any other uid it is the
        // setting string stored on the user.
        if (tmpUid == SettingsUtils.getCurrentUid(context)) {
            Map<String, ?> all = PcPreferences.openPcPreferences(context).getAll();
            for (String key : all.keySet()) {
                Object object = all.get(key);
                // Values are sorted by runtime type. A preference of any other type, such as a
                // string set, is skipped, and each kept value gets its update time from
                // UpdateTimes for this key and uid.
                if (object instanceof Integer) {
                    intEntries.put(key, new IntEntry((Integer) object, UpdateTimes.getUpdateTime(context, key, uid)));
                } else if (object instanceof String) {
                    stringEntries.put(key, new StringEntry((String) object, UpdateTimes.getUpdateTime(context, key, uid)));
                } else if (object instanceof Boolean) {
                    booleanEntries.put(key, new BooleanEntry((Boolean) object, UpdateTimes.getUpdateTime(context, key, uid)));
                } else if (object instanceof Long) {
                    longEntries.put(key, new LongEntry((Long) object, UpdateTimes.getUpdateTime(context, key, uid)));
                } else if (object instanceof Float) {
                    floatEntries.put(key, new FloatEntry((Float) object, UpdateTimes.getUpdateTime(context, key, uid)));
                }
            }
        } else {
            String setting = user.getSetting();
            loadFromJson(setting);
        }
    }

    // Type keys: "1" int, "2" string, "3" boolean, "4" long, "5" float
    private void loadEntries(JSONObject jsonObject, String type) {
        // Reads the array under one type key into the matching map. A missing type key is skipped,
        // a non-array value there is caught by the outer handler, and a missing update_time
        // becomes 0 through optLong.
        try {
            if (!jsonObject.has(type)) {
                return;
            }
            JSONArray array = jsonObject.getJSONArray(type);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                try {
                    // A missing key gives an empty string, and such items are skipped. A
                    // JSONException on one item skips only that item and the loop goes on.
                    String key = item.optString("key");
                    if (!TextUtils.isEmpty(key)) {
                        if (type.equals("1")) {
                            // The strict getters reject entries whose value has the wrong type
                            if (key.equals("last_period_modify_time")) {
                                // Stored as a long even though it arrives under the int type, so a
                                // value such as 1700000000000, beyond int range, is kept whole.
                                item.getLong("value");
                                this.longEntries.put(key, new LongEntry(item.optLong("value"), item.optLong("update_time")));
                            } else {
                                // getInt throws on a value that is not numeric, which skips the
                                // item. Otherwise optInt returns the same number.
                                item.getInt("value");
                                this.intEntries.put(key, new IntEntry(item.optInt("value"), item.optLong("update_time")));
                            }
                        } else if (type.equals("2")) {
                            // A missing value is stored as an empty string by optString.
                            this.stringEntries.put(key, new StringEntry(item.optString("value"), item.optLong("update_time")));
                        } else if (type.equals("3")) {
                            // optBoolean turns a missing or unparsable value into false.
                            this.booleanEntries.put(key, new BooleanEntry(item.optBoolean("value"), item.optLong("update_time")));
                        } else if (type.equals("4")) {
                            this.longEntries.put(key, new LongEntry(item.optLong("value"), item.optLong("update_time")));
                        } else if (type.equals("5")) {
                            // optDouble gives NaN for a missing value, and the cast narrows the
                            // double to float.
                            this.floatEntries.put(key, new FloatEntry((float) item.optDouble("value"), item.optLong("update_time")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Empties all five maps.
     */
    private void clearAll() {
        this.intEntries.clear();
        this.stringEntries.clear();
        this.booleanEntries.clear();
        this.longEntries.clear();
        this.floatEntries.clear();
    }

    /**
     * Null or empty input leaves the maps empty, and malformed JSON is printed and also leaves
     * them empty. Types load in order "1" to "5", so a long under "4" replaces a
     * last_period_modify_time entry loaded from "1" with the same key.
     */
    private void loadFromJson(String settingJson) {
        try {
            if (!TextUtils.isEmpty(settingJson)) {
                JSONObject jsonObject = new JSONObject(settingJson);
                loadEntries(jsonObject, "1");
                loadEntries(jsonObject, "2");
                loadEntries(jsonObject, "3");
                loadEntries(jsonObject, "4");
                loadEntries(jsonObject, "5");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the maps only from the record's setting JSON, without reading preferences. uid stays
     * -1.
     */
    public SyncSettingsCache(UserRecord ur) {
        this.intEntries = new HashMap<>();
        this.stringEntries = new HashMap<>();
        this.booleanEntries = new HashMap<>();
        this.longEntries = new HashMap<>();
        this.floatEntries = new HashMap<>();
        this.uid = -1;
        clearAll();
        loadFromJson(ur.setting);
    }


    /**
     * Every type array is written, even when empty. HashMap iteration order is unspecified, so
     * item order inside each array can differ between calls. If a JSONException is reported, types
     * not yet written are missing from the returned string.
     */
    public String toJson(Context context) {
        final JSONObject result = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (String key : intEntries.keySet()) {
                jsonArray.put(intEntries.get(key).toJson(context, key));
            }
            result.put("1", jsonArray);

            JSONArray jsonArray2 = new JSONArray();
            for (String key : stringEntries.keySet()) {
                jsonArray2.put(stringEntries.get(key).toJson(context, key));
            }
            result.put("2", jsonArray2);

            JSONArray jsonArray3 = new JSONArray();
            for (String key : booleanEntries.keySet()) {
                jsonArray3.put(booleanEntries.get(key).toJson(context, key));
            }
            result.put("3", jsonArray3);

            JSONArray jsonArray4 = new JSONArray();
            for (String key : longEntries.keySet()) {
                jsonArray4.put(longEntries.get(key).toJson(context, key));
            }
            result.put("4", jsonArray4);

            JSONArray jsonArray5 = new JSONArray();
            for (String key : floatEntries.keySet()) {
                jsonArray5.put(floatEntries.get(key).toJson(context, key));
            }
            result.put("5", jsonArray5);
        } catch (JSONException e) {
            CrashReporter.getInstance().logException(context, e);
        }
        return result.toString();
    }

    /**
     * Dispatches on the entry's runtime class. A plain TimedEntry, or any other subclass, changes
     * nothing. With toLocal the value goes to PcPreferences with the entry's own updateTime and
     * the given uid before the in-memory map is updated.
     */
    public void putEntry(Context context, String key, TimedEntry entry, boolean toLocal, int uid) {
        if (entry instanceof IntEntry) {
            if (toLocal) {
                PcPreferences.getInstance(context).edit().putInt(key, ((IntEntry) entry).value, entry.updateTime, uid).apply();
            }
            this.intEntries.put(key, (IntEntry) entry);
        } else if (entry instanceof StringEntry) {
            if (toLocal) {
                PcPreferences.getInstance(context).edit().putString(key, ((StringEntry) entry).value, entry.updateTime, uid).apply();
            }
            this.stringEntries.put(key, (StringEntry) entry);
        } else if (entry instanceof BooleanEntry) {
            if (toLocal) {
                PcPreferences.getInstance(context).edit().putBoolean(key, ((BooleanEntry) entry).value, entry.updateTime, uid).apply();
            }
            this.booleanEntries.put(key, (BooleanEntry) entry);
        } else if (entry instanceof LongEntry) {
            if (toLocal) {
                PcPreferences.getInstance(context).edit().putLong(key, ((LongEntry) entry).value, entry.updateTime, uid).apply();
            }
            this.longEntries.put(key, (LongEntry) entry);
        } else if (entry instanceof FloatEntry) {
            if (toLocal) {
                PcPreferences.getInstance(context).edit().putFloat(key, ((FloatEntry) entry).value, entry.updateTime, uid).apply();
            }
            this.floatEntries.put(key, (FloatEntry) entry);
        }
    }

    /**
     * Stores the JSON under a fixed key. currentTimeMillis is read twice, so the preference time
     * and the in-memory time can differ by a few milliseconds.
     */
    public void savePillRecordCache(Context context, String json, boolean toLocal, int uid) {
        if (toLocal) {
            PcPreferences.getInstance(context).edit().putString("pill_record_cache", json, System.currentTimeMillis(), uid).apply();
        }
        stringEntries.put("pill_record_cache", new StringEntry(json, System.currentTimeMillis()));
    }

    /**
     * Both branches set the in-memory entry. toLocal only adds the preference write, whose
     * timestamp is read separately.
     */
    public void setPregnant(Context context, boolean isPregnant, boolean toLocal, int uid) {
        if (toLocal) {
            PcPreferences.getInstance(context).edit().putBoolean("is_pregnant", isPregnant, System.currentTimeMillis(), uid).apply();
            booleanEntries.put("is_pregnant", new BooleanEntry(isPregnant, System.currentTimeMillis()));
        } else {
            booleanEntries.put("is_pregnant", new BooleanEntry(isPregnant, System.currentTimeMillis()));
        }
    }

    /**
     * An inner, non-static class, so instances need an enclosing SyncSettingsCache. All five entry
     * types write the same four fields in toJson.
     */
    public class IntEntry extends TimedEntry {
        public int value;

        public IntEntry(int value, long updateTime) {
            super();
            this.value = value;
            this.updateTime = updateTime;
        }

        public JSONObject toJson(Context context, String key) {
            JSONObject result = new JSONObject();
            try {
                result.put("key", key);
                result.put("value", this.value);
                result.put("update_time", this.updateTime);
                // compareType is written as it stands, 0 unless a caller has set it.
                result.put("compare_type", this.compareType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Holds a string value. A null value passed to the constructor is kept as null.
     */
    public class StringEntry extends TimedEntry {
        public String value;

        public StringEntry(String value, long updateTime) {
            super();
            this.value = value;
            this.updateTime = updateTime;
        }

        public JSONObject toJson(Context context, String key) {
            JSONObject result = new JSONObject();
            try {
                result.put("key", key);
                result.put("value", this.value);
                result.put("update_time", this.updateTime);
                result.put("compare_type", this.compareType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Holds a boolean value with its update time.
     */
    public class BooleanEntry extends TimedEntry {
        public boolean value;

        public BooleanEntry(boolean value, long updateTime) {
            super();
            this.value = value;
            this.updateTime = updateTime;
        }


        public JSONObject toJson(Context context, String key) {
            JSONObject result = new JSONObject();
            try {
                result.put("key", key);
                result.put("value", this.value);
                result.put("update_time", this.updateTime);
                result.put("compare_type", this.compareType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Holds a long value. This includes last_period_modify_time when it arrives under the int
     * type.
     */
    public class LongEntry extends TimedEntry {
        public long value;

        public LongEntry(long value, long updateTime) {
            super();
            this.value = value;
            this.updateTime = updateTime;
        }


        public JSONObject toJson(Context context, String key) {
            JSONObject result = new JSONObject();
            try {
                result.put("key", key);
                result.put("value", this.value);
                result.put("update_time", this.updateTime);
                result.put("compare_type", this.compareType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Holds a float value with its update time.
     */
    public class FloatEntry extends TimedEntry {
        public float value;

        public FloatEntry(float value, long updateTime) {
            super();
            this.value = value;
            this.updateTime = updateTime;
        }

        public JSONObject toJson(Context context, String key) {
            JSONObject result = new JSONObject();
            try {
                result.put("key", key);
                // The float widens to double when put, so 0.1f is written as 0.10000000149011612.
                result.put("value", this.value);
                result.put("update_time", this.updateTime);
                result.put("compare_type", this.compareType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Base for the five entry types. Both fields default to 0, and each subclass constructor sets
     * updateTime.
     */
    public class TimedEntry {
        public int compareType;
        public long updateTime;
    }
}
