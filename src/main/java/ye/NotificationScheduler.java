// Days until the next period, ovulation and fertile window, as the period cache works them out each day (JSON: next_period_days...).
package ye;

import android.content.Context;

import app.cache.PeriodCache;

public class NotificationScheduler {
    private static NotificationScheduler instance;

    public static synchronized NotificationScheduler getInstance() {
        if (instance == null) {
            instance = new NotificationScheduler();
        }
        return instance;
    }

    public String getNextDaysJson(Context context) {
        PeriodCache.getInstance().update(context, false);
        return PeriodCache.getInstance().getCachedData(context);
    }

    /** Re-arms the cycle reminders after a shown/hidden prediction changed. */
    public void reschedule(Context context, boolean useExtendedStartTime) {
        app.alarm.PeriodAlarmScheduler.getInstance().reschedule(context, useExtendedStartTime);
    }

    /** The ovulation setting changed: the reminders are armed again from the new predictions. */
    public void refresh(Context context, boolean useExtendedStartTime) {
        reschedule(context, useExtendedStartTime);
    }
}
