// Sets the cycle reminders again after a period was added (the period's start and a change code are not needed for that).
package helper;

import android.content.Context;

import com.dralavia.periodcalendar.utils.AlarmScheduler;

public final class PeriodReminder {
    private static PeriodReminder instance;

    public static synchronized PeriodReminder getInstance() {
        if (instance == null) {
            instance = new PeriodReminder();
        }
        return instance;
    }

    public void update(Context context, long periodStart, int change) {
        AlarmScheduler.schedule(context);
    }
}
