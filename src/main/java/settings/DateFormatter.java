// Day dates and period writes of the new-UI pregnancy switch page (settings.AppSettings.dateFormatter).
package settings;

import android.content.Context;

import com.dralavia.periodcalendar.data.DatabaseUtils;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

public class DateFormatter extends ne.DateFormatter {

    /** The day (local midnight) of year, month (0-11) and day of month. */
    public long dateOf(int year, int month, int day) {
        return getDateMillis(year, month, day);
    }

    /** Stores a new period through the given database helper; on success the period caches are read again. */
    public boolean addPeriod(Context context, DatabaseUtils db, PeriodCompat period) {
        boolean ok = db != null ? db.addPeriod(context, period) : app.core.DateUtils.periodDao.addPeriod(context, period);
        if (ok) {
            app.core.DateUtils.markDataChanged(context, true);
            app.core.DateUtils.reloadPeriods(context);
        }
        return ok;
    }
}
