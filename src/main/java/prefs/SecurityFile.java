// Saves the user's lock data to the security file (oe.PrefsHelper), as the PIN pages do after a change.
package prefs;

import android.content.Context;

public final class SecurityFile {

    public static void save(Context context, String key, int uid) {
        oe.PrefsHelper.save(context, key, uid);
    }
}
