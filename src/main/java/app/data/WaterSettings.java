/*
 * Holds the water-tracking settings that are sent as one JSON string; they are filled through
 * setters and read only through toJson.
 */
package app.data;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WaterSettings {
    private int waterUnit;
    private long dataVersion;

    /**
     * Defaults until a setter runs: target 2000, cup size 300, version, unit and cup type 0, an
     * empty notification setting, and an empty JSON array string for today's drinks.
     */
    private int waterTarget = 2000;
    private int waterCupSize = 300;
    private int waterCupType;
    private String notificationSetting = "";
    private String todayDrink = new JSONArray().toString();

    public WaterSettings() {
    }

    /**
     * todayDrink goes in as a string, so the output holds it quoted, for example
     * "todayDrink":"[]", not as a nested array.
     */
    public final String toJson() {
        try {
            JSONObject root = new JSONObject();
            root.put("dataVersion", this.dataVersion);
            root.put("waterUnit", this.waterUnit);
            root.put("waterTarget", this.waterTarget);
            root.put("waterCupSize", this.waterCupSize);
            root.put("waterCupType", this.waterCupType);
            root.put("notificationSetting", this.notificationSetting);
            root.put("todayDrink", this.todayDrink);

            return root.toString();
        } catch (Throwable throwable) {
            // put can throw the checked JSONException, which is rethrown unchanged through
            // sneakyThrow, so toJson declares no throws clause.
            throw sneakyThrow(throwable);
        }
    }

    public final void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }

    public final void setWaterUnit(int waterUnit) {
        this.waterUnit = waterUnit;
    }

    public final void setWaterTarget(int waterTarget) {
        this.waterTarget = waterTarget;
    }

    public final void setWaterCupSize(int waterCupSize) {
        this.waterCupSize = waterCupSize;
    }

    public final void setWaterCupType(int waterCupType) {
        this.waterCupType = waterCupType;
    }

    public final void setNotificationSetting(String notificationSetting) {
        this.notificationSetting = notificationSetting;
    }

    public final void setTodayDrink(String todayDrink) {
        this.todayDrink = todayDrink;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception object propagates as is and
        // this method never returns.
        throw (T) thrown;
    }
}
