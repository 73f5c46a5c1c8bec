// Reminder-state helper of the reminder settings screens.
package unnamed;

public class ReminderHelper {

    /** Readies the notification state check before a screen reads it; the system is asked afresh each time, so nothing is kept. */
    public static void prepare() {
    }

    /** When the reminder settings last changed; the settings backup reads it to know they need saving. */
    public static volatile long settingsChangedAt = 0L;

    public static void onReminderSettingsChanged() {
        settingsChangedAt = System.currentTimeMillis();
    }

    /** The same, after the password was cleared from the user record. */
    public static void O() {
        onReminderSettingsChanged();
    }
}
