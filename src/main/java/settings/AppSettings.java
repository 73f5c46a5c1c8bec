// Ad-free state, forum language, pets and averages of the app; the shared data state is inherited from app.core.DateUtils.
package settings;

import android.content.Context;

import billing.PurchaseManager;

public class AppSettings extends app.core.DateUtils {

    /** The period database helper and the day/period writer of the new-UI pregnancy switch page. */
    public static final com.dralavia.periodcalendar.data.DatabaseUtils databaseUtils = new com.dralavia.periodcalendar.data.DatabaseUtils();
    public static final DateFormatter dateFormatter = new DateFormatter();

    /** Period predictions on or off (off once pregnancy mode is on), as the old pregnancy screen sets them. */
    public static void updateFlag(Context context, boolean predictionEnabled) {
        com.dralavia.periodcalendar.config.AppSettings.setPeriodPredictionEnabled(context, predictionEnabled);
    }

    public static boolean isAdFree(Context context) {
        return PurchaseManager.instance.isPurchased("remove_ads");
    }

    /** The "Global" preferences of the app. */
    public static android.content.SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("Global", Context.MODE_PRIVATE);
    }

    public static android.content.Intent createPwdIntent(Context context, int lockType) {
        return hi.AppSettings.createPasswordIntent(context, lockType);
    }

    /** 0 until the user picked a forum language (1 English forum, 2 the local one). */
    public static int getForumLanguage(Context context) {
        return getPrefs(context).getInt("forum_language", 0);
    }

    public static void setForumLanguage(Context context, int language) {
        getPrefs(context).edit().putInt("forum_language", language).apply();
    }

    public static boolean shouldAskForumLanguage(Context context) {
        return getPrefs(context).getBoolean("ask_forum_language", true);
    }

    public static void setAskForumLanguage(Context context, boolean ask) {
        getPrefs(context).edit().putBoolean("ask_forum_language", ask).apply();
    }

    /** How the period length is averaged, and when that was set. */
    public static int getAverageType(Context context) {
        return getPrefs(context).getInt("average_type", 0);
    }

    public static void setAverageType(Context context, int type) {
        getPrefs(context).edit().putInt("average_type", type).apply();
    }

    public static long getAverageTimestamp(Context context) {
        return getPrefs(context).getLong("average_timestamp", 0L);
    }

    public static void setAverageTimestamp(Context context, long time) {
        getPrefs(context).edit().putLong("average_timestamp", time).apply();
    }

    /** The pets downloaded from the server (JSON) and the version of that list. */
    public static String getPetConfig(Context context) {
        return getPrefs(context).getString("pets_config", "");
    }

    public static void setPetConfig(Context context, String config) {
        getPrefs(context).edit().putString("pets_config", config).apply();
    }

    public static int getPetVersion(Context context) {
        return getPrefs(context).getInt("pet_version", 0);
    }

    public static String getUnlockedPets(Context context) {
        return getOwnedPets(context);
    }

    public static void setUnlockedPets(Context context, String ids) {
        setUnlockPetsIds(context, ids);
    }

    public static String getUsedPets(Context context) {
        return getPrefs(context).getString("used_pets", "");
    }

    public static void setUsedPets(Context context, String ids) {
        getPrefs(context).edit().putString("used_pets", ids).apply();
    }

    public static long getConnectId(Context context) {
        return getPrefs(context).getLong("connect_id", 0L);
    }

    // The data versions sent to the watch.
    public static long getCycleDataVersion(Context context) {
        return app.remoteconfig.AppSettings.getAppVersion(context);
    }

    public static long getPillDataVersion(Context context) {
        return app.remoteconfig.AppSettings.getPillDataVersion(context);
    }

    public static long getSymptomDataVersion(Context context) {
        return app.remoteconfig.AppSettings.getSymptomDataVersion(context);
    }

    public static long getTemperatureDataVersion(Context context) {
        return app.remoteconfig.AppSettings.getTemperatureDataVersion(context);
    }

    public static long getWaterDataVersion(Context context) {
        return app.remoteconfig.AppSettings.getWaterDataVersion(context);
    }

    public static long getWeightDataVersion(Context context) {
        return app.remoteconfig.AppSettings.getWeightDataVersion(context);
    }

    public static int getPregnancyDisplayMode(Context context) {
        return com.dralavia.periodcalendar.config.AppSettings.getPregnancyOption(context);
    }

    /** Process-wide figures of the app. */
    public static final AppState prefs = new AppState();

    public static class AppState {
        /** Days since the first start (0 on the first day). */
        public int getLifetime() {
            return unnamed.CommonUtils.getLifetimeDays(com.dralavia.periodcalendar.base.BaseApp.getInstance());
        }
    }

    /** Clears the "Global" preferences. */
    public static void resetSettings(Context context) {
        getPreferences(context).edit().clear().apply();
    }

    /** Keeps the content the entry screen fetched from the server (JSON), or nothing when the fetch failed. */
    public static void handleServerResponse(Context context, String json) {
        if (json != null && !json.isEmpty()) {
            getPreferences(context).edit().putString("server_content", json).apply();
        }
    }
}
