/*
 * Holds one user's cycle settings and two embedded lists, and converts them to and from a flat
 * JSON object. An instance is built either empty, with built-in defaults, or from a JSON string.
 * Setters then change single fields, and toJson writes every field back under the same keys the
 * string constructor reads, so a parse followed by toJson keeps all seventeen values. The two list
 * fields stay JSON text and are stored and written as plain strings rather than nested arrays.
 */
package app.data;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CycleData {
    private long dataVersion;
    private boolean showOvulation;
    private boolean pregnant;
    /**
     * This initializer and the others below act as defaults only when the object is built empty or
     * from an empty string. Parsing any JSON replaces every one of them.
     */
    private int pregnantType = 1;
    private boolean ignoreIrregularCycle;
    private boolean ignoreLongCycle;
    private int periodLength = 4;
    private int cycleLength = 28;
    private int ovulationLength = 14;
    private int periodPredictionType = 1;
    private long lastMensesModifyTime;
    private int cyclePredictionType = 1;
    private long lastCycleModifyTime;
    private int ovulationPredictionType = 1;
    /**
     * notificationSetting defaults to an empty string, not to JSON text.
     */
    private String notificationSetting = "";
    /**
     * periodList and ovulationDayTestList hold serialized JSON text; this class never parses their
     * contents.
     */
    private String periodList;
    private String ovulationDayTestList;

    public CycleData() {
        // Both lists start as the text "[]", so a fresh object already serializes them as empty
        // arrays in string form.
        this.periodList = new JSONArray().toString();
        this.ovulationDayTestList = new JSONArray().toString();
    }

    public CycleData(String data) throws JSONException {
        this();
        // A null or empty string leaves the defaults set by this() in place; for example,
        // cycleLength stays 28.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Malformed text makes JSONObject throw JSONException, which propagates to the caller.
        JSONObject jsonObject = new JSONObject(data);
        // Each opt call falls back to zero, false or "" for a missing key, not to the field
        // default. Parsing "{}" therefore gives cycleLength 0, periodLength 0 and periodList ""
        // instead of 28, 4 and "[]".
        dataVersion = jsonObject.optLong("dataVersion");
        showOvulation = jsonObject.optBoolean("showOvulation");
        // The boolean flags use "is"-prefixed keys that differ from the field names; toJson writes
        // the same keys.
        pregnant = jsonObject.optBoolean("isPregnant");
        pregnantType = jsonObject.optInt("pregnantType");
        ignoreIrregularCycle = jsonObject.optBoolean("isIgnoreIrregularCycle");
        ignoreLongCycle = jsonObject.optBoolean("isIgnoreLongCycle");
        periodLength = jsonObject.optInt("periodLength");
        cycleLength = jsonObject.optInt("cycleLength");
        ovulationLength = jsonObject.optInt("ovulationLength");
        periodPredictionType = jsonObject.optInt("periodPredictionType");
        lastMensesModifyTime = jsonObject.optLong("lastMensesModifyTime");
        cyclePredictionType = jsonObject.optInt("cyclePredictionType");
        lastCycleModifyTime = jsonObject.optLong("lastCycleModifyTime");
        ovulationPredictionType = jsonObject.optInt("ovulationPredictionType");
        notificationSetting = jsonObject.optString("notificationSetting");
        periodList = jsonObject.optString("periodList");
        ovulationDayTestList = jsonObject.optString("ovulationDayTestList");
    }

    public final long getDataVersion() {
        return this.dataVersion;
    }

    public final String getPeriodList() {
        return this.periodList;
    }

    public final void setCycleLength(int cycleLength) {
        this.cycleLength = cycleLength;
    }

    public final void setCyclePredictionType(int cyclePredictionType) {
        this.cyclePredictionType = cyclePredictionType;
    }

    public final void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }

    public final void setIgnoreIrregularCycle(boolean ignoreIrregularCycle) {
        this.ignoreIrregularCycle = ignoreIrregularCycle;
    }

    public final void setLastCycleModifyTime(long lastCycleModifyTime) {
        this.lastCycleModifyTime = lastCycleModifyTime;
    }

    public final void setLastMensesModifyTime(long lastMensesModifyTime) {
        this.lastMensesModifyTime = lastMensesModifyTime;
    }

    public final void setNotificationSetting(String notificationSetting) {
        this.notificationSetting = notificationSetting;
    }

    public final void setOvulationDayTestList(String ovulationDayTestList) {
        this.ovulationDayTestList = ovulationDayTestList;
    }

    public final void setOvulationLength(int ovulationLength) {
        this.ovulationLength = ovulationLength;
    }

    public final void setOvulationPredictionType(int ovulationPredictionType) {
        this.ovulationPredictionType = ovulationPredictionType;
    }

    public final void setPeriodLength(int periodLength) {
        this.periodLength = periodLength;
    }

    public final void setPeriodList(String periodList) {
        this.periodList = periodList;
    }

    public final void setPeriodPredictionType(int periodPredictionType) {
        this.periodPredictionType = periodPredictionType;
    }

    public final void setPregnant(boolean pregnant) {
        this.pregnant = pregnant;
    }

    public final void setPregnantType(int pregnantType) {
        this.pregnantType = pregnantType;
    }

    public final void setShowOvulation(boolean showOvulation) {
        this.showOvulation = showOvulation;
    }

    /**
     * Builds a new JSONObject on each call, so the output reflects the current field values. A
     * JSONException from put is rethrown unchanged through sneakyThrow, which lets this method
     * omit a throws clause.
     */
    public final String toJson() {
        try {
            JSONObject root = new JSONObject();
            root.put("dataVersion", this.dataVersion);
            root.put("showOvulation", this.showOvulation);
            root.put("isPregnant", this.pregnant);
            root.put("pregnantType", this.pregnantType);
            root.put("isIgnoreIrregularCycle", this.ignoreIrregularCycle);
            root.put("isIgnoreLongCycle", this.ignoreLongCycle);
            root.put("periodLength", this.periodLength);
            root.put("cycleLength", this.cycleLength);
            root.put("ovulationLength", this.ovulationLength);
            root.put("periodPredictionType", this.periodPredictionType);
            root.put("lastMensesModifyTime", this.lastMensesModifyTime);
            root.put("cyclePredictionType", this.cyclePredictionType);
            root.put("lastCycleModifyTime", this.lastCycleModifyTime);
            root.put("ovulationPredictionType", this.ovulationPredictionType);
            root.put("notificationSetting", this.notificationSetting);
            // The lists are put as strings, so they appear in the output as quoted, escaped JSON
            // text, for example "periodList":"[]".
            root.put("periodList", this.periodList);
            root.put("ovulationDayTestList", this.ovulationDayTestList);
            return root.toString();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception object is thrown as is,
        // keeping its checked type.
        throw (T) thrown;
    }
}
