// Data access used by the lock screens, and the pill table of PC_PILL.db (add, read, save, switch off, delete).
package com.dralavia.periodcalendar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralavia.periodcalendar.pill.Pill;

import java.util.ArrayList;

import app.cache.PillCache;
import app.core.PeriodDao;
import hi.PillDatabaseHelper;

public class PillDao extends PeriodDao {

    // ---- the pill table (pills, patches, rings, IUDs, implants, injections) ----

    private SQLiteDatabase openPillDb(Context context) {
        return new PillDatabaseHelper(context).getWritableDatabase();
    }

    private ArrayList<Pill> queryPills(Context context, String where, String[] args) {
        ArrayList<Pill> pills = new ArrayList<>();
        SQLiteDatabase db = openPillDb(context);
        Cursor cursor = db.query("pill", null, where, args, null, null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                pills.add(new Pill(cursor));
            }
        } finally {
            cursor.close();
            db.close();
        }
        return pills;
    }

    /** The user's pills, oldest first; a pill marked deleted (switch 2) is left out. */
    public ArrayList<Pill> getPills(Context context, int uid) {
        return queryPills(context, "uid = ? AND notification_switch != 2", new String[]{String.valueOf(uid)});
    }

    /** The user's contraceptives (classify 1). */
    public ArrayList<Pill> getBirthControlPills(Context context, int uid, boolean ofUser) {
        return queryPills(context, "uid = ? AND classify = 1 AND notification_switch != 2", new String[]{String.valueOf(uid)});
    }

    /** The user's other medicines (classify 0). */
    public ArrayList<Pill> getCommonPills(Context context, int uid, boolean ofUser) {
        return queryPills(context, "uid = ? AND classify = 0 AND notification_switch != 2", new String[]{String.valueOf(uid)});
    }

    /** The pills of these types, of the current user only when ofUser is true. */
    public ArrayList<Pill> getPillsByTypes(Context context, int[] types, boolean ofUser) {
        StringBuilder where = new StringBuilder("pill_type IN (");
        ArrayList<String> args = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            args.add(String.valueOf(types[i]));
        }
        where.append(")");
        if (ofUser) {
            where.append(" AND uid = ?");
            args.add(String.valueOf(app.remoteconfig.SettingsUtils.getCurrentUid(context)));
        }
        return queryPills(context, where.toString(), args.toArray(new String[0]));
    }

    /** The pill with this id, or null. */
    public Pill getPill(Context context, long id, boolean fresh) {
        ArrayList<Pill> pills = queryPills(context, "_id = ?", new String[]{String.valueOf(id)});
        return pills.isEmpty() ? null : pills.get(0);
    }

    /** The number of pills of the user, or of all users for uid -1. */
    public int countPills(Context context, int uid) {
        return uid == -1 ? queryPills(context, null, null).size() : getPills(context, uid).size();
    }

    private ContentValues toValues(Pill pill) {
        ContentValues values = new ContentValues();
        values.put("uid", pill.getUid());
        values.put("name", pill.getName());
        values.put("classify", pill.getClassify());
        values.put("date", pill.getDate());
        values.put("memo", pill.getMemo());
        values.put("pill_extension_json", pill.getExtensionJson());
        values.put("notification_switch", pill.getNotificationSwitch());
        values.put("start_date", pill.getStartDate());
        values.put("end_date", pill.getEndDate());
        values.put("pill_type", pill.getPillType());
        // A subtype model writes its own settings; a plain pill keeps the json it was read with.
        String subtypeJson = pill.toSubtypeJson();
        values.put("pill_type_json", subtypeJson.equals("") ? pill.getPillTypeJson() : subtypeJson);
        values.put("temp1", pill.toCloudJson());
        return values;
    }

    /** Adds the pill and returns its new id (-1 on failure). */
    public long insertPill(Context context, Pill pill) {
        pill.updateTime = System.currentTimeMillis();
        SQLiteDatabase db = openPillDb(context);
        try {
            long id = db.insert("pill", null, toValues(pill));
            if (id != -1) {
                pill.setId(id);
            }
            return id;
        } finally {
            db.close();
        }
    }

    public long insertPill(Context context, Pill pill, String name) {
        pill.setName(name);
        return insertPill(context, pill);
    }

    public boolean updatePill(Context context, Pill pill) {
        pill.updateTime = System.currentTimeMillis();
        SQLiteDatabase db = openPillDb(context);
        try {
            return db.update("pill", toValues(pill), "_id = ?", new String[]{String.valueOf(pill.getId())}) > 0;
        } finally {
            db.close();
        }
    }

    public boolean updatePill(Context context, Pill pill, String name) {
        pill.setName(name);
        if (pill.getId() <= 0) {
            // A medicine just added on its setting screen is not stored yet.
            return insertPill(context, pill) != -1;
        }
        return updatePill(context, pill);
    }

    /** Each call opens and closes its own connection; nothing stays open. */
    public void close(Context context) {
    }

    /** Sets the pill reminders again when the pill was saved anew or its reminder data changed. */
    public void updateReminder(Context context, Pill pill, boolean saved, boolean changed) {
        if (saved || changed) {
            refreshPills(context);
        }
    }

    public boolean updatePillName(Context context, Pill pill, String name) {
        return updatePill(context, pill, name);
    }

    /** Saves the pill; with reschedule the pill reminders are set again from the saved data. */
    public boolean updatePill(Context context, Pill pill, boolean reschedule) {
        boolean saved = updatePill(context, pill);
        if (reschedule) {
            refreshPills(context);
        }
        return saved;
    }

    public boolean saveModel(Context context, Pill pill, boolean reschedule) {
        return updatePill(context, pill, reschedule);
    }

    public boolean saveReminder(Context context, Pill pill, boolean reschedule) {
        return updatePill(context, pill, reschedule);
    }

    public boolean saveVRing(Context context, Pill pill, boolean reschedule) {
        return updatePill(context, pill, reschedule);
    }

    public boolean savePill(Context context, Pill pill, boolean reschedule) {
        return updatePill(context, pill, reschedule);
    }

    /** Turns the pill's reminder on (1) or off (0), saves it and cancels its alarm when off. */
    public boolean setPillNotification(Context context, Pill pill, int notificationSwitch) {
        pill.setNotificationSwitch(notificationSwitch);
        boolean saved = updatePill(context, pill);
        if (notificationSwitch == 0) {
            PillCache.getInstance().cancelAlarm(context, pill.getId());
        }
        return saved;
    }

    public boolean setPillState(Context context, Pill pill, int notificationSwitch) {
        return setPillNotification(context, pill, notificationSwitch);
    }

    public boolean setPillStatus(Context context, Pill pill, int notificationSwitch) {
        return setPillNotification(context, pill, notificationSwitch);
    }

    public boolean stopPill(Context context, Pill pill, int notificationSwitch) {
        return setPillNotification(context, pill, notificationSwitch);
    }

    /** Deletes the pill with its take records and cancels its alarm. */
    public boolean deletePill(Context context, long id) {
        PillCache.getInstance().cancelAlarm(context, id);
        SQLiteDatabase db = openPillDb(context);
        try {
            db.delete("pill_record", "pill_id = ?", new String[]{String.valueOf(id)});
            return db.delete("pill", "_id = ?", new String[]{String.valueOf(id)}) > 0;
        } finally {
            db.close();
        }
    }

    /** Drops a pill that was being added: its alarm and its row. */
    public boolean cancelAlarm(Context context, long id) {
        return deletePill(context, id);
    }

    // ---- the pill_record table ----

    /** The take records of a pill, newest first (oldest first when ascending is true). */
    public ArrayList<com.dralavia.periodcalendar.pill.PillRecord> getPillRecords(Context context, long pillId, boolean ascending) {
        ArrayList<com.dralavia.periodcalendar.pill.PillRecord> records = new ArrayList<>();
        SQLiteDatabase db = openPillDb(context);
        Cursor cursor = db.query("pill_record", null, "pill_id = ?", new String[]{String.valueOf(pillId)},
                null, null, ascending ? "take_time ASC" : "take_time DESC");
        try {
            while (cursor.moveToNext()) {
                records.add(new com.dralavia.periodcalendar.pill.PillRecord(cursor));
            }
        } finally {
            cursor.close();
            db.close();
        }
        return records;
    }

    private ArrayList<com.dralavia.periodcalendar.pill.PillRecord> queryRecords(Context context, String where, String[] args) {
        ArrayList<com.dralavia.periodcalendar.pill.PillRecord> records = new ArrayList<>();
        SQLiteDatabase db = openPillDb(context);
        Cursor cursor = db.query("pill_record", null, where, args, null, null, "take_time DESC");
        try {
            while (cursor.moveToNext()) {
                records.add(new com.dralavia.periodcalendar.pill.PillRecord(cursor));
            }
        } finally {
            cursor.close();
            db.close();
        }
        return records;
    }

    /** Every pill of every account, for a backup (the flag is the backup's own option and changes nothing here). */
    public ArrayList<Pill> getPills(Context context, boolean forBackup) {
        return queryPills(context, null, null);
    }

    /** Every take record of every account, for a backup. */
    public ArrayList<com.dralavia.periodcalendar.pill.PillRecord> getPillRecords(Context context, boolean forBackup) {
        return queryRecords(context, null, null);
    }

    /** The take records of one user, oldest first when ascending is true, else newest first. */
    public ArrayList<com.dralavia.periodcalendar.pill.PillRecord> queryPillRecords(Context context, int uid, boolean ascending) {
        ArrayList<com.dralavia.periodcalendar.pill.PillRecord> records = queryRecords(context, "uid = ?", new String[]{String.valueOf(uid)});
        if (ascending) {
            java.util.Collections.reverse(records);
        }
        return records;
    }

    /** Every take record, of the current user only when ofUser is true; newest first. */
    public ArrayList<com.dralavia.periodcalendar.pill.PillRecord> getAllPillRecords(Context context, boolean ofUser) {
        if (!ofUser) {
            return queryRecords(context, null, null);
        }
        return queryRecords(context, "uid = ?", new String[]{String.valueOf(app.remoteconfig.SettingsUtils.getCurrentUid(context))});
    }

    /** The take records of these pills; newest first. */
    public ArrayList<com.dralavia.periodcalendar.pill.PillRecord> getRecordsForPills(Context context, ArrayList<Long> pillIds, boolean ofUser) {
        ArrayList<com.dralavia.periodcalendar.pill.PillRecord> records = new ArrayList<>();
        for (Long id : pillIds) {
            records.addAll(getPillRecords(context, id, false));
        }
        java.util.Collections.sort(records, (a, b) -> Long.compare(b.getTakeTime(), a.getTakeTime()));
        return records;
    }

    /** Writes a take record; false when it could not be written. */
    public boolean insertPillRecord(Context context, com.dralavia.periodcalendar.pill.PillRecord record) {
        SQLiteDatabase db = openPillDb(context);
        try {
            return db.insert("pill_record", null, record.toContentValues()) != -1;
        } finally {
            db.close();
        }
    }

    /** Deletes the record's pill's take records on the day of its take time; true when any was deleted. */
    public boolean deletePillRecord(Context context, com.dralavia.periodcalendar.pill.PillRecord record) {
        long start = app.core.PeriodCalculator.toDay(record.getTakeTime());
        long end = start + app.core.PeriodCalculator.DAY;
        SQLiteDatabase db = openPillDb(context);
        try {
            return db.delete("pill_record", "pill_id = ? AND take_time >= ? AND take_time < ?",
                    new String[]{String.valueOf(record.getPillId()), String.valueOf(start), String.valueOf(end)}) > 0;
        } finally {
            db.close();
        }
    }

    /** Deletes the take records of every pill on the day holding date. */
    public int deleteByDate(Context context, long date) {
        long start = app.core.PeriodCalculator.toDay(date);
        long end = start + app.core.PeriodCalculator.DAY;
        SQLiteDatabase db = openPillDb(context);
        try {
            return db.delete("pill_record", "take_time >= ? AND take_time < ?",
                    new String[]{String.valueOf(start), String.valueOf(end)});
        } finally {
            db.close();
        }
    }

    /** Sets every pill reminder again from the saved pills. */
    public void refreshPills(Context context) {
        PillCache.getInstance().refresh(context, true);
    }

    public void reloadPills(Context context) {
        refreshPills(context);
    }

    public void refresh(Context context) {
        refreshPills(context);
    }

    // ---- the names the old pill screen (NotePillActivity) uses ----

    public boolean saveCommonPill(Context context, Pill pill) {
        return updatePill(context, pill);
    }

    public void notifyPillsChanged(Context context) {
        refresh(context);
    }

    public boolean addRecord(Context context, com.dralavia.periodcalendar.pill.PillRecord record) {
        return insertPillRecord(context, record);
    }

    public boolean deleteRecord(Context context, com.dralavia.periodcalendar.pill.PillRecord record) {
        return deletePillRecord(context, record);
    }

    public ArrayList<com.dralavia.periodcalendar.pill.PillRecord> getRecords(Context context, long pillId, boolean ascending) {
        return getPillRecords(context, pillId, ascending);
    }

    // ---- the names the older reminder pages (pill/notification/*) use ----

    public ArrayList<Pill> getPills(Context context, int uid, boolean ofUser) {
        return getPills(context, uid);
    }

    /** The user's pills of one type (3 pill, 5 ring, 7 patch, 9 injection), deleted ones left out. */
    public ArrayList<Pill> getPillsByType(Context context, int uid, int pillType) {
        return queryPills(context, "uid = ? AND pill_type = ? AND notification_switch != 2",
                new String[]{String.valueOf(uid), String.valueOf(pillType)});
    }

    public ArrayList<Pill> getPills(Context context, int uid, int pillType) {
        return getPillsByType(context, uid, pillType);
    }

    public boolean removePill(Context context, long id) {
        return deletePill(context, id);
    }

    /** Renames the pill with this id. */
    public static boolean updatePillName(Context context, String name, long id) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        SQLiteDatabase db = new PillDatabaseHelper(context).getWritableDatabase();
        try {
            return db.update("pill", values, "_id = ?", new String[]{String.valueOf(id)}) > 0;
        } finally {
            db.close();
        }
    }

    // ---- the names the older medicine editors (pill/notification/CommonSetActivity, IudSetActivity) use ----

    public Pill loadPill(Context context, long id, boolean fresh) {
        return getPill(context, id, fresh);
    }

    /** The names of all stored pills (for the duplicate-name check). */
    public ArrayList<String> getAllPillNames(Context context) {
        ArrayList<String> names = new ArrayList<>();
        for (Pill pill : queryPills(context, "notification_switch != 2", null)) {
            names.add(pill.getName());
        }
        return names;
    }

    public ArrayList<String> loadPillNames(Context context) {
        return getAllPillNames(context);
    }

    /** Switches the pill's reminder on (1) or off (0) at once; its alarms are set again. */
    public boolean updateNotificationSwitch(Context context, long id, int notificationSwitch) {
        Pill pill = getPill(context, id, false);
        if (pill == null) {
            return false;
        }
        boolean saved = setPillNotification(context, pill, notificationSwitch);
        if (notificationSwitch == 1) {
            refreshPills(context);
        }
        return saved;
    }

    public boolean updateSwitch(Context context, long id, int notificationSwitch) {
        return updateNotificationSwitch(context, id, notificationSwitch);
    }

    /** Marks the pill deleted (switch 2) and cancels its alarm; its take records stay. */
    public boolean markDeleted(Context context, Pill pill) {
        pill.setNotificationSwitch(2);
        boolean saved = updatePill(context, pill);
        PillCache.getInstance().cancelAlarm(context, pill.getId());
        return saved;
    }

    public boolean savePillCommon(Context context, Pill pill) {
        return updatePill(context, pill, true);
    }

    public boolean savePill(Context context, Pill pill) {
        return updatePill(context, pill, true);
    }

    public boolean updateName(Context context, String name, long id) {
        return updatePillName(context, name, id);
    }

    public void notifyChanged(Context context) {
        refreshPills(context);
    }

    public void refreshAlarms(Context context) {
        refreshPills(context);
    }

    public boolean deletePill(Context context, Pill pill) {
        return deletePill(context, pill.getId());
    }
}
