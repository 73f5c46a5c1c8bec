/*
 * Sends each event to EventTracker under the "xplayer" category with the context from MainHandler,
 * joining the two strings with a hyphen.
 */
package log2;

import analytics.EventTracker;
import app.handler.MainHandler;

public class EventLogger {

    /**
     * For example, logStatus("a", "b") logs the label "a-b"; the other two methods build their
     * labels the same way.
     */
    public static void logStatus(String key, String value) {
        EventTracker.logEvent(MainHandler.getContext(), "xplayer", key + "-" + value);
    }

    public static void logAction(String action, String label) {
        EventTracker.logEvent(MainHandler.getContext(), "xplayer", action + "-" + label);
    }

    public static void logError(String type, String message) {
        EventTracker.logEvent(MainHandler.getContext(), "xplayer", type + "-" + message);
    }

    public static void logMarker(String s) {
        // Intentionally does nothing.
    }
}
