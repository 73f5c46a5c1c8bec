// The user whose notes are searched: the own user, or the partner's in view (partner) mode.
package utils;

import android.content.Context;

import ii.UserSession;

public class UserUtils {

    public static int getUserId(Context context) {
        return UserSession.getUid(context);
    }

    public static int getViewUserId(Context context) {
        return UserSession.getBackupUid(context);
    }
}
