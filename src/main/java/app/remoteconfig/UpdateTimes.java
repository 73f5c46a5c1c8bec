// Last update times of each kind of data per user (key and uid), compared with the watch and the cloud copy.
package app.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateTimes {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("UpdateTimes", Context.MODE_PRIVATE);
    }

    public static long getUpdateTime(Context context, String key, int uid) {
        return getPreferences(context).getLong(key + "_" + uid, 0);
    }

    public static void setUpdateTime(Context context, String key, int uid, long time) {
        getPreferences(context).edit().putLong(key + "_" + uid, time).apply();
    }

    public static void clearUpdateTimes(Context context) {
        getPreferences(context).edit().clear().apply();
    }
}
