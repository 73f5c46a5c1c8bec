// Screen and action events (with an optional value) of the pill, account and settings screens, sent through AnalyticsTracker.
package com.dralavia.periodcalendar.utils;

import android.content.Context;

public class EventTracker {
    private static EventTracker instance;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void track(Context context, String category, String action, String label, Long value) {
        AnalyticsTracker.getInstance().logEvent(context, category, action, label, value);
    }

    public void trackEvent(Context context, String category, String action, String label, Long value) {
        AnalyticsTracker.getInstance().logEvent(context, category, action, label, value);
    }

    public void trackEventAction(Context context, String category, String action, String label, Long value) {
        AnalyticsTracker.getInstance().logEvent(context, category, action, label, value);
    }

    public void logEvent(Context context, String category, String action, String label, Long value) {
        AnalyticsTracker.getInstance().logEvent(context, category, action, label, value);
    }

    public void logClickEvent(Context context, String category, String action, String label, Long value) {
        AnalyticsTracker.getInstance().logEvent(context, category, action, label, value);
    }
}
