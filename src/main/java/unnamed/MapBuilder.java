// A HashMap started with one entry, for the row maps of the reminder list.
package unnamed;

import java.util.HashMap;

public final class MapBuilder {
    public static HashMap<String, Object> hashMapOf(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
