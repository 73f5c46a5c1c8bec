// JSON form of the water data sent to the watch: version, daily amount, unit, reminder window and settings, and today's intake.
package app.data;

import org.json.JSONException;
import org.json.JSONObject;

public final class WaterData {

    private long dataVersion;
    private int amount;
    private int unit;
    private long startTime;
    private long endTime;
    private String reminderJson = "";
    private String water = "";

    public final void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }

    public final void setAmount(int amount) {
        this.amount = amount;
    }

    public final void setUnit(int unit) {
        this.unit = unit;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setReminderJson(String reminderJson) {
        this.reminderJson = reminderJson;
    }

    public final void setWater(String water) {
        this.water = water;
    }

    public final String toJson() {
        try {
            JSONObject root = new JSONObject();
            root.put("dataVersion", dataVersion);
            root.put("amount", amount);
            root.put("unit", unit);
            root.put("startTime", startTime);
            root.put("endTime", endTime);
            root.put("reminder", reminderJson);
            root.put("water", water);
            return root.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
