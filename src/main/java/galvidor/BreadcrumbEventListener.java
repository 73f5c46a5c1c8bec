/*
 * Turns analytics events into breadcrumb strings once a sink has been registered. onEvent
 * serializes the name and bundle to JSON, adds the $A$: prefix and hands the result to the sink.
 * Events that arrive before register are dropped, and an event that fails to serialize is logged
 * as a warning and dropped.
 */
package galvidor;

import android.os.Bundle;

import breadcrumb.AnalyticsListenerRegistrar;
import breadcrumb.BreadcrumbSink;
import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** Contains the logic for serializing an analytics event to a breadcrumb. */
public class BreadcrumbEventListener
        implements AnalyticsEventListener, AnalyticsListenerRegistrar {

    /**
     * The prefix put in front of each serialized analytics event breadcrumb.
     */
    private static final String ANALYTICS_STR = "$A$:";

    /**
     * Example: name "open" with a bundle holding id=3 gives {"name":"open","parameters":{"id":3}}.
     */
    private static String serializeEvent(String name, Bundle parameters) throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();

        for (String key : parameters.keySet()) {
            // Each bundle value is copied as is; a value JSONObject rejects, such as a NaN double,
            // throws JSONException to the caller.
            params.put(key, parameters.get(key));
        }

        json.put("name", name);
        json.put("parameters", params);

        return json.toString();
    }

    private BreadcrumbSink analyticsHandler;

    @Override
    public void register(BreadcrumbSink analyticsHandler) {
        // A later call replaces the earlier sink; only one sink receives breadcrumbs.
        this.analyticsHandler = analyticsHandler;
        Logger.getLogger().debug("Registered Firebase Analytics event receiver for breadcrumbs");
    }

    @Override
    public void onEvent(String event, Bundle params) {
        if (analyticsHandler != null) {
            try {
                String serializedEvent = serializeEvent(event, params);
                analyticsHandler.handleBreadcrumb(ANALYTICS_STR + serializedEvent);
            } catch (JSONException e) {
                Logger.getLogger()
                        .warn(
                                "Unable to serialize Firebase Analytics event to breadcrumb.");
            }
        }
    }
}
