// The data the first-run PIN page saves: periods (the period calculator over the user's database) and the user row, cycle and period length.
package common;

import android.content.Context;

import com.dralavia.periodcalendar.data.AppDataManager;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.UserDataHelper;

import app.core.DateUtils;
import app.core.PeriodCalculator;

public final class DataManager {
    /** Adds and checks periods (calls take the database, userDao). */
    public static final PeriodCalculator periodDao = DateUtils.calculator;
    /** The database of the user and periods. */
    public static final UserDataHelper userDao = AppDataManager.userDao;

    public static void setCycleLength(Context context, int days) {
        AppSettings.setCycleLength(context, days);
    }

    public static void setMensesLength(Context context, int days) {
        AppSettings.setPeriodLength(context, days);
    }
}
