// Error and log reporting under the names the screens call; hands on to app.log.CrashReporter.
package com.dralavia.periodcalendar.analytics;

import android.content.Context;

import app.log.CrashReporter;

public class ErrorReporter {
    private static ErrorReporter instance;

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    /** Reads the remote log level once, so later reports need no lookup. */
    public void init(Context context) {
        CrashReporter.getInstance().getLogLevel(context);
    }

    public void report(Context context, Throwable e) {
        CrashReporter.getInstance().recordException2(context, e);
    }

    public void reportError(Context context, Throwable e) {
        CrashReporter.getInstance().recordException2(context, e);
    }

    public void reportException(Context context, Throwable e) {
        CrashReporter.getInstance().recordException2(context, e);
    }

    public void logException(Context context, Throwable e) {
        CrashReporter.getInstance().recordException2(context, e);
    }

    public void log(Context context, String message) {
        CrashReporter.getInstance().log2(context, message);
    }

    public void logInfo(Context context, String message) {
        CrashReporter.getInstance().log2(context, message);
    }

    public void reportMessage(Context context, String message) {
        CrashReporter.getInstance().log2(context, message);
    }
}
