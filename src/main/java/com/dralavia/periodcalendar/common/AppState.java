// Running state of the old first-run settings screen: a date pick in progress, the setup screen open, the old screens' shared data.
package com.dralavia.periodcalendar.common;

public class AppState {
    private static AppState instance;

    /** The period start picker was opened and has not been answered yet. */
    public boolean selectingTime;
    /** The first-run settings screen is open. */
    public boolean inNewUserSetup;
    /** Data the old screens share; null makes them read it again from the settings and database. */
    public Object cache;

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }
}
