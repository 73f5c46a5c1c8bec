// Records which analysis page was opened (a screen-view event).
package unnamed;

public final class AnalysisTracker {
    public static void track(String page) {
        StatisticsUtil.logEvent("analysis_page", page);
    }
}
