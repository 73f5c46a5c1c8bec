// The period database PC.db as PeriodDao opens it.
package app.core;

import android.content.Context;

public class LocalDbHelper extends hi.PeriodDatabaseHelper {

    public LocalDbHelper(Context context) {
        super(context);
    }
}
