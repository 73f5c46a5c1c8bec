package com.dralavia.periodcalendar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;

import dm.PeriodAlarmManager;
import hi.AppSettings;
import hi.BackupDatabaseHelper;
import hi.PeriodDatabaseHelper;
import ii.DatabaseConfig;
import ii.NoteSyncHelper;
import ii.PeriodSyncHelper;
import ii.UserSession;
import java.util.ArrayList;

import qi.CrashReporter;
import qi.EventLogger;
import qi.LogHelper;

public class DatabaseUtils {
    private static final long TWELVE_HOUR_MILLIS = 12 * 60 * 60 * 1000L;

    public synchronized boolean updatePeriod(Context context, PeriodCompat periodCompat) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        int rows;
        try {
            dbHelper = new PeriodDatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("menses_start", periodCompat.getMenses_start());
            values.put("menses_length", periodCompat.getActualMensesLength(true));
            values.put("period_length", periodCompat.getPeriod_length());
            values.put("uid", periodCompat.getUid());
            values.put("pregnancy", periodCompat.isPregnancy() ? 1 : 0);
            // lastModified is stamped just before temp1 is built, so temp1 is built after the new
            // time is set.
            periodCompat.lastModified = System.currentTimeMillis();
            values.put("temp1", periodCompat.buildTemp1());
            // Matches rows whose start lies strictly within 12 hours either side of the original
            // start, for the current user only. For example, an original start of 1,000,000,000
            // gives bounds 956,800,000 and 1,043,200,000. A row exactly 12 hours away is not
            // matched, and every row inside the window is updated.
            rows = db.update(
                    "period",
                    values,
                    "menses_start > "
                            // 间隔12小时以内
                            + (periodCompat.getOriginalStart() - TWELVE_HOUR_MILLIS)
                            + " and menses_start < "
                            + (periodCompat.getOriginalStart() + TWELVE_HOUR_MILLIS)
                            + " and uid = " + UserSession.getCurrentUid(context), null);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.getInstance().logError("updatePeriod: " + e.getMessage());
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else{
                CrashReporter.getInstance().reportException(context, e);
            }
            // A failed update counts as zero rows, so the exception path also returns false.
            rows = 0;
        } finally {
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        // Covers both outcomes: no row inside the window, or an exception during the update.
        if (rows == 0) {
            LogHelper.getInstance().logEvent(context, "updatePeriod: result false reason: rows == 0");
            return false;
        }
        // The new start becomes the original start, so the next update searches around where the
        // row now is. This is skipped when nothing was written.
        periodCompat.setOriginalStart(periodCompat.getMenses_start());
        AppSettings.setDataChanged(context, true);
        return true;
    }

    /**
     * Always marks the data as changed when a row is updated.
     */
    public boolean updateUser(Context context, ContentValues contentValues, int i, boolean z) {
        return updateUserRecord(context, contentValues, i, z, true);
    }

