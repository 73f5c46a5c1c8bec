/*
 * Collects pill-related values as JSON text and serializes them into one JSON object; PillRecord2
 * parses a single pill record from its own JSON object. PillData has no parsing path: it starts
 * from empty lists, is filled through setters, and is read back only through toJson.
 */
package app.data;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PillData {
    private long dataVersion;
    private String frequencyTaken;
    private String lastIUDInsertRecords;
    private String lastRecords;
    private String pillList;
    private String todayRecords;

    /**
     * frequencyTaken starts as "{}" while the other four text fields start as "[]", so a fresh
     * object serializes those shapes as strings.
     */
    public PillData() {
        this.pillList = new JSONArray().toString();
        this.todayRecords = new JSONArray().toString();
        this.lastRecords = new JSONArray().toString();
        this.frequencyTaken = new JSONObject().toString();
        this.lastIUDInsertRecords = new JSONArray().toString();
    }

    public final void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }

    public final void setFrequencyTaken(String frequencyTaken) {
        this.frequencyTaken = frequencyTaken;
    }

    public final void setLastIUDInsertRecords(String lastIUDInsertRecords) {
        this.lastIUDInsertRecords = lastIUDInsertRecords;
    }

    public final void setLastRecords(String lastRecords) {
        this.lastRecords = lastRecords;
    }

    public final void setPillList(String pillList) {
        this.pillList = pillList;
    }

    public final void setTodayRecords(String todayRecords) {
        this.todayRecords = todayRecords;
    }

    /**
     * Every field except dataVersion is written as a string value; dataVersion is written as a
     * number. A JSONException from put is rethrown unchecked.
     */
    public final String toJson() {
        try {
            JSONObject root = new JSONObject();
            root.put("dataVersion", this.dataVersion);
            root.put("pillList", this.pillList);
            root.put("todayRecords", this.todayRecords);
            root.put("frequencyTaken", this.frequencyTaken);
            root.put("lastRecords", this.lastRecords);
            root.put("lastIUDInsertRecords", this.lastIUDInsertRecords);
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

    /**
     * Reads a pill record from JSON with snake_case keys such as "pill_name". takeStates is the
     * only field never set from the parsed JSON.
     */
    public static final class PillRecord2 {
        private long id;
        private String pillName = "";
        private int pillType;
        /**
         * This initializer parses an array of five "0" strings, so the constructors that run it
         * must declare JSONException. Every new PillRecord2 starts with that same five-entry
         * array.
         */
        private JSONArray takeStates = new JSONArray("[\"0\",\"0\",\"0\",\"0\",\"0\"]");
        private int takeType;
        private long takeTime;

        public PillRecord2() throws JSONException {
        }

        public final long getId() {
            return this.id;
        }

        public final String getPillName() {
            return this.pillName;
        }

        public final int getPillType() {
            return this.pillType;
        }

        public final int getTakeType() {
            return this.takeType;
        }

        public PillRecord2(String data) throws JSONException {
            this();
            // A null or empty string keeps the initial values: id 0, pillName "" and the five "0"
            // entries in takeStates.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(data);
            // Missing keys give 0 for the numeric fields and "" for pill_name.
            this.id = jsonObject.optLong("id");
            this.pillName = jsonObject.optString("pill_name");
            this.pillType = jsonObject.optInt("pill_type");
            this.takeType = jsonObject.optInt("take_type");
            this.takeTime = jsonObject.optLong("take_time");
        }
    }
}
