// Refreshes the daily notification update after the reminders were scheduled again: the midnight update is set anew, so it follows the saved midnight flags.
package app.alarm;

import android.content.Context;

public class NotificationRefresher {
    private static NotificationRefresher instance;

    public static synchronized NotificationRefresher getInstance() {
        if (instance == null) {
            instance = new NotificationRefresher();
        }
        return instance;
    }

    public void refresh(Context context) {
        DailyAlarmScheduler.getInstance().scheduleMidnightUpdate(context);
    }
}
