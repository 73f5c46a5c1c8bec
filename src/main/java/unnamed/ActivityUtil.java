// After a screen changed the user's data: the periods are read again and the watch gets the new data.
package unnamed;

import android.content.Context;

import app.core.DateUtils;
import app.data.AppRefreshHelper;

public class ActivityUtil {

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
}
