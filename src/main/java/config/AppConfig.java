// The shared data state (app.core.DateUtils) under the name some old-UI screens use, with the helper and database names of the height screen.
package config;

import app.core.PeriodCalculator;
import app.core.PeriodDao;

public class AppConfig extends app.core.DateUtils {
    public static final PeriodCalculator dbManager = app.core.DateUtils.calculator;
    public static final PeriodDao database = app.core.DateUtils.periodDao;

    // Cycle and ovulation prediction settings of the old settings screens.
    public static final PeriodCalculator dbHelper = app.core.DateUtils.calculator;
    public static final PeriodCalculator cycleDataHelper = app.core.DateUtils.calculator;

    /**
     * How the cycle length is predicted, in the old screen's numbering: 4 the set length, 0 to 3
     * one of the averages of the recorded cycles. Stored as the cycle prediction type (0 set
     * length, 1 average) plus the chosen average.
     */
    public static int getAverageType(android.content.Context context) {
        if (getCyclePredictionType(context) == 0) {
            return 4;
        }
        return getPrefs(context).getInt("cycle_average_type", 0);
    }

    public static void setAverageType(android.content.Context context, int type) {
        if (type == 4) {
            setCycleMode(context, 0);
        } else {
            setCycleMode(context, 1);
            getPrefs(context).edit().putInt("cycle_average_type", type).apply();
        }
    }

    /** When the cycle setting was last changed (0: never). */
    public static long getAverageResetTime(android.content.Context context) {
        return getLastCycleModifyTime(context);
    }

    public static void setAverageResetTime(android.content.Context context, long time) {
        setCycleLengthTime(context, time);
    }

    public static void setCycleLengthModified(android.content.Context context, boolean modified) {
        getPrefs(context).edit().putBoolean("cycle_length_modified", modified).apply();
    }

    /** How the ovulation day is predicted: 0 the set luteal length, other values from records. */
    public static int getOvulationCycleType(android.content.Context context) {
        return getOvulationPredictionType(context);
    }

    public static void setOvulationCycleType(android.content.Context context, int type) {
        getPrefs(context).edit().putInt("ovulation_prediction_type", type).apply();
    }

    /** Days from ovulation to the next period (luteal phase). */
    public static void setOvulationLength(android.content.Context context, int days) {
        getPrefs(context).edit().putInt("luteal_length", days).apply();
    }
}
