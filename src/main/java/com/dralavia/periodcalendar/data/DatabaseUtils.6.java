package com.dralavia.periodcalendar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;

import dm.PeriodAlarmManager;
import hi.AppSettings;
import hi.BackupDatabaseHelper;
import hi.BackupPillDatabaseHelper;
import hi.PeriodDatabaseHelper;
import hi.PillDatabaseHelper;
import ii.DatabaseConfig;
import java.util.ArrayList;

import qi.CrashReporter;

public class DatabaseUtils {

    /**
     * 判断一段时间内是否有至少多少个note
     *
     * @param context
     * @param rangeDays    时间间隔天数
     * @param atLeastCount 至少多少个note
     * @return 是否有>=atLeastCount个note
     */
    public synchronized boolean hasRecentNotes(Context context, int rangeDays, int atLeastCount) {
        SQLiteOpenHelper periodHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SQLiteOpenHelper helper = null;
        try {
            if (DatabaseConfig.useBackupDatabase(context)) {
                helper = new BackupDatabaseHelper(context);
                db = helper.getReadableDatabase();
            } else {
                periodHelper = new PeriodDatabaseHelper(context);
                db = periodHelper.getReadableDatabase();
            }
            long endDate = AppSettings.dateHelper.getToday();
            // The window is [today - rangeDays, today), so notes dated today are left out; the L
            // suffix keeps the multiplication in long, e.g. 7 days gives 604800000 ms.
            long startDate = endDate - rangeDays * 86400000L;
            // Notes with empty text do not count, and neither do NULL notes, because NULL != '' is
            // not true in SQL.
            cursor = db.query("note", new String[]{"_id"},
                    " note != '' and date >= " + startDate + " and date  < " + endDate,
                    null, null, null, null);
            // This returns true only when at least one note matches, so an atLeastCount of zero or
            // below still gives false when there are no notes.
            if (cursor != null && cursor.getCount() > 0 && cursor.getCount() >= atLeastCount) {
                return true;
            }
        } catch (Exception e) {
            // Errors are handled by the activity when there is one, otherwise reported, and the
            // method then returns false, so a failure looks the same to the caller as no data.
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().report(context, e);
            }
        } finally {
            // Resources are closed in reverse order of opening: the cursor, then the database,
            // then whichever helper was created.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (periodHelper != null) {
                periodHelper.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
        return false;
    }

