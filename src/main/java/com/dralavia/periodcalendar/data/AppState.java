// Process-wide state of the old password screens: whether this is the first launch of the app in this process.
package com.dralavia.periodcalendar.data;

public class AppState {
    private static AppState instance;

    /** Set while the app runs its first-launch setup. */
    public boolean firstLaunch = false;

    /** Set while the app is opened for the first time (new-user pages are counted then). */
    public boolean firstOpen = false;

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }
}
