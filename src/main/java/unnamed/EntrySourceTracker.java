// Where the user entered a daily-log screen from, for the entry funnel events.
package unnamed;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class EntrySourceTracker {

    /** The entrances that count for the funnel. */
    public static final Set<String> sources = new HashSet<>(Arrays.asList("today", "calendar", "entry", "notification", "watch", "log"));
    /** The entrance of the previous tracked screen. */
    public static String lastSource = "";

    public static void track(int screen, Context context, boolean fromEntry, boolean counted) {
        if (counted) {
            EventLogger.logEvent(context, "entry_funnel", String.valueOf(screen), fromEntry ? "entry" : "other");
        }
        lastSource = Analytics.entryPosition;
    }
}
