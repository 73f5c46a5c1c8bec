// Localized day and plural texts under the names the old-UI screens call; the wording rules are those of app.backup2.LanguageUtils.
package com.dralavia.periodcalendar.utils;

import android.content.Context;

public class LanguageUtils extends app.backup2.LanguageUtils {

    /** The count with its localized day word, e.g. "5 days". */
    public static String getCountWithDays(Context context, int count) {
        return formatDayCount(context, count);
    }

    /** Applies the chosen language to the context's resources and returns its locale. */
    public static java.util.Locale applyLocale(Context context, int language) {
        return setAppLocale(context, language);
    }
}
