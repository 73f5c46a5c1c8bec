/*
 * Loads rows from the Pill, Note, Period and User tables into the app's record models, mapping
 * each row through the model's cursor constructor. Note and Period are filtered by uid, while Pill
 * and User return every row. Each query sorts ascending, closes its cursor in finally, and returns
 * an empty list when the cursor is null or has no rows.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.db.model.NoteRecord;
import app.db.model.PeriodRecord;
import app.db.model.PillRecord2;
import app.db.model.UserRecord;

public class LegacyRecordReader {

    public static ArrayList<PillRecord2> queryPills(Context context, SQLiteDatabase sqLiteDatabase) {
        ArrayList<PillRecord2> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Pills of all users, in ascending pid order.
            cursor = sqLiteDatabase.query("Pill", null,
                    null, null, null, null, "pid asc");
            if (cursor == null) return result;
            while (cursor.moveToNext()) {
                // The constructor reads whichever row moveToNext last positioned the cursor on.
                PillRecord2 pillRecord2 = new PillRecord2(cursor);
                result.add(pillRecord2);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    public static ArrayList<NoteRecord> queryNotes(Context context, SQLiteDatabase sqLiteDatabase, int uid) {
        ArrayList<NoteRecord> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The uid is joined as an integer, so uid 1 gives "uid = 1".
            cursor = sqLiteDatabase.query("Note", null, "uid = " + uid, null,
                    null, null, "date asc");
            if (cursor == null) return result;
            while (cursor.moveToNext()) {
                NoteRecord noteRecord = new NoteRecord(cursor);
                result.add(noteRecord);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    public static ArrayList<PeriodRecord> queryPeriods(Context context, SQLiteDatabase sqLiteDatabase, int uid) {
        ArrayList<PeriodRecord> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Periods are sorted by the date column, whereas CompatRecordReader sorts its period
            // rows by menses_start.
            cursor = sqLiteDatabase.query("Period", null, "uid = " + uid,
                    null, null, null, "date asc");
            if (cursor == null) return result;
            while (cursor.moveToNext()) {
                PeriodRecord record = new PeriodRecord(cursor);
                result.add(record);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    public static ArrayList<UserRecord> queryUsers(Context context, SQLiteDatabase sqLiteDatabase) {
        ArrayList<UserRecord> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Every user, ordered by uid.
            cursor = sqLiteDatabase.query("User", null, null, null, null, null,
                    "uid asc");
            if (cursor == null) return result;
            while (cursor.moveToNext()) {
                UserRecord record = new UserRecord(cursor);
                result.add(record);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }
}
