// Reminder-state helper of the reminder settings screens.
package unnamed;

public class ReminderHelper {

    /** Readies the notification state check before a screen reads it; the system is asked afresh each time, so nothing is kept. */
    public static void prepare() {
    }

    /** When the reminder settings last changed; the settings backup reads it to know they need saving. */
    public static volatile long settingsChangedAt = 0L;

    /** The entry the account and backup page was opened from last. */
    public static ReminderType entry = ReminderType.DEFAULT;

    public static void onReminderSettingsChanged() {
        settingsChangedAt = System.currentTimeMillis();
    }

    /** A profile setting (e.g. the year of birth) changed: the settings backup saves it again. */
    public static void notifyDataChanged() {
        onReminderSettingsChanged();
    }

    /** The same, after the password was cleared from the user record. */
    public static void onPasswordCleared() {
        onReminderSettingsChanged();
    }

    // ---- state of the sync started last on the old-UI sync page (what started it, how it went) ----

    public static SyncSource source = SyncSource.DEFAULT;
    public static SyncResult result = SyncResult.SYNC_ONLY;
    public static SyncMode mode;

    public static void setSource(SyncSource s) {
        source = s;
    }

    public static void reset() {
        mode = null;
        result = SyncResult.SYNC_ONLY;
    }

    public static void setResult(SyncResult r) {
        result = r;
    }

    public static void setMode(SyncMode m) {
        mode = m;
    }

    public static void report(SyncFlag flag, SyncMode m) {
        EventLogger.logEvent(null, "sync", flag.name().toLowerCase() + "_" + source.name(), m == null ? "" : m.name());
    }

    /** The user opened the import before ever restoring. */
    public static void onImport() {
        EventLogger.logEvent(null, "sync", "import_" + source.name(), "");
    }

    /** The backup reminder was turned off. */
    public static void onReminderOff() {
        EventLogger.logEvent(null, "sync", "reminder_off_" + source.name(), "");
    }

    /** A setting changed (e.g. the weight unit): the settings backup saves them again. */
    public static void refresh() {
        onReminderSettingsChanged();
    }
}
