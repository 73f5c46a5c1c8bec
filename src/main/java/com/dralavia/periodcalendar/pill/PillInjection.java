/*
 * Models an injection reminder that repeats every week count in a time unit, with the shared
 * reminder time, snooze and alert settings. The constructor copies the base Pill, then
 * loadFromJson either fills defaults or parses pill_type_json. The defaults are every 1 in unit 1,
 * the current time, today as the start and type 9. toSubtypeJson writes week, unit, time, describe
 * text, snooze, alert setting and a startDate text.
 */
package com.dralavia.periodcalendar.pill;

import android.content.Context;
import com.dralavia.periodcalendar.model_compat.AlertSetting;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.DateUtils;

public class PillInjection extends Pill {
	 
	
	public PillInjection(Pill pill) {
		super(pill);
		loadFromJson();
	}

	private void initDefaults() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		setHour(calendar.get(Calendar.HOUR_OF_DAY));
		setMinute(calendar.get(Calendar.MINUTE));
		setWeek(1);
		setUnit(1);
		setStartDate(DateUtils.instance.getToday());
		setEndDate(0);
		setSnoozeInterval(0);
		setSnoozeRepeat(0);
		setPillType(9);
	}

	private void loadFromJson() {
		if (getPillTypeJson()==null||getPillTypeJson().equals("")) {
			initDefaults();
		} else {
			try {
				JSONObject jSONObject = new JSONObject(getPillTypeJson());
				setHour(jSONObject.optInt("hour",0));
				setMinute(jSONObject.optInt("minute",0));
				// A missing week gives 1, matching initDefaults.
				setWeek(jSONObject.optInt(INJECTION_WEEK,1));
				// Stored JSON without unit reads as 0, while a new entry and the field initializer
				// both give 1.
				setUnit(jSONObject.optInt(INJECTION_UNIT, 0));
				setDescribe(jSONObject.optString("describe", ""));
				setAlertSetting(new AlertSetting(jSONObject.optString(
						"alert_setting", "")));
				int interval = jSONObject.optInt("snooze_interval", 0);
				int repeat = jSONObject.optInt("snooze_repeat", 0);
				boolean repeat_remind = jSONObject.optBoolean("repeat_remind", false);
				// Only the all-zero case with repeat_remind set becomes 3 repeats at interval 15.
				if (repeat_remind && interval == 0 && repeat == 0) {
					setSnoozeRepeat(3);
					setSnoozeInterval(15);
				} else {
					setSnoozeRepeat(repeat);
					setSnoozeInterval(interval);
				}
			} catch (JSONException e) {
				// Fields set before the failure keep their parsed values, and the rest keep their
				// copied or initial ones.
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toSubtypeJson() {
		JSONObject jSONObject = new JSONObject();
		try {
			jSONObject.put("startDate", DateUtils.instance.formatDate(getStartDate()));
			jSONObject.put(INJECTION_WEEK, getWeek());
			jSONObject.put(INJECTION_UNIT, getUnit());
			jSONObject.put("hour", getHour());
			jSONObject.put("minute", getMinute());
			jSONObject.put("describe", getDescribe());
			jSONObject.put("snooze_interval", getSnoozeInterval());
			jSONObject.put("snooze_repeat", getSnoozeRepeat());
			jSONObject.put("alert_setting", getAlertSetting().toJsonString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jSONObject.toString();
	}

	public int getUnit() {
		return unit;
	}

	public int getWeek() {
		return week;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public void setWeek(int week) {
		this.week = week;
	}


	/**
	 * Interval How many times
	 */
	private int week;
	/**
	 * Time unit of the interval
	 */
	private int unit = 1;


	private static final String INJECTION_WEEK = "week";
	private static final String INJECTION_UNIT = "unit";

	// Names the older reminder pages (pill/notification/NotificationPatchSet*Activity) use: weeks
	// between two injections.
	public PillInjection(Context context, Pill pill) {
		// Takes the same copy-and-load path as the one-argument constructor.
		this(pill);
	}

	/**
	 * getContinueWeeks and getIntervalWeeks both return week, so both callers see the same number.
	 */
	public int getContinueWeeks() {
		return getWeek();
	}

	/** Weeks between two injections (the hourly reminder service's name). */
	public int getIntervalWeeks() {
		return getWeek();
	}

	/**
	 * Writes week, which changes getIntervalWeeks as well.
	 */
	public void setContinueWeeks(int weeks) {
		setWeek(weeks);
	}
}