    /**
     * 判断period表是否有记录
     *
     * @param context
     * @return
     */
    public synchronized boolean hasPeriodRecords(Context context) {
        SQLiteOpenHelper periodHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SQLiteOpenHelper helper = null;
        try {
            if (DatabaseConfig.useBackupDatabase(context)) {
                helper = new BackupDatabaseHelper(context);
                db = helper.getReadableDatabase();
            } else {
                periodHelper = new PeriodDatabaseHelper(context);
                db = periodHelper.getReadableDatabase();
            }
            cursor = db.query("period", null, null, null, null, null, null, null);
            // Any single row in period is enough; a failed query also gives false.
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().report(context, e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (periodHelper != null) {
                periodHelper.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
        return false;
    }

    /**
     * @param context
     * @param period_list
     * @param user_list
     * @param note_list
     * @param replace     为true时由设置决定是否保留现有数据，反之则先清空现有数据
     * @param isBackupDB  是否使用备份数据库
     * @return
     */
    public synchronized boolean replaceAllData(Context context, ArrayList<PeriodCompat> period_list, ArrayList<UserCompat> user_list, ArrayList<NoteCompat> note_list, boolean replace, boolean isBackupDB) {
        SQLiteOpenHelper helper = null;
        SQLiteDatabase db = null;
        try {
            // Existing rows are kept only when replace is true and the setting allows it;
            // otherwise all three tables are cleared before inserting.
            boolean select_settings = replace && AppSettings.restoreSettings.keepExistingRecords(context, isBackupDB);
            if (isBackupDB) {
                helper = new BackupDatabaseHelper(context);
            } else {
                helper = new PeriodDatabaseHelper(context);
            }
            db = helper.getWritableDatabase();
            // Deletes and inserts for period, user and note share one transaction, so a failure
            // before setTransactionSuccessful leaves no partial replacement committed.
            db.beginTransaction();
            if (!select_settings) {
                db.delete("period", null, null);
            }
            for (PeriodCompat period : period_list) {
                ContentValues values = new ContentValues();
                values.put("menses_start", period.getMenses_start());
                values.put("menses_length", period.getMensesLength(true));
                values.put("period_length", period.getPeriod_length());
                values.put("uid", period.getUid());
                values.put("pregnancy", period.isPregnancy() ? 1 : 0);
                values.put("temp1", period.getTemp1());
                values.put("temp2", period.getTemp2());
                values.put("temp3", period.getTemp3());

                db.insert("period", null, values);
                values.clear();
            }
            // The caller's lists are emptied here, so they cannot be reused after this call.
            period_list.clear();

            if (!select_settings) {
                db.delete("user", null, null);
            }
            for (UserCompat user : user_list) {
                ContentValues values = new ContentValues();
                values.put("uid", user.getUid());
                values.put("answer", user.getAnswer());
                values.put("email", user.getEmail());
                values.put("password", user.getPassword());
                values.put("question", user.getQuestion());
                values.put("setting", user.getSetting());
                values.put("username", user.getUsername());

                db.insert("user", null, values);
                values.clear();
            }
            user_list.clear();

            if (!select_settings) {
                db.delete("note", null, null);
            }
            for (NoteCompat note : note_list) {
                ContentValues values = new ContentValues();
                values.put("uid", note.getUid());

                values.put("date", note.getDate());
                values.put("intimate", note.getIntimate());
                values.put("note", note.getNote());
                values.put("pill", note.getPill());
                values.put("temperature", note.getTemperature());
                values.put("weight", note.getWeight());

                values.put("symptoms", note.getSymptoms());
                values.put("moods", note.getMoods());

                values.put("temp1", note.getTemp1());
                values.put("temp2", note.getTemp2());
                values.put("temp3", note.getTemp3());

                db.insert("note", null, values);
                values.clear();
            }
            note_list.clear();

            db.setTransactionSuccessful();
            db.endTransaction();
            // The database is closed and the fields nulled so that the outer finally does not
            // close them again, and so that helper can be reused for the pill database.
            db.close();
            db = null;
            helper.close();
            helper = null;

            // 清空药物数据；这一步的异常只上报，不影响返回结果
            try {
                select_settings = replace && AppSettings.restoreSettings.keepExistingPills(context, isBackupDB);
                if (select_settings) {
                    // The inner finally still runs on this return, but db and helper are already
                    // null, so nothing is closed twice.
                    return true;
                }
                if (isBackupDB) {
                    helper = new BackupPillDatabaseHelper(context);
                } else {
                    helper = new PillDatabaseHelper(context);
                }
                db = helper.getWritableDatabase();
                db.beginTransaction();
                // Pill and pill_record are cleared together in their own transaction, separate
                // from the main data.
                db.delete("pill", null, null);
                db.delete("pill_record", null, null);
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception e) {
                CrashReporter.getInstance().report(context, e);
            } catch (Error e) {
                CrashReporter.getInstance().report(context, e);
            } finally {
                if (db != null) {
                    db.close();
                    db = null;
                }
                if (helper != null) {
                    helper.close();
                    helper = null;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().report(context, e);
            }
        } finally {
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
        // Any failure in the main step ends up here with false after being handled or reported.
        return false;
    }

    /**
     * 更新note, 只传递note即可
     *
     * @param context
     * @param note
     * @return true->success, false->fail
     */
    public synchronized boolean updateNote(Context context, NoteCompat note) {

        SQLiteOpenHelper helper = null;
        SQLiteDatabase db = null;
        int row = 0;
        try {
            // This method always writes through PeriodDatabaseHelper, whatever DatabaseConfig
            // says.
            helper = new PeriodDatabaseHelper(context);
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("uid", note.getUid());

            values.put("date", note.getDate());
            values.put("intimate", note.getIntimate());
            values.put("note", note.getNote());
            values.put("pill", note.getPill());
            values.put("temperature", note.getTemperature());
            values.put("weight", note.getWeight());

            values.put("symptoms", note.getSymptoms());
            values.put("moods", note.getMoods());

            long time = System.currentTimeMillis();
            note.updateTime = time;
            values.put("temp1", note.getTemp1());
            String where = "_id = " + note.getId();
            // The where clause matches on the note id only; row stays 0 when no note has that id
            // or when the update throws.
            row = db.update("note", values, where, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().report(context, e);
            }
        } finally {
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
        // On failure no notification, alarm refresh or data-changed flag happens.
        if (row == 0) {
            return false;
        }

        note.notifyDateChanged(note.getDate());
        // Alarms are refreshed only for notes that have a nonzero reminder type.
        if (note.getReminderType() != 0) {
            PeriodAlarmManager.getInstance().refresh(context, true);
        }

        AppSettings.setDataChanged(context, true);

        return true;
    }
}
