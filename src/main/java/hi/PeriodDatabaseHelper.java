// Opens the app's period database PC.db (tables user, period and note); the partner copy uses the same schema.
package hi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PeriodDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "PC.db";
    private static final int VERSION = 1;

    public PeriodDatabaseHelper(Context context) {
        this(context, DATABASE_NAME);
    }

    protected PeriodDatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }

    /** The columns the DAOs read and write; temp1..temp3 hold JSON extras. */
    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS user (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + " uid INTEGER, username TEXT, password TEXT, email TEXT, question TEXT, answer TEXT,"
                + " setting TEXT, temp1 TEXT, temp2 TEXT, temp3 TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS period (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + " uid INTEGER, menses_start INTEGER, menses_length INTEGER, period_length INTEGER,"
                + " pregnancy INTEGER, temp1 TEXT, temp2 TEXT, temp3 TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS note (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + " uid INTEGER, date INTEGER, intimate INTEGER, note TEXT, pill TEXT, temperature REAL,"
                + " weight REAL, symptoms TEXT, moods TEXT, temp1 TEXT, temp2 TEXT, temp3 TEXT)");
    }
}
