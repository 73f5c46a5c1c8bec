// Process-wide state of the old password screens: whether this is the first launch of the app in this process.
package com.dralavia.periodcalendar.data;

public class AppState {
    private static AppState instance;

    /** Set while the app runs its first-launch setup. */
    public boolean firstLaunch = false;

    /** Set while the app is opened for the first time (new-user pages are counted then). */
    public boolean firstOpen = false;

    /** Set while the app is used for the first time (the older reminder pages count their first visit then). */
    public boolean firstUse = false;

    /** A reminder was just set up: the reminder self-check runs once it is saved (older medicine editors). */
    public boolean needAutoCheck = false;
    public boolean autoCheckPending = false;

    /** Google Drive access found by the last check: -1 not checked, 0 none, 1 working, 2 the account must allow access. */
    public int driveStatus = -1;

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }
}
