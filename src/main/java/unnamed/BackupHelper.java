// Records that the user's security settings changed, for the next backup of them.
package unnamed;

import android.content.Context;

import oe.PrefsHelper;

public final class BackupHelper {
    public static void markSecurityChanged(int uid, Context context) {
        PrefsHelper.save(context, "security_json", uid);
    }
}
