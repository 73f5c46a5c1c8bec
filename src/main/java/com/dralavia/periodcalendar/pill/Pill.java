/*
 * Holds one medication reminder's shared settings and moves them between a database row, JSON text
 * and the reminder subclasses. A Pill is filled from a Cursor row, copied from another Pill, or
 * created empty. Type-specific settings stay as the pill_type_json string. Each subclass that
 * takes a Pill parses that string in its constructor, right after this class's copy constructor
 * runs, and writes it back through toSubtypeJson. Cloud sync state travels separately, in the
 * temp1 column, through applyCloudJson and toCloudJson. Many accessors are second names for one
 * field, so a value set under one name is read back under all the others.
 */
package com.dralavia.periodcalendar.pill;

import android.database.Cursor;

import com.dralavia.periodcalendar.model_compat.AlertSetting;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.DateUtils;

public class Pill implements Serializable {

    /**
     * Database _id
     */
    private long id;
    /**
     * User id. setUid(long) and setUserId narrow their long argument into this int.
     */
    private int uid;
    /**
     * pill name
     */
    private String name = "";
    private int classify;
    /**
     * Creation time. setCreateTime writes it under another name.
     */
    private long date;
    private String memo = "";
    private String extensionJson = "";
    /**
     * Notification switch
     */
    private int notificationSwitch;
    /**
     * Start date of taking pills
     */
    private long startDate;
    /**
     * End date of taking pills
     */
    private long endDate;
    /**
     * Reminder kind code. The birth-control, patch, injection and implant defaults set 3, 7, 9 and
     * 13, and the Cursor constructor reads 10 as 11.
     */
    private int pillType;
    /**
     * Settings of the pill subtype as JSON
     */
    private String pillTypeJson = "";
    /**
     * Reminder time. Neither the copy constructor nor the Cursor constructor sets it, so it stays
     * 0 unless a subclass loads it from pill_type_json or from its defaults.
     */
    private int hour;
    private int minute;
    private String describe = "";
    /**
     * Also serves as the take state, through getAction and setAction.
     */
    private int remindCount;
    /**
     * Snooze settings, kept by the copy constructor. The subclass loaders turn an older
     * repeat_remind flag, stored with both values at 0, into 3 repeats at interval 15.
     */
    private int snoozeInterval;
    private int snoozeRepeat;
    /**
     * The Cursor constructor never fills this. The copy constructor puts in a fresh
     * AlertSetting(true), which subclasses replace when they parse alert_setting.
     */
    private AlertSetting alertSetting;
    /**
     * Cloud sync fields, filled by applyCloudJson and written by toCloudJson. A value of 0 or -1
     * means unset, and unset values are left out of the cloud JSON.
     */
    public long updateTime;
    public long cloudPid = -1;
    public int cloudUid = -1;
    private String note = "";

    /**
     * The note is not read from the cursor, not put in either JSON, and not copied by the copy
     * constructor, so it lives only on this object.
     */
    public void setNote(String mNote) {
        this.note = mNote;
    }

    /** How the reminder setup was left (1 set on a schedule, 2 left unset); carried to the next setup screen. */
    private int remindMode;
    /** Days between two reminders of a long-acting method, carried to the next setup screen. */
    private int repeatDays;

    public int getRemindMode() {
        return remindMode;
    }

    public void setRemindMode(int remindMode) {
        this.remindMode = remindMode;
    }

    public int getRepeatDays() {
        return repeatDays;
    }

    public void setRepeatDays(int repeatDays) {
        this.repeatDays = repeatDays;
    }

    /** Today's status of the pill (e.g. "day 5 of 21"), worked out for the reminder list; not saved. */
    private String statusText = "";

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * Copies the stored columns, the snooze values and the cloud fields. It does not copy hour,
     * minute, note, remind count, remind mode, repeat days or the unsaved display fields, so those
     * start at their defaults. pill_type_json is copied as text, so the subclass constructor that
     * calls this can parse it next.
     */
    public Pill(Pill pill) {
        super();

        setId(pill.getId());
        setUid(pill.getUid());
        setName(pill.getName());
        setClassify(pill.getClassify());
        setDate(pill.getDate());
        setMemo(pill.getMemo());
        setDescribe(pill.getDescribe());
        setExtensionJson(pill.getExtensionJson());
        setNotificationSwitch(pill.getNotificationSwitch());
        setStartDate(pill.getStartDate());
        setEndDate(pill.getEndDate());
        setSnoozeInterval(pill.getSnoozeInterval());
        setSnoozeRepeat(pill.getSnoozeRepeat());
        setPillType(pill.getPillType());
        setPillTypeJson(pill.getPillTypeJson());
        // Gives a new default alert setting rather than the source's. The field is therefore
        // non-null when this constructor ends, which the subclass toSubtypeJson methods rely on
        // when they serialize it.
        setAlertSetting(new AlertSetting(true));

        // These public fields have no setters, so they are copied directly.
        cloudPid = pill.cloudPid;
        cloudUid = pill.cloudUid;
        updateTime = pill.updateTime;
    }

