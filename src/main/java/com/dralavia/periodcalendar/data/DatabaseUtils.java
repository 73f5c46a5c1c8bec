/*
 * Reads and writes the note, period and user tables of the app's SQLite databases for calendar,
 * search, statistics and chart code, and empties the pill tables during a full restore. Each
 * method that queries or writes opens its own helper, runs its statements and closes cursor,
 * database and helper in finally. The helper is BackupDatabaseHelper or PeriodDatabaseHelper,
 * chosen by a DatabaseConfig flag, or a raw file opened by path. Rows become NoteCompat,
 * PeriodCompat or UserCompat objects, and most public methods are synchronized on the instance, so
 * calls on one object run one at a time. Errors go to BaseActivity.handleDatabaseException when
 * the Context is a BaseActivity, or to a crash reporter otherwise, and the method then returns its
 * empty or default result.
 */
package com.dralavia.periodcalendar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Pair;
import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillRecord;
import com.dralavia.periodcalendar.pill.PillTakeAction;
import database.CalendarData;
import app.core.LocalDbHelper;
import database.ViewDatabaseHelper;
import app.alarm.PeriodAlarmScheduler;
import app.alarm.PillAlarmScheduler;
import go.DateFormatUtils;
import hi.AppSettings;
import hi.BackupDatabaseHelper;
import hi.BackupPillDatabaseHelper;
import hi.PeriodDatabaseHelper;
import hi.PillDatabaseHelper;
import ii.DatabaseConfig;
import app.remoteconfig.CloudNoteSync;
import app.remoteconfig.CloudPeriodSync;
import app.remoteconfig.CloudUserSync;
import ii.UserSession;
import com.dralavia.periodcalendar.theme.ThemeHelper;
import on.BodyRangeUtils;
import org.json.JSONException;
import org.json.JSONObject;
import app.log.CrashReporter;
import qi.DebugLogger;
import qi.EventLogger;
import qi.LogHelper;
import app.pill.PillRecordCache;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import utils.UserUtils;
import utils.ViewModeUtils;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class DatabaseUtils {

    /**
     * Loads one user's notes dated from m_date0 to m_date1, both ends included, into a map keyed
     * by the day string from formatDateKey, filled in ascending date order. The backup database
     * and the backup uid are used only when DatabaseConfig.isBackupEnabled and isDoBackup are both
     * true. Returns an empty map when no row matches; after an error it returns whatever was
     * collected before the failure.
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
            // Both conditions must hold here, while queryTemperatureNotes below picks the backup
            // database when either of its two flags is true.
            boolean isBackUp = DatabaseConfig.isBackupEnabled(activity) && isDoBackup;
            if (isBackUp) {
                backupDbHelper = new BackupDatabaseHelper(activity);
                db = backupDbHelper.getReadableDatabase();
            } else {
                mDbHelper = new PeriodDatabaseHelper(activity);
                db = mDbHelper.getReadableDatabase();
            }
            // The uid has to match the database chosen above, because records in the backup
            // database are stored under the backup uid.
            int uid;
            if (isBackUp) {
                uid = UserSession.getBackupUid(activity);
            } else {
                uid = UserSession.getUid(activity);
            }
            // The bounds are numbers concatenated into the selection, and "between" includes both
            // ends, so a note at exactly m_date1 is returned.
            String query = "uid=" + uid + " and date between " + m_date0 + " and " + m_date1;
            c = db.query("note", null, query, null,
                    null, null, "date asc");
            if (c != null && c.getCount() > 0) {
                // Column indexes are looked up once before the loop. temp2 and temp3 can be
                // missing from the table; getColumnIndex then returns -1 and those fields get an
                // empty string instead of being read.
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
                    // _id is read with getInt and widened to long for NoteCompat.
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
                    if (temp2_i != -1) {
                        iTemp2 = c.getString(temp2_i);
                    }
                    String iTemp3 = "";
                    if (temp3_i != -1) {
                        iTemp3 = c.getString(temp3_i);
                    }
                    NoteCompat m = new NoteCompat(iId, iUid, iDate, iIntimate, iNote, iPill, iTemperature, iWeight, iSymptoms, iMoods, iTemp1, iTemp2, iTemp3);
                    // Formatting the timestamp to a day key and parsing that key back gives the
                    // reference instant of the day that the distances below are measured from.
                    String tempDate = AppSettings.dateHelper.formatDateKey(m.getDate());
                    long realDateLong = AppSettings.dateHelper.parseDateKey(tempDate);

                    // keep the note closest to the start of its day
                    if (map.containsKey(tempDate)) {
                        NoteCompat old = map.get(tempDate);
                        // Example: two notes on one day, at 00:05 and at 23:50. If parseDateKey
                        // returns midnight, the first is 5 minutes away and the second nearly 24
                        // hours away, so the 00:05 note stays in the map. The test is strict, so
                        // on equal distance the note stored first, the earlier one in ascending
                        // order, is kept.
                        if (Math.abs(m.getDate() - realDateLong) < Math.abs(old.getDate() - realDateLong)) {
                            map.put(tempDate, m);
                        }
                    } else {
                        map.put(tempDate, m);
                    }
                }
            }
        } catch (Exception e) {
            // The map is not cleared here, so partly filled results reach the caller after
            // cleanup.
            e.printStackTrace();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().logException(activity, e);
            }
        } finally {
            // Only the helper that was actually created is non-null, so exactly one of the two
            // helper closes below runs.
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


    /**
     * Counts every row of the note table in the backup or main database, as chosen by
     * DatabaseConfig.isBackupEnabled. The selection has no uid term, so notes of all users in that
     * file count. Returns 0 for an empty table or after a failure.
     */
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
            // The whole table is fetched only so that getCount can be read; the ordering does not
            // change the count.
            c = db.query("note", null, null, null, null, null, "date desc");
            if (c != null && c.getCount() > 0) {
                // Returning inside try still runs finally, so cursor, database and helper are
                // closed before the count reaches the caller.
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

    /**
     * Passes isDoBackup false, so the backup database is read only when
     * DatabaseConfig.isBackupEnabled is true.
     */
    public ArrayList<NoteCompat> getTemperatureNotes(Context activity,
                                                     long m_date0, long m_date1) {
        return queryTemperatureNotes(activity, m_date0, m_date1, false);
    }


    /**
     * Returns the current or backup user's notes in ascending date order, each filled only with
     * date and the temp fields, keeping a row only when NoteCompat.getTemperatureFlag is non-zero
     * for it. Returns an empty list on no rows or on error.
     */
    public synchronized ArrayList<NoteCompat> queryTemperatureNotes(Context activity, long m_date0, long m_date1, boolean isDoBackup) {
        ArrayList<NoteCompat> list = new ArrayList<NoteCompat>();
        SQLiteDatabase db = null;
        Cursor c = null;
        PeriodDatabaseHelper mDbHelper = null;
        BackupDatabaseHelper backupDbHelper = null;
        try {
            // Either flag alone selects the backup database and, below, the backup uid.
            boolean isBackUp = DatabaseConfig.isBackupEnabled(activity) || isDoBackup;
            if (isBackUp) {
                backupDbHelper = new BackupDatabaseHelper(activity);
                db = backupDbHelper.getReadableDatabase();
            } else {
                mDbHelper = new PeriodDatabaseHelper(activity);
                db = mDbHelper.getReadableDatabase();
            }
            String conditon = "";
            // Passing 0 for both bounds drops the date range and the non-empty temp1 test
            // together, so every note of the uid is scanned; any non-zero bound adds both terms.
            // Example: (0, 0) reads all rows, while (0, t) reads rows dated 0 to t whose temp1 is
            // not empty.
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
            // Only date and temp1 are projected, so the temp2 and temp3 indexes below come back -1
            // and every note gets empty temp2 and temp3.
            String[] columns = new String[]{"date", "temp1"};
            c = db.query("note", columns, query, null,
                    null, null, "date asc");
            // cursor may be null
            if (c != null && c.getCount() > 0) {
                int dateIndex = c.getColumnIndex("date");
                int temp1Index = c.getColumnIndex("temp1");
                int temp2Index = c.getColumnIndex("temp2");
                int temp3Index = c.getColumnIndex("temp3");

                while (c.moveToNext()) {
                    NoteCompat note = new NoteCompat();
                    // The same stored timestamp is set both as the note date and as its date
                    // millis.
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
                    // The flag is read from the fields just set on the note; a zero flag drops the
                    // row.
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


    /**
     * Searches the notes of the current user, or of the viewed user in view mode, newest first,
     * one page at a time. from is the page size and page starts at 1, and one row more than a page
     * is fetched so the caller can tell whether another page follows. Matching notes are then
     * given point type 1 when they lie inside a recorded period and 2 when inside a predicted one.
     * Returns the list read so far when an error occurs.
     */
    public synchronized ArrayList<NoteCompat> sqlQuery(Context context, String keyword, int from, int page) {
        int userId;
        ArrayList<NoteCompat> notes = new ArrayList<>();
        Cursor cursor = null;
        SQLiteOpenHelper helper = null;
        SQLiteDatabase db = null;
        // View mode switches the helper and the uid source together, so the uid always belongs to
        // the database being searched.
        boolean view = ViewModeUtils.isViewMode(context);
        try {
            if (!view) {
                helper = new LocalDbHelper(context);
                db = helper.getReadableDatabase();
            } else {
                helper = new ViewDatabaseHelper(context);
                db = helper.getReadableDatabase();
            }
            StringBuffer where = new StringBuffer();
            if (!view) {
                userId = UserUtils.getUserId(context);
            } else {
                userId = UserUtils.getViewUserId(context);
            }
            where.append("uid=" + userId + " and (note like ? escape '/' or note like ? escape '/' or note like ? escape '/' or pill like ? escape '/' or pill like ? escape '/' or pill like ? escape '/'");
            // The note and pill columns are each matched three times, against the keyword as
            // typed, lower-cased and upper-cased; the six values fill the six placeholders in
            // order. Because the keyword goes in as a bound argument, its text is never parsed as
            // SQL, and escape '/' makes a slash followed by % or _ match that character literally.
            // The bracket opened in the where clause is closed only when the query runs, after all
            // the or-terms below are appended.
            String[] selectionArgs = new String[]{
                    "%" + keyword + "%", "%" + keyword.toLowerCase() + "%", "%" + keyword.toUpperCase() + "%",
                    "%" + keyword + "%", "%" + keyword.toLowerCase() + "%", "%" + keyword.toUpperCase() + "%"};

            // Each of these tests checks whether the keyword is part of a localized label; when it
            // is, the search widens to every note of that kind. Example: if the medicine label
            // contains the typed text, " or pill <> ''" adds every note with any pill entry.
            if (context.getResources().getString(R.string.oa).toLowerCase().trim().contains(keyword.toLowerCase())) {
                where.append(" or temp1 like '%ovulation_test%'");
            }
            //oneTest
            if (context.getResources().getString(R.string.ec_chart_item_ovulation_mark_positive).toLowerCase().trim().contains(keyword.toLowerCase())) {
                where.append(" or temp1 like '%ovulation_test\":1%'");
            }
            //twoTest
            if (context.getResources().getString(R.string.ec_chart_item_ovulation_mark_negative).toLowerCase().trim().contains(keyword.toLowerCase())) {
                where.append(" or temp1 like '%ovulation_test\":-1%'");
            }
            //search by name of new medicine
            if (context.getResources().getString(R.string.medicine).toLowerCase().trim().contains(keyword.toLowerCase())) {
                where.append(" or pill <> ''");
            }

            if (context.getResources().getString(R.string.mc_note).toLowerCase().trim().contains(keyword.toLowerCase())) {
                where.append(" or note <> ''");
            }

            if (context.getResources().getString(R.string.cervical_mucus).toLowerCase().trim().contains(keyword.toLowerCase())) {
                where.append(" or temp1 like '%cupSize%'");
            }
            if (context.getResources().getString(R.string.ec_dropdown_mood).toLowerCase().trim().contains(keyword.toLowerCase())) {
                where.append(" or (moods <> '' and moods <> '#')");
            }
            // Every mood whose name contains the keyword adds three patterns for its id: inside
            // the list after a comma, at the start after a # marker, or at the very start.
            // Example: id 4 gives '%,4,%', '#4,%' and '4,%'.
            LinkedHashMap<Integer, String> moods = CalendarData.access.getMoods(context, "");
            for (Integer i : moods.keySet()) {
                if (moods.get(i).toLowerCase().trim().contains(keyword.toLowerCase())) {
                    where.append(" or moods like '%,").append(i).append(",%'");
                    where.append(" or moods like '#").append(i).append(",%'");
                    where.append(" or moods like '").append(i).append(",%'");
                }
            }
            if (context.getResources().getString(R.string.stats_symptoms).toLowerCase().trim().contains(keyword.toLowerCase())) {
                where.append(" or symptoms <> ''");
            }
            // Symptom ids are matched by the id followed by a colon, either after a # separator or
            // at the start of the string. Example: id 7 gives '%#7:%' and '7:%'.
            LinkedHashMap<Integer, String> symptoms = CalendarData.access.getSymptoms(context, "");
            for (Integer i : symptoms.keySet()) {
                if (symptoms.get(i).toLowerCase().trim().contains(keyword.toLowerCase())) {
                    where.append(" or symptoms like '%#").append(i).append(":%'");
                    where.append(" or symptoms like '").append(i).append(":%'");
                }
            }

            // The limit clause is "offset,count". Example: from 20 and page 3 give offset 40 and
            // count 21, that is rows 41 to 61 newest first, one beyond the page.
            cursor = db.query("note", null, where.append(")").toString(), selectionArgs, null, null,
                    "date desc limit " + (page - 1) * from + "," + (from + 1));
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    int id_index = cursor.getColumnIndex("_id");
                    int uid_index = cursor.getColumnIndex("uid");
                    int date_index = cursor.getColumnIndex("date");
                    int intimate_index = cursor.getColumnIndex("intimate");
                    int note_index = cursor.getColumnIndex("note");
                    int pill_index = cursor.getColumnIndex("pill");
                    int temperature_index = cursor.getColumnIndex("temperature");
                    int weight_index = cursor.getColumnIndex("weight");
                    int symptoms_index = cursor.getColumnIndex("symptoms");
                    int moods_index = cursor.getColumnIndex("moods");
                    int temp1_index = cursor.getColumnIndex("temp1");

                    int temp2_index = cursor.getColumnIndex("temp2");
                    int temp3_index = cursor.getColumnIndex("temp3");
                    while (cursor.moveToNext()) {
                        // _id is read with getInt and widened to long.
                        long id = cursor.getInt(id_index);
                        int uid = cursor.getInt(uid_index);
                        long date = cursor.getLong(date_index);
                        int intimate = cursor.getInt(intimate_index);
                        String note = cursor.getString(note_index);
                        String pill = cursor.getString(pill_index);
                        double temperature = cursor.getDouble(temperature_index);
                        double weight = cursor.getDouble(weight_index);
                        String symptom = cursor.getString(symptoms_index);
                        String mood = cursor.getString(moods_index);
                        String temp1 = cursor.getString(temp1_index);
                        String temp2 = "";
                        String temp3 = "";
                        if (temp2_index != -1) {
                            temp2 = cursor.getString(temp2_index);
                        }
                        if (temp3_index != -1) {
                            temp3 = cursor.getString(temp3_index);
                        }
                        NoteCompat n = new NoteCompat(id, uid, date, intimate, note, pill, temperature, weight, symptom, mood, temp1, temp2, temp3);
                        notes.add(n);
                    }
                }
            }
            // Mark notes inside a recorded period (1) or inside a predicted period (2)
            if (notes.size() > 0) {
                // Results are newest first, so the last note is the oldest and the first the
                // newest; periods are fetched for exactly that span.
                ArrayList<PeriodCompat> p_list = CalendarData.access.getPeriodsBetween(context,
                        notes.get(notes.size() - 1).getDate(), notes.get(0).getDate());
                for (int i = 0; i < notes.size(); i++) {
                    NoteCompat current = notes.get(i);
                    // Notes whose point type is already 3 or higher keep it and skip both checks.
                    if (current.getPointType() >= 3) {
                        continue;
                    }
                    boolean get = false;
                    for (int j = 0; j < p_list.size(); j++) {
                        long start = p_list.get(j).getMenses_start();
                        // The absolute menses length is used, and the window runs from start to
                        // start plus that many days, both ends included. Example: start S and
                        // length 5 cover S to S + 5 * 86400000.
                        int length = Math.abs(p_list.get(j).getMensesLength(true));
                        if (current.getDate() >= start && current.getDate() <= start + length * 86400000L) {
                            current.setPointType(1);
                            get = true;
                            break;
                        }
                    }
                    if (get) {
                        continue;
                    }
                    // Prediction uses the first entry of CalendarData.getPeriods: its
                    // period_length in days as the repeat interval and the default menses length
                    // plus one day as the predicted span. Example: start M, period_length 28,
                    // default length 5 so days 6. A note at M + 60 days gives n = 2 and stopDate M
                    // + 62 days, so it gets type 2; at M + 63 days it does not. Notes before M +
                    // 28 days are never marked.
                    if (CalendarData.getPeriods(context).size() > 0) {
                        long menses_start = CalendarData.access.normalizeDate(CalendarData.getPeriods(context).get(0).getMenses_start());
                        long period_length = CalendarData.getPeriods(context).get(0).getPeriod_length() * 86400000L;
                        int days = CalendarData.access.getDefaultMensesLength(context) + 1;
                        // A zero period length would make the division below fail, so prediction
                        // is skipped then.
                        if (period_length > 0) {
                            if (current.getDate() >= menses_start + period_length) {
                                long n = (current.getDate() - menses_start) / period_length;
                                long stopDate = menses_start + (n * (period_length)) + (days * 86400000L);
                                if (current.getDate() < stopDate) {
                                    current.setPointType(2);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Notes already read are still returned after the error is handled.
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) context;
                activity.handleDatabaseException(e);
            } else {
                ErrorReporter.getInstance().report(context, e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }

            if (helper != null) {
                helper.close();
            }
        }
        return notes;
    }


    /**
     * Returns, in this order: total sex times, protected times, unprotected times,
     * counted days and days with orgasm value 2. All zero on a database error.
     */
    public synchronized ArrayList<Integer> getNoteStatistics(Context context, boolean useDateRange, boolean retryOnEmpty) {
        // The stored range setting maps to a window: 1 to 30 days, 2 to 90, 3 to 180 and 4 to 360.
        // 0 means no lower date bound, and any other value leaves dayCount at 0.
        int monthsCount = AppSettings.getIntimateStatsRange(context);
        int dayCount = 0;
        switch (monthsCount) {
            case 1:
                dayCount = 30;
                break;
            case 2:
                dayCount = 90;
                break;
            case 3:
                dayCount = 180;
                break;
            case 4:
                dayCount = 360;
                break;
        }
        int totalSextimes = 0;
        int totalProtectedTimes = 0;
        int totalUnprotectedTimes = 0;
        int totalDays = 0;
        int totalSeminalDays = 0;
        if (true) {
            SQLiteOpenHelper openHelper = null;
            SQLiteOpenHelper backupOpenHelper = null;
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                // Only the database file follows DatabaseConfig.useBackupDatabase; the uid in
                // every selection below comes from UserSession.getUid either way.
                if (DatabaseConfig.useBackupDatabase(context)) {
                    backupOpenHelper = new BackupDatabaseHelper(context);
                    db = backupOpenHelper.getReadableDatabase();
                } else {
                    openHelper = new PeriodDatabaseHelper(context);
                    db = openHelper.getReadableDatabase();
                }
                if (monthsCount != 0) {
                    // The window runs from dayCount days before now up to now, in ascending date
                    // order.
                    String queryString = "uid = " + UserSession.getUid(context) + " and date <= " + System.currentTimeMillis() + " and date >= " + AppSettings.dateHelper.addDays(System.currentTimeMillis(), -dayCount);
                    c = db.query("note", new String[]{"date", "intimate", "moods", "temp1"},
                            queryString, null, null, null, "date asc");
                    // With retryOnEmpty set and nothing in the window, the query is repeated over
                    // all notes up to now, and the stored range is reset to 0 so later calls also
                    // use the all-time query.
                    if (retryOnEmpty && (c == null || c.getCount() == 0)) {
                        c.close();
                        queryString = "uid = " + UserSession.getUid(context) + " and date <= " + System.currentTimeMillis();
                        c = db.query("note", new String[]{"date", "intimate", "moods", "temp1"},
                                queryString, null, null, null, "date asc");
                        AppSettings.setIntimateStatsRange(context, 0);
                    }
                } else {
                    String queryString = "uid = " + UserSession.getUid(context) + " and date <= " + System.currentTimeMillis();
                    c = db.query("note", new String[]{"date", "intimate", "moods", "temp1"},
                            queryString, null, null, null, "date asc");
                }

                if (c != null && c.getCount() > 0) {
                    int intimateCol = c.getColumnIndex("intimate");
                    int tempCol = c.getColumnIndex("temp1");
                    int moodsCol = c.getColumnIndex("moods");
                    // detected starts as useDateRange. When true, every intimate row counts from
                    // the first row on. When false, nothing counts until the first row whose
                    // orgasm value is 1 or 2; that row counts whether or not it is intimate, and
                    // after it only intimate rows count.
                    boolean detected = useDateRange;
                    // once set, stays set for all following rows
                    boolean isSeminalDay = false;
                    while (c.moveToNext()) {
                        boolean isIntimate = c.getInt(intimateCol) == 1;
                        String temp = c.getString(tempCol);
                        String moods = c.getString(moodsCol);
                        // 1 = protected, 0 = unprotected, other values are counted as neither
                        int condom = !TextUtils.isEmpty(moods) && moods.startsWith("#") ? 1 : 0;
                        int organs = 0;
                        int sextimes = 1;
                        // A temp1 that is null, empty or the text "null" keeps the defaults:
                        // orgasm 0, one time, and protection from the moods marker. JSON in temp1
                        // can override all three, protection only when condom_int is present;
                        // malformed JSON is reported and the row is counted with the defaults.
                        if (temp == null || temp.equals("") || temp.equals("null")) {
                        } else {
                            try {
                                JSONObject object = new JSONObject(temp);
                                organs = object.optInt("organsm", 0);
                                sextimes = object.optInt("sextimes", 1);
                                if (object.has("condom_int")) {
                                    condom = object.optInt("condom_int", 0);
                                }
                            } catch (JSONException e) {
                                CrashReporter.getInstance().report(context, e);
                            }
                        }
                        // Example with detected true: an intimate row with orgasm 2, sextimes 2
                        // and condom_int 1, then an intimate row with empty temp1 and empty moods.
                        // The first adds 1 seminal day, 1 day, 2 times and 2 protected; the
                        // second, with isSeminalDay still set, adds 1 day, 1 time and 1
                        // unprotected. The result is [3, 2, 1, 2, 1].
                        if (detected) {
                            if (isIntimate) {
                                if (organs == 2) {
                                    totalSeminalDays++;
                                    isSeminalDay = true;
                                } else if (organs == 1) {
                                    isSeminalDay = true;
                                }
                                if (isSeminalDay) {
                                    totalDays++;
                                }
                                totalSextimes += sextimes;
                                if (condom == 1) {
                                    totalProtectedTimes += sextimes;
                                } else if (condom == 0) {
                                    totalUnprotectedTimes += sextimes;
                                }
                            }
                        } else {
                            // Before detection, rows with orgasm 0 are ignored even when they are
                            // intimate.
                            if (organs == 2) {
                                detected = true;
                                isSeminalDay = true;
                                totalDays++;
                                totalSeminalDays++;
                                totalSextimes += sextimes;
                                if (condom == 1) {
                                    totalProtectedTimes += sextimes;
                                } else if (condom == 0) {
                                    totalUnprotectedTimes += sextimes;
                                }
                            } else if (organs == 1) {
                                detected = true;
                                isSeminalDay = true;
                                totalDays++;
                                totalSextimes += sextimes;
                                if (condom == 1) {
                                    totalProtectedTimes += sextimes;
                                } else if (condom == 0) {
                                    totalUnprotectedTimes += sextimes;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().report(context, e);
                }
                totalSextimes = 0;
                totalProtectedTimes = 0;
                totalUnprotectedTimes = 0;
                totalDays = 0;
                totalSeminalDays = 0;
            } finally {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }

                if (openHelper != null) {
                    openHelper.close();
                }
                if (backupOpenHelper != null) {
                    backupOpenHelper.close();
                }
            }
        }
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(totalSextimes);
        list.add(totalProtectedTimes);
        list.add(totalUnprotectedTimes);
        list.add(totalDays);
        list.add(totalSeminalDays);
        return list;
    }

    /**
     * Average days per intimate record and average days per record with orgasm value 2,
     * counted from the first such record up to today; -1 where there are too few records.
     */
    public synchronized ArrayList<Integer> getAverageCycleLengths(Context context) {
        // Uses the same mapping as getNoteStatistics, but dayCount starts at 30, so unknown
        // non-zero settings give a 30-day window.
        int monthsCount = AppSettings.getFrequencyStatsRange(context);
        int dayCount = 30;
        switch (monthsCount) {
            case 1:
                dayCount = 30;
                break;
            case 2:
                dayCount = 90;
                break;
            case 3:
                dayCount = 180;
                break;
            case 4:
                dayCount = 360;
                break;
        }
        int totalDays = 0;
        int totalCycles = 0;
        int intimateCycles = 0;
        if (true) {
            SQLiteOpenHelper openHelper = null;
            SQLiteOpenHelper backupOpenHelper = null;
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                if (DatabaseConfig.useBackupDatabase(context)) {
                    backupOpenHelper = new BackupDatabaseHelper(context);
                    db = backupOpenHelper.getReadableDatabase();
                } else {
                    openHelper = new PeriodDatabaseHelper(context);
                    db = openHelper.getReadableDatabase();
                }

                if (monthsCount != 0) {
                    String queryString = "uid = " + UserSession.getUid(context) + " and date <= " + System.currentTimeMillis() + " and date >= " + AppSettings.dateHelper.addDays(System.currentTimeMillis(), -dayCount);
                    c = db.query("note", new String[]{"date", "intimate", "temp1"},
                            queryString, null, null, null, "date asc");
                    // An empty window always falls back to all notes up to now; there is no flag
                    // to turn this off.
                    if (c == null || c.getCount() == 0) {
                        c.close();
                        queryString = "uid = " + UserSession.getUid(context) + " and date <= " + System.currentTimeMillis();
                        c = db.query("note", new String[]{"date", "intimate", "temp1"},
                                queryString, null, null, null, "date asc");
                        AppSettings.getFrequencyStatsRange(context);
                    }
                } else {
                    String queryString = "uid = " + UserSession.getUid(context) + " and date <= " + System.currentTimeMillis();
                    c = db.query("note", new String[]{"date", "intimate", "temp1"},
                            queryString, null, null, null, "date asc");
                }

                if (c != null && c.getCount() > 0) {
                    int yearCol = c.getColumnIndex("date");
                    int intimateCol = c.getColumnIndex("intimate");
                    int tempCol = c.getColumnIndex("temp1");
                    // The first row with orgasm 1 or 2, or with the intimate flag, starts the
                    // count, and its date fixes the span from that day to today as daysBetween
                    // plus one. Later rows only add to the counters.
                    boolean detected = false;
                    long menstruationPeriodStartDate = 0;
                    long menstruationPeriodLength = 0;
                    while (c.moveToNext()) {
                        long date = c.getLong(yearCol);
                        boolean isIntimate = c.getInt(intimateCol) == 1;
                        String temp = c.getString(tempCol);
                        int organs = 0;
                        if (temp == null || temp.equals("") || temp.equals("null")) {
                        } else {
                            try {
                                JSONObject object = new JSONObject(temp);
                                organs = object.optInt("organsm", 0);
                            } catch (JSONException e) {
                                CrashReporter.getInstance().report(context, e);
                            }
                        }
                        // After detection each intimate row adds one to intimateCycles and each
                        // orgasm-2 row adds one to totalCycles, so a single row can add to both.
                        if (detected) {
                            if (isIntimate) {
                                intimateCycles++;
                            }
                            if (organs == 2) {
                                totalCycles++;
                            }
                        } else {
                            if (organs == 2) {
                                detected = true;
                                intimateCycles++;
                                totalCycles++;
                                menstruationPeriodStartDate = date;
                                menstruationPeriodLength = AppSettings.dateHelper.daysBetween(menstruationPeriodStartDate,
                                        System.currentTimeMillis()) + 1;
                            } else if (organs == 1 || isIntimate) {
                                detected = true;
                                intimateCycles++;
                                menstruationPeriodStartDate = date;
                                menstruationPeriodLength = AppSettings.dateHelper.daysBetween(menstruationPeriodStartDate,
                                        System.currentTimeMillis()) + 1;
                            }
                        }
                    }
                    // totalDays is that one span from the first counted record to today, not a sum
                    // over rows; it stays 0 when no row was counted.
                    totalDays += (int) menstruationPeriodLength;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().report(context, e);
                }
                // Both counters are zeroed, so after an error both results come out as -1.
                totalCycles = 0;
                intimateCycles = 0;
            } finally {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }

                if (openHelper != null) {
                    openHelper.close();
                }
                if (backupOpenHelper != null) {
                    backupOpenHelper.close();
                }
            }
        }
        ArrayList<Integer> list = new ArrayList<Integer>();
        // Example: the first counted note is 30 days old and daysBetween returns 30, so totalDays
        // is 31. Four intimate records give 31 / 4 = 7.75, rounded half up to 8; two orgasm-2
        // records give 15.5, rounded to 16. The float division goes through BigDecimal so that
        // halves round up.
        if (intimateCycles > 1) {
            list.add(new BigDecimal(totalDays * 1f / intimateCycles).setScale(0, RoundingMode.HALF_UP).intValue());
        } else {
            list.add(-1);
        }
        if (totalCycles > 1) {
            list.add(new BigDecimal(totalDays * 1f / totalCycles).setScale(0, RoundingMode.HALF_UP).intValue());
        } else {
            list.add(-1);
        }
        return list;
    }


    /**
     * 获取分页加载的notes，会根据月经选中小红帽
     */
    public ArrayList<NoteCompat> getNotePage(Context context, int size, int page) {
        // Explicit lock on this, the same monitor the synchronized methods use.
        synchronized (this) {
            ArrayList<NoteCompat> noteArrayList = new ArrayList<>();
            Cursor cursor = null;
            PeriodDatabaseHelper periodDatabaseHelper = null;
            BackupDatabaseHelper backupDatabaseHelper = null;
            SQLiteDatabase db = null;
            try {
                // 读取数据库
                String selection;
                // Ovulation-test and intimate rows join the selection only when the user's display
                // settings show them; notes with text, pill, symptoms, moods or a cupSize entry in
                // temp1 always qualify.
                String temp = "";
                if (UserSession.isOvulationTestShown(context)) {
                    temp = " or temp1 like '%ovulation_test%'";
                }
                String intimate = "";
                if (UserSession.isIntimateShown(context)) {
                    intimate = " or intimate = 1";
                }
                // The note part of the selection filters by UserSession.getUid, while the period
                // part of the union below uses userId, which switches to the backup uid in backup
                // mode.
                selection = "uid=" + UserSession.getUid(context)
                        + " and (note <> '' or pill <> ''" + temp
                        + " or symptoms <> '' or moods <> ''" + intimate
                        + " or temp1 like '%cupSize%')";
                boolean backupMode = DatabaseConfig.isBackupMode(context);
                if (backupMode) {
                    backupDatabaseHelper = new BackupDatabaseHelper(context);
                    db = backupDatabaseHelper.getReadableDatabase();
                } else {
                    periodDatabaseHelper = new PeriodDatabaseHelper(context);
                    db = periodDatabaseHelper.getReadableDatabase();
                }

                int userId;
                if (backupMode) {
                    userId = UserSession.getBackupUid(context);
                } else {
                    userId = UserSession.getUid(context);
                }

                // note 日期与月经开始日期合并后分页查询
                String grpSelect = "(select date as 'time' from note where " + selection
                        + " union all select menses_start as 'time' from period where uid = " + userId + ")";
                // The union joins qualifying note dates and period starts into one time column;
                // the distinct flag drops equal times, which are sorted newest first with limit
                // offset (page - 1) * size and count size + 1. Example: size 10 and page 2 give
                // offset 10 and up to 11 times, which bound this page.
                cursor = db.query(true, grpSelect, null, null, null, null, null, "time" + " desc", (page - 1) * size + "," + (size + 1));

                ArrayList<Long> timeList = new ArrayList<>();
                if (cursor != null && cursor.getCount() > 0) {
                    int timIndex = cursor.getColumnIndex("time");
                    while (cursor.moveToNext()) {
                        timeList.add(cursor.getLong(timIndex));
                    }
                    cursor.close();
                    cursor = null;
                }
                if (timeList.size() > 0) {
                    // The list is newest first, so minDate holds the newest time and maxDate the
                    // oldest; the queries below read from maxDate up to minDate.
                    long minDate = timeList.get(0);
                    long maxDate = timeList.get(timeList.size() - 1);
                    // select period
                    String[] projects = new String[]{"menses_start", "uid", "temp1"};
                    // Periods whose start lies in that window, newest first.
                    String selection2 = "uid=" + userId + " and menses_start >= " + maxDate
                            + " and menses_start <= " + minDate;
                    cursor = db.query("period", projects, selection2, null, null, null, "menses_start desc");
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            int uid_index = cursor.getColumnIndex("uid");
                            int start_index = cursor.getColumnIndex("menses_start");
                            int temp1_index = cursor.getColumnIndex("temp1");
                            // temp1 may hold a JSON object whose date_str overrides the stored date
                            String temp1 = cursor.getString(temp1_index);
                            // Each period becomes a placeholder note with id -1 and empty fields,
                            // flagged by setPeriodMark, so periods show up in the list as entries
                            // of their own.
                            NoteCompat item = null;
                            if (temp1.startsWith("{")) {
                                try {
                                    JSONObject obj = new JSONObject(temp1);
                                    String dateStr = obj.optString("date_str", "");
                                    if (!dateStr.equals("")) {
                                        item = new NoteCompat(-1, cursor.getInt(uid_index), AppSettings.calendarUtils.parseDateString(dateStr), 0, "", "", 0, 0, "", "", "", "", "");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (item == null) {
                                item = new NoteCompat(-1, cursor.getInt(uid_index), cursor.getLong(start_index), 0, "", "", 0, 0, "", "", "", "", "");
                            }
                            item.setPeriodMark(true);
                            noteArrayList.add(item);
                        }
                        cursor.close();
                        cursor = null;
                    }

                    // select note
                    cursor = db.query("note", null, selection + " and date >= " + maxDate + " and date <= " + minDate, null, null, null, "date desc");
                    // Notes in the same window, using the same selection as the union above.
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int uid_index = cursor.getColumnIndex("uid");
                            int date_index = cursor.getColumnIndex("date");
                            int intimate_index = cursor.getColumnIndex("intimate");
                            int note_index = cursor.getColumnIndex("note");
                            int pill_index = cursor.getColumnIndex("pill");
                            int temperature_index = cursor.getColumnIndex("temperature");
                            int weight_index = cursor.getColumnIndex("weight");
                            int symptoms_index = cursor.getColumnIndex("symptoms");
                            int moods_index = cursor.getColumnIndex("moods");
                            int temp1_index = cursor.getColumnIndex("temp1");
                            int temp2_index = cursor.getColumnIndex("temp2");
                            int temp3_index = cursor.getColumnIndex("temp3");

                            String temp1 = cursor.getString(temp1_index);
                            long noteDate = -1;
                            // A date_str in temp1 JSON overrides the stored date, as for periods;
                            // -1 means no override was found.
                            if (temp1.startsWith("{")) {
                                try {
                                    JSONObject obj = new JSONObject(temp1);
                                    String dateStr = obj.optString("date_str", "");
                                    if (!dateStr.equals("")) {
                                        noteDate = AppSettings.calendarUtils.parseDateString(dateStr);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (noteDate == -1) {
                                noteDate = cursor.getLong(date_index);
                            }
                            boolean marked = false;
                            // 先去掉再插入
                            NoteCompat compat = null;
                            // A period placeholder with exactly the same millisecond date is
                            // replaced by the note, which inherits the period mark only when
                            // ThemeHelper.isPeriodMarkEnabled. Only the first matching placeholder
                            // is removed, and a period and note on the same day at different
                            // instants stay as two entries.
                            for (NoteCompat noteCompat : noteArrayList) {
                                if (noteCompat.getDate() == noteDate) {
                                    compat = noteCompat;
                                    break;
                                }
                            }
                            if (compat != null) {
                                marked = compat.isPeriodMark();
                                noteArrayList.remove(compat);
                            }

                            NoteCompat note = new NoteCompat(cursor.getInt(idIndex), cursor.getInt(uid_index), noteDate,
                                    cursor.getInt(intimate_index),
                                    cursor.getString(note_index),
                                    cursor.getString(pill_index),
                                    cursor.getDouble(temperature_index),
                                    cursor.getDouble(weight_index),
                                    cursor.getString(symptoms_index),
                                    cursor.getString(moods_index),
                                    cursor.getString(temp1_index),
                                    temp2_index != -1 ? cursor.getString(temp2_index) : "",
                                    temp3_index != -1 ? cursor.getString(temp3_index) : "");
                            if (ThemeHelper.isPeriodMarkEnabled(context)) {
                                note.setPeriodMark(marked);
                            }
                            noteArrayList.add(note);
                        }
                    }
                    // 重新排序
                    Collections.sort(noteArrayList, new Comparator<NoteCompat>() {
                        @Override
                        public int compare(NoteCompat o1, NoteCompat o2) {
                            long t1 = o1.getDate();
                            long t2 = o2.getDate();
                            // Comparing t2 with t1 sorts newest first. Example: dates 5, 9 and 7
                            // come out as 9, 7, 5.
                            return Long.compare(t2, t1);
                        }
                    });

                    // The periods used for tagging span from the oldest entry, now last, to the
                    // newest, now first.
                    ArrayList<PeriodCompat> periodList = AppSettings.calendarUtils.getPeriodsInRange(context, noteArrayList.get(noteArrayList.size() - 1).getDate(), noteArrayList.get(0).getDate());
                    for (NoteCompat note : noteArrayList) {
                        // Entries below protect type 3 get 1 inside a recorded period or 2 inside
                        // the predicted window. Example: last start L, period length 28 days and
                        // getLutealDays 14, so lut 15. A note at L + 30 days gives cycle 1 and
                        // window L + 28 to L + 43 days, so type 2; at L + 50 days it falls outside
                        // and keeps its type.
                        if (note.getProtectType() < 3) {
                            boolean isPeriod = false;
                            for (int i = 0; i < periodList.size(); i++) {
                                long periodStart = periodList.get(i).getMenses_start();
                                // The end uses the absolute menses length in days and is included
                                // in the range.
                                long periodEnd = periodList.get(i).getMenses_start() + (Math.abs(periodList.get(i).getMensesLength(true)) * 86400000L);
                                if (note.getDate() >= periodStart && note.getDate() <= periodEnd) {
                                    isPeriod = true;
                                    break;
                                }
                            }
                            if (isPeriod) {
                                note.setProtectType(1);
                            } else if (AppSettings.getPeriods(context).size() > 0) {
                                long last_period_d = AppSettings.calendarUtils.getDayStart(AppSettings.getPeriods(context).get(0).getMenses_start());
                                long last_period_length = AppSettings.getPeriods(context).get(0).getPeriod_length() * 86400000L;
                                int lut = AppSettings.calendarUtils.getLutealDays(context) + 1;
                                if (last_period_length > 0 && note.getDate() >= (last_period_d + last_period_length)) {
                                    final long cycle = (note.getDate() - last_period_d) / last_period_length;
                                    long curCycle = last_period_d + (cycle * last_period_length);
                                    long lutCycle = lut * 86400000L;
                                    if (note.getDate() < curCycle + lutCycle) {
                                        note.setProtectType(2);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (context instanceof BaseActivity) {
                    BaseActivity ba = (BaseActivity) context;
                    ba.handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().report(context, e);
                }
            } finally {
                if (cursor != null)
                    cursor.close();
                if (db != null) {
                    db.close();
                }
                if (periodDatabaseHelper != null) {
                    periodDatabaseHelper.close();
                }
                if (backupDatabaseHelper != null) {
                    backupDatabaseHelper.close();
                }
            }
            // The list is returned after finally has closed everything, still inside the lock.
            return noteArrayList;
        }

    }


    /**
     * Highest and lowest recorded temperature of the current user as (min, max);
     * the default range is used when nothing is recorded.
     */
    public synchronized Pair<Double, Double> getTemperatureRange(Context context) {
        Calendar temStar = Calendar.getInstance();
        temStar.setTimeInMillis(System.currentTimeMillis());
        temStar.add(Calendar.DAY_OF_YEAR, -30);

        // These defaults are returned when no positive temperature exists or the query fails.
        kotlin.Pair<Float, Float> tempRange = BodyRangeUtils.getTemperatureRange(context);
        double max = tempRange.getSecond();
        double min = tempRange.getFirst();


        Cursor cursor = null;
        PeriodDatabaseHelper periodDatabaseHelper = null;
        SQLiteDatabase db = null;

        try {
            periodDatabaseHelper = new PeriodDatabaseHelper(context);
            db = periodDatabaseHelper.getReadableDatabase();
            // Reads only the main database, for the current uid. The temperature > 0 term keeps
            // unset zero values out of the minimum, and there is no date limit.
            String sql = "SELECT MAX(temperature) AS max_value, MIN(temperature) AS min_value FROM note where uid = "
                    + UserSession.getUid(context) + " and temperature > 0";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // MAX/MIN are NULL when no temperature is recorded
                    if (!cursor.isNull(cursor.getColumnIndex("max_value"))) {
                        max = cursor.getDouble(cursor.getColumnIndex("max_value"));
                        min = cursor.getDouble(cursor.getColumnIndex("min_value"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                BaseActivity ba = (BaseActivity) context;
                ba.handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().report(context, e);
            }
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null) {
                db.close();
            }
            if (periodDatabaseHelper != null) {
                periodDatabaseHelper.close();
            }
        }
        return new Pair<>(min, max);
    }



    /**
     * Returns up to the two latest positive temperatures of the active uid from the last 30 days,
     * newest first, along with the date of the newest. Returns an empty list and time 0 when there
     * are none. The backup database and backup uid are used together when
     * DatabaseConfig.useBackupDatabase is true.
     */
    public synchronized Pair<ArrayList<Double>, Long> getRecentTemperatures(Context context) {
        ArrayList<Double> temperatures = new ArrayList<>();
        long latestTemperatureTime = 0;

        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(System.currentTimeMillis());
        from.add(Calendar.DAY_OF_YEAR, -30);

        BackupDatabaseHelper backupDatabaseHelper = null;
        PeriodDatabaseHelper periodDatabaseHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            boolean shouldLoadBackup = DatabaseConfig.useBackupDatabase(context);
            if (shouldLoadBackup) {
                backupDatabaseHelper = new BackupDatabaseHelper(context);
                db = backupDatabaseHelper.getReadableDatabase();
            } else {
                periodDatabaseHelper = new PeriodDatabaseHelper(context);
                db = periodDatabaseHelper.getReadableDatabase();
            }
            int activeUid = shouldLoadBackup ? UserSession.getBackupUid(context) : UserSession.getUid(context);
            // The lower bound passes through DateFormatUtils.toQueryTime, the upper bound is now,
            // and the limit "2" caps the rows.
            cursor = db.query(
                    "note",
                    null,
                    "uid=" + activeUid
                            + " and temperature > 0"
                            + " and date between "
                            + DateFormatUtils.toQueryTime(from.getTimeInMillis())
                            + " and " + System.currentTimeMillis(),
                    null,
                    null,
                    null,
                    "date desc",
                    "2"
            );
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    temperatures.add(cursor.getDouble(cursor.getColumnIndex("temperature")));
                    // Rows come newest first, so only the first row's date is stored.
                    if (latestTemperatureTime == 0) {
                        latestTemperatureTime = cursor.getLong(cursor.getColumnIndex("date"));
                    }
                }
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
            if (periodDatabaseHelper != null) {
                periodDatabaseHelper.close();
            }
            if (backupDatabaseHelper != null) {
                backupDatabaseHelper.close();
            }
        }

        return new Pair<>(temperatures, latestTemperatureTime);
    }

    /**
     * 获取user
     */
    public UserCompat getUser(Context context, int uid) {
        // Passes tryRecover true, so the backup database is read whenever
        // DatabaseConfig.useBackupDatabase is true.
        return queryUser(context, uid, true);
    }

    /**
     * 查询用户
     *
     * @param tryRecover 为 true 且启用备份库时，从备份库中读取
     */

    public synchronized UserCompat queryUser(Context context, int uid, boolean tryRecover) {
        // Returns the user row with this uid, or null when there is none or reading fails.
        SQLiteOpenHelper noteDatabaseHelper = null;
        SQLiteOpenHelper backupDatabaseHelper = null;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        UserCompat user = null;
        try {
            if (DatabaseConfig.useBackupDatabase(context) && tryRecover) {
                backupDatabaseHelper = new BackupDatabaseHelper(context);
                db = backupDatabaseHelper.getReadableDatabase();
            } else {
                noteDatabaseHelper = new PeriodDatabaseHelper(context);
                db = noteDatabaseHelper.getReadableDatabase();
            }

            cursor = db.query("user", null, "uid=" + uid, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Each row overwrites user, so if several rows share the uid the last one read is
                // returned.
                while (cursor.moveToNext()) {
                    user = new UserCompat(cursor.getInt(cursor.getColumnIndex("uid")),
                            cursor.getString(cursor.getColumnIndex("username")),
                            cursor.getString(cursor.getColumnIndex("password")),
                            cursor.getString(cursor.getColumnIndex("email")),
                            cursor.getString(cursor.getColumnIndex("question")),
                            cursor.getString(cursor.getColumnIndex("answer")),
                            cursor.getString(cursor.getColumnIndex("setting")),
                            cursor.getString(cursor.getColumnIndex("temp1")),
                            cursor.getString(cursor.getColumnIndex("temp2")),
                            cursor.getString(cursor.getColumnIndex("temp3"))
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().report(context, e);
            }
            EventLogger.getInstance().log(context, "getUser：" + e);
        } finally {
            // This runs in finally, so a missing user is logged with its uid and the cursor row
            // count whether the lookup found nothing or failed; the count is 0 when no cursor was
            // created.
            if (user == null) {
                int cursorCount = 0;
                if (cursor != null) {
                    cursorCount = cursor.getCount();
                }
                EventLogger.getInstance().log(context, "getUser：" + uid + ", cursorCount：" + cursorCount);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (noteDatabaseHelper != null) {
                noteDatabaseHelper.close();
            }
            if (backupDatabaseHelper != null) {
                backupDatabaseHelper.close();
            }
        }
        return user;
    }

    /**
     * Same steps as getRecentTemperatures, applied to weight: up to two latest positive weights
     * from the last 30 days, newest first, with the date of the newest, or an empty list and time
     * 0.
     */
    public synchronized Pair<ArrayList<Double>, Long> getRecentWeights(Context context) {
        ArrayList<Double> weights = new ArrayList<>();
        long latestWeightTime = 0;

        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(System.currentTimeMillis());
        from.add(Calendar.DAY_OF_YEAR, -30);

        BackupDatabaseHelper backupDatabaseHelper = null;
        PeriodDatabaseHelper periodDatabaseHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            boolean shouldLoadBackup = DatabaseConfig.useBackupDatabase(context);
            if (shouldLoadBackup) {
                backupDatabaseHelper = new BackupDatabaseHelper(context);
                db = backupDatabaseHelper.getReadableDatabase();
            } else {
                periodDatabaseHelper = new PeriodDatabaseHelper(context);
                db = periodDatabaseHelper.getReadableDatabase();
            }
            int activeUid = shouldLoadBackup ? UserSession.getBackupUid(context) : UserSession.getUid(context);
            cursor = db.query(
                    "note",
                    null,
                    "uid=" + activeUid
                            + " and weight > 0"
                            + " and date between "
                            + DateFormatUtils.toQueryTime(from.getTimeInMillis())
                            + " and " + System.currentTimeMillis(),
                    null,
                    null,
                    null,
                    "date desc",
                    "2"
            );
            if (cursor != null && cursor.getCount() > 0) {
                // Indexes are looked up once before the loop rather than per row.
                int weightIndex = cursor.getColumnIndex("weight");
                int dateIndex = cursor.getColumnIndex("date");
                while (cursor.moveToNext()) {
                    weights.add(cursor.getDouble(weightIndex));
                    if (latestWeightTime == 0) {
                        latestWeightTime = cursor.getLong(dateIndex);
                    }
                }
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
            if (periodDatabaseHelper != null) {
                periodDatabaseHelper.close();
            }
            if (backupDatabaseHelper != null) {
                backupDatabaseHelper.close();
            }
        }
        return new Pair<>(weights, latestWeightTime);
    }

    /**
     * Returns (min, max) of all positive weights of the current user in the main database, with no
     * date limit, or the default range from BodyRangeUtils when there are none or the query fails.
     */
    public synchronized Pair<Double, Double> getWeightRange(Context context) {
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(System.currentTimeMillis());
        from.add(Calendar.DAY_OF_YEAR, -30);
        kotlin.Pair<Float, Float> userAcceptableRange = BodyRangeUtils.getDefaultWeightRange(context);
        // The Float bounds are widened to double.
        double maxValue = userAcceptableRange.getSecond().floatValue();
        double minValue = userAcceptableRange.getFirst().floatValue();

        PeriodDatabaseHelper periodDatabaseHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            periodDatabaseHelper = new PeriodDatabaseHelper(context);
            db = periodDatabaseHelper.getReadableDatabase();
            // 查询最大值和最小值（仅筛选 weight > 0 的记录）
            String sql = "SELECT MAX(weight) AS max_value, MIN(weight) AS min_value FROM note where uid = "
                    + UserSession.getUid(context) + " and weight > 0";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The aggregate query returns one row; MIN and MAX are both NULL when no
                    // weight is above 0, so checking max_value alone decides both.
                    if (!cursor.isNull(cursor.getColumnIndex("max_value"))) {
                        maxValue = cursor.getDouble(cursor.getColumnIndex("max_value"));
                        minValue = cursor.getDouble(cursor.getColumnIndex("min_value"));
                    }
                }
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
            if (periodDatabaseHelper != null) {
                periodDatabaseHelper.close();
            }
        }
        return new Pair<>(minValue, maxValue);
    }

    /**
     * Tells whether the backup or main database holds any period or note row of any user. It
     * starts as true, so a failure reports records as present, and only two empty tables give
     * false. The note table is queried only when the period table is empty.
     */
    public synchronized boolean hasRecords(Context context) {
        boolean hasRecord = true;
        BackupDatabaseHelper backupDatabaseHelper = null;
        PeriodDatabaseHelper periodDatabaseHelper = null;
        SQLiteDatabase db = null;
        try {
            if (DatabaseConfig.useBackupDatabase(context)) {
                backupDatabaseHelper = new BackupDatabaseHelper(context);
                db = backupDatabaseHelper.getReadableDatabase();
            } else {
                periodDatabaseHelper = new PeriodDatabaseHelper(context);
                db = periodDatabaseHelper.getReadableDatabase();
            }
            // This cursor is local to the try block, so each branch closes it itself.
            Cursor cursor = db.query("period", new String[]{"_id"}, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() == 0) {
                cursor.close();
                cursor = db.query("note", new String[]{"_id"}, null, null, null, null, null, null);
                if (cursor != null && cursor.getCount() == 0) {
                    hasRecord = false;
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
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
            if (periodDatabaseHelper != null) {
                periodDatabaseHelper.close();
            }
            if (backupDatabaseHelper != null) {
                backupDatabaseHelper.close();
            }
        }
        return hasRecord;
    }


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
            // The window runs from rangeDays days before getToday up to, but not including,
            // getToday. Only notes with non-empty text count, and there is no uid term, so every
            // user's notes are counted.
            long endDate = AppSettings.dateHelper.getToday();
            // The long literal makes the multiplication long, so large day counts do not overflow
            // int.
            long startDate = endDate - rangeDays * 86400000L;
            cursor = db.query("note", new String[]{"_id"},
                    " note != '' and date >= " + startDate + " and date  < " + endDate,
                    null, null, null, null);
            // Example: atLeastCount 3 and two matching notes give false. With atLeastCount 0 and
            // no notes, the getCount() > 0 test still makes the result false.
            if (cursor != null && cursor.getCount() > 0 && cursor.getCount() >= atLeastCount) {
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
            // All columns of every user's period rows are fetched only to see whether any row
            // exists.
            cursor = db.query("period", null, null, null, null, null, null, null);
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
            // select_settings true keeps the existing rows and adds the given ones on top; false
            // empties period, user and note first. It is true only when replace is true and the
            // restore setting keepExistingRecords allows it for this database.
            boolean select_settings = replace && AppSettings.restoreSettings.keepExistingRecords(context, isBackupDB);
            if (isBackupDB) {
                helper = new BackupDatabaseHelper(context);
            } else {
                helper = new PeriodDatabaseHelper(context);
            }
            // The three tables are emptied and refilled inside one transaction, committed by
            // setTransactionSuccessful and endTransaction after the note loop.
            db = helper.getWritableDatabase();
            db.beginTransaction();
            if (!select_settings) {
                db.delete("period", null, null);
            }
            for (PeriodCompat period : period_list) {
                ContentValues values = new ContentValues();
                values.put("menses_start", period.getMenses_start());
                // The stored menses length is the value from getMensesLength(true).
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
            // Each input list is cleared after its rows are inserted, so the caller's lists are
            // empty once the restore gets past them.
            period_list.clear();

            if (!select_settings) {
                db.delete("user", null, null);
            }
            for (UserCompat user : user_list) {
                ContentValues values = new ContentValues();
                // User temp1, temp2 and temp3 are not written here.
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
                // No _id is written, so the database assigns new row ids to restored notes.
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
            // The main database and helper are closed and set to null before the pill step, so
            // those variables can hold the pill helper and the outer finally does not close them
            // twice.
            db.endTransaction();
            db.close();
            db = null;
            helper.close();
            helper = null;

            // 清空药物数据；这一步的异常只上报，不影响返回结果
            try {
                // The pill tables are kept when replace is true and keepExistingPills allows it;
                // the early return still runs both finally blocks, which find nothing left open.
                select_settings = replace && AppSettings.restoreSettings.keepExistingPills(context, isBackupDB);
                if (select_settings) {
                    return true;
                }
                if (isBackupDB) {
                    helper = new BackupPillDatabaseHelper(context);
                } else {
                    helper = new PillDatabaseHelper(context);
                }
                db = helper.getWritableDatabase();
                db.beginTransaction();
                // pill and pill_record are emptied together in one transaction.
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
        // Reached only when the main restore part failed.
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

        // Updates the main-database note row whose _id equals the note's id. On success it
        // notifies the date change, reschedules period alarms when the note holds an ovulation
        // test, and marks data changed. Returns false when no row matched or the update threw.
        SQLiteOpenHelper helper = null;
        SQLiteDatabase db = null;
        int row = 0;
        try {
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

            // updateTime is stamped on the object here; the temp1 written is whatever getTemp1
            // returns afterwards. temp2 and temp3 are not written.
            long time = System.currentTimeMillis();
            note.updateTime = time;
            values.put("temp1", note.getTemp1());
            String where = "_id = " + note.getId();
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
        // A row count of 0 covers both a missing id and a failed update.
        if (row == 0) {
            return false;
        }

        note.notifyDateChanged(note.getDate());
        if (note.getOvulationTest() != 0) {
            PeriodAlarmScheduler.getInstance().reschedule(context, true);
        }

        AppSettings.setDataChanged(context, true);

        return true;
    }
    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms, the half-width of the window updatePeriod uses to find
     * a stored period by its start.
     */
    private static final long TWELVE_HOUR_MILLIS = 12 * 60 * 60 * 1000L;

    /**
     * Rewrites the current user's period whose stored menses_start lies strictly within 12 hours
     * of getStartDate, which can differ from the new menses_start being written. On success
     * startDate is set to the new start so the next update finds the moved row. Example: stored
     * start S, new start S + 1 day; the window S ± 12 h finds the row, and afterwards startDate is
     * S + 1 day.
     */
    public synchronized boolean updatePeriod(Context context, PeriodCompat periodCompat) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        int rows;
        try {
            dbHelper = new PeriodDatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("menses_start", periodCompat.getMenses_start());
            values.put("menses_length", periodCompat.getMensesLengthSafe(true));
            values.put("period_length", periodCompat.getPeriod_length());
            values.put("uid", periodCompat.getUid());
            values.put("pregnancy", periodCompat.isPregnancy() ? 1 : 0);
            // updateTime is stamped just before temp1 is built, so temp1 is built after the new
            // time is set.
            periodCompat.updateTime = System.currentTimeMillis();
            values.put("temp1", periodCompat.buildTemp1());
            // Every row inside the window is updated, so two periods within 12 hours of the start
            // would both get these values.
            rows = db.update(
                    "period",
                    values,
                    "menses_start > "
                            // 间隔12小时以内
                            + (periodCompat.getStartDate() - TWELVE_HOUR_MILLIS)
                            + " and menses_start < "
                            + (periodCompat.getStartDate() + TWELVE_HOUR_MILLIS)
                            + " and uid = " + UserSession.getCurrentUid(context), null);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.getInstance().logError("updatePeriod: " + e.getMessage());
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else{
                CrashReporter.getInstance().reportException(context, e);
            }
            // rows is forced to 0 so the check below treats the error as a failure.
            rows = 0;
        } finally {
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        if (rows == 0) {
            LogHelper.getInstance().logEvent(context, "updatePeriod: result false reason: rows == 0");
            return false;
        }
        // Done only after a successful update, since startDate is the key that later updates and
        // deletes search by.
        periodCompat.setStartDate(periodCompat.getMenses_start());
        AppSettings.setDataChanged(context, true);
        return true;
    }

    /**
     * Calls updateUserRecord with markChanged true.
     */
    public boolean updateUser(Context context, ContentValues contentValues, int uid, boolean touch) {
        return updateUserRecord(context, contentValues, uid, touch, true);
    }

    /**
     * touch controls whether the user's lastModified is restamped and temp1 rebuilt into the
     * given values, which changes the caller's ContentValues. markChanged controls whether a
     * successful update marks the data as changed.
     */
    public synchronized boolean updateUserRecord(Context context, ContentValues contentValues,
                                                 int uid, boolean touch, boolean markChanged) {
        int update;
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            // The user is loaded through getUser, which may read the backup database, while the
            // update below writes the main one. With touch true a null user throws here; the error
            // is reported and false is returned.
            UserCompat userCompat = getUser(context, uid);
            dbHelper = new PeriodDatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            if (touch) {
                userCompat.updateTime = System.currentTimeMillis();
                contentValues.put("temp1", userCompat.buildTemp1());
            }
            // Only the row with this uid is updated; if no row matches, the method returns false.
            update = db.update("user", contentValues, "uid=" + uid, null);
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
            if (markChanged) {
                AppSettings.setDataChanged(context, true);
            }
            return true;
        }
        return false;
    }

    /**
     * A non-empty dbPath is opened as a database file by that path; an empty dbPath uses the app's
     * own database. If the path fails and fallback is true, the update is retried once on the app
     * database. The retry passes an empty path, so it cannot retry again. Errors on the app
     * database are reported, while a failed path with fallback false is only printed.
     */
    public synchronized void updateUserSetting(Context context, String setting, String dbPath, boolean fallback) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            if (!dbPath.equals("")) {
                db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            } else {
                dbHelper = new PeriodDatabaseHelper(context);
                db = dbHelper.getWritableDatabase();
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("setting", setting);
            // Updates the row of UserSession.getCurrentUid; the number of changed rows is not
            // checked, so a missing row passes silently.
            db.update("user", contentValues, "uid=" + UserSession.getCurrentUid(context), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbPath.equals("")) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else{
                    CrashReporter.getInstance().reportException(context, e);
                }
            } else if (fallback) {
                updateUserSetting(context, setting, "", true);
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

    /**
     * Inserts the note into the main database with its creation date and updateTime stamped now
     * and its temp columns built by NoteCompat. After a successful insert it syncs through
     * CloudNoteSync, then sets the note id and date millis, reschedules period alarms for
     * ovulation-test notes and marks data changed.
     */
    public synchronized boolean addNote(Context context, NoteCompat noteCompat) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        // keeps the inserted row id even if the sync step afterwards fails
        long insert = -1;
        try {
            noteCompat.setCreatDate(System.currentTimeMillis());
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
            noteCompat.updateTime = System.currentTimeMillis();
            values.put("temp1", noteCompat.buildTemp1());
            values.put("temp2", noteCompat.buildTemp2());
            values.put("temp3", noteCompat.buildTemp3());
            insert = db.insert("note", null, values);
            // The sync runs inside the try while the database is still open; a sync error is
            // reported but does not undo the insert.
            if (insert != -1) {
                CloudNoteSync.syncNote(context, noteCompat);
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
        // The id and date millis are set only once the database is closed and the insert is known
        // to have succeeded.
        noteCompat.setId(insert);
        noteCompat.setDateMillis(noteCompat.getDate());
        if (noteCompat.getOvulationTest() != 0) {
            PeriodAlarmScheduler.getInstance().reschedule(context, true);
        }
        AppSettings.setDataChanged(context, true);
        return true;
    }

    /**
     * Inserts the period into the main database, setting startDate to menses_start before the
     * insert so later updatePeriod and deletePeriod calls can find the row; cloud sync runs only
     * on success.
     */
    public synchronized boolean addPeriod(Context context, PeriodCompat periodCompat) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        long insertPeriod;

        try {

            periodCompat.setCreateDate(System.currentTimeMillis());
            dbHelper = new PeriodDatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            periodCompat.setStartDate(periodCompat.getMenses_start());
            values.put("menses_start", periodCompat.getMenses_start());
            // The raw getMenses_length value is written here, whereas updatePeriod writes
            // getMensesLengthSafe(true).
            values.put("menses_length", periodCompat.getMenses_length());
            values.put("period_length", periodCompat.getPeriod_length());
            values.put("uid", periodCompat.getUid());
            values.put("pregnancy", periodCompat.isPregnancy() ? 1 : 0);
            periodCompat.updateTime = System.currentTimeMillis();
            values.put("temp1", periodCompat.buildTemp1());
            values.put("temp2", periodCompat.buildTemp2());
            values.put("temp3", periodCompat.buildTemp3());

            insertPeriod = db.insert("period", null, values);
            if (insertPeriod != -1) {
                CloudPeriodSync.syncPeriod(context, periodCompat);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.getInstance().logError("addPeriod: " + e.getMessage());
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else{
                CrashReporter.getInstance().reportException(context, e);
            }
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
        periodCompat.setStartDate(periodCompat.getMenses_start());
        AppSettings.setDataChanged(context, true);

        return true;
    }

    /**
     * Inserts a user row into the main database, logging uid and username first; marks data
     * changed and returns true when the insert succeeds.
     */
    public synchronized boolean addUser(Context context, UserCompat userCompat) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        long insert;
        try {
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

            // SQLiteDatabase.insert returns -1 when the row could not be inserted.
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
        // Periods whose start lies outside the fixed accepted range are collected and deleted
        // after the loop. Periods inside it whose absolute menses length exceeds period_length get
        // the default menses length and are written back through updatePeriod. Example: menses
        // length 9 with period length 7 is replaced; 5 with 28 is left alone.
        ArrayList<PeriodCompat> delPeriodCompatList = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            PeriodCompat periodCompat = listData.get(i);
            if (periodCompat.getMenses_start() >= 315550800000L
                    && periodCompat.getMenses_start() <= 2524626000000L) {
                if (Math.abs(periodCompat.getMensesLengthSafe(true)) > periodCompat.getPeriod_length()) {
                    periodCompat.setMenses_length(AppSettings.periodHelper.getDefaultMensesLength(context));
                    updatePeriod(context, periodCompat);
                }
            } else {
                EventLogger.getInstance().logEvent(context, "checkData:" + periodCompat.getMenses_start());
                delPeriodCompatList.add(periodCompat);
            }
        }
        for (PeriodCompat periodCompat : delPeriodCompatList) {
            // Deletion goes through AppSettings.periodHelper.deletePeriod, which receives this
            // instance.
            AppSettings.periodHelper.deletePeriod(context, this, periodCompat);
        }
    }

    /**
     * Opens the chosen database for reading and then for writing, closing each at once. Returns
     * true when both opens succeed, and also when the error message contains "database is locked";
     * other errors are reported and give false.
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
            if (e.getMessage().contains("database is locked")) {
                return true;
            }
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


    /**
     * Util methods for common database operations.
     */
    /**
     * Delete all rows of user 0 from the user table except the last one.
     *
     * @param context the context.
     */
    public synchronized void deleteDuplicateUsers(Context context) {
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = null;
        SQLiteOpenHelper periodDatabaseHelper = null;
        SQLiteDatabase periodDatabase = null;
        try {
            periodDatabaseHelper = new PeriodDatabaseHelper(context);
            periodDatabase = periodDatabaseHelper.getReadableDatabase();
            // Reads every main-database row with uid 0. When there are at least two, the _id of
            // each row except the last in cursor order is collected for deletion.
            cursor = periodDatabase.query("user", null, "uid=" + 0, null, null, null, null);
            if (cursor != null && cursor.getCount() > 1) {
                while (cursor.moveToNext()) {
                    if (!cursor.isLast()) {
                        ids.add(cursor.getInt(cursor.getColumnIndex("_id")));
                    }
                }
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
            if (periodDatabase != null) {
                periodDatabase.close();
            }
            if (periodDatabaseHelper != null) {
                periodDatabaseHelper.close();
            }
        }

        // A new writable helper deletes the collected ids in one transaction; with an empty list
        // the transaction commits without changes.
        periodDatabase = null;
        periodDatabaseHelper = null;
        try {
            periodDatabaseHelper = new PeriodDatabaseHelper(context);
            periodDatabase = periodDatabaseHelper.getWritableDatabase();
            periodDatabase.beginTransaction();
            for (int id : ids) {
                periodDatabase.delete("user", "_id=" + id, null);
            }
            periodDatabase.setTransactionSuccessful();
            periodDatabase.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().report(context, e);
            }
        } finally {
            if (periodDatabase != null) {
                periodDatabase.close();
            }
            if (periodDatabaseHelper != null) {
                periodDatabaseHelper.close();
            }
        }
    }

    /**
     * Check if the specified period record exists in the database.
     *
     * @param context the context.
     * @param period  the period compat object.
     * @return true if record exists.
     */
    public synchronized boolean hasPeriodWithUpdateTime(Context context, PeriodCompat period) {
        SQLiteDatabase db = null;
        SQLiteOpenHelper periodDatabaseHelper = null;
        SQLiteOpenHelper backupDatabaseHelper = null;
        Cursor cursor = null;
        boolean recordExist = false;
        try {
            if (DatabaseConfig.useBackupDatabase(context)) {
                backupDatabaseHelper = new BackupDatabaseHelper(context);
                db = backupDatabaseHelper.getReadableDatabase();
            } else {
                periodDatabaseHelper = new PeriodDatabaseHelper(context);
                db = periodDatabaseHelper.getReadableDatabase();
            }

            // Periods of the current user starting within 12 hours of the given start.
            cursor = db.query("period", null, "menses_start > " + (period.getMenses_start()
                            - 43200000L) + " and menses_start <  " + (period.getMenses_start()
                            + 43200000L) + " and uid=" + UserSession.getCurrentUid(context),
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    long start = cursor.getLong(cursor
                            .getColumnIndex("menses_start"));
                    // Rows inside the 12-hour window must also fall on the same formatted day as
                    // the given start. Example: start at 10:00 on day D; a row at 23:00 on the day
                    // before is within 12 hours but on another day, so it is skipped.
                    if (AppSettings.dateUtil.formatDay(start)
                            .equals(AppSettings.dateUtil.formatDay(period.getMenses_start()))) {
                        String t1 = cursor.getString(cursor.getColumnIndex("temp1"));
                        long updateTime = 0;
                        // updateTime comes from temp1 JSON, default 0, so an empty temp1 counts as
                        // 0. Since the test is >= 0, a same-day row counts unless it stores a
                        // negative updateTime. Malformed JSON throws, which ends the search with
                        // the result reached so far.
                        if (!TextUtils.isEmpty(t1)) {
                            JSONObject json = new JSONObject(t1);
                            updateTime = json.optLong("updateTime", updateTime);
                        }
                        if (updateTime >= 0) {
                            recordExist = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLogger.getInstance().log("checkPeriodExistDatabase: " + e.getMessage());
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
            if (periodDatabaseHelper != null) {
                periodDatabaseHelper.close();
            }
            if (backupDatabaseHelper != null) {
                backupDatabaseHelper.close();
            }
        }
        return recordExist;
    }

    /**
     * Delete the user together with its notes and periods.
     *
     * @param context the context.
     * @param uid     the user id.
     * @return true if the user is deleted from the database.
     */
    public synchronized boolean deleteUser(Context context, int uid) {
        boolean result = false;
        SQLiteDatabase db = null;
        SQLiteOpenHelper periodDatabaseHelper = null;
        try {
            // The user is loaded before any delete so its uid and name can still be logged and
            // passed to CloudUserSync.deleteUser. If the user is null, this line throws, the error is
            // reported, nothing is deleted, and false is returned.
            UserCompat user = getUser(context, uid);
            EventLogger.getInstance().log(context, "deleteUser" + user.getUid() + " " + user.getUsername());
            periodDatabaseHelper = new PeriodDatabaseHelper(context);
            db = periodDatabaseHelper.getWritableDatabase();
            // Notes, periods and the user are deleted in one transaction, and
            // CloudUserSync.deleteUser runs between the period and user deletes; if it throws, the
            // transaction is never marked successful.
            db.beginTransaction();
            db.delete("note", "uid=" + uid, null);
            db.delete("period", "uid=" + uid, null);
            CloudUserSync.deleteUser(context, user);
            db.delete("user", "uid=" + uid, null);
            db.setTransactionSuccessful();
            db.endTransaction();
            result = true;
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
            if (periodDatabaseHelper != null) {
                periodDatabaseHelper.close();
            }
        }
        // Data is marked changed only when the whole transaction was committed.
        if (result) {
            AppSettings.setDataChanged(context, true);
        }
        return result;
    }

    /**
     * Delete the database.
     *
     * @param context the context.
     * @param isPartner determine if the mode is for couple mode, i.e. partner mode.
     * @return true if the database is deleted.
     */
    public synchronized boolean deleteDatabaseFile(Context context, boolean isPartner) {
        // Context.deleteDatabase returns true only when the named file was deleted.
        if (isPartner) {
            return context.deleteDatabase(
                    "PC_Partner.db");
        } else {
            return context.deleteDatabase("PC.db");
        }
    }

    /**
     * Delete the note.
     *
     * @param context the context.
     * @param note    the note compat.
     * @return true if the note is deleted.
     */
    public synchronized boolean deleteNote(final Context context, final NoteCompat note) {
        SQLiteDatabase db = null;
        SQLiteOpenHelper periodDatabaseHelper = null;
        int result = 0;
        try {
            periodDatabaseHelper = new PeriodDatabaseHelper(context);
            db = periodDatabaseHelper.getWritableDatabase();
            result = db.delete("note", "_id = " + note.getId(), null);
            if (result > 0) {
                // A note with updateTime 0 and no sync id is deleted from the cloud through
                // CloudNoteSync and gets id -1. Any other note is replaced by an empty row with
                // the same uid and date, whose temp values come from a new NoteCompat given the
                // old creation date and update times of now.
                if (note.updateTime == 0L && TextUtils.isEmpty(note.getSyncId())) {
                    CloudNoteSync.deleteNote(context, note);
                    // Reset the note id.
                    note.setId(-1L);
                } else {
                    // Otherwise insert an empty note for the same date.
                    NoteCompat newNote = new NoteCompat();
                    newNote.setCreatDate(note.getCreatDate());
                    newNote.setDate(note.getDate());
                    newNote.updateTime = System.currentTimeMillis();
                    newNote.waterUpdateTime = System.currentTimeMillis();
                    ContentValues values = new ContentValues();
                    values.put("uid", note.getUid());
                    values.put("date", note.getDate());
                    values.put("temp1", newNote.getTemp1());
                    values.put("temp2", newNote.getTemp2());
                    values.put("temp3", newNote.getTemp3());
                    // The insert result is not checked; result still reflects the delete.
                    db.insert("note", null, values);
                }
            }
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
            if (periodDatabaseHelper != null) {
                periodDatabaseHelper.close();
            }
        }
        // Manage the pill reminders.
        if (result == 0) {
            return false;
        }
        // Pill cleanup runs on a new thread after this method has returned true, so it does not
        // hold this object's lock and callers cannot wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only notes with pill take actions clear that date's pill records and rebuild
                // reminders; every path then reschedules all pill alarms and marks data changed.
                if (note.getPillTakeActions().size() > 0) {
                    AppSettings.pillDao.deleteByDate(context, note.getDate());

                    // Reset pill reminders.
                    ArrayList<Pill> pillList = AppSettings.pillDao.getPills(context, UserSession.getCurrentUid(context));
                    ArrayList<PillTakeAction> alreadyCheckList = note.getPillTakeActions();
                    PillRecordCache alarmManager = new PillRecordCache();
                    for (PillTakeAction pillTakeActions : alreadyCheckList) {
                        // An action with pillId 0 names no pill, so it is skipped.
                        if (pillTakeActions.pillId == 0) {
                            continue;
                        }
                        // cancel the reminders of this pill
                        alarmManager.deleteRecord(context, pillTakeActions.pillId);

                        // add next alarm
                        ArrayList<PillRecord> recordList = AppSettings.pillDao
                                .getPillRecords(context, pillTakeActions.pillId, false);
                        // Reminders are added back only for pills that still have records,
                        // starting from the first record that getPillRecords returns.
                        if (recordList != null && recordList.size() > 0) {
                            for (Pill item : pillList) {
                                if (item.getId() == pillTakeActions.pillId) {
                                    if (item.getPillType() != 11) {
                                        // Reset normal reminders.
                                        alarmManager.saveRecord(context, recordList.get(0), item);
                                    } else {
                                        // Pills of type 11 continue from the time of the first record in state 2, if any.
                                        long dismissedTime = -1L;
                                        for (PillRecord record : recordList) {
                                            if (record.getStateForPill(item) == 2) {
                                                dismissedTime = record.getTakeTime();
                                                break;
                                            }
                                        }
                                        if (dismissedTime != -1) {
                                            alarmManager.saveRecordWithInsertTime(context,
                                                    recordList.get(0), item, dismissedTime);
                                        } else {
                                            alarmManager
                                                    .saveRecord(context, recordList.get(0), item);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                PillAlarmScheduler.getInstance().rescheduleAll(context);
                AppSettings.setDataChanged(context, true);
            }
        }).start();
        return true;
    }

    /**
     * Delete the period record.
     *
     * @param context the context.
     * @param period  the period compat.
     * @return true if period record has been deleted.
     */
    public synchronized boolean deletePeriod(Context context, PeriodCompat period) {
        SQLiteDatabase db = null;
        SQLiteOpenHelper periodDatabaseHelper = null;
        int result = 0;
        try {
            // Matches by getStartDate within one day on either side, ends excluded. Example: start
            // S deletes rows with S - 86400000 < menses_start < S + 86400000, which can remove
            // more than one row.
            long s = period.getStartDate();
            periodDatabaseHelper = new PeriodDatabaseHelper(context);
            db = periodDatabaseHelper.getWritableDatabase();
            // Periods of the current user starting within one day of the given start.
            result = db.delete("period", "menses_start > " + (s - 86400000L)
                            + " and menses_start < " + (s + 86400000L)
                            + " and uid = " + UserSession.getCurrentUid(context),
                    null);

            // The cloud delete runs only when at least one local row was removed.
            if (result > 0) {
                CloudPeriodSync.deletePeriod(context, period);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLogger.getInstance().log("deletePeriod: " + e.getMessage());
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().report(context, e);
            }
        } finally {
            if (db != null) {
                db.close();
            }
            if (periodDatabaseHelper != null) {
                periodDatabaseHelper.close();
            }
        }

        if (result == 0) {
            return false;
        } else {
            AppSettings.setDataChanged(context, true);
            return true;
        }
    }

    /**
     * Delete the pill database.
     *
     * @param context the context.
     * @param isPartner determine if the mode is for couple mode, i.e. partner mode.
     * @return true if the database is deleted.
     */
    public synchronized boolean deletePillDatabaseFile(Context context, boolean isPartner) {
        // Same as deleteDatabaseFile, for the pill database files.
        if (isPartner) {
            return context.deleteDatabase(
                    "PC_PILL_Partner.db");
        } else {
            return context.deleteDatabase("PC_PILL.db");
        }
    }

    /**
     * Shared gateway to the app's SQLite databases.
     *
     * Reads are served either by {@code BackupDatabaseHelper} or by
     * {@code PeriodDatabaseHelper}, chosen by
     * {@code DatabaseConfig.useBackupDatabase(context)}, or from an explicit
     * database file path where one is given.
     */

    // Selects which user records a query works on.
    public enum DatabaseType {
        /**
         * getUsers reads this value: AUTO uses BackupDatabaseHelper in partner mode and
         * PeriodDatabaseHelper otherwise, MAIN always uses PeriodDatabaseHelper, and PARTNER
         * always uses BackupDatabaseHelper.
         */
        AUTO,
        MAIN,
        PARTNER
    }

    // queryNotes: note query with a selection across the backup or primary helper.
    public synchronized ArrayList<NoteCompat> queryNotes(Context context, String selection) {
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
            // The selection is used as given, so null selects every row of every user; rows come
            // newest first.
            c = db.query("note", null, selection, null, null, null, "date desc");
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
                    // Rows with a negative date are left out.
                    if (note.getDate() >= 0) {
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
        // A non-empty dbPath overrides the backup choice made here.
        return getAllNoteByPage(context, where, orderBy, dbPath, retry, DatabaseConfig.useBackupDatabase(context));
    }

    // getAllNoteByPage: raw cursor-level note walk over an explicit path/backup choice.
    public synchronized ArrayList<NoteCompat> getAllNoteByPage(Context context, String where, String orderBy, String dbPath, boolean retry, boolean isBackup) {
        ArrayList<NoteCompat> noteCompats = new ArrayList<>();
        SQLiteDatabase db = null;
        SQLiteOpenHelper helper = null;
        Cursor c = null;
        try {
            // source: raw sqlite file vs backup helper vs primary helper.
            if (!dbPath.equals("")) {
                // A non-empty dbPath opens that file directly and creates it if it is missing. The
                // helpers are opened writable even though this method only reads.
                db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            } else if (isBackup) {
                helper = new BackupDatabaseHelper(context);
                db = helper.getWritableDatabase();
            } else {
                helper = new PeriodDatabaseHelper(context);
                db = helper.getWritableDatabase();
            }
            // The SQL is built by concatenation: "SELECT * FROM note", then " WHERE " plus where
            // when given, then " ORDER BY date desc " with orderBy appended raw. Example: where
            // "uid=1" and orderBy "limit 20 offset 40" give "SELECT * FROM note WHERE uid=1 ORDER
            // BY date desc limit 20 offset 40".
            String sql = "SELECT * FROM note";
            if (where != null && !where.equals("")) {
                sql += " WHERE " + where;
            }
            sql += " ORDER BY date desc ";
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
                    if (note.getDate() >= 0) {
                        noteCompats.add(note);
                    }
                }
            }
        } catch (Exception ex) {
            EventLogger.getInstance().log(context, "getAllNoteByPage:" + ex.getMessage());
            ex.printStackTrace();
            // Failures on the app database are reported. A failed file path is retried through
            // getNotes when retry is set, and that retry picks the database by
            // DatabaseConfig.useBackupDatabase, not by isBackup. Without retry, a file failure is
            // only logged and printed.
            if (dbPath.equals("")) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(ex);
                } else {
                    CrashReporter.getInstance().report(context, ex);
                }
            } else if (retry) {
                // the given file failed: fall back to the app's own database
                noteCompats.clear();
                // The retry passes an empty path, so a second failure goes to the reporting branch
                // instead of retrying again.
                ArrayList<NoteCompat> noteCompats2 = getNotes(context, where, orderBy, "", true);
                noteCompats.addAll(noteCompats2);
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
        }
        return noteCompats;
    }

    // getAllNotes: full note walk without the note text. Closes through finally.
    public synchronized ArrayList<NoteCompat> getAllNotes(Context context) {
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
            // Covers every user's notes, newest first, with the note text column left unread.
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
                    if (note.getDate() >= 0) {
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

    /**
     * Passes where on to getUsers as its database path and orderBy as its retry flag.
     */
    public ArrayList<UserCompat> findPartners(Context context, String where, boolean orderBy) {
        return getPartners(context, where, orderBy);
    }

    // partners view wrapper around queryUsers.
    public ArrayList<UserCompat> getPartners(Context context, String where, boolean orderBy) {
        // where becomes the database path and orderBy the retry flag of getUsers, with type
        // PARTNER.
        return getUsers(context, where, orderBy, DatabaseType.PARTNER);
    }

    // periods view wrapper around queryPeriods.
    public ArrayList<PeriodCompat> getPeriods(Context context, String where, String orderBy, boolean orderByPart, boolean orderByType) {
        // The arguments map by position onto getAllPeriods: where is the selection, orderBy the
        // database path, orderByPart isRetry and orderByType readFromBackup, with forceBackup
        // false.
        return getAllPeriods(context, where, orderBy, orderByPart, orderByType, false);
    }



    /**
     * Reads period rows matching the selection, newest start first, from the file at databasePath
     * when one is given. Otherwise it reads the backup helper when partner mode and readFromBackup
     * both hold or forceBackup is set, and the main helper in all other cases. Rows with a
     * negative menses_start are left out.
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
                db = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            }
            mSqLiteDatabase = db;
            mCursor = mSqLiteDatabase.query("period", null, selection, null, null, null, "menses_start desc");
            if (mCursor != null && mCursor.getCount() > 0) {
                while (mCursor.moveToNext()) {
                    // The temp2 and temp3 columns may be missing; they are looked up on each row
                    // and replaced with empty strings when absent.
                    PeriodCompat period = new PeriodCompat(mCursor.getLong(mCursor.getColumnIndex("menses_start")), mCursor.getInt(mCursor.getColumnIndex("menses_length")), mCursor.getInt(mCursor.getColumnIndex("period_length")), mCursor.getInt(mCursor.getColumnIndex("uid")), mCursor.getInt(mCursor.getColumnIndex("pregnancy")) == 1, mCursor.getString(mCursor.getColumnIndex("temp1")), mCursor.getColumnIndex("temp2") == -1 ? "" : mCursor.getString(mCursor.getColumnIndex("temp2")), mCursor.getColumnIndex("temp3") == -1 ? "" : mCursor.getString(mCursor.getColumnIndex("temp3")));
                    if (period.getMenses_start() >= 0) {
                        list.add(period);
                    }
                }
            }
        } catch (Exception e) {
            Exception exception = e;
            exception.printStackTrace();
            EventLogger.getInstance().log(context, "getAllPeriods:" + exception.getMessage());
            if (databasePath.equals("")) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(exception);
                } else {
                    CrashReporter.getInstance().reportException(context, exception);
                }
            } else if (isRetry) {
                // the external database failed, read the app's own database instead
                list.clear();
                // This runs getAllPeriods with the same selection, an empty path, isRetry true,
                // the same readFromBackup and forceBackup false; with an empty path a second
                // failure is reported rather than retried.
                list.addAll(getPeriods(context, selection, "", true, readFromBackup));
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
            if (mSqLiteOpenHelperBackup != null) {
                mSqLiteOpenHelperBackup.close();
            }
        }
        return list;
    }

    /**
     * Reads users with type AUTO.
     */
    public ArrayList<UserCompat> getUsersAuto(Context context, String databasePath, boolean isRetry) {
        return getUsers(context, databasePath, isRetry, DatabaseType.AUTO);
    }

    /**
     * Reads all user rows ordered by uid ascending, with no selection, from the file at
     * databasePath or from the helper picked by type. Helpers are opened writable. On a failed
     * file path with isRetry set, it reads again through getUsersAuto.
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
                switch (type) {
                    case AUTO:
                        if (DatabaseConfig.isPartnerMode(context)) {
                            mSqLiteOpenHelperPartner = new BackupDatabaseHelper(context);
                            db = mSqLiteOpenHelperPartner.getWritableDatabase();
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
                    // Any other value leaves db null, so the query below throws and is handled in
                    // the catch.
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
                // The fallback reads the app database with AUTO and an empty path, so it cannot
                // retry again.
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
     * Reads users with type MAIN.
     */
    public ArrayList<UserCompat> getUsersMain(Context context, String databasePath, boolean isRetry) {
        return getUsers(context, databasePath, isRetry, DatabaseType.MAIN);
    }

    /**
     * Returns {earliest, latest} over period starts and note dates of every user in the backup
     * database in partner mode or the main one otherwise; 0 in a slot means no date was found.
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
            // Both reads run inside one transaction on a writable database, committed after the
            // note query.
            mSqLiteDatabase.beginTransaction();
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
                    // Example: periods give [P1, P2] and notes [N1, N2]; the result is [min(P1,
                    // N1), max(P2, N2)]. With no periods, [0, 0] becomes [N1, N2]. A note minimum
                    // of 0 never replaces P1.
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
     * Looks for a note of uid dated within one day on either side of date, ends excluded. A note
     * dated exactly at date is returned as soon as it is read; otherwise the earliest note at or
     * after date whose isDateStrSet is false is returned. Returns null when no row is in the
     * window or none qualifies. The backup database is used only when partner mode and useBackup
     * both hold.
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
            // date is long, so adding the int 86400000 is done in long arithmetic.
            long dateBefore = date - 86400000;
            long dateAfter = date + 86400000;
            mNoteCursor = mNoteDatabase.query("note", null, "date > " + dateBefore + " and date < " + dateAfter + "  and uid = " + uid, null, null, null, "date asc");
            // Returning inside try still runs finally, which closes everything opened so far.
            if (mNoteCursor == null || mNoteCursor.getCount() <= 0) {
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
                // Example: date D with rows at D - 2 h, D + 3 h and D + 5 h. D - 2 h is before D
                // and skipped, D + 3 h is stored, and D + 5 h is later than the stored note so it
                // is skipped; the result is the D + 3 h note.
                if (curNote.getDate() - date >= 0 && !curNote.isDateStrSet()) {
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
     * Uses the partner uid together with the backup database, and the user's own uid otherwise.
     */
    public NoteCompat queryNoteForUser(Context context, long date, boolean useBackup) {
        return queryNoteByDate(context, date, useBackup ? UserSession.getPartnerUid(context) : UserSession.getUserUid(context), useBackup);
    }

    /**
     * Passes isDoBackup true, so the backup database is used whenever
     * DatabaseConfig.isBackupEnabled is true.
     */
    public LinkedHashMap<String, NoteCompat> queryNotesInRange(Context context, long dateBegin, long dateEnd) {
        return getNoteMapByDate(context, dateBegin, dateEnd, true);
    }
}
