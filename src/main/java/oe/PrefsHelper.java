// Marks a synced setting of a user as changed now, so that the sync takes the local value.
package oe;

import android.content.Context;

import app.remoteconfig.UpdateTimes;

public class PrefsHelper {

    public static void save(Context context, String key, int uid) {
        UpdateTimes.setUpdateTime(context, key, uid, System.currentTimeMillis());
    }

    public static void putString(Context context, String key, int uid) {
        save(context, key, uid);
    }
}
