/*
 * Treats a base pill as a ring reminder with wear and break day counts, a daily hour and minute,
 * insert and removal texts, snooze settings and an alert setting, all kept inside the base pill's
 * JSON string. The constructor copies the given pill and then calls loadFromJson, which parses
 * that string or, when it is null or empty, calls setDefaults instead. toSubtypeJson writes the
 * current values back as a JSON string. The remaining accessors are aliases that forward to these
 * fields or to base-pill fields.
 */
package com.dralavia.periodcalendar.pill;

import android.content.Context;
import com.dralavia.periodcalendar.model_compat.AlertSetting;

import java.util.Calendar;

import ne.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vaginal-ring reminder whose settings live in the base pill's JSON string, so every field added
 * here must be written by toSubtypeJson and read back in loadFromJson.
 */
public class PillVRing extends Pill {
    /**
     * Field initial values match the optInt fallbacks in loadFromJson, so a missing key and an
     * unloaded field both mean 21 wear days and 7 break days.
     */
    private int continueDays = 21;
    private int breakDays = 7;
    private String removeTip = "";

    public PillVRing(Pill pill) {
        super(pill);
        loadFromJson();
    }

    /**
     * Runs only when the pill has no JSON yet: the reminder time becomes the current hour and
     * minute, the start becomes today, the end 0, snooze is off, and the pill type is set to 5.
     */
    private void setDefaults() {
        Calendar cNow = Calendar.getInstance();
        cNow.setTimeInMillis(System.currentTimeMillis());
        setHour(cNow.get(Calendar.HOUR_OF_DAY));
        setMinute(cNow.get(Calendar.MINUTE));
        setContinueDays(21);
        setBreakDays(7);
        setStartDate(AppConfig.dateUtil.getTodayMillis());
        setEndDate(0);
        setSnoozeInterval(0);
        setSnoozeRepeat(0);
        setPillType(5);
    }

    /**
     * Missing keys fall back to defaults, but hour and minute fall back to 0 rather than the
     * current time. If the string cannot be parsed, the exception is only printed, setDefaults
     * does not run, and every field keeps what it already held.
     */
    private void loadFromJson() {
        if (getPillTypeJson() != null && !getPillTypeJson().equals("")) {
            try {
                JSONObject mJson = new JSONObject(getPillTypeJson());
                setContinueDays(mJson.optInt("continue_days", 21));
                setBreakDays(mJson.optInt("break_days", 7));
                setHour(mJson.optInt("hour", 0));
                setMinute(mJson.optInt("minute", 0));
                setDescribe(mJson.optString("insert_tip", ""));
                setRemoveTip(mJson.optString("remove_tip", ""));
                setAlertSetting(new AlertSetting(mJson.optString("alert_setting", "")));
                int interval = mJson.optInt("snooze_interval", 0);
                int repeat = mJson.optInt("snooze_repeat", 0);
                // Older data only stored "repeat_remind"; map it to 3 repeats every 15 minutes
                if (mJson.optBoolean("repeat_remind", false) && interval == 0 && repeat == 0) {
                    setSnoozeRepeat(3);
                    setSnoozeInterval(15);
                } else {
                    // Any nonzero stored interval or repeat takes precedence over the legacy flag;
                    // for example, repeat_remind true with snooze_interval 10 keeps 10 and the
                    // stored repeat.
                    setSnoozeRepeat(repeat);
                    setSnoozeInterval(interval);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            setDefaults();
        }
    }

    @Override
    public String toSubtypeJson() {
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("startDate", AppConfig.dateUtil.formatDate(getStartDate()));
            mJson.put("continue_days", getContinueDays());
            mJson.put("break_days", getBreakDays());
            mJson.put("insert_tip", getDescribe());
            mJson.put("remove_tip", getRemoveTip());
            mJson.put("hour", getHour());
            mJson.put("minute", getMinute());
            mJson.put("snooze_interval", getSnoozeInterval());
            mJson.put("snooze_repeat", getSnoozeRepeat());
            mJson.put("alert_setting", getAlertSetting().toJsonString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJson.toString();
    }

    public int getBreakDays() {
        return breakDays;
    }

    public int getContinueDays() {
        return continueDays;
    }

    /** Days the ring is worn (the hourly reminder service's name). */
    public int getWearDays() {
        return getContinueDays();
    }

    public String getRemoveTip() {
        return removeTip;
    }

    public void setBreakDays(int Breakdays) {
        this.breakDays = Breakdays;
    }

    public void setContinueDays(int ContinueDays) {
        this.continueDays = ContinueDays;
    }

    public void setRemoveTip(String RemoveTip) {
        this.removeTip = RemoveTip;
    }

    // Names the older reminder pages (pill/notification/NotificationVRingSet*Activity) use: the
    // insert text is the reminder message, the remove text the removal tip.
    public PillVRing(Context context, Pill pill) {
        this(pill);
    }

    public com.dralavia.periodcalendar.model_compat.AlertSetting getAlarmSetting() {
        return getAlertSetting();
    }

    public String getInsertText() {
        return getDescribe();
    }

    public void setInsertText(String text) {
        setDescribe(text);
    }

    public String getRemoveText() {
        return getRemoveTip();
    }

    public void setRemoveText(String text) {
        setRemoveTip(text);
    }

    /**
     * Forwards the reminder state value unchanged to the base pill's notification switch.
     */
    public void setReminderState(int state) {
        setNotificationSwitch(state);
    }
}
