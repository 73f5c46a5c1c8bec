// Process-wide values of the older medicine editors' date pickers: the app locale and the error offset passed to the pickers.
package com.dralavia.periodcalendar.utils;

import java.util.Locale;

public final class AppConfig {
    private static AppConfig instance;

    /** Offset of the date pickers' error codes (0: none). */
    public int errorCodeBase = 0;
    /** The locale the pickers show dates in. */
    public Locale locale = Locale.getDefault();

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }
}
