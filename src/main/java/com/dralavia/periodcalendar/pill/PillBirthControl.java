/*
 * Models a birth-control pill reminder as a cycle of pill days followed by break days, 21 and 7 by
 * default. The constructor copies the base Pill. loadFromJson then fills defaults when
 * pill_type_json is null or empty, and otherwise parses it. toSubtypeJson writes the same keys
 * back, plus a startDate text that loadFromJson does not read, since the start date comes from the
 * base row and the cloud JSON.
 */
package com.dralavia.periodcalendar.pill;

import android.content.Context;
import com.dralavia.periodcalendar.model_compat.AlertSetting;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.DateUtils;

public class PillBirthControl extends Pill {
	 

	public PillBirthControl(Pill pill) {
		super(pill);
		// Must run after super(pill), which supplies pill_type_json. Both of its branches
		// overwrite the copied snooze values.
		loadFromJson();
	}

	/**
	 * A new entry gets the current clock time, 21 pill days, 7 break days, no break alert, today
	 * as the start, no end, no snooze and type 3. The describe text and alert setting from the
	 * copy are kept.
	 */
	private void initDefaults() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		setHour(calendar.get(Calendar.HOUR_OF_DAY));
		setMinute(calendar.get(Calendar.MINUTE));
		setContinuePillDays(DEFAULT_CONTINUE);
		setBreakDays(DEFAULT_BREAK);
		setBreakDaysAlert(false);
		
		setStartDate(DateUtils.instance.getToday());
		setEndDate(0);
		setSnoozeInterval(0);
		setSnoozeRepeat(0);
		setPillType(3);
		setEverydayPill(false);
	}
	
	private void loadFromJson() {
		if (getPillTypeJson()==null||getPillTypeJson().equals("")) {
			initDefaults();
		} else {
			try {
				JSONObject jSONObject = new JSONObject(getPillTypeJson());
				setHour(jSONObject.optInt("hour",0));
				setMinute(jSONObject.optInt("minute",0));
				// Missing keys give 0 rather than 21 and 7, so stored JSON without
				// continue_pill_days reads as 0 pill days.
				setContinuePillDays(jSONObject.optInt(PILL_CONTINUE,0));
				setBreakDays(jSONObject.optInt(PILL_BREAK,0));
				setBreakDaysAlert(jSONObject.optBoolean(PILL_BREAK_ALERT,false));
				setDescribe(jSONObject.optString("describe", ""));
				setAlertSetting(new AlertSetting(jSONObject.optString(
						"alert_setting", "")));
				setEverydayPill(jSONObject.optBoolean("everyday_pill", false));
				
				int interval = jSONObject.optInt("snooze_interval", 0);
				int repeat = jSONObject.optInt("snooze_repeat", 0);
				boolean repeat_remind = jSONObject.optBoolean("repeat_remind", false);
				// Example: {"repeat_remind":true} becomes 3 repeats at interval 15.
				// {"repeat_remind":true,"snooze_repeat":2} keeps 2 repeats and interval 0, because
				// only the all-zero case is upgraded.
				if (repeat_remind && interval == 0 && repeat == 0) {
					setSnoozeRepeat(3);
					setSnoozeInterval(15);
				} else {
					setSnoozeRepeat(repeat);
					setSnoozeInterval(interval);
				}
				
			} catch (JSONException e) {
				// Fields set before the failure keep their parsed values. A malformed string sets
				// nothing, so hour and minute stay at 0.
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toSubtypeJson() {
		JSONObject jSONObject = new JSONObject();
		try {
			// Written only for other readers; this class's loader takes the start date from the
			// base fields.
			jSONObject.put("startDate",
					DateUtils.instance.formatDate(getStartDate()));
			jSONObject.put(PILL_CONTINUE, getContinuePillDays());
			jSONObject.put(PILL_BREAK, getBreakDays());
			jSONObject.put(PILL_BREAK_ALERT, isBreakDaysAlert());
			jSONObject.put("everyday_pill", isEverydayPill());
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

	public boolean isBreakDaysAlert() {
		return breakDaysAlert;
	}

	public boolean isEverydayPill() {
		return everydayPill;
	}

	public void setBreakDaysAlert(boolean breakDaysAlert) {
		this.breakDaysAlert = breakDaysAlert;
	}

	public void setEverydayPill(boolean everydayPill) {
		this.everydayPill = everydayPill;
	}
	public int getBreakDays() {
		return breakDays;
	}

	public int getContinuePillDays() {
		return continuePillDays;
	}

	public void setBreakDays(int breakDays) {
		this.breakDays = breakDays;
	}

	public void setContinuePillDays(int continuePillDays) {
		this.continuePillDays = continuePillDays;
	}
	// Consecutive days of pill-taking
	private static final String PILL_CONTINUE = "continue_pill_days";
	// Days of break
	private static final String PILL_BREAK = "break_days";
	private static final String PILL_BREAK_ALERT = "break_days_alert";
	public static final int DEFAULT_CONTINUE = 21;
	public static final int DEFAULT_BREAK = 7;
	private int continuePillDays;
	private int breakDays;
	private boolean breakDaysAlert;
	private boolean everydayPill;

	// Names the older reminder pages (pill/notification/Notification*Activity) use.
	public PillBirthControl(Context context, Pill pill) {
		// Takes the same copy-and-load path as the one-argument constructor.
		this(pill);
	}

	/**
	 * Take days are the continue-pill days under another name.
	 */
	public int getTakeDays() {
		return getContinuePillDays();
	}

	public void setTakeDays(int takeDays) {
		setContinuePillDays(takeDays);
	}

	public boolean isEveryday() {
		return isEverydayPill();
	}

	/**
	 * The cycle start is the base start date under another name.
	 */
	public void setCycleStartDate(long date) {
		setStartDate(date);
	}

	/** 1 switches the reminder on once its days are set. */
	public void setState(int state) {
		setNotificationSwitch(state);
	}
}
