// The calendar's period list and day helper as the note search names them.
package database;

import android.content.Context;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.core.DateUtils;
import app.core.PeriodCalculator;

public class CalendarData {

    public static final Access access = new Access();

    public static ArrayList<PeriodCompat> getPeriods(Context context) {
        return DateUtils.getPeriods(context);
    }

    /** The day helper, with the mood and symptom name lists. */
    public static class Access extends PeriodCalculator {
        public LinkedHashMap<Integer, String> getMoods(Context context, String prefix) {
            return getMoodNames(context, prefix);
        }

        public LinkedHashMap<Integer, String> getSymptoms(Context context, String prefix) {
            return getSymptomNames(context, prefix);
        }
    }
}
