// Texts with counts (days, every n weeks/months) and right-to-left checks of the older medicine editors.
package com.dralavia.periodcalendar.utils;

import android.content.Context;

import com.dralavia.periodcalendar.R;

import java.util.Locale;

import rf.CycleTextUtil;

public final class PluralUtil {

    public static boolean isRtl(Locale locale) {
        return app.core.DateUtils.isRtlLayout(locale);
    }

    public static boolean isRtl(Context context) {
        return isRtl(context.getResources().getConfiguration().locale);
    }

    /** e.g. "28 days". */
    public static String formatDays(Context context, int days) {
        return CycleTextUtil.formatDays(context, days);
    }

    /** "day" or "days" for the count. */
    public static String getDayText(int days, Context context) {
        return CycleTextUtil.getDayUnit(days, context);
    }

    /** "Every 3 weeks". */
    public static String getWeekText(int weeks, Context context) {
        return context.getString(R.string.every_n_weeks, weeks);
    }

    /** "Every 3 months". */
    public static String getMonthText(int months, Context context) {
        return context.getString(R.string.every_n_months, months);
    }
}
