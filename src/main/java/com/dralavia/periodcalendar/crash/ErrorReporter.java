// Reports a caught error (analytics.ErrorReporter) for the older medicine editors.
package com.dralavia.periodcalendar.crash;

import android.content.Context;

public final class ErrorReporter {
    private static ErrorReporter instance;

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void report(Context context, Throwable e) {
        com.dralavia.periodcalendar.analytics.ErrorReporter.getInstance().report(context, e);
    }
}
