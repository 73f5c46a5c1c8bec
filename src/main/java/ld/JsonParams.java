// A JSON object built key by key, for the small JSON texts stored with the user.
package ld;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParams {
    private final JSONObject json = new JSONObject();

    public JsonParams put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
