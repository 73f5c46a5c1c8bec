// The entry the old-UI sync page was opened from, for the sync statistics.
package unnamed;

public enum SyncSource {
    DEFAULT, NEW_USER, KEEP_DATA_SAFE, SETTING_BACKUP, POPUP_7_DAYS, POPUP_30_DAYS, HOME_BACKUP_POPUP
}
