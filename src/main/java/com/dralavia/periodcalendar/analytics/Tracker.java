// Events of the old first-run settings screen: the settings chosen, a period start entered, an error code shown.
package com.dralavia.periodcalendar.analytics;

import android.content.Context;

import app.core.DateUtils;

public class Tracker {
    private static Tracker instance;

    public static synchronized Tracker getInstance() {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    public void sendErrorCode(Context context, String code) {
        EventTracker.logEvent(context, "ErrorCode", code);
    }

    public void logSettings(Context context, String settings) {
        EventTracker.log(context, "Settings", settings);
    }

    /** A period start (and end, 0 when open) entered. */
    public void sendPeriodStart(Context context, long start, long end) {
        EventTracker.logEvent(context, "Period", "start " + DateUtils.calculator.formatDate(start)
                + (end == 0 ? "" : " end " + DateUtils.calculator.formatDate(end)));
    }
}
