// Event analytics under the names the reminder, pill and account screens call; each event goes to app.backup2.EventReporter.
package com.dralavia.periodcalendar.analytics;

import android.content.Context;

import app.backup2.EventReporter;
import app.log.CrashReportManager;

public class EventTracker {
    private static EventTracker instance;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    /** A category/action event without a label, as the alarm schedulers send it. */
    public static void logEvent(Context context, String category, String action) {
        getInstance().sendEvent(context, category, action, "");
    }

    /** A tagged line in the local log file, as the period edit checks write it. */
    public static void log(Context context, String tag, String message) {
        CrashReportManager.getInstance().writeLog(context, tag + ": " + message);
    }

    /** An event without action or label. */
    public void trackEvent(Context context, String category) {
        sendEvent(context, category, "", "");
    }

    /** A line in the local log file. */
    public void logEvent(Context context, String message) {
        CrashReportManager.getInstance().writeLog(context, message);
    }

    public void logEvent(Context context, String category, String action, String label) {
        sendEvent(context, category, action, label);
    }

    public void trackEvent(Context context, String category, String action, String label) {
        sendEvent(context, category, action, label);
    }

    public void track(Context context, String category, String action, String label) {
        sendEvent(context, category, action, label);
    }

    public void sendEvent(Context context, String category, String action, String label) {
        if (context == null) {
            return;
        }
        EventReporter.getInstance().reportEvent(context, category, action, label);
    }
}
