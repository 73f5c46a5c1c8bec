// Analytics events of the first-run PIN page (category, action, label).
package tools;

import android.content.Context;

public final class EventLogger {
    private static EventLogger instance;

    public static synchronized EventLogger getInstance() {
        if (instance == null) {
            instance = new EventLogger();
        }
        return instance;
    }

    public void log(Context context, String category, String action, String label) {
        com.dralavia.periodcalendar.utils.AnalyticsTracker.trackEvent(context, category, action, label);
    }
}
