/*
 * Models an IUD reminder: an effective period, a check interval with its unit, a next check date
 * and a removal tip, beside the shared reminder time and snooze. The constructor copies the base
 * Pill. loadFromJson then builds defaults when pill_type_json is null or empty, and otherwise
 * parses it. toSubtypeJson writes the same keys back and, unlike the other subclasses, no start
 * date.
 */
package com.dralavia.periodcalendar.pill;

import com.dralavia.periodcalendar.model_compat.AlertSetting;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.DateUtils;

public class PillIUD extends Pill {

	public PillIUD(Pill pill) {
		super(pill);
		// Runs after the copy, so pill_type_json is present. Both of its branches overwrite the
		// copied snooze values.
		loadFromJson();
	}

	/**
	 * A new entry gets the current clock time, interval 1 in unit 2, effective value 3, no snooze,
	 * today as the start and an empty removal tip. The next check date stays 0, and the pill type
	 * and end date keep their copied values.
	 */
	private void initDefaults() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		setHour(calendar.get(Calendar.HOUR_OF_DAY));
		setMinute(calendar.get(Calendar.MINUTE));
		setIntervalUnit(2);
		setInterval(1);
		setEffectiveValue(3);
		setSnoozeInterval(0);
		setSnoozeRepeat(0);
		setStartDate(DateUtils.instance.getToday());

		setRemoveTip("");



	}
	
	private void loadFromJson() {
		if (getPillTypeJson()==null||getPillTypeJson().equals("")) {
			initDefaults();
		} else {
			try {
				JSONObject jSONObject = new JSONObject(getPillTypeJson());
				// Missing keys fall back to the same 3, 1 and 2 as initDefaults. A missing hour or
				// minute, however, gives 0 rather than the current time.
				setNextCheckDate(jSONObject.optLong(ALARM_DATE,0));
				setRemoveTip(jSONObject.optString(REMOVE_TIP,""));
				setEffectiveValue(jSONObject.optInt(EFFECTIVE_VALUE, 3));
				setInterval(jSONObject.optInt(INTERVAL, 1));
				setIntervalUnit(jSONObject.optInt(INTERVAL_UNIT,2));
				setHour(jSONObject.optInt("hour",0));
				setMinute(jSONObject.optInt("minute",0));
				setDescribe(jSONObject.optString("describe", ""));
				setAlertSetting(new AlertSetting(jSONObject.optString(
						"alert_setting", "")));
				int interval = jSONObject.optInt("snooze_interval", 0);
				int repeat = jSONObject.optInt("snooze_repeat", 0);
				boolean repeat_remind = jSONObject.optBoolean("repeat_remind", false);
				// An older repeat_remind flag with both snooze values at 0 becomes 3 repeats at
				// interval 15; any other combination is kept as stored.
				if (repeat_remind && interval == 0 && repeat == 0) {
					setSnoozeRepeat(3);
					setSnoozeInterval(15);
				} else {
					setSnoozeRepeat(repeat);
					setSnoozeInterval(interval);
				}
			} catch (JSONException e) {
				// Fields set before the failure keep their parsed values.
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public String toSubtypeJson() {
		JSONObject jSONObject = new JSONObject();
		try {
			jSONObject.put(EFFECTIVE_VALUE, getEffectiveValue());
			jSONObject.put(INTERVAL, getInterval());
			jSONObject.put(INTERVAL_UNIT, getIntervalUnit());
			// Written as the raw long, matching the optLong that reads it.
			jSONObject.put(ALARM_DATE, getNextCheckDate());
			jSONObject.put(REMOVE_TIP, getRemoveTip());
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

	public int getIntervalUnit() {
		return intervalUnit;
	}

	public int getInterval() {
		return interval;
	}

	public int getEffectiveValue() {
		return effectiveValue;
	}

	public long getNextCheckDate() {
		return nextCheckDate;
	}

	public String getRemoveTip() {
		return removeTip;
	}

	public void setIntervalUnit(int unit) {
		this.intervalUnit = unit;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setEffectiveValue(int effectiveValue) {
		this.effectiveValue = effectiveValue;
	}

	public void setNextCheckDate(long nextCheckDate) {
		this.nextCheckDate = nextCheckDate;
	}

	public void setRemoveTip(String removeTip) {
		this.removeTip = removeTip;
	}


	/**
	 * Unit code for interval. 2 is the default both in initDefaults and when the key is missing.
	 */
	private int intervalUnit;
	/** Interval length */
	private int interval;
	/**
	 * Effective period, 3 by default in both paths.
	 */
	private int effectiveValue;
	/** Next check date */
	private long nextCheckDate;
	/** Tips for removing products */
	private String removeTip;


	/** Interval length */
	private static final String INTERVAL = "interval";
	/** Effective period */
	private static final String EFFECTIVE_VALUE = "effective_value";
	private static final String INTERVAL_UNIT = "interval_unit";

	/** Next check date */
	private static final String ALARM_DATE = "next_check_date";
	/** Tips for removing products */
	private static final String REMOVE_TIP = "remove_tip";

}
