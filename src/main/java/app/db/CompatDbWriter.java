/*
 * Maps note, period, pill, pill-record and user objects to rows of SQLite tables through
 * ContentValues, and runs insert, update and delete on a database handle passed into each static
 * method. Note writes use two handles: the note row goes to db, and the pill records built from
 * the note's pill JSON go to dbPill through insertPillRecords or replacePillRecords. Rows are
 * found by uid plus a second key: note _id is matched against the note's modify time, period
 * menses_start against the period's start date, and pill rows by _id alone. Every table also has a
 * temp1 column holding the object's own JSON form, and several methods rewrite only that column.
 * No method here opens, closes or wraps the databases in a transaction.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.db.model.PeriodRecord;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillRecord;
import app.remoteconfig.CloudPeriodSync;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompatDbWriter {

    /**
     * Inserts the note row, then its pill records into the second handle; the pill records are
     * written whatever the note insert returns. A null note writes nothing.
     */
    public static void insertNote(Context context, SQLiteDatabase db, SQLiteDatabase dbPill, NoteCompat n, Map<Long, Pill> pills) {
        if (n != null) {
            ContentValues cv = new ContentValues();
            cv.put("uid", n.getUid());
            cv.put("date", n.getDate());
            cv.put("intimate", n.getIntimate());
            cv.put("note", n.getNote());
            cv.put("pill", n.getPill());
            cv.put("temperature", n.getTemperature());
            cv.put("weight", n.getWeight());
            cv.put("symptoms", n.getSymptoms());
            cv.put("moods", n.getMoods());
            // temp1 keeps the note's whole JSON form next to the separate column values, so both
            // must be refreshed together when the note changes.
            cv.put("temp1", n.toJsonString());
            db.insert("note", null, cv);

            insertPillRecords(context, dbPill, n, pills);
        }
    }

    /**
     * The same column mapping appears in insertPeriods and savePeriod, so a change to the period
     * columns has to be made in all three places.
     */
    public static void insertPeriod(Context context, SQLiteDatabase db, PeriodCompat periodCompat) {
        if (periodCompat != null) {
            ContentValues cv = new ContentValues();
            cv.put("menses_start", periodCompat.getMenses_start());
            cv.put("menses_length", periodCompat.getMensesLengthSafe(true));
            cv.put("period_length", periodCompat.getPeriod_length());
            cv.put("uid", periodCompat.getUid());
            cv.put("pregnancy", periodCompat.isPregnancy() ? 1 : 0);
            cv.put("temp1", periodCompat.toLocalJson());
            db.insert("period", null, cv);
        }
    }

    /**
     * Each record is converted and given cloudUid before insert, so the stored uid column is
     * cloudUid and not the record's own. Records with a negative updateTime are passed on instead
     * of inserted. A null list does nothing.
     */
    public static void insertPeriods(Context context, SQLiteDatabase db, ArrayList<PeriodRecord> period, int cloudUid) {
        if (period != null) {
            for (PeriodRecord periodRecord : period) {
                // A negative value marks a record that is handed over instead of inserted
                if (periodRecord.updateTime < 0) {
                    // The negated value is passed on, so an updateTime of -5000 reaches the
                    // handler as 5000.
                    CloudPeriodSync.handleFlaggedPeriod(context, periodRecord, -periodRecord.updateTime);
                } else {
                    PeriodCompat periodCompat = periodRecord.toPeriodCompat();
                    periodCompat.setUid(cloudUid);
                    ContentValues cv = new ContentValues();
                    cv.put("menses_start", periodCompat.getMenses_start());
                    cv.put("menses_length", periodCompat.getMensesLengthSafe(true));
                    cv.put("period_length", periodCompat.getPeriod_length());
                    cv.put("uid", periodCompat.getUid());
                    cv.put("pregnancy", periodCompat.isPregnancy() ? 1 : 0);
                    cv.put("temp1", periodCompat.toLocalJson());
                    db.insert("period", null, cv);
                }
            }
        }
    }

    /**
     * On success the new row id is copied into the pill, so later updatePill calls and pill-record
     * lookups that match on getId() refer to this row.
     */
    public static void insertPill(Context context, SQLiteDatabase db, Pill pill) {
        ContentValues values = new ContentValues();
        values.put("uid", pill.getUid());
        values.put("name", pill.getName());
        values.put("classify", pill.getClassify());
        values.put("notification_switch", pill.getNotificationSwitch());
        values.put("pill_extension_json", pill.getExtensionJson());
        values.put("start_date", pill.getStartDate());
        values.put("end_date", pill.getEndDate());
        values.put("pill_type", pill.getPillType());
        values.put("pill_type_json", pill.getPillTypeJson());
        // temp1 is built before setId runs, so the stored JSON reflects the id the pill had before
        // this insert.
        values.put("temp1", pill.toCloudJson());
        long id = db.insert("pill", null, values);
        // SQLiteDatabase.insert returns -1 on failure, and in that case the pill keeps its
        // previous id.
        if (id != -1L) {
            pill.setId(id);
        }
    }

    /**
     * Parses the note's pill JSON as an array and inserts one pill_record row per entry whose id
     * matches a pill in the map, with take_time set to the note date. For example,
     * [{"id":3,"take_type":1}] with a pill of id 3 yields one row for pill 3 with state 1. An
     * empty or null string returns before any parsing.
     */
    public static void insertPillRecords(Context context, SQLiteDatabase db, NoteCompat n, Map<Long, Pill> pills) {
        if (n != null) {
            String pillJson = n.getPillJson();
            if (TextUtils.isEmpty(pillJson)) {
                return;
            }
            try {
                JSONArray array = new JSONArray(pillJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // An entry without an id gets -1 and is skipped. A missing take_type becomes
                    // state 0.
                    long pillId = item.optLong("id", -1L);
                    if (pillId != -1L) {
                        int state = item.optInt("take_type", 0);
                        Pill targetPill = null;
                        // Matches on each pill's getId() rather than on the map key, so the scan
                        // is linear for every entry.
                        for (Pill pill : pills.values()) {
                            if (pill.getId() == pillId) {
                                targetPill = pill;
                                break;
                            }
                        }
                        if (targetPill != null) {
                            PillRecord record = new PillRecord();
                            record.setUid(targetPill.getUid());
                            record.setPillId(targetPill.getId());
                            record.applyState(targetPill, state);
                            record.setTakeTime(n.getDate());
                            db.insert("pill_record", null, record.toContentValues());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * SQLiteDatabase.insert returns the new row id or -1, so this is true only when a row was
     * written.
     */
    public static boolean insertUser(Context context, SQLiteDatabase db, UserCompat u) {
        ContentValues cv = new ContentValues();
        cv.put("uid", u.getUid());
        cv.put("username", u.getUsername());
        cv.put("password", u.getPassword());
        cv.put("email", u.getEmail());
        cv.put("question", u.getQuestion());
        cv.put("answer", u.getAnswer());
        cv.put("setting", u.getSetting());
        cv.put("temp1", u.toJsonString());
        return db.insert("user", null, cv) > 0;
    }

    /**
     * Removes only the note row. The note's pill records are removed separately, through
     * deletePillRecords.
     */
    public static void deleteNote(Context context, SQLiteDatabase db, NoteCompat n) {
        if (n != null) {
            String deleteWhere = "uid = " + n.getUid() + " and _id = " + n.getModifyTime();
            db.delete("note", deleteWhere, null);
        }
    }

    /**
     * Deletes every period row of this uid whose menses_start equals getStartDate(). A delete that
     * matches nothing is silent.
     */
    public static void deletePeriod(Context context, SQLiteDatabase db, PeriodCompat periodCompat) {
        if (periodCompat != null) {
            db.delete("period", "uid = " + periodCompat.getUid() + " and menses_start = " + periodCompat.getStartDate(), null);
        }
    }

    /**
     * Applies the deletePeriod condition to each element in turn. A null list does nothing.
     */
    public static void deletePeriods(Context context, SQLiteDatabase db, ArrayList<PeriodCompat> periodArrayList) {
        if (periodArrayList != null) {
            for (PeriodCompat periodCompat : periodArrayList) {
                db.delete("period", "uid = " + periodCompat.getUid() + " and menses_start = " + periodCompat.getStartDate(), null);
            }
        }
    }

    /**
     * For each array entry, deletes the pill_record rows matching the note's uid, the note date as
     * take_time, and the entry's pill id.
     */
    public static void deletePillRecords(Context context, SQLiteDatabase db, NoteCompat n) {
        if (n != null) {
            String pillJson = n.getPillJson();
            if (TextUtils.isEmpty(pillJson)) {
                return;
            }
            try {
                JSONArray array = new JSONArray(pillJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // getLong is strict, unlike the optLong used by the insert path: an entry
                    // without a numeric id throws, which ends the loop after the deletes already
                    // done.
                    long pillId = item.getLong("id");
                    String deleteWhere = "uid = " + n.getUid() + " and take_time = " + n.getDate() + " and pill_id = " + pillId;
                    db.delete("pill_record", deleteWhere, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean deleteUser(Context context, SQLiteDatabase db, UserCompat u) {
        ContentValues where = new ContentValues();
        where.put("uid", u.getUid());
        // Removes all user rows with this uid, and is true when at least one was removed.
        return db.delete("user", "uid = " + u.getUid(), null) > 0;
    }

    /**
     * Rewrites every pill column on the row whose _id is pill.getId(), so the pill must already
     * carry the id set by insertPill. The count of updated rows is ignored.
     */
    public static void updatePill(Context context, SQLiteDatabase db, Pill pill) {
        ContentValues values = new ContentValues();
        values.put("uid", pill.getUid());
        values.put("name", pill.getName());
        values.put("classify", pill.getClassify());
        values.put("notification_switch", pill.getNotificationSwitch());
        values.put("pill_extension_json", pill.getExtensionJson());
        values.put("start_date", pill.getStartDate());
        values.put("end_date", pill.getEndDate());
        values.put("pill_type", pill.getPillType());
        values.put("pill_type_json", pill.getPillTypeJson());
        values.put("temp1", pill.toCloudJson());
        db.update("pill", values, "_id = " + pill.getId(), null);
    }

    /**
     * Updates the note row, then rebuilds the note's pill records on dbPill, but only when pills
     * is non-null. With a null map the existing pill records stay untouched.
     */
    public static void updateNote(Context context, SQLiteDatabase db, SQLiteDatabase dbPill, NoteCompat n, Map<Long, Pill> pills) {
        if (n != null) {
            ContentValues cv = new ContentValues();
            cv.put("uid", n.getUid());
            cv.put("date", n.getDate());
            cv.put("intimate", n.getIntimate());
            cv.put("note", n.getNote());
            cv.put("pill", n.getPill());
            cv.put("temperature", n.getTemperature());
            cv.put("weight", n.getWeight());
            cv.put("symptoms", n.getSymptoms());
            cv.put("moods", n.getMoods());
            cv.put("temp1", n.toJsonString());
            // uid is written with the same value it is matched on, so the row cannot move to
            // another uid through this call.
            db.update("note", cv, "uid = " + n.getUid() + " and _id = " + n.getModifyTime(), null);

            if (pills != null) {
                replacePillRecords(context, dbPill, n, pills);
            }
        }
    }

    /**
     * Refreshes only temp1. Unlike the other note methods, n must not be null here.
     */
    public static void updateNoteTemp(Context context, SQLiteDatabase db, NoteCompat n) {
        ContentValues cv = new ContentValues();
        cv.put("temp1", n.toJsonString());
        db.update("note", cv, "uid = " + n.getUid() + " and _id = " + n.getModifyTime(), null);
    }

    /**
     * Sets cloudUid on each note object before serialising, so the new uid reaches only the temp1
     * JSON. The uid column and the match key keep the old uid, and the objects in the list are
     * changed in place.
     */
    public static void updateNotesUid(Context context, SQLiteDatabase db, ArrayList<NoteCompat> noteArrayList, int cloudUid) {
        if (noteArrayList != null) {
            for (NoteCompat n : noteArrayList) {
                ContentValues cv = new ContentValues();
                n.cloudUid = cloudUid;
                cv.put("temp1", n.toJsonString());
                db.update("note", cv, "uid = " + n.getUid() + " and _id = " + n.getModifyTime(), null);
            }
        }
    }

    /**
     * Works as an upsert: it first updates the row matched by uid and start date, and inserts the
     * same values when no row matched. For a new start date, the first call updates 0 rows and
     * inserts; a second call updates 1 row.
     */
    public static void savePeriod(Context context, SQLiteDatabase db, PeriodCompat periodCompat) {
        if (periodCompat != null) {
            ContentValues cv = new ContentValues();
            cv.put("menses_start", periodCompat.getMenses_start());
            cv.put("menses_length", periodCompat.getMensesLengthSafe(true));
            cv.put("period_length", periodCompat.getPeriod_length());
            cv.put("uid", periodCompat.getUid());
            cv.put("pregnancy", periodCompat.isPregnancy() ? 1 : 0);
            cv.put("temp1", periodCompat.toLocalJson());
            int rows = db.update("period", cv, "uid = " + periodCompat.getUid() + " and menses_start = " + periodCompat.getStartDate(), null);
            if (rows < 1) {
                db.insert("period", null, cv);
            }
        }
    }

    /**
     * Like updateNotesUid: cloudUid is set on each object and lands only in temp1, while the uid
     * column and the match stay as they were.
     */
    public static void updatePeriodsUid(Context context, SQLiteDatabase db, ArrayList<PeriodCompat> periodArrayList, int cloudUid) {
        if (periodArrayList != null) {
            for (PeriodCompat periodCompat : periodArrayList) {
                ContentValues cv = new ContentValues();
                periodCompat.cloudUid = cloudUid;
                cv.put("temp1", periodCompat.toLocalJson());
                db.update("period", cv, "uid = " + periodCompat.getUid() + " and menses_start = " + periodCompat.getStartDate(), null);
            }
        }
    }

    /**
     * True when at least one row's temp1 was rewritten. False for a null period or when no row
     * matches the uid and start date.
     */
    public static boolean updatePeriodTemp(Context context, SQLiteDatabase db, PeriodCompat periodCompat) {
        if (periodCompat != null) {
            ContentValues cv = new ContentValues();
            cv.put("temp1", periodCompat.toLocalJson());
            int rows = db.update("period", cv, "uid = " + periodCompat.getUid() + " and menses_start = " + periodCompat.getStartDate(), null);
            if (rows > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rewrites only temp1 of the pill row with this _id. A null pill does nothing.
     */
    public static void updatePillTemp(Context context, SQLiteDatabase db, Pill pill) {
        if (pill != null) {
            ContentValues cv = new ContentValues();
            cv.put("temp1", pill.toCloudJson());
            db.update("pill", cv, "_id = " + pill.getId(), null);
        }
    }

    /**
     * Runs the same update as updatePillTemp: temp1 of the row whose _id is pill.getId().
     */
    public static void updatePillTempAlt(Context context, SQLiteDatabase db, Pill pill) {
        if (pill != null) {
            ContentValues cv = new ContentValues();
            cv.put("temp1", pill.toCloudJson());
            db.update("pill", cv, "_id = " + pill.getId(), null);
        }
    }

    /**
     * First deletes every pill record of this uid on the note date, for all pills and not only
     * those in the JSON, then inserts rows as insertPillRecords does. If the date had records for
     * pills 1 and 2 and the JSON now lists only pill 1, only pill 1's row remains.
     */
    public static void replacePillRecords(Context context, SQLiteDatabase db, NoteCompat n, Map<Long, Pill> pills) {
        if (n != null) {
            try {
                // The delete runs before the empty check, so a note with empty pill JSON ends with
                // no pill records for that date. An exception after this point leaves the date
                // only partly rebuilt.
                db.delete("pill_record", "uid = " + n.getUid() + " and take_time = " + n.getDate(), null);
                String pillJson = n.getPillJson();
                if (TextUtils.isEmpty(pillJson)) {
                    return;
                }
                JSONArray array = new JSONArray(pillJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    long pillId = item.optLong("id", -1L);
                    if (pillId != -1L) {
                        int state = item.optInt("take_type", 0);
                        Pill targetPill = null;
                        for (Pill pill : pills.values()) {
                            if (pill.getId() == pillId) {
                                targetPill = pill;
                                break;
                            }
                        }
                        if (targetPill != null) {
                            PillRecord record = new PillRecord();
                            record.setUid(targetPill.getUid());
                            record.setPillId(targetPill.getId());
                            record.applyState(targetPill, state);
                            record.setTakeTime(n.getDate());
                            db.insert("pill_record", null, record.toContentValues());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates every user column except uid, which serves only as the match key. True when at least
     * one row changed.
     */
    public static boolean updateUser(Context context, SQLiteDatabase db, UserCompat u) {
        ContentValues cv = new ContentValues();
        cv.put("username", u.getUsername());
        cv.put("password", u.getPassword());
        cv.put("email", u.getEmail());
        cv.put("question", u.getQuestion());
        cv.put("answer", u.getAnswer());
        cv.put("setting", u.getSetting());
        cv.put("temp1", u.toJsonString());
        return db.update("user", cv, "uid = " + u.getUid(), null) > 0;
    }

    /**
     * Rewrites only temp1 for this uid. True when at least one row matched.
     */
    public static boolean updateUserTemp(Context context, SQLiteDatabase db, UserCompat u) {
        ContentValues cv = new ContentValues();
        cv.put("temp1", u.toJsonString());
        return db.update("user", cv, "uid = " + u.getUid(), null) > 0;
    }

}
