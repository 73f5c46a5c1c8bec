package com.dralavia.periodcalendar.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.model_compat.NoteCompat;

import hi.AppSettings;
import hi.PeriodDatabaseHelper;
import hi.BackupDatabaseHelper;
import ii.DatabaseConfig;
import ii.UserSession;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import qi.CrashReporter;

public class DatabaseUtils {

    /**
     * Synchronized serializes calls on the same instance; each call opens and closes its own
     * helper.
     */
    public synchronized LinkedHashMap<String, NoteCompat> getNoteMapByDate(Context activity,
                                                                            long m_date0, long m_date1,
                                                                            boolean isDoBackup) {
        LinkedHashMap<String, NoteCompat> map = new LinkedHashMap<String, NoteCompat>();
        SQLiteDatabase db = null;
        Cursor c = null;
        PeriodDatabaseHelper mDbHelper = null;
        BackupDatabaseHelper backupDbHelper = null;
        try {
            // Reads from the backup database only when the setting is on and the caller also asks;
            // queryTemperatureNotes uses either condition instead.
            boolean isBackUp = DatabaseConfig.isBackupEnabled(activity) && isDoBackup;
            if (isBackUp) {
                backupDbHelper = new BackupDatabaseHelper(activity);
                db = backupDbHelper.getReadableDatabase();
            } else {
                mDbHelper = new PeriodDatabaseHelper(activity);
                db = mDbHelper.getReadableDatabase();
            }
            int uid;
            // The uid comes from the same source as the database, so backup rows are matched with
            // the backup uid.
            if (isBackUp) {
                uid = UserSession.getBackupUid(activity);
            } else {
                uid = UserSession.getUid(activity);
            }
            // BETWEEN includes both ends, so notes dated exactly m_date0 or m_date1 are returned.
            String query = "uid=" + uid + " and date between " + m_date0 + " and " + m_date1;
            c = db.query("note", null, query, null,
                    null, null, "date asc");
            if (c != null && c.getCount() > 0) {
                int id_i = c.getColumnIndex("_id");
                int uid_i = c.getColumnIndex("uid");
                int date_i = c.getColumnIndex("date");
                int intimate_i = c.getColumnIndex("intimate");
                int note_i = c.getColumnIndex("note");
                int pill_i = c.getColumnIndex("pill");
                int temperature_i = c.getColumnIndex("temperature");
                int weight_i = c.getColumnIndex("weight");
                int symptom_i = c.getColumnIndex("symptoms");
                int moods_i = c.getColumnIndex("moods");
                int temp1_i = c.getColumnIndex("temp1");
                int temp2_i = c.getColumnIndex("temp2");
                int temp3_i = c.getColumnIndex("temp3");
                while (c.moveToNext()) {
                    long iId = c.getInt(id_i);
                    int iUid = c.getInt(uid_i);
                    long iDate = c.getLong(date_i);
                    int iIntimate = c.getInt(intimate_i);
                    String iNote = c.getString(note_i);
                    String iPill = c.getString(pill_i);
                    double iTemperature = c.getDouble(temperature_i);
                    double iWeight = c.getDouble(weight_i);
                    String iSymptoms = c.getString(symptom_i);
                    String iMoods = c.getString(moods_i);
                    String iTemp1 = c.getString(temp1_i);
                    String iTemp2 = "";
                    // getColumnIndex gives -1 when the column is absent, and the field then stays
                    // an empty string.
                    if (temp2_i != -1) {
                        iTemp2 = c.getString(temp2_i);
                    }
                    String iTemp3 = "";
                    if (temp3_i != -1) {
                        iTemp3 = c.getString(temp3_i);
                    }
                    NoteCompat m = new NoteCompat(iId, iUid, iDate, iIntimate, iNote, iPill, iTemperature, iWeight, iSymptoms, iMoods, iTemp1, iTemp2, iTemp3);
                    // Keys are formatted day strings, and the query is sorted by date ascending,
                    // so the LinkedHashMap iterates days in ascending order.
                    String tempDate = AppSettings.dateHelper.formatDateKey(m.getDate());
                    // The note's own time is measured against this parsed day key; the note whose
                    // time lies nearest to it wins the key.
                    long realDateLong = AppSettings.dateHelper.parseDateKey(tempDate);

                    // keep the note closest to the start of its day
                    if (map.containsKey(tempDate)) {
                        NoteCompat old = map.get(tempDate);
                        // Only a strictly smaller distance replaces the stored note, so on a tie
                        // the note met first stays.
                        if (Math.abs(m.getDate() - realDateLong) < Math.abs(old.getDate() - realDateLong)) {
                            map.put(tempDate, m);
                        }
                    } else {
                        map.put(tempDate, m);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are not rethrown; the caller gets whatever rows were added to the map before
            // the failure.
            e.printStackTrace();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().logException(activity, e);
            }
        } finally {
            // Each resource is null-checked because an exception can occur before it is assigned;
            // the cursor is closed before its database, and the database before its helper.
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
            if (mDbHelper != null) {
                mDbHelper.close();
            }
            if (backupDbHelper != null) {
                backupDbHelper.close();
            }
        }
        return map;
    }


    public synchronized long getNoteCount(Context context) {
        SQLiteDatabase db = null;
        Cursor c = null;
        PeriodDatabaseHelper mDbHelper = null;
        BackupDatabaseHelper backupDbHelper = null;
        try {
            boolean isBackUp = DatabaseConfig.isBackupEnabled(context);
            SQLiteDatabase db1;
            if (isBackUp) {
                backupDbHelper = new BackupDatabaseHelper(context);
                db1 = backupDbHelper.getReadableDatabase();
            } else {
                mDbHelper = new PeriodDatabaseHelper(context);
                db1 = mDbHelper.getReadableDatabase();
            }
            db = db1;
            // Rows of every uid are counted, not only the current user's.
            c = db.query("note", null, null, null, null, null, "date desc");
            if (c != null && c.getCount() > 0) {
                // The finally block still closes everything before this value is returned; no rows
                // or any exception gives 0.
                return (long) c.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().logException(context, e);
            }
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
            if (mDbHelper != null) {
                mDbHelper.close();
            }
            if (backupDbHelper != null) {
                backupDbHelper.close();
            }
        }
        return 0;
    }

    public ArrayList<NoteCompat> getTemperatureNotes(Context activity,
                                                     long m_date0, long m_date1) {
        // Passing false means the backup database is read only when the backup setting is on.
        return queryTemperatureNotes(activity, m_date0, m_date1, false);
    }


    public synchronized ArrayList<NoteCompat> queryTemperatureNotes(Context activity, long m_date0, long m_date1, boolean isDoBackup) {
        ArrayList<NoteCompat> list = new ArrayList<NoteCompat>();
        SQLiteDatabase db = null;
        Cursor c = null;
        PeriodDatabaseHelper mDbHelper = null;
        BackupDatabaseHelper backupDbHelper = null;
        try {
            // Either the setting or the caller's flag selects the backup database.
            boolean isBackUp = DatabaseConfig.isBackupEnabled(activity) || isDoBackup;
            if (isBackUp) {
                backupDbHelper = new BackupDatabaseHelper(activity);
                db = backupDbHelper.getReadableDatabase();
            } else {
                mDbHelper = new PeriodDatabaseHelper(activity);
                db = mDbHelper.getReadableDatabase();
            }
            String conditon = "";
            // When both bounds are 0, neither the date range nor the temp1 filter applies, and
            // every note of the uid is read.
            if (m_date0 != 0 || m_date1 != 0) {
                conditon = " and temp1 !='' and date between " + m_date0 + " and " + m_date1;
            }
            int uid = 0;
            if (isBackUp) {
                uid = UserSession.getBackupUid(activity);
            } else {
                uid = UserSession.getUid(activity);
            }
            String query = "uid=" + uid + conditon;
            String[] columns = new String[]{"date", "temp1"};
            c = db.query("note", columns, query, null,
                    null, null, "date asc");
            // cursor may be null
            if (c != null && c.getCount() > 0) {
                int dateIndex = c.getColumnIndex("date");
                int temp1Index = c.getColumnIndex("temp1");
                // Only date and temp1 are in the projection, so these two indexes are -1 here and
                // temp2 and temp3 stay empty.
                int temp2Index = c.getColumnIndex("temp2");
                int temp3Index = c.getColumnIndex("temp3");

                while (c.moveToNext()) {
                    NoteCompat note = new NoteCompat();
                    note.setDate(c.getLong(dateIndex));
                    note.setDateMillis(c.getLong(dateIndex));

                    note.setTemp1(c.getString(temp1Index));
                    String iTemp2 = "";
                    if (temp2Index != -1) {
                        iTemp2 = c.getString(temp2Index);
                    }
                    note.setTemp2(iTemp2);
                    String iTemp3 = "";
                    if (temp3Index != -1) {
                        iTemp3 = c.getString(temp3Index);
                    }
                    note.setTemp3(iTemp3);
                    // Only notes whose getTemperatureFlag is non-zero are returned.
                    if (note.getTemperatureFlag() != 0) {
                        list.add(note);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().logException(activity, e);
            }
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
            if (mDbHelper != null) {
                mDbHelper.close();
            }
            if (backupDbHelper != null) {
                backupDbHelper.close();
            }
        }
        return list;
    }

}
