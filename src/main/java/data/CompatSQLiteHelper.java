// The date and cycle helper (app.core.PeriodCalculator) of the old settings page, which also creates the default user row.
package data;

import android.content.Context;

import com.dralavia.periodcalendar.model_compat.UserCompat;

import app.core.PeriodCalculator;
import app.core.PeriodDao;

public class CompatSQLiteHelper extends PeriodCalculator {

    /** Adds the default user (uid 0) when the user table has no such row. */
    public void initDefaultUser(Context context, PeriodDao dao) {
        if (dao.getUserById(context, 0) == null) {
            dao.addUser(context, new UserCompat(0, "", "", "", "", "", "", ""));
        }
    }
}
