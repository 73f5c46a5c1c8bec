// Ids of the user whose data is read: the own user, the partner's user in partner mode, lock type, saved bind ids, device id.
package ii;

import android.content.Context;

import java.util.UUID;

import app.remoteconfig.SettingsUtils;

public class UserSession {

    public static int getUid(Context context) {
        return SettingsUtils.getCurrentUid(context);
    }

    public static int getUserUid(Context context) {
        return getUid(context);
    }

    public static int getCurrentUid(Context context) {
        return getUid(context);
    }

    /** The partner's user id, kept in the partner's copy of the settings. */
    public static int getBackupUid(Context context) {
        return context.getSharedPreferences("PC_partner", Context.MODE_PRIVATE).getInt("user_id", -1);
    }

    public static int getPartnerUid(Context context) {
        return getBackupUid(context);
    }

    public static boolean isOvulationTestShown(Context context) {
        return SettingsUtils.isShowOvulationTest(context);
    }

    public static boolean isIntimateShown(Context context) {
        return SettingsUtils.isShowIntimate(context);
    }

    /** The current user's lock kind (pwdType): 0 a password, otherwise a PIN. */
    public static int getLockType(Context context) {
        com.dralavia.periodcalendar.model_compat.UserCompat user =
                app.core.DateUtils.periodDao.getUserById(context, getUid(context));
        return user == null ? 0 : user.getPwdType();
    }

    public static int getSavedBindIdFromA(Context context) {
        return DatabaseConfig.getPartnerPrefs(context).getInt("saved_bind_id_a", 0);
    }

    public static int getSavedBindIdFromB(Context context) {
        return DatabaseConfig.getPartnerPrefs(context).getInt("saved_bind_id_b", 0);
    }

    /** A random id made once for this install. */
    public static String deviceId(Context context) {
        String id = SettingsUtils.getPreferences(context).getString("device_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            SettingsUtils.getPreferences(context).edit().putString("device_id", id).apply();
        }
        return id;
    }
}
