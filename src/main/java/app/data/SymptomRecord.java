/*
 * Wraps a version number and a symptom string, and converts them to and from a two-key JSON object
 * that stores symptoms under the short key "symp".
 */
package app.data;

import org.json.JSONException;
import org.json.JSONObject;

public final class SymptomRecord {

    private long dataVersion;
    private String symptoms;

    public SymptomRecord(){
        symptoms = "";
    }

    public SymptomRecord(String data) throws JSONException {
        this();
        // Null or empty input keeps dataVersion 0 and symptoms "". After parsing, a missing "symp"
        // key also yields "".
        if(data != null && !data.isEmpty()){
            JSONObject jsonObject = new JSONObject(data);
            dataVersion = jsonObject.optLong("dataVersion");
            symptoms = jsonObject.optString("symp");
        }
    }

    public final String getSymptoms() {
        return symptoms;
    }

    public final void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }

    public final void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    /**
     * Writes the same "symp" key the constructor reads, so a parsed record round-trips.
     */
    public final String toJson() {
        try {
            JSONObject root = new JSONObject();
            root.put("dataVersion", dataVersion);
            root.put("symp", symptoms);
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
