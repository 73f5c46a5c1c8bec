// The app's main preferences file ("PC"), as the backup restore opens it.
package app.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

public class PcPreferences {

    public static SharedPreferences openPcPreferences(Context context) {
        return SettingsUtils.getPreferences(context);
    }

    /** The "PC" preferences whose writes also record each key's update time for a uid (UpdateTimes). */
    public static PcPreferences getInstance(Context context) {
        return new PcPreferences(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private final Context context;

    private PcPreferences(Context context) {
        this.context = context;
    }

    public Editor edit() {
        return new Editor();
    }

    public class Editor {
        private final SharedPreferences.Editor editor = openPcPreferences(context).edit();
        private final java.util.LinkedHashMap<String, Long> times = new java.util.LinkedHashMap<>();

        private Editor stamp(String key, long updateTime, int uid) {
            times.put(key + "_" + uid, updateTime);
            return this;
        }

        public Editor putInt(String key, int value, long updateTime, int uid) {
            editor.putInt(key, value);
            return stamp(key, updateTime, uid);
        }

        public Editor putString(String key, String value, long updateTime, int uid) {
            editor.putString(key, value);
            return stamp(key, updateTime, uid);
        }

        public Editor putBoolean(String key, boolean value, long updateTime, int uid) {
            editor.putBoolean(key, value);
            return stamp(key, updateTime, uid);
        }

        public Editor putLong(String key, long value, long updateTime, int uid) {
            editor.putLong(key, value);
            return stamp(key, updateTime, uid);
        }

        public Editor putFloat(String key, float value, long updateTime, int uid) {
            editor.putFloat(key, value);
            return stamp(key, updateTime, uid);
        }

        public void apply() {
            editor.apply();
            SharedPreferences.Editor timeEditor = UpdateTimes.getPreferences(context).edit();
            for (java.util.Map.Entry<String, Long> e : times.entrySet()) {
                timeEditor.putLong(e.getKey(), e.getValue());
            }
            timeEditor.apply();
        }
    }
}
