// State of this run shared by the old backup screens: the Google Play services result code of the last availability check.
package com.dralavia.periodcalendar.utils;

public class ConfigHolder {
    private static ConfigHolder instance;

    /** ConnectionResult code of the last Google Play services check (0 = available). */
    public int gmsErrorCode;

    /** The locale the old period editor's dialogs write their dates in. */
    public java.util.Locale settings = java.util.Locale.getDefault();

    public static synchronized ConfigHolder getInstance() {
        if (instance == null) {
            instance = new ConfigHolder();
        }
        return instance;
    }
}