    public int getClassify() {
        return classify;
    }

    public long getDate() {
        return date;
    }

    public String getDescribe() {
        return describe;
    }

    public String getNote() {
        return note;
    }

    public long getEndDate() {
        return endDate;
    }

    public int getHour() {
        return hour;
    }

    public long getId() {
        return id;
    }

    public String getMemo() {
        return memo;
    }

    public int getMinute() {
        return minute;
    }

    public String getName() {
        return name;
    }

    public int getNotificationSwitch() {
        return notificationSwitch;
    }

    public String getExtensionJson() {
        return extensionJson;
    }

    public int getPillType() {
        return pillType;
    }

    public String getPillTypeJson() {
        return pillTypeJson;
    }

    public int getSnoozeInterval() {
        return snoozeInterval;
    }

    public int getSnoozeRepeat() {
        return snoozeRepeat;
    }

    /** The snooze settings and the name under the hourly reminder service's names. */
    public int getRepeatInterval() {
        return getSnoozeInterval();
    }

    public int getRepeatCount() {
        return getSnoozeRepeat();
    }

    public String getPillName() {
        return getName();
    }

    public long getStartDate() {
        return startDate;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotificationSwitch(int notificationSwitch) {
        this.notificationSwitch = notificationSwitch;
    }

    public void setExtensionJson(String extensionJson) {
        this.extensionJson = extensionJson;
    }

    public void setPillType(int pillType) {
        this.pillType = pillType;
    }

    public void setPillTypeJson(String pillTypeJson) {
        this.pillTypeJson = pillTypeJson;
    }

    public void setSnoozeInterval(int snoozeInterval) {
        this.snoozeInterval = snoozeInterval;
    }

    public void setSnoozeRepeat(int snoozeRepeat) {
        this.snoozeRepeat = snoozeRepeat;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    /**
     * Builds the export object one key at a time. A JSONException stops at the failing put, and
     * the object built so far is still returned.
     */
    public JSONObject toJsonObject() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("_id", getId());
            jSONObject.put("uid", getUid());
            jSONObject.put("name", getName());
            jSONObject.put("classify", getClassify());
            jSONObject.put("date", getDate());
            jSONObject.put("memo", getMemo());
            jSONObject.put("pill_extension_json", getExtensionJson());
            jSONObject.put("notification_switch", getNotificationSwitch());

            jSONObject.put("start_date", getStartDate());
            jSONObject.put("end_date", getEndDate());
            jSONObject.put("pill_type", getPillType());
            jSONObject.put("pill_type_json", getPillTypeJson());

            // Repeats the start date as formatted text, under the same date_str key that
            // applyCloudJson reads.
            jSONObject.put("date_str", DateUtils.instance.formatDate(getStartDate()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Reads one row of the pills table. getColumnIndexOrThrow throws IllegalArgumentException when
     * a column is missing, so the query must select every column named here, temp1 included.
     */
    public Pill(Cursor cursor) {
        super();

        setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        setUid(cursor.getInt(cursor.getColumnIndexOrThrow("uid")));
        setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        setClassify(cursor.getInt(cursor.getColumnIndexOrThrow("classify")));
        setDate(cursor.getLong(cursor.getColumnIndexOrThrow("date")));
        setMemo(cursor.getString(cursor.getColumnIndexOrThrow("memo")));
        setExtensionJson(cursor.getString(cursor
                .getColumnIndexOrThrow("pill_extension_json")));
        int pillType = cursor.getInt(cursor.getColumnIndexOrThrow("pill_type"));
        // Type 10 is read as type 11
        if (pillType == 10) {
            pillType = 11;
        }
        setPillType(pillType);
        setNotificationSwitch(cursor.getInt(cursor
                .getColumnIndexOrThrow("notification_switch")));

        setStartDate(cursor.getLong(cursor.getColumnIndexOrThrow("start_date")));
        setEndDate(cursor.getLong(cursor.getColumnIndexOrThrow("end_date")));
        setPillTypeJson(cursor.getString(cursor
                .getColumnIndexOrThrow("pill_type_json")));

        // The cloud JSON is applied last, so a date_str found there replaces the start_date column
        // value read above.
        applyCloudJson(cursor.getString(cursor.getColumnIndexOrThrow("temp1")));
    }

    public Pill() {
        super();
    }

    public AlertSetting getAlertSetting() {
        return alertSetting;
    }

    public void setAlertSetting(AlertSetting alertSetting) {
        this.alertSetting = alertSetting;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getRemindCount() {
        return remindCount;
    }

    public void setRemindCount(int remindCount) {
        this.remindCount = remindCount;
    }

    /**
     * Skips null, empty and the literal text "null", leaving every field as it is. Missing keys
     * fall back to 0 for update_time and to -1 for the two cloud ids, so an absent key clears a
     * value set earlier. Any exception is printed, and keys read before it keep their new values.
     */
    public void applyCloudJson(String jsonString) {
        if (jsonString != null && !jsonString.equals("")
                && !jsonString.equals("null")) {
            try {
                JSONObject jSONObject = new JSONObject(jsonString);
                String date = jSONObject.optString("date_str", "");
                if (!date.equals("")) {
                    // Only a non-empty date_str overrides the start date; when the key is absent
                    // the start date stays as it was.
                    setStartDate(DateUtils.instance.parseDate(date));
                }
                updateTime = jSONObject.optLong("update_time", 0);
                cloudUid = jSONObject.optInt("cloud_uid", -1);
                cloudPid = jSONObject.optInt("cloud_pid", -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inverse of applyCloudJson: date_str is always written, while update_time, cloud_uid and
     * cloud_pid are left out at their unset values. Example: updateTime 0, cloudUid 5 and cloudPid
     * -1 give date_str plus cloud_uid 5. Reading that back sets updateTime to 0 and cloudPid to -1
     * through the opt defaults, so the round trip comes out exact.
     */
    public String toCloudJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("date_str", DateUtils.instance.formatDate(getStartDate()));
            if (updateTime != 0) {
                jSONObject.put("update_time", updateTime);
            }
            if (cloudUid != -1) {
                jSONObject.put("cloud_uid", cloudUid);
            }
            if (cloudPid != -1) {
                jSONObject.put("cloud_pid", cloudPid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject.toString();
    }

    /**
     * Settings of the pill subtype as JSON; empty for a plain pill.
     */
    public String toSubtypeJson() {
        // Subclasses override this to serialize their own fields. An empty pill_type_json is what
        // getSaveState and the subclass loaders treat as nothing saved.
        return "";
    }

    public String toJsonString() {
        return toJsonObject().toString();
    }

    /** The take state shown for this pill on the open day (0 not taken, 1 taken, ...), kept as the remind count. */
    public int getAction() {
        // Shares remindCount, so setAction and setRemindCount change the same value.
        return getRemindCount();
    }

    public void setAction(int action) {
        setRemindCount(action);
    }

    // The same fields under the names the older reminder pages (pill/notification/Notification*Activity,
    // PillReminderActivity, SelectPillActivity) use: status 0 off, 1 on, 2 deleted = the notification switch.
    private transient long nextReminder;

    /**
     * Status is the notification switch under another name. After setStatus(2), isNotificationOn
     * returns false, because only exactly 1 counts as on.
     */
    public int getStatus() {
        return getNotificationSwitch();
    }

    public void setStatus(int status) {
        setNotificationSwitch(status);
    }

    /**
     * Narrows with an int cast, so an id beyond the int range wraps: 4294967297 becomes 1.
     * setUid(long) narrows the same way.
     */
    public void setUserId(long userId) {
        setUid((int) userId);
    }

    public void setCreateTime(long time) {
        setDate(time);
    }

    public String getDescription() {
        return getDescribe();
    }

    public int getType() {
        return getPillType();
    }

    /**
     * getDescription, getNotificationText and setNotificationText all use describe, which the
     * subclass loaders fill from the describe key.
     */
    public String getNotificationText() {
        return getDescribe();
    }

    public void setNotificationText(String text) {
        setDescribe(text);
    }

    public boolean isNotificationOn() {
        return getNotificationSwitch() == 1;
    }

    /** 1 once a setup page has saved the pill's own settings (pill_type_json), 0 for a pill just added. */
    public int getSaveState() {
        // Uses the same null-or-empty test that the subclass loaders use to choose defaults over
        // parsing. A 0 here therefore means a subclass built from this pill starts from its
        // defaults.
        return getPillTypeJson() == null || getPillTypeJson().equals("") ? 0 : 1;
    }

    /** Time of the next reminder, worked out for sorting the reminder list; not saved. */
    public long getNextReminder() {
        return nextReminder;
    }

    public void setNextReminder(long nextReminder) {
        this.nextReminder = nextReminder;
    }

    // Names the older medicine editors (pill/notification/CommonSetActivity, IudSetActivity) use.
    /** Older data's "repeat remind" flag: snooze wanted but no snooze counts stored yet. */
    private transient boolean repeatRemind;

    /**
     * The row id under another name.
     */
    public long getPillId() {
        return getId();
    }

    public void setPillId(long id) {
        setId(id);
    }

    public void setUid(long uid) {
        setUid((int) uid);
    }

    /**
     * The subclass loaders read repeat_remind straight from JSON and never set this field. It is
     * also transient, so it holds only what setRepeatRemind stored and is false in a deserialized
     * copy.
     */
    public boolean isRepeatRemind() {
        return repeatRemind;
    }

    public void setRepeatRemind(boolean repeatRemind) {
        this.repeatRemind = repeatRemind;
    }
}
