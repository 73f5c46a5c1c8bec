// Local record of what cloud sync still has to send: pending deletions kept as {uid, day, time} entries (time = when it was deleted) and last change times, in the "CloudSync" preferences.
package app.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class CloudSyncStore {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("CloudSync", Context.MODE_PRIVATE);
    }

    /** yyyyMMdd as a number, the day key of the cloud records. */
    static int dayKey(long time) {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(time));
    }

    static void markChanged(Context context, String kind) {
        prefs(context).edit().putLong(kind + "_changed", System.currentTimeMillis()).apply();
    }

    /** Adds a pending deletion, replacing one of the same uid and day. */
    static void putPending(Context context, String kind, int uid, int day, long time) {
        JSONArray out = new JSONArray();
        for (JSONObject o : pending(context, kind)) {
            if (o.optInt("uid") != uid || o.optInt("day") != day) {
                out.put(o);
            }
        }
        try {
            JSONObject o = new JSONObject();
            o.put("uid", uid);
            o.put("day", day);
            o.put("time", time);
            out.put(o);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs(context).edit().putString(kind + "_pending", out.toString()).apply();
        markChanged(context, kind);
    }

    /** Removes the pending deletions of the uid and day (any day for day 0). */
    static void removePending(Context context, String kind, int uid, int day) {
        JSONArray out = new JSONArray();
        for (JSONObject o : pending(context, kind)) {
            if (o.optInt("uid") != uid || (day != 0 && o.optInt("day") != day)) {
                out.put(o);
            }
        }
        prefs(context).edit().putString(kind + "_pending", out.toString()).apply();
    }

    /** Removes the pending deletion stored under "time#uid". */
    static void removePending(Context context, String kind, String key) {
        JSONArray out = new JSONArray();
        for (JSONObject o : pending(context, kind)) {
            if (!(o.optLong("time") + "#" + o.optInt("uid")).equals(key)) {
                out.put(o);
            }
        }
        prefs(context).edit().putString(kind + "_pending", out.toString()).apply();
    }

    static List<JSONObject> pending(Context context, String kind) {
        List<JSONObject> out = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(prefs(context).getString(kind + "_pending", "[]"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                if (o != null) {
                    out.add(o);
                }
            }
        } catch (JSONException e) {
            // an unreadable list counts as empty
        }
        return out;
    }

    /** Notes the time of the last write to the cloud copy; pending deletions stay until a restore settles them. */
    static void markSynced(Context context, String kind) {
        prefs(context).edit().putLong(kind + "_synced", System.currentTimeMillis()).apply();
    }

    static void clear(Context context, String kind) {
        prefs(context).edit().remove(kind + "_pending").remove(kind + "_changed").remove(kind + "_synced").apply();
    }
}
