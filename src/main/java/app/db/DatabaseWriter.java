/*
 * Inserts lists of note, period, pill and user records into the given database file, one table per
 * method, each batch inside a single transaction. Each method opens or creates the file, converts
 * every record with toContentValues, commits, and closes it. Each returns true only if no
 * throwable escaped. All methods are synchronized on the class, so writes run one at a time.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import app.db.model.NoteRecord;
import app.db.model.PeriodRecord;
import app.db.model.PillRecord2;
import app.db.model.UserRecord;

public class DatabaseWriter {
    /**
     * An empty list commits an empty transaction and still returns true. SQLiteDatabase.insert
     * returns -1 on a failed row instead of throwing, so such rows are skipped and the result
     * stays true.
     */
    public static synchronized boolean writeNotes(Context context,
                                                  File targetDatabaseFile,
                                                  ArrayList<NoteRecord> noteRecords) {
        boolean result = false;
        SQLiteDatabase database = null;
        try {
            database = SQLiteDatabase.openOrCreateDatabase(targetDatabaseFile, null);
            database.beginTransaction();
            for (NoteRecord noteDAO : noteRecords) {
                database.insert("Note", null, noteDAO.toContentValues());
            }
            // Marking success before endTransaction commits the inserts; without it endTransaction
            // would roll them back.
            database.setTransactionSuccessful();
            database.endTransaction();

            result = true;
        } catch (Throwable throwable) {
            // Catching Throwable turns any failure, errors included, into a false result instead
            // of propagating it.
            throwable.printStackTrace();
        } finally {
            if (database != null) database.close();
        }
        return result;
    }

    /**
     * Same steps as writeNotes, inserting PeriodRecord values into Period.
     */
    public static synchronized boolean writePeriods(Context context,
                                                    File targetDatabaseFile,
                                                    ArrayList<PeriodRecord> periodRecords) {
        boolean result = false;
        SQLiteDatabase database = null;
        try {
            database = SQLiteDatabase.openOrCreateDatabase(targetDatabaseFile, null);
            database.beginTransaction();
            for (PeriodRecord periodDAO : periodRecords) {
                database.insert("Period", null, periodDAO.toContentValues());
            }
            database.setTransactionSuccessful();
            database.endTransaction();

            result = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (database != null) database.close();
        }
        return result;
    }

    /**
     * Same steps as writeNotes, inserting PillRecord2 values into Pill.
     */
    public static synchronized boolean writePills(Context context,
                                                  File targetDatabaseFile,
                                                  ArrayList<PillRecord2> pillRecord2s) {
        boolean result = false;
        SQLiteDatabase database = null;
        try {
            database = SQLiteDatabase.openOrCreateDatabase(targetDatabaseFile, null);
            database.beginTransaction();
            for (PillRecord2 pillRecord2 : pillRecord2s) {
                database.insert("Pill", null, pillRecord2.toContentValues());
            }
            database.setTransactionSuccessful();
            database.endTransaction();

            result = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (database != null) database.close();
        }
        return result;
    }

    /**
     * Same steps as writeNotes, inserting UserRecord values into User.
     */
    public static synchronized boolean writeUsers(Context context,
                                                  File targetDatabaseFile,
                                                  ArrayList<UserRecord> userRecords) {
        boolean result = false;
        SQLiteDatabase database = null;
        try {
            database = SQLiteDatabase.openOrCreateDatabase(targetDatabaseFile, null);
            database.beginTransaction();
            for (UserRecord userTable : userRecords) {
                database.insert("User", null, userTable.toContentValues());
            }
            database.setTransactionSuccessful();
            database.endTransaction();

            result = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (database != null) database.close();
        }
        return result;
    }
}
