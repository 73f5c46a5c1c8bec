// Brings the cycle reminders up to date after the periods changed.
package manager;

import android.content.Context;

public class ReminderManager {
    private static final ReminderManager instance = new ReminderManager();

    public static ReminderManager getInstance() {
        return instance;
    }

    public void update(Context context) {
        unnamed.ReminderScheduler.getInstance().schedule(context, false);
    }
}
