// Reminder delivery on phones that stop apps in the background: whether this phone has an auto-start setting, whether the user set it or turned the hint away, and re-setting the reminders.
package me;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralavia.periodcalendar.permission.AutoStartIntents;

import app.alarm.PeriodAlarmScheduler;
import app.cache.PillCache;
import app.remoteconfig.SettingsUtils;

public class ReminderScheduler {
    private static ReminderScheduler instance;

    public static synchronized ReminderScheduler getInstance() {
        if (instance == null) {
            instance = new ReminderScheduler();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return SettingsUtils.getPreferences(context);
    }

    /** True when the phone maker offers an auto-start setting this phone can open. */
    public boolean isAutoStartGuideSupported(Context context) {
        return AutoStartIntents.canResolve(context, AutoStartIntents.forDevice().getAutoStartIntent(context));
    }

    /** True once the user opened the auto-start setting from the reminder page. */
    public boolean isAutoStartSet(Context context) {
        return prefs(context).getBoolean("auto_start_set", false);
    }

    public void setAutoStartSet(Context context, boolean set) {
        prefs(context).edit().putBoolean("auto_start_set", set).apply();
    }

    public boolean isBannerDismissed(Context context) {
        return prefs(context).getBoolean("reminder_banner_dismissed", false);
    }

    public boolean isGuideIgnored(Context context) {
        return prefs(context).getBoolean("auto_start_guide_ignored", false);
    }

    /** Sets the period and pill reminders again. */
    public void refresh(Context context, boolean force) {
        PeriodAlarmScheduler.getInstance().reschedule(context, false);
        PillCache.getInstance().refresh(context, force);
    }
}
