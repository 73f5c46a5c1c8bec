// Events of the reminder list: which reminder setup was opened.
package unnamed;

import android.content.Context;

public final class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    /** A reminder setup page was opened (title of the reminder, its type code). */
    public static void logOpen(Context context, String title, String type) {
        Analytics2.logEvent(context, "setting_reminder", "open_" + type, title);
    }
}
