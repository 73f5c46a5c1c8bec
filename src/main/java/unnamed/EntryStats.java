// Page views of the daily-log screens with the entrance they came from.
package unnamed;

public class EntryStats {

    public static void logPage(String page, String source, String extra) {
        EventLogger.logEvent(null, "page", page, extra == null ? source : source + "/" + extra);
    }

    /** The funnel name of an entry position; unknown positions count as "other". */
    public static String sourceOf(String position) {
        return position == null || position.isEmpty() || !EntrySourceTracker.sources.contains(position) ? "other" : position;
    }
}
