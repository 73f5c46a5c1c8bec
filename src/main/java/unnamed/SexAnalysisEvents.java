// Usage events of the intimacy analysis screen (shown, back, hide...).
package unnamed;

public final class SexAnalysisEvents {
    public static void log(String action) {
        StatisticsUtil.logEvent("sex_analysis", action);
    }
}
