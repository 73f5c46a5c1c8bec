// Days left until the next period, fertile window and ovulation, read from the period cache (-1 when unknown).
package com.dralavia.periodcalendar.utils;

import android.content.Context;

import org.json.JSONObject;

import ye.NotificationScheduler;

public class CycleDayCalculator {

    private int read(Context context, String key) {
        try {
            return new JSONObject(NotificationScheduler.getInstance().getNextDaysJson(context)).optInt(key, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public int getDaysToPeriod(Context context) {
        return read(context, "next_period_days");
    }

    public int getDaysToFertility(Context context) {
        return read(context, "next_fertile_days");
    }

    public int getDaysToOvulation(Context context) {
        return read(context, "next_ovulation_days");
    }
}
