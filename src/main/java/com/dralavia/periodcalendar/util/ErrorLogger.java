// Caught errors and events of the older reminder pages: a place name and code with the error, sent to the error log and analytics.
package com.dralavia.periodcalendar.util;

import android.content.Context;

import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

public class ErrorLogger {
    private static ErrorLogger instance;

    public static synchronized ErrorLogger getInstance() {
        if (instance == null) {
            instance = new ErrorLogger();
        }
        return instance;
    }

    /** An error caught at place/code; extra is added to the logged line. */
    public void logException(Context context, String place, int code, Throwable e, String extra) {
        ErrorReporter.getInstance().log(context, place + " " + code + ": " + e + (extra == null || extra.equals("") ? "" : " " + extra));
        ErrorReporter.getInstance().report(context, e);
    }

    public void log(Context context, String place, int code, Throwable e, String extra) {
        logException(context, place, code, e, extra);
    }

    /** An event of a page: page, action and detail; value is not sent. */
    public void logEvent(Context context, String page, String action, String label, Object value) {
        AnalyticsTracker.trackEvent(context, page, action, label);
    }

    public void logEvent(Context context, String page, String action, String label) {
        logEvent(context, page, action, label, null);
    }

    /** A user action on a page, logged like an event. */
    public void logAction(Context context, String page, String action, String label, Object value) {
        logEvent(context, page, action, label, value);
    }
}
