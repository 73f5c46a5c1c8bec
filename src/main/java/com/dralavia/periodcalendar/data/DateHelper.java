// Date arithmetic and formats of the older reminder pages (pill/notification/*), called on the class: the shared app.core.DateHelper.
package com.dralavia.periodcalendar.data;

import android.content.Context;

import java.util.Locale;

public class DateHelper {

    public static final DateHelper instance = new DateHelper();

    public static long addDays(long time, int days) {
        return app.core.DateHelper.instance.addDays(time, days);
    }

    /** Local midnight of today. */
    public static long getToday() {
        return app.core.DateHelper.instance.getToday();
    }

    public static String formatDate(Context context, long time, Locale locale) {
        return app.core.DateHelper.instance.formatDate(context, time, locale);
    }

    public static String formatTime(Context context, int hour, int minute) {
        return app.core.DateHelper.instance.formatTime(context, hour, minute);
    }
}
