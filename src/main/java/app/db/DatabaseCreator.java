/*
 * Creates the user, period, note and pill tables in the given database file within one
 * transaction, using CREATE statements supplied by the record model classes.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import app.db.model.NoteRecord;
import app.db.model.PeriodRecord;
import app.db.model.PillRecord2;
import app.db.model.UserRecord;

public class DatabaseCreator {
    /**
     * The statements are built once, when the class loads.
     */
    static private final String userTableSql = UserRecord.createTableSql();
    static private final String periodTableSql = PeriodRecord.getCreateTableSql();
    static private final String noteTableSql = NoteRecord.getCreateTableSql();
    static private final String pillTableSql = PillRecord2.createTableSql();

    /**
     * Returns true only when all four statements ran and the transaction committed. If one throws,
     * finally ends the still-open transaction without success so no table from this call is kept,
     * and the database is closed. Synchronized on the class so two calls do not run at once.
     */
    public static synchronized boolean createTables(Context context, File file) {
        SQLiteDatabase database = null;
        boolean ok = false;
        try {
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
            database.beginTransaction();
            database.execSQL(userTableSql);
            database.execSQL(periodTableSql);
            database.execSQL(noteTableSql);
            database.execSQL(pillTableSql);
            database.setTransactionSuccessful();
            database.endTransaction();
            ok = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (database != null && database.inTransaction()) database.endTransaction();
            if (database != null) database.close();
        }
        return ok;
    }
}
