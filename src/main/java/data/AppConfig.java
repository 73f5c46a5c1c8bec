// The shared data state (app.core.DateUtils) under the names the old settings and water-note pages use: the date helper, the tables and the water settings.
package data;

import android.content.Context;

import java.util.Locale;

import com.dralavia.periodcalendar.data.AppDataManager;
import com.dralavia.periodcalendar.data.UserDataHelper;

import app.core.PeriodDao;

public class AppConfig extends app.core.DateUtils {
    public static final CompatSQLiteHelper dbHelper = new CompatSQLiteHelper();
    public static final CompatSQLiteHelper dataHelper = dbHelper;
    public static final UserDataHelper userDao = AppDataManager.userDao;
    public static final PeriodDao database = app.core.DateUtils.periodDao;

    /** The help list page exists in English; other languages open the help videos. */
    public static boolean hasHelpList(Locale locale) {
        return locale != null && "en".equals(locale.getLanguage());
    }

    // Water note.
    public static int getCupSize(Context context) {
        return getWaterCupSize(context);
    }

    /** The cup picture chosen in the water settings (0 to 2). */
    public static int getCupType(Context context) {
        return getPrefs(context).getInt("water_cup_type", 0);
    }

    /** The reminder guide on the water page is shown while the water reminder is on. */
    public static boolean isReminderGuideEnabled(Context context) {
        return isWaterReminderOn(context);
    }
}
