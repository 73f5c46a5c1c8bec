// Opens the partner's copy of the period database, PC_Partner.db, shown in partner mode.
package hi;

import android.content.Context;

public class BackupDatabaseHelper extends PeriodDatabaseHelper {

    public static final String DATABASE_NAME = "PC_Partner.db";

    public BackupDatabaseHelper(Context context) {
        super(context, DATABASE_NAME);
    }
}
