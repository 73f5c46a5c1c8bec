// A JSON object compared by content: the same keys with equal values, in any order.
package unnamed;

import org.json.JSONObject;

import java.util.Iterator;

public final class ParsedJsonObject {
    private final JSONObject object;

    ParsedJsonObject(JSONObject object) {
        this.object = object;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ParsedJsonObject)) {
            return false;
        }
        JSONObject that = ((ParsedJsonObject) other).object;
        if (that.length() != object.length()) {
            return false;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!that.has(key) || !String.valueOf(object.opt(key)).equals(String.valueOf(that.opt(key)))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            hash += key.hashCode() ^ String.valueOf(object.opt(key)).hashCode();
        }
        return hash;
    }
}
