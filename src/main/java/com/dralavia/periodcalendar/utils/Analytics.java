// Page views, events and caught errors of the old reminder pages, sent through AnalyticsTracker and ErrorReporter.
package com.dralavia.periodcalendar.utils;

import android.content.Context;

import com.dralavia.periodcalendar.analytics.ErrorReporter;

public class Analytics {

    public static void logEvent(Context context, String event) {
        AnalyticsTracker.trackEvent(context, event);
    }

    public static void logPage(Context context, String page) {
        AnalyticsTracker.trackScreen(context, page);
    }

    /** A caught error with the place it happened; nonFatal errors are reported, the others only logged. */
    public static void logException(Context context, String where, Throwable e, boolean nonFatal) {
        if (nonFatal) {
            ErrorReporter.getInstance().report(context, e);
        } else {
            ErrorReporter.getInstance().log(context, where + ": " + e);
        }
    }

    /** An event of a page: page, action and detail. */
    public static void logEvent(Context context, String page, String action, String label) {
        AnalyticsTracker.trackEvent(context, page, action, label);
    }

    /** A page reached on a path (e.g. the new user's first visit). */
    public static void logPath(Context context, String path) {
        logPage(context, path);
    }
}
