// Shared state as the data layer names it: the date helper, the pill DAO, the loaded periods, restore options and the data-changed flag.
package hi;

import android.content.Context;
import android.content.Intent;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import java.util.ArrayList;

import app.core.DateUtils;
import app.core.PeriodCalculator;
import app.remoteconfig.SettingsUtils;

public class AppSettings {

    public static final PeriodCalculator dateHelper = DateUtils.calculator;
    public static final PeriodCalculator calendarUtils = DateUtils.calculator;
    public static final PeriodCalculator periodHelper = DateUtils.calculator;
    public static final PeriodCalculator dateUtil = DateUtils.calculator;
    public static final com.dralavia.periodcalendar.data.PillDao pillDao = DateUtils.pillDao;
    public static final RestoreSettings restoreSettings = new RestoreSettings();

    public static ArrayList<PeriodCompat> getPeriods(Context context) {
        return DateUtils.getPeriods(context);
    }

    /** Marks the data as changed: the loaded periods are dropped and the next backup/sync picks the change up. */
    public static void setDataChanged(Context context, boolean changed) {
        DateUtils.markDataChanged(context, changed);
    }

    /** The periods held in memory; null drops them so the next read loads them from the database again. */
    public static void setPeriodCache(ArrayList<PeriodCompat> cache) {
        DateUtils.periods = cache;
    }

    /** Predictions are worked out from the held periods on each read; null drops the held periods so they are worked out anew. */
    public static void setPredictionCache(Object cache) {
        if (cache == null) {
            DateUtils.periods = null;
        }
    }

    public static void reloadData(Context context) {
        DateUtils.markDataChanged(context, true);
        DateUtils.reloadPeriods(context);
    }

    /** Range (0 all, otherwise months) of the intercourse frequency statistics. */
    public static int getFrequencyStatsRange(Context context) {
        return SettingsUtils.getPreferences(context).getInt("freq_stats_range", 0);
    }

    public static int getIntimateStatsRange(Context context) {
        return SettingsUtils.getPreferences(context).getInt("intimate_stats_range", 0);
    }

    public static void setIntimateStatsRange(Context context, int range) {
        SettingsUtils.getPreferences(context).edit().putInt("intimate_stats_range", range).apply();
    }

    /** The new-UI lock screen for the user's lock type (the user's pwdType): 0 the password page, otherwise the PIN pad. */
    public static Intent createPasswordIntent(Context context, int lockType) {
        // By name, so the data layer does not depend on the lock screens' classes.
        Intent intent = new Intent().setClassName(context, lockType == 0 ? "com.dralavia.periodcalendar.security.InputPwdActivity"
                : "com.dralavia.periodcalendar.security.InputPinActivity");
        intent.putExtra("lock_type", lockType);
        return intent;
    }

    /** What a restore keeps of the data already on the phone. */
    public static class RestoreSettings {
        public boolean keepExistingRecords(Context context, boolean partner) {
            return SettingsUtils.getPreferences(context).getBoolean(partner ? "keep_records_partner" : "keep_records", false);
        }

        public boolean keepExistingPills(Context context, boolean partner) {
            return SettingsUtils.getPreferences(context).getBoolean(partner ? "keep_pills_partner" : "keep_pills", false);
        }
    }
}
