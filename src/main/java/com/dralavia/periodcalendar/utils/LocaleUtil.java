// Locale helpers of the old first-run screen: the plural string for a count, the locale of a language index.
package com.dralavia.periodcalendar.utils;

import android.content.Context;

import java.util.Locale;

import app.backup2.LanguageUtils;
import rf.CycleTextUtil;

public class LocaleUtil {

    /** The resource of the plural form for num among the singular, plural and 2-to-4 forms. */
    public static int getQuantityRes(Context context, int num, int singular, int plural, int plural2to4) {
        return CycleTextUtil.getPluralRes(context, num, singular, plural, plural2to4);
    }

    /** The locale of a language index (-1: the device's). */
    public static Locale getLocale(Context context, int language) {
        return language < 0 ? context.getResources().getConfiguration().locale : LanguageUtils.getLocaleByIndex(language);
    }
}
