// Page views of the daily-log screens with the entrance they came from.
package unnamed;

public class EntryStats {

    public static void logPage(String page, String source, String extra) {
        EventLogger.logEvent(null, "page", page, extra == null ? source : source + "/" + extra);
    }

    /** A daily-log entrance was shown (e.g. "entryother": a page leading to the log). */
    public static void logEnter(String entrance) {
        EventLogger.logEvent(null, "entry_enter", entrance, "");
    }

    /** The funnel name of an entry position; unknown positions count as "other". */
    public static String sourceOf(String position) {
        return position == null || position.isEmpty() || !EntrySourceTracker.sources.contains(position) ? "other" : position;
    }
}
