// Opens the pill database PC_PILL.db (tables pill and pill_record).
package hi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PillDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "PC_PILL.db";
    private static final int VERSION = 1;

    public PillDatabaseHelper(Context context) {
        this(context, DATABASE_NAME);
    }

    protected PillDatabaseHelper(Context context, String name) {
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

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS pill (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + " uid INTEGER, name TEXT, classify INTEGER, date INTEGER, memo TEXT,"
                + " pill_extension_json TEXT, notification_switch INTEGER, start_date INTEGER,"
                + " end_date INTEGER, pill_type INTEGER, pill_type_json TEXT, temp1 TEXT, temp2 TEXT, temp3 TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS pill_record (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + " pill_id INTEGER, uid INTEGER, take_time INTEGER, take_state INTEGER,"
                + " temp1 TEXT, temp2 TEXT, temp3 TEXT)");
    }
}
