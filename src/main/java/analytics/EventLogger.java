// Show and update events of the daily-log sections (which section was seen or changed, and by whom).
package analytics;

import android.util.Log;

public class EventLogger {

    public static void trackShow(String section) {
        Log.d("EntryEvent", "show " + section);
    }

    public static void trackSectionShow(String section) {
        Log.d("EntryEvent", "section show " + section);
    }

    public static void trackUpdate(String section, String source) {
        Log.d("EntryEvent", "update " + section + " by " + source);
    }

    public static void trackSectionUpdate(String section, String source) {
        Log.d("EntryEvent", "section update " + section + " by " + source);
    }

    public static void logEvent(android.content.Context context, String category, String action) {
        app.backup2.EventReporter.getInstance().reportEvent(context, category, action, "");
    }
}
