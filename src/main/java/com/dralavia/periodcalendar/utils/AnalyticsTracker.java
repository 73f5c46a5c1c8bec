// Screen and action analytics under the names the screens call; each event goes to app.backup2.EventReporter.
package com.dralavia.periodcalendar.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.backup2.EventReporter;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    private boolean gaError;

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    private void send(Context context, String category, String action, String label) {
        if (context == null || gaError) {
            return;
        }
        EventReporter.getInstance().reportEvent(context, category, action, label);
    }

    public void trackEventWithSettings(Context context, String category, String action, String label, Long value) {
        send(context, category, action, label);
    }

    public void trackEventWithTracker(Context context, String category, String action, String label, Long value) {
        send(context, category, action, label);
    }

    public void trackEvent(Context context, String category, String action, String label, Long value) {
        send(context, category, action, label);
    }

    public void trackAction(Context context, String category, String action, String label, Long value) {
        send(context, category, action, label);
    }

    public void trackEventUa6(Context context, String category, String action, String label, Long value) {
        send(context, category, action, label);
    }

    public void trackEventUa6(Context context, String category, String action, String label) {
        send(context, category, action, label);
    }

    public void logEvent(Context context, String category, String action, String label) {
        send(context, category, action, label);
    }

    public void logEvent(Context context, String category, String action, String label, Long value) {
        send(context, category, action, label);
    }

    /** A period start logged on a page. */
    public void logPeriodStart(Context context, String page, long start) {
        send(context, page, "period start", app.core.DateUtils.calculator.formatDate(start));
    }

    public void logStat(Context context, String category, String action, String label, Long value) {
        send(context, category, action, label);
    }

    public void sendEvent(Context context, String category, String action, String label) {
        send(context, category, action, label);
    }

    public void sendEvent(Context context, String category, String action, String label, Long value) {
        send(context, category, action, label);
    }

    /** Records which month a period start or length change falls in. */
    public void trackMensesLengthDistribution(Context context, String page, long date) {
        send(context, page, "menses_length", month(date));
    }

    public void trackPeriodLengthDistribution(Context context, String page, long date) {
        send(context, page, "period_length", month(date));
    }

    public void trackPeriodStart(Context context, String page, long date) {
        send(context, page, "period_start", month(date));
    }

    public void trackPeriodEnd(Context context, String page, long date) {
        send(context, page, "period_end", month(date));
    }

    /** After a tracker failure, further events are dropped. */
    public void setGaError(Context context, boolean error) {
        gaError = error;
    }

    private static String month(long date) {
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date(date));
    }

    // The old password screens send their events through these static forms.
    public static void trackEvent(Context context, String event) {
        getInstance().send(context, event, "", "");
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        getInstance().send(context, category, action, label);
    }

    public static void trackPage(Context context, String page) {
        trackScreen(context, page);
    }

    public static void trackScreen(Context context, String screen) {
        getInstance().send(context, "screen", screen, "");
    }

    /** A service was started (the services count their starts). */
    public static void logServiceStart(Context context, String service) {
        getInstance().send(context, "service", service, "start");
    }

    /** An exception of a background step; with fatal false it is only counted. */
    public static void reportException(Context context, String where, Throwable e, boolean fatal) {
        getInstance().send(context, "exception", where, e.getClass().getSimpleName() + (fatal ? " fatal" : ""));
        app.log.CrashReporter.getInstance().recordException2(context, e);
    }
}
