/*
 * Sends analytics events and error messages both to the crash log and to EventTracker, through one
 * lazily created shared instance.
 */
package app.backup2;

import android.content.Context;
import android.text.TextUtils;

import analytics.EventTracker;
import app.log.CrashReporter;

public class EventReporter {

    private static EventReporter s_obj = null;

    private EventReporter() {
    }

    /**
     * This is synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized EventReporter getInstance() {
        if (s_obj == null) {
            s_obj = new EventReporter();
        }
        return s_obj;
    }

    public void reportError(Context context, String message) {
        CrashReporter.getInstance().log2(context, "Error:" + message);
        // Tracking failures here are caught and printed after the crash-log line is written,
        // whereas reportEvent lets them propagate.
        try {
            EventTracker.track(context, "Error", message);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void reportEvent(Context context, String event, String action, String label) {
        // A null or empty label leaves action unchanged; action "open" with label "menu" becomes
        // "open-menu".
        if (!TextUtils.isEmpty(label)) {
            action = action + "-" + label;
        }
        CrashReporter.getInstance().log2(context, event + "-" + action);
        EventTracker.track(context, event, action);
    }
}
