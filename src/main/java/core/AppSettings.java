// The shared data state (app.core.DateUtils) under the names the entry screen uses.
package core;

import android.content.Context;

import java.util.Locale;

import app.core.PeriodCalculator;
import app.core.PeriodDao;

public class AppSettings extends app.core.DateUtils {
    public static final PeriodCalculator periodHelper = app.core.DateUtils.calculator;
    public static final PeriodDao database = app.core.DateUtils.periodDao;
    /** The date helper of the calendar grid (day keys of the cell map). */
    public static final ne.DateFormatter SettingsStore = ne.AppConfig.dateFormatter;

    public static boolean isRtl(Locale locale) {
        return isRtlLayout(locale);
    }

    public static boolean isEnglish(Context context) {
        return "en".equals(context.getResources().getConfiguration().locale.getLanguage());
    }
}
