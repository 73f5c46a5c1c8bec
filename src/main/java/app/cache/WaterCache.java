/*
 * Keeps a daily marker for water reminders under "water_cache"; once a day, or when forced, it
 * saves the date and refreshes the water alarms. A notification count is stored beside it in the
 * same preferences, and one lazily created instance is shared.
 */
package app.cache;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.alarm.WaterAlarmScheduler;
import app.log.CrashReporter;

/**
 * 喝水缓存管理器
 * <p>
 * 基于 DailyCache，并提供通知计数能力
 */
public class WaterCache extends DailyCache {

    private WaterCache() {
    }

    private static WaterCache instance = null;

    public static synchronized WaterCache getInstance() {
        if (instance == null) {
            instance = new WaterCache();
        }
        return instance;
    }

    @Override
    public String getCacheKey() {
        return "water_cache";
    }

    /**
     * 获取喝水通知计数
     */
    public int getNotificationCount(Context context) {
        // The key has no cache-key prefix and is separate from the JSON, so update never resets
        // it; it defaults to 0.
        return getPrefs(context).getInt("water_notification_count", 0);
    }

    /**
     * 保存喝水通知计数
     */
    public void setNotificationCount(Context context, int count) {
        getPrefs(context).edit().putInt("water_notification_count", count).apply();
    }

    /**
     * Saves the marker before refreshing the alarms; if not forced and the marker is from today,
     * nothing happens.
     */
    public void update(Context context, boolean force) {
        if (!force && !isUpdateDue(context)) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("update_time", getTodayIndex(context));
        } catch (JSONException e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        saveData(context, object.toString());
        WaterAlarmScheduler.getInstance().refreshWaterAlarms(context);
    }

    /**
     * Same as update.
     */
    public void reload(Context context, boolean force) {
        update(context, force);
    }
}
