// After a screen changed the user's data: the periods are read again and the watch gets the new data.
package unnamed;

import android.content.Context;

import app.core.DateUtils;
import app.data.AppRefreshHelper;

public class ActivityUtil {

    private static final java.util.concurrent.ExecutorService BACKGROUND = java.util.concurrent.Executors.newSingleThreadExecutor();

    /** Runs a screen's task off the main thread (e.g. the feedback screen's photo task, code 31). */
    public static void execute(int code, Runnable task) {
        BACKGROUND.execute(task);
    }

    /** The water settings changed: the water reminders and today's water data are set again. */
    public static void refresh(Context context) {
        requestWater(context);
    }


    public static void applyChanges(Context context) {
        DateUtils.reloadPeriods(context);
        AppRefreshHelper.refresh(context);
    }

    /** A cycle setting changed: the periods and predictions are rebuilt and the watch gets them. */
    public static void notifySettingsChanged(Context context) {
        DateUtils.reloadCache(context);
        AppRefreshHelper.refresh(context);
    }

    public static void markDataChanged(Context context) {
        DateUtils.markDataChanged(context, true);
    }

    public static void notifyPregnancyChanged(Context context) {
        notifySettingsChanged(context);
    }

    /** Sets the reminder alarms again after a reminder setting changed. */
    public static void refreshReminders(Context context) {
        app.alarm.PeriodAlarmScheduler.getInstance().reschedule(context, false);
        ReminderScheduler.getInstance().schedule(context, false, true);
    }

    // Requests of the watch (AppListenerService): send it the data it asks for.
    public static void syncPill(Context context, boolean isCallback) {
        AppRefreshHelper.sendPillDataWithFlag(context, isCallback);
    }

    public static void requestAll(Context context) {
        AppRefreshHelper.sendAll(context);
        AppRefreshHelper.sendUserSetting(context);
    }

    public static void requestPeriod(Context context) {
        AppRefreshHelper.sendPeriodData(context);
    }

    public static void requestWater(Context context) {
        AppRefreshHelper.sendWaterData(context);
    }

    /** A watch that asks is connected: it is marked so, and gets the user settings it checks against. */
    public static void checkData(Context context) {
        app.wear.WearChecker.markAvailable();
        AppRefreshHelper.sendUserSetting(context);
    }

    /** Settings or entries changed: the watch gets the new data. */
    public static void notifyDataChanged(Context context) {
        AppRefreshHelper.refresh(context);
    }

    /** A day's note changed: the watch gets the new data. */
    public static void notifyNoteChanged(Context context, boolean isCallback) {
        notifyDataChanged(context);
    }

    /** Today's note changed: the today page and the watch get the new data. */
    public static void onTodayNoteChanged(Context context) {
        AppContext2.refresh(context);
        notifyDataChanged(context);
    }

    /** The weight unit changed: the watch gets the new settings. */
    public static void onWeightUnitChanged(Context context) {
        AppRefreshHelper.sendUserSetting(context);
    }
}
