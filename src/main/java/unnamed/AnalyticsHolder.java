// Event and debug log of the period edit screen, written to the app's log file and the event log.
package unnamed;

import android.util.Log;

public class AnalyticsHolder {
    public static final AnalyticsHolder instance = new AnalyticsHolder();
    /** The same log, held for callers that fetch it with get(). */
    public static final java.util.concurrent.atomic.AtomicReference<AnalyticsHolder> instanceHolder =
            new java.util.concurrent.atomic.AtomicReference<>(instance);

    public static AnalyticsHolder get() {
        return instance;
    }

    public static AnalyticsHolder getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.i("Analytics", message);
    }

    public void logError(String message) {
        Log.e("Analytics", message);
        EventLogger.logEvent(null, "error", message, "");
    }

    public void logEvent(String event) {
        EventLogger.logEvent(null, "event", event, "");
    }

    /** Screen shown, as logged by the profile setting screens. */
    public void logPage(String page) {
        EventLogger.logEvent(null, "page", page.trim(), "");
    }

    public void logPageShow(String page) {
        logPage(page);
    }

    /** The same tracker; the Kotlin screens reach it through this name. */
    public AnalyticsHolder getTracker() {
        return this;
    }

    public void logScreen(String page) {
        logPage(page);
    }

    /** A saved cycle setting: the length, the average type and whether it is an average. */
    public void logCycleSetting(int cycleLength, int averageType, boolean average, boolean periodSwitch) {
        EventLogger.logEvent(null, "cycle_setting", (average ? "average_" + averageType : "fixed") + (periodSwitch ? "_prediction" : ""), String.valueOf(cycleLength));
    }

    public void logLutealSetting(int lutealLength, int averageType, boolean average) {
        EventLogger.logEvent(null, "luteal_setting", average ? "average_" + averageType : "fixed", String.valueOf(lutealLength));
    }

    public void logPeriodLengthSaved(int periodLength, int averageType, boolean average) {
        EventLogger.logEvent(null, "period_length_setting", average ? "average_" + averageType : "fixed", String.valueOf(periodLength));
    }

    /** The cycle length setting was saved (the cycle prediction page's name). */
    public void logCycleSave(int cycleLength, int averageType, boolean average, boolean periodSwitch) {
        logCycleSetting(cycleLength, averageType, average, periodSwitch);
    }

    /** A line for the event log. */
    public void sendEvent(String message) {
        log(message);
        logEvent(message);
    }

    /** The period length setting was saved (the period prediction page's name). */
    public void savePeriodSetting(int periodLength, int averageType, boolean average) {
        logPeriodLengthSaved(periodLength, averageType, average);
    }

    public AnalyticsHolder tracker() {
        return this;
    }

    /** The luteal length setting was saved (the luteal prediction page's name). */
    public void recordSave(int lutealLength, int averageType, boolean average) {
        logLutealSetting(lutealLength, averageType, average);
    }

    public void logWarning(String message) {
        log(message);
    }
}
