// Puts an account's saved settings back into the app's preferences when that account is switched to (app.backup2.BackupRestorer reads them).
package utils;

import android.content.Context;

import app.backup2.BackupRestorer;

public class SettingsSync extends BackupRestorer {

    public void applySetting(Context context, String settings) {
        restorePreferences(context, settings);
    }
}
