// Saves the current account's settings into its user row before another account is switched to (app.backup2.BackupUtils writes them).
package utils;

import android.content.Context;

import app.backup2.BackupUtils;
import app.core.PeriodDao;

public class AppConfig extends BackupUtils {

    public void update(Context context, PeriodDao dao, String databaseName, boolean deletePassword) {
        writeSettings(context, dao, databaseName, deletePassword);
    }
}