    /**
     * z controls whether the user's lastModified is restamped and temp1 rebuilt into the given
     * values, which changes the caller's ContentValues. z2 controls whether a successful update
     * marks the data as changed.
     */
    public synchronized boolean updateUserRecord(Context context, ContentValues contentValues,
                                                 int i, boolean z, boolean z2) {
        int update;
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            UserCompat userCompat = getUser(context, i);
            dbHelper = new PeriodDatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            if (z) {
                userCompat.lastModified = System.currentTimeMillis();
                contentValues.put("temp1", userCompat.buildTemp1());
            }
            // Only the row with uid i is updated; if no row matches, the method returns false.
            update = db.update("user", contentValues, "uid=" + i, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else{
                CrashReporter.getInstance().reportException(context, e);
            }
            update = 0;
        } finally {
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        if (update != 0) {
            if (z2) {
                AppSettings.setDataChanged(context, true);
            }
            return true;
        }
        return false;
    }

    /**
     * A non-empty str2 is opened as a database file by that path; an empty str2 uses the app's own
     * database. If the path fails and z is true, the update is retried once on the app database.
     * The retry passes an empty path, so it cannot retry again. Errors on the app database are
     * reported, while a failed path with z false is only printed.
     */
    public synchronized void updateUserSetting(Context context, String str, String str2, boolean z) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            if (!str2.equals("")) {
                db = SQLiteDatabase.openOrCreateDatabase(str2, null);
            } else {
                dbHelper = new PeriodDatabaseHelper(context);
                db = dbHelper.getWritableDatabase();
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("setting", str);
            db.update("user", contentValues, "uid=" + UserSession.getCurrentUid(context), null);
        } catch (Exception e2) {
            e2.printStackTrace();
            if (str2.equals("")) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e2);
                } else{
                    CrashReporter.getInstance().reportException(context, e2);
                }
            } else if (z) {
                updateUserSetting(context, str, "", true);
            }
        } finally {
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    public synchronized boolean addNote(Context context, NoteCompat noteCompat) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        // keeps the inserted row id even if the sync step afterwards fails
        long insert = -1;
        try {
            noteCompat.setCreatedTime(System.currentTimeMillis());
            dbHelper = new PeriodDatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("uid", noteCompat.getUid());
            values.put("date", noteCompat.getDate());
            values.put("intimate", noteCompat.getIntimate());
            values.put("note", noteCompat.getNote());
            values.put("pill", noteCompat.getPill());
            values.put("temperature", noteCompat.getTemperature());
            values.put("weight", noteCompat.getWeight());
            values.put("symptoms", noteCompat.getSymptoms());
            values.put("moods", noteCompat.getMoods());
            noteCompat.lastModified = System.currentTimeMillis();
            values.put("temp1", noteCompat.buildTemp1());
            values.put("temp2", noteCompat.buildTemp2());
            values.put("temp3", noteCompat.buildTemp3());
            insert = db.insert("note", null, values);
            // Sync runs only once the row is stored.
            if (insert != -1) {
                NoteSyncHelper.syncNote(context, noteCompat);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else{
                CrashReporter.getInstance().reportException(context, e);
            }
        } finally {
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        if (insert == -1) {
            return false;
        }
        // The stored row id and date are copied onto the note only after a successful insert.
        noteCompat.setId(insert);
        noteCompat.setOriginalDate(noteCompat.getDate());
        // Alarms are refreshed only for notes with a reminder type other than 0.
        if (noteCompat.getReminderType() != 0) {
            PeriodAlarmManager.getInstance().refresh(context, true);
        }
        AppSettings.setDataChanged(context, true);
        return true;
    }

    public synchronized boolean addPeriod(Context context, PeriodCompat periodCompat) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        long insertPeriod;

        try {

            periodCompat.setCreatedTime(System.currentTimeMillis());
            dbHelper = new PeriodDatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            // The original start is set before the insert and again after it. The object therefore
            // matches its stored row both during the sync and after it.
            periodCompat.setOriginalStart(periodCompat.getMenses_start());
            values.put("menses_start", periodCompat.getMenses_start());
            values.put("menses_length", periodCompat.getMenses_length());
            values.put("period_length", periodCompat.getPeriod_length());
            values.put("uid", periodCompat.getUid());
            values.put("pregnancy", periodCompat.isPregnancy() ? 1 : 0);
            periodCompat.lastModified = System.currentTimeMillis();
            values.put("temp1", periodCompat.buildTemp1());
            values.put("temp2", periodCompat.buildTemp2());
            values.put("temp3", periodCompat.buildTemp3());

            PeriodSyncHelper.syncPeriod(context, periodCompat);
            insertPeriod = db.insert("period", null, values);

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.getInstance().logError("addPeriod: " + e.getMessage());
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else{
                CrashReporter.getInstance().reportException(context, e);
            }
            // An exception is treated like a failed insert, so the method returns false and the
            // data is not marked as changed.
            insertPeriod = -1;
        } finally {
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        if (insertPeriod == -1) {
            return false;
        }
        periodCompat.setOriginalStart(periodCompat.getMenses_start());
        AppSettings.setDataChanged(context, true);

        return true;
    }

    public synchronized boolean addUser(Context context, UserCompat userCompat) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        long insert;
        try {
            // Logs the uid and username before the database is opened, so the event is recorded
            // even when the insert fails.
            EventLogger.getInstance().logEvent(context, "addUser " + userCompat.getUid() + " " + userCompat.getUsername());
            dbHelper = new PeriodDatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("answer", userCompat.getAnswer());
            values.put("email", userCompat.getEmail());
            values.put("password", userCompat.getPassword());
            values.put("question", userCompat.getQuestion());
            values.put("username", userCompat.getUsername());
            values.put("uid", userCompat.getUid());
            values.put("setting", userCompat.getSetting());
            values.put("temp1", userCompat.buildTemp1());
            values.put("temp2", userCompat.getTemp2());
            values.put("temp3", userCompat.getTemp3());

            insert = db.insert("user", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else{
                CrashReporter.getInstance().reportException(context, e);
            }
            insert = -1;
        } finally {
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        if (insert == -1) {
            return false;
        }
        AppSettings.setDataChanged(context, true);
        return true;
    }

    /**
     *
     * 检查PeriodCompat listData数据
     */
    public void checkData(Context context, ArrayList<PeriodCompat> listData) {
        ArrayList<PeriodCompat> delPeriodCompatList = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            PeriodCompat periodCompat = listData.get(i);
            // Only starts inside this closed range are kept. Any other start is logged and queued
            // for deletion.
            if (periodCompat.getMenses_start() >= 315550800000L
                    && periodCompat.getMenses_start() <= 2524626000000L) {
                // When the absolute actual menses length exceeds the period length, it is reset to
                // the default and written back. The write-back uses updatePeriod, which matches
                // rows by the original start.
                if (Math.abs(periodCompat.getActualMensesLength(true)) > periodCompat.getPeriod_length()) {
                    periodCompat.setMenses_length(AppSettings.periodHelper.getDefaultMensesLength(context));
                    updatePeriod(context, periodCompat);
                }
            } else {
                EventLogger.getInstance().logEvent(context, "checkData:" + periodCompat.getMenses_start());
                delPeriodCompatList.add(periodCompat);
            }
        }
        // Deletions wait until the scan is done, so periods are not removed while the list is
        // still being walked by index.
        for (PeriodCompat periodCompat : delPeriodCompatList) {
            AppSettings.periodHelper.deletePeriod(context, this, periodCompat);
        }
    }

    /**
     * Opens the database readable, then writable, to check that both succeed. Each handle is
     * closed right away.
     */
    public synchronized boolean checkDatabase(Context context) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteOpenHelper backupDbHelper = null;
        SQLiteDatabase db = null;
        try {
            if (DatabaseConfig.useBackupDatabase(context)) {
                backupDbHelper = new BackupDatabaseHelper(context);
            } else {
                dbHelper = new PeriodDatabaseHelper(context);
            }
            db = backupDbHelper != null ? backupDbHelper.getReadableDatabase() : dbHelper.getReadableDatabase();
            if (db != null) {
                db.close();
                db = null;
            }
            db = DatabaseConfig.useBackupDatabase(context) ? backupDbHelper.getWritableDatabase() : dbHelper.getWritableDatabase();
            if (db != null) {
                db.close();
                db = null;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A locked database is treated as present and usable, so it returns true without
            // reporting.
            if (e.getMessage().contains("database is locked")) {
                return true;
            }
            // Any other failure is reported and makes the check return false.
            CrashReporter.getInstance().reportException(context, e);
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (backupDbHelper != null) {
                backupDbHelper.close();
            }
        }
    }

}
