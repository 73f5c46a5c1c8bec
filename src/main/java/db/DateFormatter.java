// Makes sure the user table holds the current account before the account screen reads it.
package db;

import android.content.Context;

public class DateFormatter {

    /** True when the current account's row exists (it is added when missing). */
    public boolean prepare(Context context, UserManager userManager) {
        return userManager.syncUser(context, userManager);
    }
}
