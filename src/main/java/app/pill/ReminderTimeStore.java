/*
 * Holds reminder times keyed by integer id, loaded from a JSON array stored through AppData and
 * written back by save. Changes made with setTime live only in memory until save, which drops
 * every time not later than the current moment.
 */
package app.pill;

import android.content.Context;

import app.core.AppData;
import app.log.CrashReporter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReminderTimeStore {
    /**
     * Filled in the constructor. An entry lacking id or time is read as 0, and a repeated id keeps
     * the last value.
     */
    private HashMap<Integer, Long> times;
    private Context context;

    public ReminderTimeStore(Context context) {
        this.context = context;
        times = new HashMap<>();

        String reminderTimes = AppData.getReminderTimes(context);
        // Empty stored text leaves the map empty. A parse error is logged, and any entries read
        // before it are kept.
        if (!reminderTimes.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(reminderTimes);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    times.put(jsonObject.optInt("id", 0), jsonObject.optLong("time", 0));
                }
            } catch (JSONException e) {
                CrashReporter.getInstance().logException(context, e);
            }
        }
    }

    /**
     * Unboxes the map value, so an id not in the map throws NullPointerException; callers need an
     * id known to be present, such as one isValid accepted.
     */
    public long getTime(int id) {
        return times.get(id);
    }

    public boolean isValid(int id) {
        // Inclusive at the current millisecond, while save keeps only later times, so a time equal
        // to now passes here but is dropped by save.
        return times.containsKey(id) && times.get(id) >= System.currentTimeMillis();
    }

    /**
     * Rewrites the whole stored array, so expired ids leave storage while staying in this object's
     * map.
     */
    public void save() {
        JSONArray array = new JSONArray();
        for (int id : times.keySet()) {
            long time = times.get(id);
            if (time > System.currentTimeMillis()) {
                try {
                    JSONObject jObject = new JSONObject();
                    jObject.put("id", id);
                    jObject.put("time", time);
                    array.put(jObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        AppData.saveReminderTimes(context, array.toString());
    }

    /**
     * Replaces any earlier time for the id; nothing is stored until save.
     */
    public void setTime(int id, long time) {
        times.put(id, time);
    }
}
