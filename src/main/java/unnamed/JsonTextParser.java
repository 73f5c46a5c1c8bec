// Reads JSON text for comparing settings: an empty text is an empty object.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonTextParser {
    private final String text;

    private JsonTextParser(String text) {
        this.text = text == null ? "" : text.trim();
    }

    public static JsonTextParser parse(String text) {
        return new JsonTextParser(text);
    }

    public ParsedJsonObject asObject() throws JSONException {
        return new ParsedJsonObject(text.isEmpty() ? new JSONObject() : new JSONObject(text));
    }
}
