// Sends analytics events (category, action, label) to Firebase Analytics; a failure there never reaches the caller.
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EventTracker {
    private static EventTracker instance;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public static void track(Context context, String category, String action) {
        send(context, category, action, "");
    }

    public static void logEvent(Context context, String category, String action) {
        send(context, category, action, "");
    }

    public static void logEventDetail(Context context, String category, String action, String label) {
        send(context, category, action, label);
    }

    public void track(Context context, String action) {
        send(context, "event", action, "");
    }

    public void sendEvent(Context context, String category, String action, String label) {
        send(context, category, action, label);
    }

    public void logEvent(Context context, String category, String action, String label) {
        send(context, category, action, label);
    }

    /** Event names must be plain identifiers, so the texts travel as parameters of one event. */
    private static void send(Context context, String category, String action, String label) {
        if (context == null) {
            return;
        }
        try {
            Bundle params = new Bundle();
            params.putString("category", category);
            params.putString("action", action);
            params.putString("label", label == null ? "" : label);
            FirebaseAnalytics.getInstance(context).logEvent("app_event", params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
