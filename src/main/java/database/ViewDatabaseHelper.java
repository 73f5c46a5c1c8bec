// The partner database PC_Partner.db under the name the note search uses in view mode.
package database;

import android.content.Context;

public class ViewDatabaseHelper extends hi.BackupDatabaseHelper {

    public ViewDatabaseHelper(Context context) {
        super(context);
    }
}
