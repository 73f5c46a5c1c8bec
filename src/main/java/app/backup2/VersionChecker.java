/*
 * Compares the stored version record with the built-in code 294 and returns true only when an
 * update from a different version is found. On first launch it stores "294", logs a new-install
 * event and returns false. On an update it rewrites the record as "previous#current", may switch
 * the skin, starts a background thread that updates pill records, and returns true.
 */
package app.backup2;

import android.content.Context;

import analytics.EventTracker;
import app.log.CrashReportManager;
import app.log.CrashReporter;
import app.remoteconfig.AppSettings;
import app.theme.ThemeResources;

public class VersionChecker {
    public boolean checkUpdate (final Context context) {
        try {
            int CURRENT_VERSION_CODE;
            String saveVersion = AppSettings.getSavedVersion(context);
            if (saveVersion.equals ("")) {
                CURRENT_VERSION_CODE = 294;
                EventTracker.logEvent (context, "App", CURRENT_VERSION_CODE + "-new");
                AppSettings.setSavedVersion (context, CURRENT_VERSION_CODE + "");
                EventTracker.logEventDetail(context, "MainFullAd", "", "");
            } else {
                // The saved value is either "old" or "old#current"
                int index = saveVersion.indexOf ("#");
                int previousVersion;
                if (index == -1) {
                    previousVersion = Integer.valueOf (saveVersion);
                    CURRENT_VERSION_CODE = 294;
                    EventTracker.logEvent (context, "App", CURRENT_VERSION_CODE + "-update");
                    EventTracker.logEvent (context, "更新", saveVersion + "-" + CURRENT_VERSION_CODE);
                } else {
                    // With a "#", the part after it is the version recorded last time: "290#293"
                    // gives previous 293, and with 294 the record becomes "293#294".
                    previousVersion = Integer.valueOf (saveVersion.substring (index + 1));
                    CURRENT_VERSION_CODE = 294;
                    EventTracker.logEvent (context, "App", CURRENT_VERSION_CODE + "-update");
                    EventTracker.logEvent (context, "更新", previousVersion + "-" + CURRENT_VERSION_CODE);
                }
                // An unchanged version, such as a stored "294" or "293#294", skips the rewrite and
                // returns false, although the update events above are still logged.
                if (CURRENT_VERSION_CODE != previousVersion) {
                    saveVersion = previousVersion + "#" + CURRENT_VERSION_CODE;
                    AppSettings.setSavedVersion (context, saveVersion);
                    CrashReportManager.getInstance().writeLog(context, "程序更新：" + saveVersion);
                    if (previousVersion >= 242 && previousVersion <= 247) {
                        if (ThemeResources.isDefaultTheme(context)) {
                            ThemeResources.setTheme(context, "com.dralavia.periodcalendar.skin.new.main");
                        }
                    }
                    // Runs on its own thread so checkUpdate returns without waiting for the
                    // pill-record update.
                    new Thread (new Runnable () {
                        @Override
                        public void run() {
                            new PillReminderHelper().updatePillRecords(context);
                        }
                    }).start();
                    return true;
                }
            }
        } catch (Exception e) {
            // A non-numeric record makes Integer.valueOf throw NumberFormatException, which is
            // recorded here and yields false.
            CrashReporter.getInstance().recordException2(context, e);
        }
        return false;
    }
}
