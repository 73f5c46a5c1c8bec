// In-process lock state of the old UI: whether the lock was passed, cancelled or is being set.
package com.dralavia.periodcalendar.data;

public class SettingsManager {
    private static SettingsManager instance;

    /** True once a new PIN has been confirmed on the lock screen opened from the settings. */
    public boolean activePassWord = false;
    /** True while the lock screen is opened from the settings page. */
    public boolean fromSetting = false;
    /** False once the user leaves the PIN screen without unlocking. */
    public boolean hasPassWord = true;
    /** True until the password screen has been shown in this process. */
    public boolean needShowSecurity = true;
    /** True once the password screen has been passed; false when it is left with back. */
    public boolean unlocked = false;
    /** True when the password check opened from the settings was cancelled. */
    public boolean passwordCanceled = false;

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }
}
