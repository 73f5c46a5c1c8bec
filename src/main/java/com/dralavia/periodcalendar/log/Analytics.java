// Page and period-edit events of the old period editor, sent to the app's analytics.
package com.dralavia.periodcalendar.log;

import android.content.Context;

import com.dralavia.periodcalendar.utils.AnalyticsTracker;

import app.core.DateUtils;

public class Analytics {
    private static Analytics instance;

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void logPage(Context context, String page) {
        AnalyticsTracker.trackPage(context, page);
    }

    public void logPeriodAdded(Context context, long start, long end) {
        log(context, "period added", day(start) + "~" + day(end));
    }

    public void logPeriodMoved(Context context, long oldStart, long oldEnd, long start, long end) {
        log(context, "period moved", day(oldStart) + "~" + day(oldEnd) + " -> " + day(start) + "~" + day(end));
    }

    public void logPeriodShifted(Context context, long oldStart, long oldEnd, long start, long end) {
        log(context, "period shifted", day(oldStart) + "~" + day(oldEnd) + " -> " + day(start) + "~" + day(end));
    }

    public void logPeriodEndChanged(Context context, long end) {
        log(context, "period end changed", day(end));
    }

    public void logPeriodDeleted(Context context, long start) {
        log(context, "period deleted", day(start));
    }

    private void log(Context context, String action, String label) {
        AnalyticsTracker.trackEvent(context, "Edit Period", action, label);
    }

    private String day(long t) {
        return DateUtils.calculator.formatDate(t);
    }
}
