// Marks the start of a setting change for the ad/analytics funnel (logged to the event log).
package unnamed;

public class AdAnalytics {

    public static void prepare() {
        EventLogger.log("setting", "prepare");
    }

    public static final AdAnalytics instance = new AdAnalytics();

    public static AdAnalytics getInstance() {
        return instance;
    }

    /** Nothing to set up beforehand; events go straight to the event log. */
    public static void ensureInitialized() {
    }

    /** The ad notification was tapped and handled. */
    public void onNotificationHandled() {
        EventLogger.log("ad_notification", "handled");
    }
}
