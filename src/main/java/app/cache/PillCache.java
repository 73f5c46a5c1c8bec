/*
 * Keeps a daily marker for pill reminders under "pill_cache" in the shared cache preferences; it
 * holds only "update_time". Once a day, or when forced, refresh rebuilds the reminder schedule,
 * saves the marker and reschedules every pill alarm. cancelAlarm clears the alarm and any
 * scheduled job for one pill. One lazily created instance is shared.
 */
package app.cache;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import app.alarm.JobHelper;
import app.alarm.PillAlarmScheduler;
import app.autocheck.AutoCheckStore;
import app.log.CrashReportManager;
import app.log.CrashReporter;
import app.backup2.PendingIntentUtil;

/**
 * 药品缓存管理器
 * <p>
 * 基于 DailyCache，并提供取消药品闹钟的能力
 */
public class PillCache extends DailyCache {

    private PillCache() {
    }

    private static PillCache instance = null;

    public static synchronized PillCache getInstance() {
        if (instance == null) {
            instance = new PillCache();
        }
        return instance;
    }

    @Override
    public String getCacheKey() {
        return "pill_cache";
    }

    /**
     * 取消指定药品的闹钟
     */
    public void cancelAlarm(Context context, long pillId) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // The cast applies to pillId before the addition. Example: pill 7 gives 20000007, which is
        // used as the request code, the "id" extra and the job id.
        int nId = (int) pillId + 10000 * 2000;
        Intent intent = new Intent();
        intent.setAction("com.dralavia.periodcalendar.alert_notification");
        // Limits the broadcast to this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", nId);
        // AlarmManager.cancel removes alarms whose PendingIntent matches by action, package and
        // request code, so these must equal the values used when the alarm was set.
        PendingIntent pi = PendingIntent.getBroadcast(context, nId, intent,
                PendingIntentUtil.getPendingIntentFlags());
        CrashReportManager.getInstance().writeLog(context, "cancel manual" + nId);
        alarmManager.cancel(pi);

        // The job is cancelled only when job scheduling is available; the AlarmManager cancel
        // above runs either way.
        if (JobHelper.getInstance().canScheduleJobs(context)) {
            JobHelper.getInstance().cancelJob(context, nId);
        }
    }

    /**
     * Order: the reminder schedule is updated first, then the marker is saved, then all pill
     * alarms are rescheduled. Nothing is returned, so callers can't tell a skipped run from a full
     * one.
     */
    public void refresh(Context context, boolean force) {
        if (!force && !isUpdateDue(context)) {
            return;
        }
        AutoCheckStore.getInstance().updateReminderSchedule(context);
        JSONObject object = new JSONObject();
        try {
            object.put("update_time", getTodayIndex(context));
        } catch (JSONException e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        saveData(context, object.toString());
        PillAlarmScheduler.getInstance().rescheduleAll(context);
    }

    /**
     * Same as refresh.
     */
    public void reload(Context context, boolean force) {
        refresh(context, force);
    }
}
