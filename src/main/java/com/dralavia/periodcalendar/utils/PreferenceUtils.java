package com.dralavia.periodcalendar.utils;

import android.content.Context;

import java.text.NumberFormat;
import java.util.Locale;

/** Number text in the app's display language. */
public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    /** The number written with the digits of the app's current locale. */
    public static String formatNumber(int number, Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return NumberFormat.getIntegerInstance(locale == null ? Locale.getDefault() : locale).format(number);
    }
}
