/*
 * Passes each event's name and parameters unchanged to the analytics logger, with the fixed first
 * argument "clx".
 */
package galvidor;

import android.os.Bundle;

import analytics.AnalyticsLogger;

/** Forwards analytics events to the analytics logger. */
public class AnalyticsEventForwarder implements EventLogger {

    private final AnalyticsLogger eventLogger;

    public AnalyticsEventForwarder(AnalyticsLogger eventLogger) {
        this.eventLogger = eventLogger;
    }

    @Override
    public void logEvent(String name, Bundle params) {
        eventLogger.logEvent("clx", name, params);
    }
}
