/*
 * Stores one JSON string per subclass in the shared "CacheData" preferences, under the key each
 * subclass returns from getCacheKey. The JSON's "update_time" field is compared with today's date
 * so that each cache rebuilds at most once a day. A subclass's refresh usually calls isUpdateDue
 * first, builds JSON whose "update_time" comes from getTodayIndex, then calls saveData. A
 * per-cache boolean midnight flag is kept beside the data.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import org.json.JSONObject;

import app.core.DateUtils;
import app.log.CrashReporter;

/**
 * 每日更新的缓存基类
 * <p>
 * 封装了基于当天日期的缓存逻辑，包括：
 * - 缓存读取/保存
 * - 基于天的缓存更新时机判断
 * - 缓存 key 获取
 */
public abstract class DailyCache {

    /**
     * 获取缓存 key
     */
    public abstract String getCacheKey();

    /**
     * 获取缓存的 JSON 字符串
     */
    public String getCachedData(Context context) {
        // A missing entry returns the empty default, which isUpdateDue treats as due.
        return getPrefs(context).getString(getCacheKey(), "");
    }

    /**
     * 保存缓存 JSON 字符串
     */
    public void saveData(Context context, String json) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new JSON.
        getPrefs(context).edit().putString(getCacheKey(), json).apply();
    }

    /**
     * 判断缓存是否需要更新（每天更新一次）
     */
    public boolean isUpdateDue(Context context) {
        // Returns false only when the stored JSON has a non-zero "update_time" that formats to the
        // same date as now. An empty entry, a parse failure, a missing field (optLong gives 0) or
        // a stamp from another day all return true. Any exception is recorded and the cache is
        // treated as due.
        try {
            String updateString = getCachedData(context);
            if (!updateString.equals("")) {
                JSONObject object = new JSONObject(updateString);
                long timeIndex = object.optLong("update_time");
                if (timeIndex != 0
                        && DateUtils.periodCalculator.formatDate(timeIndex).equals(
                        DateUtils.periodCalculator.formatDate(System.currentTimeMillis()))) {
                    return false;
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return true;
    }

    /**
     * 根据今天的年月日计算日期值
     */
    public long getTodayIndex(Context context) {
        // The context is not used; the date comes from the device clock in the default time zone.
        long currentTime = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTime);
        // Calendar.MONTH is zero-based and is passed on as read, so toMillis must expect a
        // zero-based month.
        return DateUtils.periodCalculator.toMillis(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 读取午夜标记
     */
    public boolean hasMidnightFlag(Context context) {
        // The key is the cache key with a prefix, e.g. "has_midnight_period_cache", so each
        // subclass has its own flag; it defaults to false.
        return getPrefs(context).getBoolean("has_midnight_" + getCacheKey(), false);
    }

    /**
     * 保存午夜标记
     */
    public void setMidnightFlag(Context context, boolean hasMidnight) {
        getPrefs(context).edit().putBoolean("has_midnight_" + getCacheKey(), hasMidnight).apply();
    }

    /**
     * 获取 SharedPreferences 实例
     */
    public SharedPreferences getPrefs(Context context) {
        // Every subclass shares this one private preferences file, so cache keys and extra keys
        // must not collide.
        return context.getSharedPreferences("CacheData", Context.MODE_PRIVATE);
    }
}
