package com.dralavia.periodcalendar.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import dbhelper.PeriodDatabaseHelper;
import dbhelper.BackupDatabaseHelper;
import dbconfig.DatabaseConfig;
import java.util.ArrayList;

import logging.CrashReporter;
import logging.EventLogger;

/**
 * Shared gateway to the app's SQLite databases.
 *
 * Reads are served either by {@code BackupDatabaseHelper} or by
 * {@code PeriodDatabaseHelper}, chosen by
 * {@code DatabaseConfig.useBackupDatabase(context)}, or from an explicit
 * database file path where one is given.
 */
public class DatabaseUtils {

    // Selects which user records a query works on.
    public enum DatabaseType {
        AUTO,
        MAIN,
        PARTNER
    }

    // queryNotes: note query with a selection across the backup or primary helper.
    public synchronized ArrayList<NoteCompat> queryNotes(Context context, String selection) {
        // Exceptions are caught, not thrown. The caller gets the rows read before a failure, or an
        // empty list.
        ArrayList<NoteCompat> list = new ArrayList<>();
        SQLiteDatabase db = null;
        PeriodDatabaseHelper helper = null;
        Cursor c = null;
        BackupDatabaseHelper bdbhelper = null;
        try {
            // source: backup helper vs primary helper single open site.
            if (DatabaseConfig.useBackupDatabase(context)) {
                bdbhelper = new BackupDatabaseHelper(context);
                db = bdbhelper.getReadableDatabase();
            } else {
                helper = new PeriodDatabaseHelper(context);
                db = helper.getReadableDatabase();
            }
            c = db.query("note", null, selection, null, null, null, "date desc");
            // A missing or empty cursor leaves the list empty.
            if (c != null && c.getCount() > 0) {
                int _idIndex = c.getColumnIndex("_id");
                int auidIndex = c.getColumnIndex("uid");
                int dateIndex = c.getColumnIndex("date");
                int intimateIndex = c.getColumnIndex("intimate");
                int noteIndex = c.getColumnIndex("note");
                int pillIndex = c.getColumnIndex("pill");
                int temperatureIndex = c.getColumnIndex("temperature");
                int weightIndex = c.getColumnIndex("weight");
                int symptomsIndex = c.getColumnIndex("symptoms");
                int moodIndex = c.getColumnIndex("moods");
                int temp1Index = c.getColumnIndex("temp1");
                int temp2Index = c.getColumnIndex("temp2");
                int temp3Index = c.getColumnIndex("temp3");
                while (c.moveToNext()) {
                    NoteCompat note = new NoteCompat(
                            c.getInt(_idIndex),
                            c.getInt(auidIndex),
                            c.getLong(dateIndex),
                            c.getInt(intimateIndex),
                            c.getString(noteIndex),
                            c.getString(pillIndex),
                            c.getDouble(temperatureIndex),
                            c.getDouble(weightIndex),
                            c.getString(symptomsIndex),
                            c.getString(moodIndex),
                            c.getString(temp1Index),
                            temp2Index != -1 ? c.getString(temp2Index) : "",
                            temp3Index != -1 ? c.getString(temp3Index) : ""
                    );
                    // Notes with a negative date are skipped.
                    if (note.date >= 0) {
                        list.add(note);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(ex);
            } else {
                CrashReporter.getInstance().report(context, ex);
            }
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
            if (bdbhelper != null) {
                bdbhelper.close();
            }
        }
        return list;
    }

    // getNotes: convenience entry that resolves the backup choice up front.
    public synchronized ArrayList<NoteCompat> getNotes(Context context, String where, String orderBy, String dbPath, boolean retry) {
        // The backup choice is read at call time and passed on. A non-empty dbPath still takes
        // precedence over it in getAllNoteByPage.
        return getAllNoteByPage(context, where, orderBy, dbPath, retry, DatabaseConfig.useBackupDatabase(context));
    }

    // getAllNoteByPage: raw cursor-level note walk over an explicit path/backup choice.
    public synchronized ArrayList<NoteCompat> getAllNoteByPage(Context context, String where, String orderBy, String dbPath, boolean retry, boolean isBackup) {
        // dbPath and orderBy must not be null. An empty dbPath means a helper is used. A non-empty
        // one is opened directly as a SQLite file. Rows read before a failure stay in the returned
        // list unless the retry path clears them.
        ArrayList<NoteCompat> noteCompats = new ArrayList<>();
        SQLiteDatabase db = null;
        SQLiteOpenHelper helper = null;
        Cursor c = null;
        try {
            // source: raw sqlite file vs backup helper vs primary helper.
            if (!dbPath.equals("")) {
                // openOrCreateDatabase creates an empty file when the path does not exist, so a
                // missing file shows up later as a failed query on "note" and goes to the catch
                // block below.
                db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            } else if (isBackup) {
                helper = new BackupDatabaseHelper(context);
                db = helper.getWritableDatabase();
            } else {
                helper = new PeriodDatabaseHelper(context);
                db = helper.getWritableDatabase();
            }
            String sql = "SELECT * FROM note";
            // The where text is appended verbatim as SQL after WHERE. Null or empty means no
            // filter.
            if (where != null && !where.equals("")) {
                sql += " WHERE " + where;
            }
            sql += " ORDER BY date desc ";
            // orderBy is appended after "ORDER BY date desc ", so it has to continue that clause,
            // for example ", _id" or " LIMIT 20". It cannot replace the date ordering.
            if (!orderBy.equals("")) {
                sql += orderBy;
            }
            c = db.rawQuery(sql, null);
            if (c != null && c.getCount() > 0) {
                int _idIndex = c.getColumnIndex("_id");
                int auidIndex = c.getColumnIndex("uid");
                int dateIndex = c.getColumnIndex("date");
                int intimateIndex = c.getColumnIndex("intimate");
                int noteIndex = c.getColumnIndex("note");
                int pillIndex = c.getColumnIndex("pill");
                int temperatureIndex = c.getColumnIndex("temperature");
                int weightIndex = c.getColumnIndex("weight");
                int symptomsIndex = c.getColumnIndex("symptoms");
                int moodIndex = c.getColumnIndex("moods");
                int temp1Index = c.getColumnIndex("temp1");
                // temp2 and temp3 may be missing from the table. getColumnIndex then returns -1
                // and the note gets "" for them. Every other column is read as if it is present.
                int temp2Index = c.getColumnIndex("temp2");
                int temp3Index = c.getColumnIndex("temp3");
                while (c.moveToNext()) {
                    NoteCompat note = new NoteCompat(c.getInt(_idIndex),
                            c.getInt(auidIndex),
                            c.getLong(dateIndex),
                            c.getInt(intimateIndex),
                            c.getString(noteIndex),
                            c.getString(pillIndex),
                            c.getDouble(temperatureIndex),
                            c.getDouble(weightIndex),
                            c.getString(symptomsIndex),
                            c.getString(moodIndex),
                            c.getString(temp1Index),
                            temp2Index != -1 ? c.getString(temp2Index) : "",
                            temp3Index != -1 ? c.getString(temp3Index) : "");
                    // Notes with a negative date are dropped, not returned.
                    if (note.date >= 0) {
                        noteCompats.add(note);
                    }
                }
            }
        } catch (Exception ex) {
            EventLogger.getInstance().log(context, "getAllNoteByPage:" + ex.getMessage());
            ex.printStackTrace();
            // Failures on the app's own database are reported. Failures on an explicit file are
            // only logged, and without retry the caller gets an empty or partial list.
            if (dbPath.equals("")) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(ex);
                } else {
                    CrashReporter.getInstance().report(context, ex);
                }
            } else if (retry) {
                // the given file failed: fall back to the app's own database
                noteCompats.clear();
                ArrayList<NoteCompat> noteCompats2 = getNotes(context, where, orderBy, "", true);
                noteCompats.addAll(noteCompats2);
            }
        } finally {
            // The cursor is closed first, then the database, then the helper. Each one is
            // null-checked because opening can fail at any step.
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
        return noteCompats;
    }

    // getAllNotes: full note walk without the note text. Closes through finally.
    public synchronized ArrayList<NoteCompat> getAllNotes(Context context) {
        // Same source choice and error handling as queryNotes, but with no selection, so every
        // note row is walked.
        ArrayList<NoteCompat> list = new ArrayList<>();
        SQLiteDatabase db = null;
        PeriodDatabaseHelper helper = null;
        Cursor c = null;
        BackupDatabaseHelper bdbhelper = null;
        try {
            // source: backup helper vs primary helper single open site.
            if (DatabaseConfig.useBackupDatabase(context)) {
                bdbhelper = new BackupDatabaseHelper(context);
                db = bdbhelper.getReadableDatabase();
            } else {
                helper = new PeriodDatabaseHelper(context);
                db = helper.getReadableDatabase();
            }
            c = db.query("note", null, null, null, null, null, "date desc");
            if (c != null && c.getCount() > 0) {
                int _idIndex = c.getColumnIndex("_id");
                int auidIndex = c.getColumnIndex("uid");
                int dateIndex = c.getColumnIndex("date");
                int intimateIndex = c.getColumnIndex("intimate");
                int pillIndex = c.getColumnIndex("pill");
                int temperatureIndex = c.getColumnIndex("temperature");
                int weightIndex = c.getColumnIndex("weight");
                int symptomsIndex = c.getColumnIndex("symptoms");
                int moodIndex = c.getColumnIndex("moods");
                int temp1Index = c.getColumnIndex("temp1");
                int temp2Index = c.getColumnIndex("temp2");
                int temp3Index = c.getColumnIndex("temp3");
                while (c.moveToNext()) {
                    // The note text column is never read here. Every returned note carries "" in
                    // its place.
                    NoteCompat note = new NoteCompat(c.getInt(_idIndex),
                            c.getInt(auidIndex),
                            c.getLong(dateIndex),
                            c.getInt(intimateIndex),
                            "",
                            c.getString(pillIndex),
                            c.getDouble(temperatureIndex),
                            c.getDouble(weightIndex),
                            c.getString(symptomsIndex),
                            c.getString(moodIndex),
                            c.getString(temp1Index),
                            temp2Index != -1 ? c.getString(temp2Index) : "",
                            temp3Index != -1 ? c.getString(temp3Index) : "");
                    // Negative dates are filtered here the same way as in the other note queries.
                    if (note.date >= 0) {
                        list.add(note);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(ex);
            } else {
                CrashReporter.getInstance().report(context, ex);
            }
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
            if (bdbhelper != null) {
                bdbhelper.close();
            }
        }
        return list;
    }

    // partners view wrapper around queryUsers.
    public ArrayList<UserCompat> getPartners(Context context, String where, boolean orderBy) {
        return queryUsers(context, where, orderBy, DatabaseType.PARTNER);
    }

    // periods view wrapper around queryPeriods.
    public ArrayList<PeriodCompat> getPeriods(Context context, String where, String orderBy, boolean orderByPart, boolean orderByType) {
        return queryPeriods(context, where, orderBy, orderByPart, orderByType, false);
    }

}
