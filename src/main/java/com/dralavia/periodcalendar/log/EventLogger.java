// The local event log: writes a line to the app's log file (app.log.CrashReportManager).
package com.dralavia.periodcalendar.log;

import android.content.Context;

import app.log.CrashReportManager;

public class EventLogger {
    private static EventLogger instance;

    public static synchronized EventLogger getInstance() {
        if (instance == null) {
            instance = new EventLogger();
        }
        return instance;
    }

    public void log(Context context, String message) {
        CrashReportManager.getInstance().writeLog(context, message);
    }

    /** An analytics event of a screen (category, action, label), as util.EventTracker sends it. */
    public void log(Context context, String category, String action, String label) {
        util.EventTracker.getInstance().logEvent(context, category, action, label);
    }
}
