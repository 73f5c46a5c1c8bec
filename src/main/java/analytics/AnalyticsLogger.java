// Analytics events of the entry screen, written to the event log.
package analytics;

import android.content.Context;

import app.backup2.EventReporter;

public class AnalyticsLogger {
    private static final AnalyticsLogger instance = new AnalyticsLogger();

    public static AnalyticsLogger getInstance() {
        return instance;
    }

    public void logEvent(Context context, String category, String action) {
        EventReporter.getInstance().reportEvent(context, category, action, "");
    }

    public void logEventWithLabel(Context context, String category, String action, String label) {
        EventReporter.getInstance().reportEvent(context, category, action, label);
    }

    public static void log(Context context, String category, String action) {
        instance.logEvent(context, category, action);
    }
}
