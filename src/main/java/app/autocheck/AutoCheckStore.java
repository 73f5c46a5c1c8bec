/*
 * Keeps the auto-check state in a private preferences file: timestamps for the last result,
 * setting update, check, boot and shutdown, plus JSON strings for today's and the previous day's
 * reminder list and recorded-id list. Reminder entries are objects with id, hour and min, and the
 * result list is an array of distinct long ids. saveReminderSetting and addResultId rewrite these
 * lists and restart them when the stored time falls on a different formatted date.
 * updateReminderSchedule rolls the lists to the previous-day keys, marks reminders that fell while
 * the device was off, then may enqueue the auto-check job.
 */
package app.autocheck;

import app.core.DateUtils;
import app.log.CrashReporter;
import app.remoteconfig.SettingsUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.JobIntentService;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoCheckStore {

    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls create only one
     * object, and the synchronized list methods below lock on this shared instance.
     */
    private static AutoCheckStore instance;

    private AutoCheckStore() {
    }

    public static synchronized AutoCheckStore getInstance() {
        if (instance == null) {
            instance = new AutoCheckStore();
        }
        return instance;
    }

    /**
     * Every getter and setter opens the "AutoCheck" file in private mode through here. The catch
     * reports a NullPointerException and then repeats the same call, so a second failure reaches
     * the caller.
     */
    public SharedPreferences getPrefs(Context context) {
        try {
            return context.getSharedPreferences("AutoCheck", Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            CrashReporter.getInstance().recordException2(context, e);
            return context.getSharedPreferences("AutoCheck", Context.MODE_PRIVATE);
        }
    }

    /**
     * Timestamps are epoch milliseconds from System.currentTimeMillis, and 0 is returned when the
     * key was never written.
     */
    public Long getLastResultTime(Context context) {
        return getPrefs(context).getLong("last_result_time", 0);
    }

    /**
     * Timestamp setters take no value: each stores the current time, and apply writes in the
     * background.
     */
    public void setLastResultTime(Context context) {
        getPrefs(context)
                .edit()
                .putLong("last_result_time", System.currentTimeMillis())
                .apply();
    }


    /**
     * Today's result list as a JSON array string of ids, or "" when none; callers test for a
     * leading "[" before parsing.
     */
    public String getPreResultData(Context context) {
        return getPrefs(context).getString("pre_result_data", "");
    }


    public void setPreResultData(Context context, String data) {
        getPrefs(context)
                .edit()
                .putString("pre_result_data", data)
                .apply();
    }


    /**
     * Previous-day copy of the result list, written when updateReminderSchedule or
     * saveReminderSetting sees a new date.
     */
    public String getPreResultDataYesterday(Context context) {
        return getPrefs(context).getString("pre_result_data_yestoday", "");
    }


    public void setPreResultDataYesterday(Context context, String data) {
        getPrefs(context)
                .edit()
                .putString("pre_result_data_yestoday", data)
                .apply();
    }


    public String getResultWidgetId(Context context) {
        return getPrefs(context).getString("result_widget_id", "");
    }


    public void setResultWidgetId(Context context, String id) {
        getPrefs(context)
                .edit()
                .putString("result_widget_id", id)
                .apply();
    }


    /**
     * saveReminderSetting refreshes this, and both it and updateReminderSchedule compare its
     * formatted date with today's.
     */
    public Long getLastUpdateSettingTime(Context context) {
        return getPrefs(context).getLong("last_update_setting_time", 0);
    }

    public void setLastUpdateSettingTime(Context context) {
        getPrefs(context)
                .edit()
                .putLong("last_update_setting_time", System.currentTimeMillis())
                .apply();
    }

    /**
     * Reminder settings as a JSON array of objects with "id", "hour" and "min", built by
     * saveReminderSetting and trimmed by removeReminder.
     */
    public String getPreSettingData(Context context) {
        return getPrefs(context).getString("pre_setting_data", "");
    }

    public String getPreSettingDataYesterday(Context context) {
        return getPrefs(context).getString("pre_setting_data_yestoday", "");
    }

    public void setPreSettingData(Context context, String data) {
        getPrefs(context)
                .edit()
                .putString("pre_setting_data", data)
                .apply();
    }

    public void setPreSettingDataYesterday(Context context, String data) {
        getPrefs(context)
                .edit()
                .putString("pre_setting_data_yestoday", data)
                .apply();
    }

    public boolean isShowHuaweiDialog(Context context) {
        return getPrefs(context).getBoolean("show_huawei_dialog", false);
    }

    public void setShowHuaweiDialog(Context context, boolean b) {
        getPrefs(context)
                .edit()
                .putBoolean("show_huawei_dialog", b)
                .apply();
    }

    /**
     * updateReminderSchedule treats this as the start of the period the device was off.
     */
    public Long getLastShutdownTime(Context context) {
        return getPrefs(context).getLong("last_shutdown_time", 0);
    }

    public void setLastShutdownTime(Context context) {
        getPrefs(context)
                .edit()
                .putLong("last_shutdown_time", System.currentTimeMillis())
                .apply();
    }

    public String getWidgetId(Context context) {
        return getPrefs(context).getString("widget_id", "");
    }


    public void setWidgetId(Context context, String id) {
        getPrefs(context)
                .edit()
                .putString("widget_id", id)
                .apply();
    }


    /**
     * No setter for this key exists in this class; false when absent.
     */
    public boolean isHadDeletePill(Context context) {
        return getPrefs(context).getBoolean("had_delete_pill", false);
    }


    /**
     * Both checks read one int: 0 or missing passes neither, 1 passes only hasGrandPermission, and
     * 2 or more passes both.
     */
    public boolean hasGrandPermission(Context context) {
        return getPrefs(context).getInt("grand_permission", 0) > 0;
    }

    public boolean hasFullGrandPermission(Context context) {
        return getPrefs(context).getInt("grand_permission", 0) > 1;
    }

    public void setGrandPermission(Context context, int grand) {
        getPrefs(context)
                .edit()
                .putInt("grand_permission", grand)
                .apply();
    }

    /**
     * Write-only here: this class has no getter for the key.
     */
    public void setHasViewReminderVideoTutorial(Context context, boolean value) {
        getPrefs(context)
                .edit()
                .putBoolean("has_view_reminder_video_tutorial", value)
                .apply();
    }

    /**
     * updateReminderSchedule treats this as the end of the off period.
     */
    public Long getLastBootTime(Context context) {
        return getPrefs(context).getLong("last_boot_time", 0);
    }

    public void setLastBootTime(Context context) {
        getPrefs(context)
                .edit()
                .putLong("last_boot_time", System.currentTimeMillis())
                .apply();
    }

    public Long getLastCheckTime(Context context) {
        return getPrefs(context).getLong("last_check_time", 0);
    }

    public void setLastCheckTime(Context context) {
        getPrefs(context)
                .edit()
                .putLong("last_check_time", System.currentTimeMillis())
                .apply();
    }

    /**
     * True when setEarlyTakePill was last called under 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms
     * (48 hours) ago. With no stored value the difference is the whole current epoch time, so the
     * result is false.
     */
    public boolean isEarlyTakePillRecent(Context context) {
        return System.currentTimeMillis() - getPrefs(context).getLong("early_take_pill", 0) < (long) 2 * 24 * 60 * 60 * 1000;
    }

    public void setEarlyTakePill(Context context) {
        getPrefs(context)
                .edit()
                .putLong("early_take_pill", System.currentTimeMillis())
                .apply();
    }

    /**
     * Adds id to today's result list at most once. The formatted dates of the last result time and
     * now decide between extending the stored list and starting a new one; either way the last
     * result time is refreshed first, so the next call compares against now.
     */
    public synchronized void addResultId(Context context, long id) {
        try {
            String dateStart = DateUtils.dateHelper.formatDate(getLastResultTime(context));
            String dateEnd = DateUtils.dateHelper.formatDate(System.currentTimeMillis());
            String preResultData = getPreResultData(context);
            JSONArray jsonArray;
            if (dateStart.equals(dateEnd)) {//lưu trong ngày
                setLastResultTime(context);
                if (preResultData.startsWith("[")) {
                    jsonArray = new JSONArray(preResultData);
                    boolean had = false;
                    // Linear scan keeps ids distinct: adding 5 to [3,5] leaves [3,5], while adding
                    // 7 gives [3,5,7].
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getLong(i) == id) {
                            had = true;
                            break;
                        }
                    }
                    if (!had) {
                        jsonArray.put(id);
                    }
                } else {
                    // The stored value is "" or not an array, so the list starts over with this id
                    // alone.
                    jsonArray = new JSONArray();
                    jsonArray.put(id);
                }
            } else {//lưu khác ngày
                setLastResultTime(context);
                // On a different date the earlier ids are dropped and the list becomes just [id];
                // this method does not copy them to the previous-day key.
                jsonArray = new JSONArray();
                jsonArray.put(id);
            }
            setPreResultData(context, jsonArray.toString());
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        } catch (Error e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
    }

    /**
     * Rebuilds the reminder list without entries whose "id" equals id, keeping the others in
     * order. When the stored string is not an array nothing is written, and an id that is not
     * present just rewrites the same contents.
     */
    public synchronized void removeReminder(Context context, long id) {
        try {
            String preReminderData = getPreSettingData(context);
            if (preReminderData.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(preReminderData);
                JSONArray newJSONArray = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.getLong("id") != id) {
                        newJSONArray.put(jsonObject);
                    }
                }
                setPreSettingData(context, newJSONArray.toString());
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
    }

    /**
     * Reconciles the stored lists after the device was off. A new date since the last setting
     * update first copies today's lists to the previous-day keys; this method does not refresh
     * that timestamp itself. The rest branches on the day count from the last shutdown to now.
     */
    public synchronized void updateReminderSchedule(Context context) {
        try {
            String dateStart = DateUtils.dateHelper.formatDate(getLastUpdateSettingTime(context));
            String dateEnd = DateUtils.dateHelper.formatDate(System.currentTimeMillis());
            if (!dateStart.equals(dateEnd)) {
                setPreSettingDataYesterday(context, getPreSettingData(context));
                setPreResultDataYesterday(context, getPreResultData(context));
            }
            long shutdown = getLastShutdownTime(context);
            // 0 means shutdown and now share a day, 1 means the off period crossed one day change,
            // and 2 to 20 clear the previous-day lists. Any other value leaves them untouched.
            int daysBetween = DateUtils.dateHelper.daysBetween(shutdown, System.currentTimeMillis());
            if (daysBetween == 0) {//không bị shuwtdown
                String settingData = getPreSettingData(context);
                if (settingData.startsWith("[")) {
                    JSONArray jsonArraySetting = new JSONArray(settingData);
                    long boot = getLastBootTime(context);
                    for (int i = 0; i < jsonArraySetting.length(); i++) {
                        JSONObject jsonObject = jsonArraySetting.getJSONObject(i);
                        int hour = jsonObject.getInt("hour");
                        int min = jsonObject.getInt("min");

                        // Each reminder's hour and minute are set on today's date with seconds and
                        // milliseconds zeroed, giving the time it would fire today.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, min);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        long time = calendar.getTimeInMillis();

                        // Reread on every pass so ids added for earlier reminders in this loop are
                        // kept when later ones are appended.
                        String resultData = getPreResultData(context);
                        // Example: with shutdown at 07:00, boot at 09:00 and a reminder at 08:30,
                        // the reminder's id joins today's result list, while one at 09:30 is
                        // skipped. The strict bounds also skip times exactly at shutdown or boot.
                        if (time > shutdown && time < boot) {//lưu giờ bị shutdown
                            int idPill = jsonObject.getInt("id");
                            JSONArray jsonArray;
                            if (resultData.startsWith("[")) {
                                jsonArray = new JSONArray(resultData);
                                boolean had = false;
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    if (jsonArray.getLong(j) == idPill) {
                                        had = true;
                                        break;
                                    }
                                }
                                if (!had) {
                                    jsonArray.put(idPill);
                                }
                            } else {
                                jsonArray = new JSONArray();
                                jsonArray.put(idPill);
                            }
                            setPreResultData(context, jsonArray.toString());
                        }
                    }
                }
            } else if (daysBetween == 1) {//bị shutdown qua một ngày
                String settingData = getPreSettingData(context);
                if (settingData.startsWith("[")) {
                    JSONArray jsonArraySetting = new JSONArray(settingData);
                    long boot = getLastBootTime(context);
                    for (int i = 0; i < jsonArraySetting.length(); i++) {
                        JSONObject jsonObject = jsonArraySetting.getJSONObject(i);
                        int hour = jsonObject.getInt("hour");
                        int min = jsonObject.getInt("min");

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, min);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        long time = calendar.getTimeInMillis();
                        // start is parsed back from today's formatted date string, so reminders
                        // from start up to boot, both inclusive, are added to today's list.
                        long start = DateUtils.dateHelper.parseDate(dateEnd);
                        String resultData = getPreResultData(context);
                        if (time >= start && time <= boot) {//cập nhật đến giờ boot
                            int idPill = jsonObject.getInt("id");
                            JSONArray jsonArray;
                            if (resultData.startsWith("[")) {
                                jsonArray = new JSONArray(resultData);
                                boolean had = false;
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    if (jsonArray.getLong(j) == idPill) {
                                        had = true;
                                        break;
                                    }
                                }
                                if (!had) {
                                    jsonArray.put(idPill);
                                }
                            } else {
                                jsonArray = new JSONArray();
                                jsonArray.put(idPill);
                            }
                            setPreResultData(context, jsonArray.toString());
                        }

                        // The same hour and minute moved back one day cover the part of the off
                        // period before start: a time at or after shutdown is added to the
                        // previous-day result list.
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                        long time2 = calendar.getTimeInMillis();

                        String resultDataYesterday = getPreResultDataYesterday(context);

                        if (time2 < start && time2 >= shutdown) {//cập nhật đến giờ shutdown
                            int idPill = jsonObject.getInt("id");
                            JSONArray jsonArray;
                            if (resultDataYesterday.startsWith("[")) {
                                jsonArray = new JSONArray(resultDataYesterday);
                                boolean had = false;
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    if (jsonArray.getLong(j) == idPill) {
                                        had = true;
                                        break;
                                    }
                                }
                                if (!had) {
                                    jsonArray.put(idPill);
                                }
                            } else {
                                jsonArray = new JSONArray();
                                jsonArray.put(idPill);
                            }
                            setPreResultDataYesterday(context, jsonArray.toString());
                        }
                    }
                }
            } else if (daysBetween < 21) {
                // For 2 to 20 days since shutdown both previous-day keys are set to "", which the
                // other methods treat as no list.
                setPreSettingDataYesterday(context, "");
                setPreResultDataYesterday(context, "");
            }
            // Enqueued with job id 3 and an empty Intent only when the auto-check setting is on,
            // whichever date branch ran above.
            if (SettingsUtils.isAutoCheckEnabled(context)) {
                JobIntentService.enqueueWork(context, com.dralavia.periodcalendar.autocheck.AutoCheckService.class, 3, new Intent());
            }
        } catch (Throwable e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
    }

    /**
     * Inserts or updates the reminder for idPill. On the same formatted date the first entry with
     * that id gets new hour and min, or a new entry is appended. On a new date today's settings
     * and results are first copied to the previous-day keys and the list restarts with this entry
     * alone.
     */
    public synchronized void saveReminderSetting(Context context, int idPill, int hour, int min) {
        try {
            String dateStart = DateUtils.dateHelper.formatDate(getLastUpdateSettingTime(context));
            String dateEnd = DateUtils.dateHelper.formatDate(System.currentTimeMillis());
            String preReminderData = getPreSettingData(context);
            JSONArray jsonArray;
            if (dateStart.equals(dateEnd)) {//cập nhật trong ngày
                setLastUpdateSettingTime(context);
                if (preReminderData.startsWith("[")) {
                    jsonArray = new JSONArray(preReminderData);
                    boolean meet = false;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        long idRemider = jsonObject.getLong("id");
                        if (idRemider == idPill) {
                            meet = true;
                            jsonObject.put("hour", hour);
                            jsonObject.put("min", min);
                            // Writes back the same object already changed above; the break stops
                            // at the first matching id.
                            jsonArray.put(i, jsonObject);
                            break;
                        }
                    }
                    if (!meet) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", idPill);
                        jsonObject.put("hour", hour);
                        jsonObject.put("min", min);
                        jsonArray.put(jsonObject);
                    }
                } else {
                    jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", idPill);
                    jsonObject.put("hour", hour);
                    jsonObject.put("min", min);
                    jsonArray.put(jsonObject);
                }
            } else {
                // The earlier reminders are not carried into the new list; only the previous-day
                // copy written next keeps them.
                setLastUpdateSettingTime(context);
                setPreSettingDataYesterday(context, preReminderData);
                setPreResultDataYesterday(context, getPreResultData(context));
                jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", idPill);
                jsonObject.put("hour", hour);
                jsonObject.put("min", min);
                jsonArray.put(jsonObject);
            }
            setPreSettingData(context, jsonArray.toString());
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        } catch (Error e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
    }
}
