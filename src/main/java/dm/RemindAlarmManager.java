// Water reminders: re-arms the drink reminders of the day at the set interval.
package dm;

import android.content.Context;

import app.alarm.WaterAlarmScheduler;

public class RemindAlarmManager {
    private static RemindAlarmManager instance;

    public static synchronized RemindAlarmManager getInstance() {
        if (instance == null) {
            instance = new RemindAlarmManager();
        }
        return instance;
    }

    /** The water alarms are always cancelled and set anew, so force changes nothing here. */
    public void schedule(Context context, boolean force) {
        WaterAlarmScheduler.getInstance().refreshWaterAlarms(context);
    }
}
