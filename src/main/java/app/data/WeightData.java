/*
 * Carries a weight reading with its unit and version; toJson turns it into a JSON string and the
 * String constructor reads one back.
 */
package app.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeightData {
    private long dataVersion;

    private float weight;

    private int weightUnit;

    public WeightData() {
    }

    public final String toJson() {
        try {
            JSONObject root = new JSONObject();
            root.put("dataVersion", this.dataVersion);
            root.put("weight", Float.valueOf(this.weight));
            root.put("weightUnit", this.weightUnit);
            return root.toString();
        } catch (Throwable throwable) {
            // A JSONException from put leaves unchecked through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * A null or empty string leaves every field at zero, and malformed JSON throws JSONException.
     * Missing keys give 0 for the version and the unit.
     */
    public WeightData(String data) throws JSONException {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        JSONObject root = new JSONObject(data);

        this.dataVersion = root.optLong("dataVersion");
        // optDouble returns NaN for a missing or non-numeric weight, so the weight becomes NaN
        // rather than zero.
        this.weight = (float)root.optDouble("weight");
        this.weightUnit = root.optInt("weightUnit");
    }

    public final void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }

    public final void setWeight(float weight) {
        this.weight = weight;
    }

    public final float getWeight() {
        return this.weight;
    }

    public final void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
