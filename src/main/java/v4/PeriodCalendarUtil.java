// Narrows a stored ad order (JSON array of codes) to the codes this device allows (its tags JSON array); with no stored order the tags themselves give it.
package v4;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashSet;

public class PeriodCalendarUtil {

    public static String resolveConfig(String tagsJson, String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            return tagsJson;
        }
        try {
            JSONArray tags = new JSONArray(tagsJson);
            HashSet<String> allowed = new HashSet<>();
            for (int i = 0; i < tags.length(); i++) {
                allowed.add(tags.getString(i));
            }
            JSONArray config = new JSONArray(configJson);
            JSONArray result = new JSONArray();
            for (int i = 0; i < config.length(); i++) {
                String code = config.getString(i);
                if (allowed.contains(code)) {
                    result.put(code);
                }
            }
            return result.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return configJson;
        }
    }
}
