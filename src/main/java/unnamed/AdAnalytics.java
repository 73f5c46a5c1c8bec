// Marks the start of a setting change for the ad/analytics funnel (logged to the event log).
package unnamed;

public class AdAnalytics {

    public static void prepare() {
        EventLogger.log("setting", "prepare");
    }
}
