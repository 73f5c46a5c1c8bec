// Screen and action events of the old settings and note screens, sent through com.dralavia.periodcalendar.utils.AnalyticsTracker.
package util;

import android.content.Context;

import com.dralavia.periodcalendar.utils.AnalyticsTracker;

public class EventTracker {
    private static EventTracker instance;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void trackEvent(Context context, String category, String action, String label) {
        AnalyticsTracker.getInstance().logEvent(context, category, action, label);
    }

    public void track(Context context, String category, String action, String label) {
        AnalyticsTracker.getInstance().logEvent(context, category, action, label);
    }

    public void logEvent(Context context, String category, String action, String label) {
        AnalyticsTracker.getInstance().logEvent(context, category, action, label);
    }

    public void sendEvent(Context context, String category, String action, String label) {
        AnalyticsTracker.getInstance().logEvent(context, category, action, label);
    }
}
