// Process-wide state of the old-UI screens: lock checks passed or skipped, security changes.
package ne;

public class AppSessionState {
    private static AppSessionState instance;

    /** Set when the lock was passed; the password settings page then opens once without asking again. */
    public boolean passwordVerified = false;
    /** False once the user leaves the start-up lock screen with back. */
    public boolean lockRequired = true;
    /** Set when a lock asked for by a running screen is left with back. */
    public boolean skipLock = false;
    public boolean skipLockPending = false;
    /** Set when a password was added, changed or cleared. */
    public boolean securityChanged = false;
    /** Set while a new pill reminder is being set up; cleared when the setup is left or discarded. */
    public boolean addingPill = false;
    public boolean pillAdding = false;
    public boolean pillReminderEnabled = false;
    /** Set when the reminder list must be read again. */
    public boolean needsRefresh = false;
    /** Whether the pill reminder setup asks to turn reminders on at its end. */
    public boolean reminderEnabled = false;
    /** Set when the reminder page should show the auto-start guide or the reminder banner once. */
    public boolean showAutoStartGuide = false;
    public boolean showReminderBanner = false;

    public static synchronized AppSessionState getInstance() {
        if (instance == null) {
            instance = new AppSessionState();
        }
        return instance;
    }
}
