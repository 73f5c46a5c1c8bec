// Screens of the new UI that others reach while they are open.
package core;

import com.dralavia.periodcalendar.newui.ui.entry.EntryActivity;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    /** The open entry screen; a newer one finishes the older. */
    public EntryActivity entryActivity;

    public static AppConfig getInstance() {
        return instance;
    }
}
