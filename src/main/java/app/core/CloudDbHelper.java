// The pill database PC_PILL.db as PeriodDao opens it.
package app.core;

import android.content.Context;

public class CloudDbHelper extends hi.PillDatabaseHelper {

    public CloudDbHelper(Context context) {
        super(context);
    }
}
