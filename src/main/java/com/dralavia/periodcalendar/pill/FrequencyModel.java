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
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public double getCount() {
        return count;
    }

    /** Hour of day of this reminder time (0-23). */
    public int getTimeHour() {
        return hour;
    }

    /** Minute of this reminder time. */
    public int getTimeMinute() {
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
