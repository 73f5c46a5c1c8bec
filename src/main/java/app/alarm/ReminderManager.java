/*
 * Keeps the day's reminders as one JSON string in SettingsStore, shaped as {"date": today,
 * "reminders": [...]}. Each read goes through parseReminders, which wipes the stored string and
 * returns an empty list when its date is not today, so reminders last only for the day they were
 * saved. Each change follows the same cycle: read, modify, then saveReminders, which rewrites the
 * whole string stamped with today's date. updateReminder also hands the reminder to JobHelper to
 * schedule or cancel its job.
 */
package app.alarm;

import android.content.Context;

import app.cache.PillCache;
import app.core.DateUtils;
import app.log.CrashReportManager;
import unnamed.SettingsStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReminderManager {

    public static synchronized ReminderManager getInstance() {
        if (instance == null) {
            instance = new ReminderManager();
        }
        return instance;
    }

    private static ReminderManager instance;

    public Reminder newReminder() {
        return new Reminder();
    }

    public ArrayList<Reminder> parseReminders(Context context, String s) {
        ArrayList<Reminder> reminders = new ArrayList<>();
        // Compares formatted date strings. When the stored date is not today's, the stored value
        // is cleared and parsing is skipped.
        if (!DateUtils.calculator.formatDate(DateUtils.calculator.getTodayStart()).equals(parseDate(context, s))) {
            //如果日期过期
            clearReminders(context);
            s = "";
        }
        if (s != null && !s.equals("")) {
            try {
                JSONObject object = new JSONObject(s);
                JSONArray array = object.getJSONArray("reminders");
                for (int i = 0; i < array.length(); i++) {
                    object = array.getJSONObject(i);
                    reminders.add(new Reminder(object));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return reminders;
    }

    public String parseDate(Context context, String s) {
        String date = "";
        if (s != null && !s.equals("")) {
            try {
                JSONObject object = new JSONObject(s);
                date = object.getString("date");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * True only for a reminder stored today that has already been shown.
     */
    public boolean hasActiveReminder(Context context, int id) {
        ArrayList<Reminder> reminders = parseReminders(context, SettingsStore.getReminderJson(context));
        for (Reminder r : reminders) {
            if (r.id == id && r.isShow) {
                return true;
            }
        }
        return false;
    }

    public void removeReminder(Context context, int id) {
        ArrayList<Reminder> reminders = parseReminders(context, SettingsStore.getReminderJson(context));
        Reminder rr = null;
        for (Reminder r : reminders) {
            if (r.id == id) {
                rr = r;
                break;
            }
        }
        // The pill alarm is cancelled with id minus 20,000,000 whether or not a matching reminder
        // was found.
        PillCache.getInstance().cancelAlarm(context, id - 20_000_000);
        if (rr != null) {
            reminders.remove(rr);
        }
        // Saves even when nothing was removed, which also renews the date stamp.
        saveReminders(context, reminders);
    }

    public void clearReminders(Context context) {
        SettingsStore.setReminderJson(context, "");
    }

    public void saveReminders(Context context, ArrayList<Reminder> reminders) {
        JSONObject object = new JSONObject();
        try {
            object.put("date", DateUtils.calculator.formatDate(DateUtils.calculator.getTodayStart()));
            JSONArray array = new JSONArray();
            for (Reminder r : reminders) {
                array.put(r.toJson());
            }
            object.put("reminders", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String reminderString = object.toString();
        SettingsStore.setReminderJson(context, reminderString);
    }

    /**
     * Marks only the first reminder with this id. If none matches, the list is saved unchanged.
     */
    public void markShown(Context context, int id) {
        ArrayList<Reminder> reminders = parseReminders(context, SettingsStore.getReminderJson(context));
        for (Reminder r : reminders) {
            if (r.id == id) {
                r.isShow = true;
                r.showTime = System.currentTimeMillis();
                break;
            }
        }
        saveReminders(context, reminders);
    }

    /**
     * Replaces any stored reminder with the same id by target. If the stored one was shown at or
     * after todayBeginTime and scheduleJob is false, target inherits its shown state. For example,
     * a reminder shown at 08:00 today and updated with scheduleJob false keeps isShow true, so
     * JobHelper cancels its job instead of scheduling it again.
     */
    public void updateReminder(Context context, Reminder target, long todayBeginTime, boolean scheduleJob) {
        ArrayList<Reminder> reminders = parseReminders(context, SettingsStore.getReminderJson(context));
        Reminder old = null;
        for (Reminder r : reminders) {
            if (r.id == target.id) {
                old = r;
                if (r.isShow && !scheduleJob && r.showTime >= todayBeginTime) {
                    target.isShow = true;
                    target.showTime = r.showTime;
                }
                break;
            }
        }

        if (old != null) {
            reminders.remove(old);
            CrashReportManager.getInstance().writeLog(context, "Notification: update "+target.id);
        } else {
            CrashReportManager.getInstance().writeLog(context, "Notification: add "+target.id);
        }

        // Runs before saving and sees target's isShow, which may have been copied from the stored
        // reminder above.
        JobHelper.getInstance().scheduleReminder(context, target);

        reminders.add(target);
        saveReminders(context, reminders);
    }


    public class Reminder {
        public int id = -1;
        public int periodDays = -1;
        /**
         * Seconds after the start of the day. For example, 34200 gives getHour 9, getMinute 30 and
         * getOffsetMillis 34200000.
         */
        public int offset;

        public boolean isShow;
        public long showTime;

        public int getHour() {
            return offset / 3600;
        }

        public int getMinute() {
            return (offset % 3600) / 60;
        }

        /**
         * Integer multiplication; a full day of 86400 s gives 86,400,000 ms, which fits in an int.
         */
        public int getOffsetMillis() {
            return offset * 1000;
        }

        public JSONObject toJson() {
            JSONObject o = new JSONObject();
            try {
                o.put("id", id);
                o.put("offset", offset);
                o.put("isShow", isShow);
                o.put("show_time", showTime);
                o.put("period_days", periodDays);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return o;
        }

        public Reminder() {
        }

        public Reminder(JSONObject object) {
            id = object.optInt("id", -1);
            offset = object.optInt("offset", 0);
            isShow = object.optBoolean("isShow", false);
            showTime = object.optLong("show_time", 0);
            // period_days is read only for ids up to 64; other ids keep -1, although toJson always
            // writes the field.
            if (id <= 64) {
                periodDays = object.optInt("period_days", -1);
            }
        }
    }
}
