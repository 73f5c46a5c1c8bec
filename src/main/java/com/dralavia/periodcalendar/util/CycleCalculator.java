// Days left until the next period, fertile window and ovulation under the oldest reminder engine's names.
package com.dralavia.periodcalendar.util;

import android.content.Context;

import com.dralavia.periodcalendar.utils.CycleDayCalculator;

public class CycleCalculator extends CycleDayCalculator {

    public int getPeriodDay(Context context) {
        return getDaysToPeriod(context);
    }

    public int getFertileDay(Context context) {
        return getDaysToFertility(context);
    }

    public int getOvulationDay(Context context) {
        return getDaysToOvulation(context);
    }
}
