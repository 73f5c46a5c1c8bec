// Page views, written to the event log.
package tracker;

import android.content.Context;

import app.backup2.EventReporter;

public class TrackerManager {
    private static final TrackerManager instance = new TrackerManager();

    public static TrackerManager getInstance() {
        return instance;
    }

    public void trackPage(Context context, String page) {
        EventReporter.getInstance().reportEvent(context, "page", page.trim(), "");
    }
}
