/*
 * Models a patch reminder: a reminder time and a number of break days, beside the shared snooze
 * and alert settings. The constructor copies the base Pill, then loadFromJson either fills
 * defaults or parses pill_type_json. The defaults are the current time, 7 break days, today as the
 * start, no end, no snooze and type 7. toSubtypeJson writes the same keys back plus a startDate
 * text.
 */
package com.dralavia.periodcalendar.pill;

import android.content.Context;
import com.dralavia.periodcalendar.model_compat.AlertSetting;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.DateUtils;

public class PillPatch extends Pill{
    
	public PillPatch(Pill pill) {
		super(pill);
		// Runs after the copy, so it sees the copied pill_type_json; both branches overwrite the
		// copied snooze values.
		loadFromJson();
	}
	
	private void initDefaults() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		setHour(calendar.get(Calendar.HOUR_OF_DAY));
		setMinute(calendar.get(Calendar.MINUTE));
		setBreakDays(7);
		setStartDate(DateUtils.instance.getToday());
		setEndDate(0);
		setSnoozeInterval(0);
		setSnoozeRepeat(0);
		setPillType(7);
	}
	
	private void loadFromJson() {
		if (getPillTypeJson()==null||getPillTypeJson().equals("")) {
			initDefaults();
		} else {
			try {
				JSONObject jSONObject = new JSONObject(getPillTypeJson());
				setHour(jSONObject.optInt("hour",0));
				setMinute(jSONObject.optInt("minute",0));
				// A missing break_days gives 0, while a new entry gets 7.
				setBreakDays(jSONObject.optInt(PILL_BREAK,0));
				setDescribe(jSONObject.optString("describe", ""));
				setAlertSetting(new AlertSetting(jSONObject.optString(
						"alert_setting", "")));
				int interval = jSONObject.optInt("snooze_interval", 0);
				int repeat = jSONObject.optInt("snooze_repeat", 0);
				boolean repeat_remind = jSONObject.optBoolean("repeat_remind", false);
				// The repeat_remind flag with both values at 0 becomes 3 repeats at interval 15.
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
			jSONObject.put("startDate",
                    DateUtils.instance.formatDate(getStartDate()));
			jSONObject.put(PILL_BREAK, getBreakDays());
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

	public int getBreakDays() {
		return breakDays;
	}

	public void setBreakDays(int breakDays) {
		this.breakDays = breakDays;
	}

	/**
	 * Days of break
	 */
	private int breakDays;
	private static final String PILL_BREAK = "break_days";
	

	// Names the older reminder pages (pill/notification/NotificationPatchSet*Activity) use: the
	// days after the three patch weeks are the break days.
	public PillPatch(Context context, Pill pill) {
		// Takes the same copy-and-load path as the one-argument constructor.
		this(pill);
	}

	/**
	 * Reads the breakDays field, and setContinueDays writes that same field.
	 */
	public int getContinueDays() {
		return getBreakDays();
	}

	public void setContinueDays(int days) {
		setBreakDays(days);
	}
}
