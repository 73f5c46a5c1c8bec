// Partner-mode state kept in the "Partner" preferences: which database is shown, bind ids, account ids, push token.
package ii;

import android.content.Context;
import android.content.SharedPreferences;

public class DatabaseConfig {

    /** The saved FCM token used for partner pushes. */
    public static final FcmStore fcmStore = new FcmStore();

    public static SharedPreferences getPartnerPrefs(Context context) {
        return context.getSharedPreferences("Partner", Context.MODE_PRIVATE);
    }

    /** Partner mode shows the partner's data from the partner databases. */
    public static boolean isPartnerMode(Context context) {
        return getPartnerPrefs(context).getBoolean("partner_mode", false);
    }

    public static boolean useBackupDatabase(Context context) {
        return isPartnerMode(context);
    }

    public static boolean isBackupEnabled(Context context) {
        return isPartnerMode(context);
    }

    public static boolean isBackupMode(Context context) {
        return isPartnerMode(context);
    }

    /** A: this phone shares its data with a partner; B: this phone views a partner's data. */
    public static boolean hasPartnerA(Context context) {
        return getBindIdFromA(context) > 0;
    }

    public static boolean hasPartnerB(Context context) {
        return getBindIdFromB(context) > 0;
    }

    public static int getBindIdFromA(Context context) {
        return getPartnerPrefs(context).getInt("bind_id_a", 0);
    }

    public static int getBindIdFromB(Context context) {
        return getPartnerPrefs(context).getInt("bind_id_b", 0);
    }

    public static boolean hasBindRecordA(Context context) {
        return getPartnerPrefs(context).contains("bind_id_a");
    }

    public static boolean hasBindRecordB(Context context) {
        return getPartnerPrefs(context).contains("bind_id_b");
    }

    public static boolean isUnbindByPartner(Context context) {
        return getPartnerPrefs(context).getBoolean("unbind_by_partner", false);
    }

    public static boolean isPartnerSubscribed(Context context) {
        return getPartnerPrefs(context).getBoolean("partner_subscribed", false);
    }

    /** True when the data shown came from partner B. */
    public static boolean isDataFromB(Context context) {
        return getPartnerPrefs(context).getBoolean("data_from_b", false);
    }

    public static void setPushToken(Context context, String token) {
        fcmStore.updateFcmToken(context, token);
    }

    // ---- the same state under the names the Kotlin new-UI base (BaseNewUIActivity) uses ----

    public static boolean isBoundFromA(Context context) {
        return hasPartnerA(context);
    }

    public static boolean isBoundFromB(Context context) {
        return hasPartnerB(context);
    }

    /** The bind id B stored; it counts when it equals the id this user saved (prefs.UserSession.getRole). */
    public static int getPartnerRole(Context context) {
        return getBindIdFromB(context);
    }

    public static boolean isPartnerLinked(Context context) {
        return config.SyncUtil.isPartnerLinked(context, false);
    }

    /** The partner's data is shown (partner view). */
    public static boolean isBindConfirmed(Context context) {
        return isDataFromB(context);
    }

    /** The partner ended the binding. */
    public static boolean isStopRequested(Context context) {
        return isUnbindByPartner(context);
    }

    /** The partner signed out. */
    public static boolean isLogoutRequested(Context context) {
        return getPartnerPrefs(context).getBoolean("partner_logout", false);
    }

    public static boolean isPartnerPending(Context context) {
        return isPartnerSubscribed(context);
    }

    public static void clearPartnerNotice(Context context, String token) {
        setPushToken(context, token);
    }

    public static boolean isNewAccount(Context context) {
        return getPartnerPrefs(context).getBoolean("new_account", false);
    }

    public static boolean hasAccountId(Context context) {
        String id = getAccountId(context);
        return id != null && !id.isEmpty();
    }

    public static String getAccountId(Context context) {
        return getPartnerPrefs(context).getString("account_id", "");
    }

    public static String getDeviceId(Context context) {
        return UserSession.deviceId(context);
    }

    public static String getUserId(Context context) {
        return getPartnerPrefs(context).getString("partner_user_id", "");
    }

    public static void saveUserId(Context context, String userId) {
        getPartnerPrefs(context).edit().putString("partner_user_id", userId).apply();
    }

    public static void setUserId(Context context, String userId) {
        saveUserId(context, userId);
    }

    public static String getFcmToken(Context context) {
        return fcmStore.getSavedToken(context);
    }

    public static class FcmStore {
        public String getSavedToken(Context context) {
            return getPartnerPrefs(context).getString("push_token", "");
        }

        public void updateFcmToken(Context context, String token) {
            getPartnerPrefs(context).edit().putString("push_token", token).apply();
        }
    }
}
