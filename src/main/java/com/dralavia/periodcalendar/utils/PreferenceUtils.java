package com.dralavia.periodcalendar.utils;

import android.content.Context;

import java.text.NumberFormat;
import java.util.Locale;

/** Number text in the app's display language. */
public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    /** A count of days with its unit, e.g. "5 days". */
    public static String getDaysText(Context context, int days) {
        return rf.CycleTextUtil.formatDays(context, days);
    }

    /** Right-to-left languages get a space after a date shown beside other text. */
    public static boolean needsTrailingSpace(Locale locale) {
        return android.text.TextUtils.getLayoutDirectionFromLocale(locale) == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    /** The number written with the digits of the app's current locale. */
    public static String formatNumber(int number, Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return NumberFormat.getIntegerInstance(locale == null ? Locale.getDefault() : locale).format(number);
    }
}
