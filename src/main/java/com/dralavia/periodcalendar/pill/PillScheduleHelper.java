// When a pill's reminder is next due (its daily time from now on), for ordering the pill reminder list; a reminder that is off is never due.
package com.dralavia.periodcalendar.pill;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;

public class PillScheduleHelper {

    public static long getNextReminder(Context context, Locale locale, Pill pill, long now) {
        if (pill.getNotificationSwitch() != 1) {
            return Long.MAX_VALUE;
        }
        Pill typed = pill;
        switch (pill.getPillType()) {
            case 3:
                typed = new PillBirthControl(pill);
                break;
            case 5:
                typed = new PillVRing(pill);
                break;
            case 7:
                typed = new PillPatch(pill);
                break;
            case 9:
                typed = new PillInjection(pill);
                break;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Math.max(now, typed.getStartDate()));
        calendar.set(Calendar.HOUR_OF_DAY, typed.getHour());
        calendar.set(Calendar.MINUTE, typed.getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() < now) {
            calendar.add(Calendar.DATE, 1);
        }
        return calendar.getTimeInMillis();
    }
}
