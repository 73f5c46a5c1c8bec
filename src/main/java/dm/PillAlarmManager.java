// Pill and contraception reminders: updates the day's reminder schedule and re-arms all pill alarms.
package dm;

import android.content.Context;

import app.cache.PillCache;

public class PillAlarmManager {
    private static PillAlarmManager instance;

    public static synchronized PillAlarmManager getInstance() {
        if (instance == null) {
            instance = new PillAlarmManager();
        }
        return instance;
    }

    /** force: re-arm even when the pill alarms were already set today. */
    public void schedule(Context context, boolean force) {
        PillCache.getInstance().refresh(context, force);
    }
}
