// Writes a breadcrumb (such as a layout that failed to load) of a screen to the crash log.
package com.dralavia.periodcalendar.dialog;

import android.content.Context;

import app.log.CrashReporter;

public class CrashLogger {
    private final Context context;

    public CrashLogger(Context context) {
        this.context = context;
    }

    public void log(String message) {
        CrashReporter.getInstance().log2(context, message);
    }
}
