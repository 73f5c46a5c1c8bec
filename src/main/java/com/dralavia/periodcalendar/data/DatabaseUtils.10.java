package com.dralavia.periodcalendar.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import database.PeriodDatabaseHelper;
import database.BackupDatabaseHelper;
import settings.DatabaseConfig;
import settings.UserSession;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import reporting.CrashReporter;
import reporting.EventLogger;

/**
 * Reads periods, users, date ranges and notes from the app's main database, the backup database
 * used in partner mode, or a database file at a given path. Every method opens and closes its own
 * helper and connection, and the synchronized methods keep those connections from overlapping.
 */
public class DatabaseUtils {
    /**
     * AUTO picks the backup database in partner mode and the main one otherwise; MAIN and PARTNER
     * pick one regardless of mode.
     */
    public enum DatabaseType { AUTO, MAIN, PARTNER }

    /**
     * An empty databasePath reads the app's own database, and databasePath must not be null. The
     * backup database is used when partner mode and readFromBackup are both true, or whenever
     * forceBackup is set. selection is a raw WHERE clause. Rows come newest first.
     */
    public synchronized ArrayList<PeriodCompat> getAllPeriods(Context context, String selection, String databasePath, boolean isRetry, boolean readFromBackup, boolean forceBackup) {
        ArrayList<PeriodCompat> list = new ArrayList();
        SQLiteOpenHelper mDatabaseHelper = null;
        SQLiteDatabase mSqLiteDatabase = null;
        Cursor mCursor = null;
        SQLiteOpenHelper mSqLiteOpenHelperBackup = null;
        try {
            SQLiteDatabase db;
            if (databasePath.equals("")) {
                if ((DatabaseConfig.isPartnerMode(context) && readFromBackup) || forceBackup) {
                    mSqLiteOpenHelperBackup = new BackupDatabaseHelper(context);
                    db = mSqLiteOpenHelperBackup.getReadableDatabase();
                } else {
                    mDatabaseHelper = new PeriodDatabaseHelper(context);
                    db = mDatabaseHelper.getReadableDatabase();
                }
            } else {
                // openOrCreateDatabase creates an empty file if none exists, so the query below
                // then throws for the missing table and lands in the catch.
                db = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            }
            mSqLiteDatabase = db;
            mCursor = mSqLiteDatabase.query("period", null, selection, null, null, null, "menses_start desc");
            if (mCursor != null && mCursor.getCount() > 0) {
                while (mCursor.moveToNext()) {
                    // temp2 and temp3 may be missing from older tables, so they fall back to "";
                    // temp1 and the other columns must exist.
                    PeriodCompat period = new PeriodCompat(mCursor.getLong(mCursor.getColumnIndex("menses_start")), mCursor.getInt(mCursor.getColumnIndex("menses_length")), mCursor.getInt(mCursor.getColumnIndex("period_length")), mCursor.getInt(mCursor.getColumnIndex("uid")), mCursor.getInt(mCursor.getColumnIndex("pregnancy")) == 1, mCursor.getString(mCursor.getColumnIndex("temp1")), mCursor.getColumnIndex("temp2") == -1 ? "" : mCursor.getString(mCursor.getColumnIndex("temp2")), mCursor.getColumnIndex("temp3") == -1 ? "" : mCursor.getString(mCursor.getColumnIndex("temp3")));
                    // Rows with a negative start are dropped.
                    if (period.mensesStart >= 0) {
                        list.add(period);
                    }
                }
            }
        } catch (Exception e) {
            Exception exception = e;
            exception.printStackTrace();
            EventLogger.getInstance().log(context, "getAllPeriods:" + exception.getMessage());
            // Only failures of the app's own database reach the user or the crash reporter. A
            // failing external file is silent and only falls back when isRetry is set; otherwise
            // the rows read before the failure are returned.
            if (databasePath.equals("")) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(exception);
                } else {
                    CrashReporter.getInstance().reportException(context, exception);
                }
            } else if (isRetry) {
                // the external database failed, read the app's own database instead
                list.clear();
                list.addAll(getPeriods(context, selection, "", true, readFromBackup));
            }
        } finally {
            // Close in reverse order of opening: cursor, then database, then helper.
            if (mCursor != null) {
                mCursor.close();
            }
            if (mSqLiteDatabase != null) {
                mSqLiteDatabase.close();
            }
            if (mDatabaseHelper != null) {
                mDatabaseHelper.close();
            }
            if (mSqLiteOpenHelperBackup != null) {
                mSqLiteOpenHelperBackup.close();
            }
        }
        return list;
    }

    public ArrayList<UserCompat> getUsersAuto(Context context, String databasePath, boolean isRetry) {
        return getUsers(context, databasePath, isRetry, DatabaseType.AUTO);
    }

    /**
     * Opens the database writable even though it only reads. Returns every user row ordered by
     * uid.
     */
    public synchronized ArrayList<UserCompat> getUsers(Context context, String databasePath, boolean isRetry, DatabaseType type) {
        ArrayList<UserCompat> list = new ArrayList();
        SQLiteOpenHelper mDatabaseHelper = null;
        SQLiteDatabase mSqLiteDatabase = null;
        Cursor mCursor = null;
        SQLiteOpenHelper mSqLiteOpenHelperPartner = null;
        try {
            SQLiteDatabase db;
            if (databasePath.equals("")) {
                // A null type throws NullPointerException here, and the catch below handles it
                // like any database error.
                switch (type) {
                    case AUTO:
                        if (DatabaseConfig.isPartnerMode(context)) {
                            mSqLiteOpenHelperPartner = new BackupDatabaseHelper(context);
                            db = mSqLiteOpenHelperPartner.getWritableDatabase();
                            // Each AUTO branch breaks itself, so AUTO never falls through into
                            // MAIN.
                            break;
                        } else {
                            mDatabaseHelper = new PeriodDatabaseHelper(context);
                            db = mDatabaseHelper.getWritableDatabase();
                            break;
                        }
                    case MAIN:
                        mDatabaseHelper = new PeriodDatabaseHelper(context);
                        db = mDatabaseHelper.getWritableDatabase();
                        break;
                    case PARTNER:
                        mSqLiteOpenHelperPartner = new BackupDatabaseHelper(context);
                        db = mSqLiteOpenHelperPartner.getWritableDatabase();
                        break;
                    default:
                        db = null;
                        break;
                }
            } else {
                db = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            }
            mSqLiteDatabase = db;
            mCursor = mSqLiteDatabase.query("user", null, null, null, null, null, "uid asc");
            if (mCursor != null && mCursor.getCount() > 0) {
                while (mCursor.moveToNext()) {
                    list.add(new UserCompat(mCursor.getInt(mCursor.getColumnIndex("uid")), mCursor.getString(mCursor.getColumnIndex("username")), mCursor.getString(mCursor.getColumnIndex("password")), mCursor.getString(mCursor.getColumnIndex("email")), mCursor.getString(mCursor.getColumnIndex("question")), mCursor.getString(mCursor.getColumnIndex("answer")), mCursor.getString(mCursor.getColumnIndex("setting")), mCursor.getString(mCursor.getColumnIndex("temp1")), mCursor.getString(mCursor.getColumnIndex("temp2")), mCursor.getString(mCursor.getColumnIndex("temp3"))));
                }
            }
        } catch (Exception e) {
            Exception exception = e;
            exception.printStackTrace();
            if (databasePath.equals("")) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(exception);
                } else {
                    CrashReporter.getInstance().reportException(context, exception);
                }
            } else if (isRetry) {
                // the external database failed, read the app's own database instead
                list.clear();
                // The fallback passes an empty path, so if it fails too it takes the reporting
                // branch instead of retrying again.
                list.addAll(getUsersAuto(context, "", true));
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            if (mSqLiteDatabase != null) {
                mSqLiteDatabase.close();
            }
            if (mDatabaseHelper != null) {
                mDatabaseHelper.close();
            }
            if (mSqLiteOpenHelperPartner != null) {
                mSqLiteOpenHelperPartner.close();
            }
        }
        return list;
    }

    /**
     * With an empty path this always reads the main database, even in partner mode.
     */
    public ArrayList<UserCompat> getUsersMain(Context context, String databasePath, boolean isRetry) {
        return getUsers(context, databasePath, isRetry, DatabaseType.MAIN);
    }

    /**
     * Returns {earliest, latest} over period starts and note dates, with 0 meaning no date. For
     * example, periods spanning 1000..5000 and notes spanning 500..6000 give {500, 6000}.
     */
    public synchronized long[] getDateRange(Context context) {
        SQLiteOpenHelper mDatabaseHelper = null;
        SQLiteDatabase mSqLiteDatabase = null;
        SQLiteOpenHelper mSqLiteOpenHelperPartner = null;
        long[] dateRange = new long[2];
        try {
            SQLiteDatabase db;
            if (DatabaseConfig.isPartnerMode(context)) {
                mSqLiteOpenHelperPartner = new BackupDatabaseHelper(context);
                db = mSqLiteOpenHelperPartner.getWritableDatabase();
            } else {
                mDatabaseHelper = new PeriodDatabaseHelper(context);
                db = mDatabaseHelper.getWritableDatabase();
            }
            mSqLiteDatabase = db;
            // Both aggregate reads run in one transaction so they see the same data.
            mSqLiteDatabase.beginTransaction();
            // An aggregate query always yields one row; with no periods min and max are NULL,
            // which getLong reads as 0.
            Cursor cursor = mSqLiteDatabase.query("period", new String[]{"min(menses_start)", "max(menses_start)"}, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    dateRange[0] = cursor.getLong(0);
                    dateRange[1] = cursor.getLong(1);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            Cursor cursorNote = mSqLiteDatabase.query("note", new String[]{"min(date)", "max(date)"}, null, null, null, null, null);
            if (cursorNote != null && cursorNote.getCount() > 0) {
                // widen the period range with the note dates; 0 stands for "no date yet"
                while (cursorNote.moveToNext()) {
                    long minNoteDate = cursorNote.getLong(0);
                    long maxNoteDate = cursorNote.getLong(1);
                    // A note minimum of 0 never replaces a period minimum that is already set.
                    if (dateRange[0] != 0) {
                        if (minNoteDate != 0 && minNoteDate < dateRange[0]) {
                            dateRange[0] = minNoteDate;
                        }
                    } else {
                        dateRange[0] = minNoteDate;
                    }
                    if (dateRange[1] != 0) {
                        if (maxNoteDate > dateRange[1]) {
                            dateRange[1] = maxNoteDate;
                        }
                    } else {
                        dateRange[1] = maxNoteDate;
                    }
                }
            }
            if (cursorNote != null) {
                cursorNote.close();
            }
            mSqLiteDatabase.setTransactionSuccessful();
            mSqLiteDatabase.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().reportException(context, e);
            }
        } finally {
            if (mSqLiteDatabase != null) {
                mSqLiteDatabase.close();
            }
            if (mDatabaseHelper != null) {
                mDatabaseHelper.close();
            }
            if (mSqLiteOpenHelperPartner != null) {
                mSqLiteOpenHelperPartner.close();
            }
        }
        return dateRange;
    }

    /**
     * Looks for notes of this uid strictly within one day either side of date. A note on exactly
     * that date is returned at once, even if empty. Otherwise the earliest non-empty note after
     * date is returned, or null. Notes before date are never chosen.
     */
    public synchronized NoteCompat queryNoteByDate(Context context, long date, int uid, boolean useBackup) {
        SQLiteOpenHelper mNoteDbHelper = null;
        SQLiteOpenHelper mBackupDbHelper = null;
        SQLiteDatabase mNoteDatabase = null;
        Cursor mNoteCursor = null;
        // earliest non-empty note after the date; also returned when reading fails midway
        NoteCompat mNote = null;
        try {
            if (DatabaseConfig.isPartnerMode(context) && useBackup) {
                mBackupDbHelper = new BackupDatabaseHelper(context);
                mNoteDatabase = mBackupDbHelper.getReadableDatabase();
            } else {
                mNoteDbHelper = new PeriodDatabaseHelper(context);
                mNoteDatabase = mNoteDbHelper.getReadableDatabase();
            }
            // 86400000 ms is 24 hours.
            long dateBefore = date - 86400000;
            long dateAfter = date + 86400000;
            mNoteCursor = mNoteDatabase.query("note", null, "date > " + dateBefore + " and date < " + dateAfter + "  and uid = " + uid, null, null, null, "date asc");
            if (mNoteCursor == null || mNoteCursor.getCount() <= 0) {
                // Returning here still runs the finally block, so the cursor and database are
                // closed.
                return null;
            }
            int id_index = mNoteCursor.getColumnIndex("_id");
            int uidIndex = mNoteCursor.getColumnIndex("uid");
            int dateIndex = mNoteCursor.getColumnIndex("date");
            int intimateIndex = mNoteCursor.getColumnIndex("intimate");
            int noteIndex = mNoteCursor.getColumnIndex("note");
            int pillIndex = mNoteCursor.getColumnIndex("pill");
            int temperatureIndex = mNoteCursor.getColumnIndex("temperature");
            int weatZ = mNoteCursor.getColumnIndex("weight");
            int synZ = mNoteCursor.getColumnIndex("symptoms");
            int emotZ = mNoteCursor.getColumnIndex("moods");
            int temp1Z = mNoteCursor.getColumnIndex("temp1");
            int temp2Z = mNoteCursor.getColumnIndex("temp2");
            int temp3Z = mNoteCursor.getColumnIndex("temp3");
            while (mNoteCursor.moveToNext()) {
                long id = (long) mNoteCursor.getInt(id_index);
                int noteUid = mNoteCursor.getInt(uidIndex);
                long noteDate = mNoteCursor.getLong(dateIndex);
                int intimate = mNoteCursor.getInt(intimateIndex);
                String noteText = mNoteCursor.getString(noteIndex);
                String pill = mNoteCursor.getString(pillIndex);
                double temperature = mNoteCursor.getDouble(temperatureIndex);
                double weight = mNoteCursor.getDouble(weatZ);
                String symptoms = mNoteCursor.getString(synZ);
                String moods = mNoteCursor.getString(emotZ);
                String temp1 = mNoteCursor.getString(temp1Z);
                String temp2;
                // temp2 and temp3 may be missing from older tables and then become "".
                if (temp2Z != -1) {
                    temp2 = mNoteCursor.getString(temp2Z);
                } else {
                    temp2 = "";
                }
                String temp3;
                if (temp3Z != -1) {
                    temp3 = mNoteCursor.getString(temp3Z);
                } else {
                    temp3 = "";
                }
                NoteCompat curNote = new NoteCompat(id, noteUid, noteDate, intimate, noteText, pill, temperature, weight, symptoms, moods, temp1, temp2, temp3);
                // a note on the exact date wins at once
                if (date == curNote.getDate()) {
                    return curNote;
                }
                if (curNote.getDate() - date >= 0 && !curNote.isEmpty()) {
                    // Rows come in ascending date order, so the first candidate found is kept.
                    if (mNote != null && mNote.getDate() < curNote.getDate()) {
                        continue;
                    }
                    mNote = curNote;
                }
            }
            return mNote;
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().reportException(context, e);
            }
            return mNote;
        } finally {
            if (mNoteCursor != null) {
                mNoteCursor.close();
            }
            if (mNoteDatabase != null) {
                mNoteDatabase.close();
            }
            if (mNoteDbHelper != null) {
                mNoteDbHelper.close();
            }
            if (mBackupDbHelper != null) {
                mBackupDbHelper.close();
            }
        }
    }

    /**
     * useBackup selects the partner uid in any mode, but the backup database only in partner mode.
     * Outside partner mode this reads the main database with the partner uid.
     */
    public NoteCompat queryNoteForUser(Context context, long date, boolean useBackup) {
        return queryNoteByDate(context, date, useBackup ? UserSession.getPartnerUid(context) : UserSession.getUserUid(context), useBackup);
    }

    public LinkedHashMap<String, NoteCompat> queryNotesInRange(Context context, long dateBegin, long dateEnd) {
        return getNoteMapByDate(context, dateBegin, dateEnd, true);
    }
}
