/*
 * Serializable holder for a pill reminder's dosing frequency: a day interval, a count of times and
 * a fractional amount, read and written only through plain getters and setters.
 */
package com.dralavia.periodcalendar.pill;

import java.io.Serializable;

/**
 * 药丸提醒 - 服药频率
 */
public class FrenquencyModel implements Serializable {
    int intervalDays;
    int times;
    double amount;

	public int getIntervalDays() {
		return intervalDays;
	}

	public void setIntervalDays(int intervalDays) {
		this.intervalDays = intervalDays;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
