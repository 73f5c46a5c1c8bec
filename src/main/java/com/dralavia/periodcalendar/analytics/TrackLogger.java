// The app's own log file (app.log.CrashReportManager) for the period and pregnancy settings: pages entered and values saved.
package com.dralavia.periodcalendar.analytics;

import android.content.Context;

import app.log.CrashReportManager;

public class TrackLogger {
    private static TrackLogger instance;

    public static synchronized TrackLogger getInstance() {
        if (instance == null) {
            instance = new TrackLogger();
        }
        return instance;
    }

    public void writeLog(Context context, String message) {
        CrashReportManager.getInstance().writeLog(context, message);
    }

    public void enter(Context context, String page) {
        writeLog(context, "Page " + page);
    }

    /** A saved period length: the recorded average or the set value, with the prediction type. */
    public void setPeriodLength(Context context, int length, boolean average, int type) {
        writeLog(context, "Set period length " + length + (average ? " average" : "") + " type " + type);
    }

    /** A period start recorded (end 0 when not known yet). */
    public void addPeriod(Context context, long start, long end) {
        writeLog(context, "Add period " + start + (end > 0 ? " to " + end : ""));
    }

    public void addPeriodEnd(Context context, long end) {
        writeLog(context, "Add period end " + end);
    }

    public void deletePeriod(Context context, long start) {
        writeLog(context, "Delete period " + start);
    }

    public void deletePeriodEnd(Context context, long end) {
        writeLog(context, "Delete period end " + end);
    }
}
