// The period database PC.db under the name the note search uses.
package database;

import android.content.Context;

public class DatabaseHelper extends hi.PeriodDatabaseHelper {

    public DatabaseHelper(Context context) {
        super(context);
    }
}
