// Opens the partner's copy of the pill database, PC_PILL_Partner.db.
package hi;

import android.content.Context;

public class BackupPillDatabaseHelper extends PillDatabaseHelper {

    public static final String DATABASE_NAME = "PC_PILL_Partner.db";

    public BackupPillDatabaseHelper(Context context) {
        super(context, DATABASE_NAME);
    }
}
