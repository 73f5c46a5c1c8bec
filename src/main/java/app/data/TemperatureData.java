/*
 * Carries a temperature reading with its unit code and version number, converted to and from a
 * three-key JSON object.
 */
package app.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class TemperatureData {

    private long dataVersion;
    private float temperature;
    private int temperatureUnit;

    public TemperatureData() {
    }

    public TemperatureData(String data) throws JSONException {
        // Null or empty input leaves all three fields at zero.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject jsonObject = new JSONObject(data);
        dataVersion = jsonObject.optLong("dataVersion");
        // optDouble returns NaN when "temperature" is missing or not numeric, so parsing "{}"
        // stores NaN here.
        temperature = (float) jsonObject.optDouble("temperature");
        temperatureUnit = jsonObject.optInt("temperatureUnit");
    }

    public final float getTemperature() {
        return temperature;
    }

    public final void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }

    public final void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public final void setTemperatureUnit(int temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public final String toJson() {
        try {
            JSONObject root = new JSONObject();
            root.put("dataVersion", dataVersion);
            // Boxing sends the value through put(String, Object), which rejects NaN and infinities
            // with a JSONException. A temperature parsed as NaN therefore makes toJson throw that
            // exception through sneakyThrow.
            root.put("temperature", Float.valueOf(temperature));
            root.put("temperatureUnit", temperatureUnit);
            return root.toString();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
