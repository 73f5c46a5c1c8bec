// Local record of what cloud sync still has to send: deletions (kept as tombstones with the deletion time) and last change times, in the "CloudSync" preferences.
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

    static void addTombstone(Context context, String kind, int uid, long date) {
        JSONArray list = tombstones(context, kind);
        try {
            JSONObject o = new JSONObject();
            o.put("uid", uid);
            o.put("date", date);
            o.put("deleted", System.currentTimeMillis());
            list.put(o);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs(context).edit().putString(kind + "_deleted", list.toString()).apply();
        markChanged(context, kind);
    }

    static JSONArray tombstones(Context context, String kind) {
        try {
            return new JSONArray(prefs(context).getString(kind + "_deleted", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    static List<JSONObject> tombstoneList(Context context, String kind) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray list = tombstones(context, kind);
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    static void markSynced(Context context, String kind) {
        prefs(context).edit().remove(kind + "_deleted").putLong(kind + "_synced", System.currentTimeMillis()).apply();
    }

    static void clear(Context context, String kind) {
        prefs(context).edit().remove(kind + "_deleted").remove(kind + "_changed").remove(kind + "_synced").apply();
    }
}
