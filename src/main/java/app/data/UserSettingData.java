/*
 * Gathers user preferences such as units, date format and first day of week, and serializes them
 * into one flat JSON object whose keys match the field names. Values only arrive through setters
 * and only leave through toJson; there is no parsing and there are no getters.
 */
package app.data;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserSettingData {
    private long connectId;
    private int uid;
    private int languageIndex;
    private int petIndex;
    /**
     * dateFormat is the only field with a non-zero default. Every other value serializes as 0
     * until its setter is called.
     */
    private int dateFormat = 9;
    private int weightUnit;
    private int temperatureUnit;
    private int firstDayOfWeek;

    public UserSettingData() {
    }

    public final void setConnectId(long connectId) {
        this.connectId = connectId;
    }

    public final void setDateFormat(int dateFormat) {
        this.dateFormat = dateFormat;
    }

    public final void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public final void setLanguageIndex(int languageIndex) {
        this.languageIndex = languageIndex;
    }

    public final void setPetIndex(int petIndex) {
        this.petIndex = petIndex;
    }

    public final void setTemperatureUnit(int temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public final void setUid(int uid) {
        this.uid = uid;
    }

    public final void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    /**
     * Every value is an int or a long, so the output is an object of numbers, for example
     * {"connectId":0,"uid":0,...,"dateFormat":9,...} for a fresh instance. A JSONException from
     * put is rethrown unchecked.
     */
    public final String toJson() {
        try {
            JSONObject userSetting = new JSONObject();
            userSetting.put("connectId", this.connectId);
            userSetting.put("uid", this.uid);
            userSetting.put("languageIndex", this.languageIndex);
            userSetting.put("petIndex", this.petIndex);
            userSetting.put("dateFormat", this.dateFormat);
            userSetting.put("weightUnit", this.weightUnit);
            userSetting.put("temperatureUnit", this.temperatureUnit);
            userSetting.put("firstDayOfWeek", this.firstDayOfWeek);
            return userSetting.toString();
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
