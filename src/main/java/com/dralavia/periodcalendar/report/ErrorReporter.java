// Records a caught exception of a screen in the crash log (unnamed.CrashReporter); the screen goes on.
package com.dralavia.periodcalendar.report;

import android.content.Context;

import unnamed.CrashReporter;

public class ErrorReporter {
    private static ErrorReporter instance;

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void report(Context context, Throwable error) {
        CrashReporter.getInstance().report(context, error);
    }

    public void logException(Context context, Throwable error) {
        report(context, error);
    }

    public void reportError(Context context, Throwable error) {
        report(context, error);
    }

    public void reportException(Context context, Throwable error) {
        report(context, error);
    }

    public void logError(Context context, Throwable error) {
        report(context, error);
    }

    /** Records an error code shown to the user. */
    public void reportErrorCode(Context context, String code) {
        app.log.CrashReporter.getInstance().log2(context, "ErrorCode " + code);
    }
}
