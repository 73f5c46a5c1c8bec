// The IUD (PillIUD) as the older IUD editor (pill/notification/IudSetActivity) holds it: the pill itself, and its next check worked out from the insert date and the check interval.
package com.dralavia.periodcalendar.pill;

import android.content.Context;

import java.util.Calendar;

public class PillIud extends PillIUD {

    public PillIud(Context context, Pill pill) {
        super(pill);
    }

    public Pill getPill() {
        return this;
    }

    /** The next check is one interval (unit 0 days, 1 weeks, 2 months) after the insert date. */
    public void resetNextCheckDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getStartDate());
        switch (getIntervalUnit()) {
            case 0:
                calendar.add(Calendar.DATE, getInterval());
                break;
            case 1:
                calendar.add(Calendar.DATE, 7 * getInterval());
                break;
            default:
                calendar.add(Calendar.MONTH, getInterval());
                break;
        }
        setNextCheckDate(calendar.getTimeInMillis());
    }
}
