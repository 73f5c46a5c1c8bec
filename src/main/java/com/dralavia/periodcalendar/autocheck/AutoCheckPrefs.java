/*
 * Keeps daily bookkeeping for reminder notifications and widgets in one private SharedPreferences
 * file named "AutoCheck": timestamps for boot, shutdown, checks and updates, plus JSON strings for
 * today's and yesterday's planned entries and the ids seen as delivered. updatePreSetting and
 * addPreResult build today's lists and start them over when their stored day differs from today.
 * updateDailyRecords copies today's lists into the yesterday slots when a new day began, then uses
 * the stored shutdown and boot times to mark entries that fell between them as delivered, and may
 * start AutoCheckService, which compares the yesterday slots. The list-editing methods are
 * synchronized on the single instance, so their read-modify-write steps do not interleave.
 */
package com.dralavia.periodcalendar.autocheck;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.config.AppSettings;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoCheckPrefs {
    /**
     * Created lazily by getInstance; the object holds no other state, so every method reads and
     * writes preferences through the Context passed in.
     */
    private static AutoCheckPrefs instance;

    private AutoCheckPrefs() {
        // private constructor for singleton pattern
    }

    /**
     * Synchronized so two threads racing on the first call cannot create two instances.
     */
    public static synchronized AutoCheckPrefs getInstance() {
        if (instance == null) {
            instance = new AutoCheckPrefs();
        }
        return instance;
    }

    public SharedPreferences getPrefs(Context context) {
        SharedPreferences prefs;
        // If this lookup throws NullPointerException, the error is reported and the same lookup is
        // tried once more; a second failure propagates to the caller.
        try {
            prefs = context.getSharedPreferences("AutoCheck", Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            ErrorReporter.getInstance().report(context, e);
            prefs = context.getSharedPreferences("AutoCheck", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    // 记录开机时间
    public void recordBootTime(Context context) {
        getPrefs(context).edit().putLong("last_boot_time", System.currentTimeMillis()).apply();
    }

    /**
     * Returns 0 when nothing was stored; as the upper bound in updateDailyRecords that lets no
     * reminder time qualify.
     */
    public Long getLastBootTime(Context context) {
        return getPrefs(context).getLong("last_boot_time", 0L);
    }

    // 记录关机时间
    public void recordShutdownTime(Context context) {
        getPrefs(context).edit().putLong("last_shutdown_time", System.currentTimeMillis()).apply();
    }

    /**
     * Returns 0 when nothing was stored; updateDailyRecords uses this value as the start of the
     * window it examines.
     */
    public Long getLastShutdownTime(Context context) {
        return getPrefs(context).getLong("last_shutdown_time", 0L);
    }

    // 记录今日运行检查时间
    public void recordCheckTime(Context context) {
        // AutoCheckService compares this with today so its checks run at most once per calendar
        // day.
        getPrefs(context).edit().putLong("last_check_time", System.currentTimeMillis()).apply();
    }

    public Long getLastCheckTime(Context context) {
        return getPrefs(context).getLong("last_check_time", 0L);
    }

    /**
     * Written on every updatePreSetting call; its day decides whether today's setting list
     * continues or is rolled into the yesterday slot.
     */
    public void recordUpdateSettingTime(Context context) {
        getPrefs(context).edit().putLong("last_update_setting_time", System.currentTimeMillis()).apply();
    }

    public Long getLastUpdateSettingTime(Context context) {
        return getPrefs(context).getLong("last_update_setting_time", 0L);
    }

    /**
     * addPreResult compares this day with today to decide whether the result list continues or
     * restarts.
     */
    public void recordResultTime(Context context) {
        getPrefs(context).edit().putLong("last_result_time", System.currentTimeMillis()).apply();
    }

    public Long getLastResultTime(Context context) {
        return getPrefs(context).getLong("last_result_time", 0L);
    }

    // 预定义提醒的通知列表
    public void setPreSettingData(Context context, String json) {
        getPrefs(context).edit().putString("pre_setting_data", json).apply();
    }

    public String getPreSettingData(Context context) {
        return getPrefs(context).getString("pre_setting_data", "");
    }

    /**
     * The yesterday slots are filled on a day change and read, then emptied, by AutoCheckService.
     */
    public void setPreSettingDataYesterday(Context context, String json) {
        getPrefs(context).edit().putString("pre_setting_data_yestoday", json).apply();
    }

    public String getPreSettingDataYesterday(Context context) {
        return getPrefs(context).getString("pre_setting_data_yestoday", "");
    }

    /**
     * Expected to hold a JSON array of plain ids, e.g. [7,12], one for each entry seen as
     * delivered.
     */
    public void setPreResultData(Context context, String json) {
        getPrefs(context).edit().putString("pre_result_data", json).apply();
    }

    public String getPreResultData(Context context) {
        return getPrefs(context).getString("pre_result_data", "");
    }

    public void setPreResultDataYesterday(Context context, String json) {
        getPrefs(context).edit().putString("pre_result_data_yestoday", json).apply();
    }

    public String getPreResultDataYesterday(Context context) {
        return getPrefs(context).getString("pre_result_data_yestoday", "");
    }

    // 预定义widget检测的列表 JSONArray形式
    public void setWidgetId(Context context, String widgetId) {
        getPrefs(context).edit().putString("widget_id", widgetId).apply();
    }

    public String getWidgetId(Context context) {
        return getPrefs(context).getString("widget_id", "");
    }

    public void setShowHuaweiDialog(Context context, boolean isNeedShow) {
        getPrefs(context).edit().putBoolean("show_huawei_dialog", isNeedShow).apply();
    }

    public boolean isShowHuaweiDialog(Context context) {
        getPrefs(context).getBoolean("show_huawei_dialog", false);
        return getPrefs(context).getBoolean("show_huawei_dialog", false);
    }

    public void setGrandPermission(Context context, int p) {
        getPrefs(context).edit().putInt("grand_permission", p).apply();
    }

    /**
     * 0 or unset means none, above 0 basic, above 1 extended; e.g. a stored 1 makes this true and
     * hasExtendedPermission false.
     */
    public boolean hasGrandPermission(Context context) {
        return getPrefs(context).getInt("grand_permission", 0) > 0;
    }

    public boolean hasExtendedPermission(Context context) {
        return getPrefs(context).getInt("grand_permission", 0) > 1;
    }

    public boolean hasDeletedPill(Context context) {
        return getPrefs(context).getBoolean("had_delete_pill", false);
    }

    public void setHasViewReminderVideoTutorial(Context context, boolean isView) {
        getPrefs(context).edit().putBoolean("has_view_reminder_video_tutorial", isView).apply();
    }

    // 实际检测的列表 JSONArray形式
    public void setResultWidgetId(Context context, String widgetId) {
        getPrefs(context).edit().putString("result_widget_id", widgetId).apply();
    }

    public String getResultWidgetId(Context context) {
        return getPrefs(context).getString("result_widget_id", "");
    }

    public void recordEarlyTakePill(Context context) {
        getPrefs(context).edit().putLong("early_take_pill", System.currentTimeMillis()).apply();
    }

    // 两天以内
    public boolean isEarlyTakePillRecent(Context context) {
        // 172800000 ms is 48 hours, so a mark 47 hours old gives true and one 49 hours old gives
        // false; with nothing stored the default 0 makes the difference huge, so the result is
        // false.
        return System.currentTimeMillis() - getPrefs(context).getLong("early_take_pill", 0L) < 172800000L;
    }

    /**
     * Rebuilds the setting array without any entry whose id matches, so duplicates of that id all
     * go; a value that is not an array is left alone, and malformed JSON is reported with the
     * stored data unchanged.
     */
    public synchronized void removePreSettingItem(Context context, long id) {
        try {
            String data = getPreSettingData(context);
            if (data.startsWith("[")) {
                JSONArray ja = new JSONArray(data);
                JSONArray o_ja = new JSONArray();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject job = ja.getJSONObject(i);
                    long jid = job.getLong("id");
                    if (jid != id) {
                        o_ja.put(job);
                    }
                }
                setPreSettingData(context, o_ja.toString());
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
        }
    }

    /**
     * Inserts or updates one planned entry for today; the stored update day decides whether
     * today's list is edited in place or replaced after rolling it into yesterday.
     */
    public synchronized void updatePreSetting(Context context, int notificationId, int hour, int min) {
        try {
            // A never-recorded time of 0 formats to a day other than today, so the first call
            // takes the new-day branch.
            String lastUpdateDay = AppSettings.dateUtil.formatDate(getLastUpdateSettingTime(context));
            String today = AppSettings.dateUtil.formatDate(System.currentTimeMillis());
            String preSettingString = getPreSettingData(context);
            JSONArray ja;
            if (lastUpdateDay.equals(today)) {
                // The update time is stamped before the JSON work in both branches, so the next
                // call sees today as the last update day.
                recordUpdateSettingTime(context);
                if (preSettingString.startsWith("[")) {
                    ja = new JSONArray(preSettingString);
                    boolean isFind = false;
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject job = ja.getJSONObject(i);
                        long jid = job.getLong("id");
                        // Matching compares the stored long id with the int argument; only the
                        // first matching entry is changed.
                        if (jid == notificationId) {
                            job.put("hour", hour);
                            job.put("min", min);
                            ja.put(i, job);
                            isFind = true;
                            break;
                        }
                    }
                    // An unknown id is appended, e.g. [{"id":7,...}] plus id 9 becomes a two-entry
                    // array.
                    if (!isFind) {
                        JSONObject job = new JSONObject();
                        job.put("id", notificationId);
                        job.put("hour", hour);
                        job.put("min", min);
                        ja.put(job);
                    }
                } else {
                    // A stored value that is not an array is replaced by a fresh one-entry list.
                    ja = new JSONArray();
                    JSONObject job = new JSONObject();
                    job.put("id", notificationId);
                    job.put("hour", hour);
                    job.put("min", min);
                    ja.put(job);
                }
            } else {
                recordUpdateSettingTime(context);
                // Today's lists move into the yesterday slots before being overwritten; the result
                // slot for today is not cleared here, since addPreResult restarts it through its
                // own day check.
                setPreSettingDataYesterday(context, preSettingString);
                setPreResultDataYesterday(context, getPreResultData(context));
                ja = new JSONArray();
                JSONObject job = new JSONObject();
                job.put("id", notificationId);
                job.put("hour", hour);
                job.put("min", min);
                ja.put(job);
            }
            setPreSettingData(context, ja.toString());
        } catch (Exception e) {
            // Exceptions and Errors are only reported; the caller never sees a failure and the
            // stored list may be left unchanged.
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e) {
            ErrorReporter.getInstance().report(context, e);
        }
    }

    /**
     * Adds an id to today's delivered list, once per id; the last result time decides whether the
     * list continues or restarts.
     */
    public synchronized void addPreResult(Context context, long notificationId) {
        try {
            String lastUpdateDay = AppSettings.dateUtil.formatDate(getLastResultTime(context));
            String today = AppSettings.dateUtil.formatDate(System.currentTimeMillis());
            String preResultString = getPreResultData(context);
            JSONArray ja;
            if (lastUpdateDay.equals(today)) {
                recordResultTime(context);
                if (preResultString.startsWith("[")) {
                    ja = new JSONArray(preResultString);
                    boolean isFind = false;
                    for (int i = 0; i < ja.length(); i++) {
                        long jid = ja.getLong(i);
                        // Duplicates are skipped: [7] plus 7 stays [7], while plus 12 it becomes
                        // [7,12].
                        if (jid == notificationId) {
                            isFind = true;
                            break;
                        }
                    }
                    if (!isFind) {
                        ja.put(notificationId);
                    }
                } else {
                    ja = new JSONArray();
                    ja.put(notificationId);
                }
            } else {
                // On a new day the list restarts with only this id; the previous day's results are
                // not copied here, which only updatePreSetting and updateDailyRecords do.
                recordResultTime(context);
                ja = new JSONArray();
                ja.put(notificationId);
            }
            setPreResultData(context, ja.toString());
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e) {
            ErrorReporter.getInstance().report(context, e);
        }
    }

    /**
     * 更新每天的记录
     *
     */
    public synchronized void updateDailyRecords(Context context) {
        try {
        String lastUpdateDay = AppSettings.dateUtil.formatDate(getLastUpdateSettingTime(context));
        String today = AppSettings.dateUtil.formatDate(System.currentTimeMillis());
        // Uses the setting update day, not the result day, to decide whether a new day began;
        // today's slots keep their data after the copy.
        if (!lastUpdateDay.equals(today)) {
            setPreSettingDataYesterday(context, getPreSettingData(context));
            setPreResultDataYesterday(context, getPreResultData(context));
        }
        long lastShutdown = getLastShutdownTime(context);
        // The branches below depend on this value: 0 and 1 credit missed entries, 2 to 20 clear
        // the yesterday slots, and 21 or more, or a negative value, change nothing.
        int day = AppSettings.dateUtil.daysBetween(lastShutdown, System.currentTimeMillis());
        if (day == 0) { // 关机和开机跨越了同一天
            String settingString = getPreSettingData(context);
            if (settingString.startsWith("[")) {
                JSONArray settingJarray = new JSONArray(settingString);
                long lastBootTime = getLastBootTime(context);
                for (int i = 0; i < settingJarray.length(); i++) {
                    JSONObject obj = settingJarray.getJSONObject(i);
                    int hour = obj.getInt("hour");
                    int min = obj.getInt("min");

                    // This is today's date with the reminder's hour and minute, at second zero.
                    // For example, hour 8 and min 30 give today at 08:30:00.000.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, min);
                    calendar.set(Calendar.MILLISECOND, 0);
                    long time = calendar.getTimeInMillis();

                    // Re-read on each pass so ids written earlier in this loop are kept.
                    String resultString = getPreResultData(context);
                    // Bounds are strict: shutdown 07:50, boot 09:00 and an entry at 08:30 give
                    // 08:30 > 07:50 and 08:30 < 09:00, so its id is added to today's results.
                    if (time > lastShutdown && time < lastBootTime) {
                        int id = obj.getInt("id");
                        JSONArray resultJarray;
                        if (resultString.startsWith("[")) {
                            resultJarray = new JSONArray(resultString);
                            boolean exist = false;
                            for (int j = 0; j < resultJarray.length(); j++) {
                                long resultId = resultJarray.getLong(j);
                                if (resultId == id) {
                                    exist = true;
                                    break;
                                }
                            }
                            if(!exist) {
                                resultJarray.put(id);
                            }
                        } else {
                            resultJarray = new JSONArray();
                            resultJarray.put(id);
                        }
                        setPreResultData(context, resultJarray.toString());
                    }
                }
            }
        } else if (day == 1) { // 关机和开机跨越了两天
            String settingString = getPreSettingData(context);
            if (settingString.startsWith("[")) {
                JSONArray settingJarray = new JSONArray(settingString);
                long lastBootTime = getLastBootTime(context);
                for (int i = 0; i < settingJarray.length(); i++) {
                    JSONObject obj = settingJarray.getJSONObject(i);
                    int hour = obj.getInt("hour");
                    int min = obj.getInt("min");

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, min);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    long time = calendar.getTimeInMillis();

                    // The value parseDate returns for today's formatted date serves as the
                    // boundary between yesterday's and today's occurrences.
                    long todayMillis = AppSettings.dateUtil.parseDate(today);
                    String resultString = getPreResultData(context);
                    // Bounds are inclusive here: shutdown yesterday 22:00, boot 09:00 and an entry
                    // at 08:30 fall inside, so its id joins today's results.
                    if (time >= todayMillis && time <= lastBootTime) {
                        int id = obj.getInt("id");
                        JSONArray resultJarray;
                        if (resultString.startsWith("[")) {
                            resultJarray = new JSONArray(resultString);
                            boolean exist = false;
                            for (int j = 0; j < resultJarray.length(); j++) {
                                long resultId = resultJarray.getLong(j);
                                if (resultId == id) {
                                    exist = true;
                                    break;
                                }
                            }
                            if(!exist) {
                                resultJarray.put(id);
                            }
                        } else {
                            resultJarray = new JSONArray();
                            resultJarray.put(id);
                        }
                        setPreResultData(context, resultJarray.toString());
                    }

                    // Moving back one day gives yesterday's occurrence at the same hour and
                    // minute.
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    long yestodayTime = calendar.getTimeInMillis();
                    String resultYestodayString = getPreResultDataYesterday(context);
                    // With shutdown at 22:00, an entry at 23:00 yesterday lies at or after
                    // shutdown and before todayMillis, so its id joins yesterday's results; one at
                    // 08:30 yesterday does not.
                    if (yestodayTime < todayMillis && yestodayTime >= lastShutdown) {
                        int id = obj.getInt("id");
                        JSONArray resultJarray;
                        if (resultYestodayString.startsWith("[")) {
                            resultJarray = new JSONArray(resultYestodayString);
                            boolean exist = false;
                            for (int j = 0; j < resultJarray.length(); j++) {
                                long resultId = resultJarray.getLong(j);
                                if (resultId == id) {
                                    exist = true;
                                    break;
                                }
                            }
                            if(!exist) {
                                resultJarray.put(id);
                            }
                        } else {
                            resultJarray = new JSONArray();
                            resultJarray.put(id);
                        }
                        setPreResultDataYesterday(context, resultJarray.toString());
                    }
                }
            }
        } else if (day < 21) { // 关机未超过3周，清空昨天的记录
            // Emptied so AutoCheckService finds no planned list and stops without judging a stale
            // day.
            setPreSettingDataYesterday(context, "");
            setPreResultDataYesterday(context, "");
        }
        if (AppSettings.isAutoCheckEnabled(context)) {
            // The service then compares the yesterday slots prepared above.
            Intent service = new Intent(context, AutoCheckService.class);
            service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(service);
        }
    } catch (Exception e) {
        // Any Exception or Error is only reported, so a failure partway leaves earlier writes in
        // place and may skip starting the service.
        ErrorReporter.getInstance().report(context, e);
    } catch (Error e) {
        ErrorReporter.getInstance().report(context, e);
    }
    }
}
