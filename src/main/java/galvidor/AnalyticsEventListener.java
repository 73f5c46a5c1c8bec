package galvidor;

import android.os.Bundle;

/**
 * Simple listener interface for intercepting analytics events.
 */
public interface AnalyticsEventListener {

    /**
     * Called for each logged event
     *
     * @param event The event name.
     * @param params Parameters associated with the event.
     */
    void onEvent(String event, Bundle params);
}
