// Period, fertile-window, ovulation and log-your-period reminders: works the days out again and re-arms their alarms.
package dm;

import android.content.Context;

import app.cache.PeriodCache;

public class PeriodAlarmManager {
    private static PeriodAlarmManager instance;

    public static synchronized PeriodAlarmManager getInstance() {
        if (instance == null) {
            instance = new PeriodAlarmManager();
        }
        return instance;
    }

    /** force: work the days out even when they were already worked out today. */
    public void schedule(Context context, boolean force) {
        PeriodCache.getInstance().update(context, force);
    }
}
