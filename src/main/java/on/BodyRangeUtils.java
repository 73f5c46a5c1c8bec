// Default chart ranges (min, max) for temperature and weight, in the user's units.
package on;

import android.content.Context;

import app.remoteconfig.SettingsUtils;
import kotlin.Pair;

public class BodyRangeUtils {

    /** 35.5-37.5 °C, or 96-99.5 °F. */
    public static Pair<Float, Float> getTemperatureRange(Context context) {
        return SettingsUtils.getTemperatureUnit(context) == 0 ? new Pair<>(35.5f, 37.5f) : new Pair<>(96f, 99.5f);
    }

    /** 40-80 kg, or 88-176 lb. */
    public static Pair<Float, Float> getDefaultWeightRange(Context context) {
        return SettingsUtils.getWeightUnit(context) == 0 ? new Pair<>(88f, 176f) : new Pair<>(40f, 80f);
    }
}
