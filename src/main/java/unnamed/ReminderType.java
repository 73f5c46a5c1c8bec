// The entry the account and backup page was opened from, for the backup reminders' statistics.
package unnamed;

public enum ReminderType {
    DEFAULT, NEW_USER_RESTORE, HOME_POPUP, SETTING, POPUP_7, POPUP_30, ANALYSIS
}
