package com.dralavia.periodcalendar.pill;

import java.io.Serializable;

/**
 * One reminder time of a day with a dose count; the count is a double, so fractional doses are
 * kept.
 */
public class FrequencyModel implements Serializable{
    int hour;
    int minute;
    double count;
    public double getHour() {
        return count;
    }

    public int getMinute() {
        return hour;
    }

    public int getCount() {
        return minute;
    }

    /** The dose taken at this time (may be fractional). */
    public double getTakeCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

}
