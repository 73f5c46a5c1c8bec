// Process-wide settings of the old report pages: the locale the host screen runs in (ReportActivity sets it on start).
package com.dralavia.periodcalendar.utils;

import java.util.Locale;

public class AppSettings {
    private static AppSettings instance;

    /** The app's display locale; the device default until a screen sets it. */
    public Locale locale = Locale.getDefault();

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }
}
