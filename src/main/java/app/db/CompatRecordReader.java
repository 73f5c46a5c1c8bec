/*
 * Reads rows from the lowercase note, period, pill and user tables into compat model objects. Each
 * method queries one table, filtered by uid where one is given and sorted ascending, then maps
 * rows in cursor order. The cursor is closed in finally even when mapping throws, and the
 * exception still reaches the caller. A null cursor or no rows yields an empty list.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.pill.Pill;

import java.util.ArrayList;

public class CompatRecordReader {

    public static ArrayList<NoteCompat> queryNoteCompats(Context context, SQLiteDatabase sqLiteDatabase, int uid) {
        ArrayList<NoteCompat> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The uid is joined into the where clause as an integer, so uid 3 gives "uid = 3";
            // notes come back in ascending date order.
            cursor = sqLiteDatabase.query("note", null, "uid = " + uid, null,
                    null, null, "date asc");
            if (cursor == null) return result;
            while (cursor.moveToNext()) {
                // Columns are looked up by name on every row, so their position in the table does
                // not matter.
                NoteCompat noteCompat = new NoteCompat(cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getInt(cursor.getColumnIndex("uid")),
                        cursor.getLong(cursor.getColumnIndex("date")),
                        cursor.getInt(cursor.getColumnIndex("intimate")),
                        cursor.getString(cursor.getColumnIndex("note")),
                        cursor.getString(cursor.getColumnIndex("pill")),
                        cursor.getDouble(cursor.getColumnIndex("temperature")),
                        cursor.getDouble(cursor.getColumnIndex("weight")),
                        cursor.getString(cursor.getColumnIndex("symptoms")),
                        cursor.getString(cursor.getColumnIndex("moods")),
                        cursor.getString(cursor.getColumnIndex("temp1")));
                result.add(noteCompat);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    public static ArrayList<PeriodCompat> queryPeriodCompats(Context context, SQLiteDatabase sqLiteDatabase, int uid) {
        ArrayList<PeriodCompat> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query("period", null, "uid = " + uid,
                    null, null, null, "menses_start asc");
            if (cursor == null) return result;
            while (cursor.moveToNext()) {
                // Only a stored pregnancy value of 1 maps to true; any other value reads as false.
                PeriodCompat periodCompat = new PeriodCompat(cursor.getLong(cursor.getColumnIndex("menses_start")),
                        cursor.getInt(cursor.getColumnIndex("menses_length")),
                        cursor.getInt(cursor.getColumnIndex("period_length")),
                        cursor.getInt(cursor.getColumnIndex("uid")),
                        cursor.getInt(cursor.getColumnIndex("pregnancy")) == 1,
                        cursor.getString(cursor.getColumnIndex("temp1")));
                result.add(periodCompat);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    public static ArrayList<Pill> queryPillModels(Context context, SQLiteDatabase sqLiteDatabase, int uid) {
        ArrayList<Pill> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query("pill", null, "uid = " + uid,
                    null, null, null, "_id asc");
            if (cursor == null) return result;
            while (cursor.moveToNext()) {
                // Mapping is delegated to the Pill constructor, which reads the cursor's current
                // row; rows come in _id order.
                Pill pill = new Pill(cursor);
                result.add(pill);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    public static ArrayList<UserCompat> queryUserCompats(Context context, SQLiteDatabase sqLiteDatabase) {
        ArrayList<UserCompat> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Returns every user with no uid filter, ordered by uid.
            cursor = sqLiteDatabase.query("user", null, null, null, null, null,
                    "uid asc");
            if (cursor == null) return result;
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing,
                // so the whole query fails instead of returning partial users.
                UserCompat userCompat = new UserCompat(cursor.getInt(cursor.getColumnIndexOrThrow("uid")),
                        cursor.getString(cursor.getColumnIndexOrThrow("username")),
                        cursor.getString(cursor.getColumnIndexOrThrow("password")),
                        cursor.getString(cursor.getColumnIndexOrThrow("email")),
                        cursor.getString(cursor.getColumnIndexOrThrow("question")),
                        cursor.getString(cursor.getColumnIndexOrThrow("answer")),
                        cursor.getString(cursor.getColumnIndexOrThrow("setting")),
                        cursor.getString(cursor.getColumnIndexOrThrow("temp1")));
                result.add(userCompat);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }
}
