/*
 * Hands a JSON event and its action context to the default dispatcher, and lets any IOException
 * from dispatch propagate.
 */
package app.bridge;

import java.io.IOException;

import json.JsonData;

import dispatch.EventDispatcher;

import action.ActionContext;

public final class EventRelay {
    public static void forward(JsonData eventJson, ActionContext context) throws IOException {
        EventDispatcher.DEFAULT.dispatch(context, eventJson);
    }
}
