/*
 * Models an implant reminder: one reminder time and an effective value, beside the shared snooze
 * and alert settings. After the base copy, loadFromJson applies initDefaults when pill_type_json
 * is null or empty. Otherwise it parses the time, describe text, alert setting, effective value
 * and snooze. toSubtypeJson writes those keys plus a startDate text.
 */
package com.dralavia.periodcalendar.pill;

import com.dralavia.periodcalendar.model_compat.AlertSetting;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.DateUtils;

public class PillImplant extends Pill{
    
	public PillImplant(Pill pill) {
		super(pill);
		// Runs after the copy, so it sees the copied pill_type_json.
		loadFromJson();
	}

	/**
	 * A new entry gets the current time, effective value 3, today as the start, no end, no snooze
	 * and pill type 13.
	 */
	private void initDefaults() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		setHour(calendar.get(Calendar.HOUR_OF_DAY));
		setMinute(calendar.get(Calendar.MINUTE));
		setEffectiveValue(3);
		setStartDate(DateUtils.instance.getToday());
		setEndDate(0);
		setSnoozeInterval(0);
		setSnoozeRepeat(0);
		setPillType(13);
	}

	private void loadFromJson() {
		if (getPillTypeJson()==null||getPillTypeJson().equals("")) {
			initDefaults();
		} else {
			try {
				JSONObject jSONObject = new JSONObject(getPillTypeJson());
				// A missing hour or minute gives 0, not the current time that initDefaults would
				// use.
				setHour(jSONObject.optInt("hour",0));
				setMinute(jSONObject.optInt("minute",0));
				setDescribe(jSONObject.optString("describe", ""));
				setAlertSetting(new AlertSetting(jSONObject.optString(
						"alert_setting", "")));
				// Falls back to 3, matching the field initializer and initDefaults.
				setEffectiveValue(jSONObject.optInt(IMPLANT_EFFECTIVE_VALUE, 3));
				int interval = jSONObject.optInt("snooze_interval", 0);
				int repeat = jSONObject.optInt("snooze_repeat", 0);
				boolean repeat_remind = jSONObject.optBoolean("repeat_remind", false);
				// Older data with only repeat_remind set and both values at 0 becomes 3 repeats at
				// interval 15.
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
			jSONObject.put("startDate", DateUtils.instance.formatDate(getStartDate()));
			jSONObject.put(IMPLANT_EFFECTIVE_VALUE, getEffectiveValue());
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

    /**
     * A public key name, the same text that PillIUD uses for its effective value.
     */
    public static final String IMPLANT_EFFECTIVE_VALUE = "effective_value";
    private int effectiveValue = 3;
	public int getEffectiveValue() {
		return effectiveValue;
	}
	public void setEffectiveValue(int effectiveValue) {
		this.effectiveValue = effectiveValue;
	}

}
