// App state kept in the app's SharedPreferences ("PC"): ad config JSON, permission-asked flags, the period data version shared with the watch.
package app.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class AppSettings {

    private static final long NEW_USER_PERIOD = 24 * 60 * 60 * 1000L;

    /** The sign-in provider of the signed-in account ("google.com"...), set at sign-in, "" when signed out. */
    public static String getLoginProvider(Context context) {
        return getSharedPrefs(context).getString("login_provider", "");
    }

    public static void setUserId(Context context, String provider) {
        getSharedPrefs(context).edit().putString("login_provider", provider).apply();
    }

    /** The backup file picked for a restore that has not finished yet, "" when none. */
    public static String getRestoreFilePath(Context context) {
        return getSharedPrefs(context).getString("restore_file_path", "");
    }

    public static void setRestoreFilePath(Context context, String path) {
        getSharedPrefs(context).edit().putString("restore_file_path", path).apply();
    }

    public static SharedPreferences getPreferences(Context context) {
        return getSharedPrefs(context);
    }

    public static SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences("PC", Context.MODE_PRIVATE);
    }

    /** True during the first day after the app was installed. */
    public static boolean isNewUser(Context context) {
        try {
            long installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return System.currentTimeMillis() - installTime < NEW_USER_PERIOD;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAdConfig(Context context) {
        return getSharedPrefs(context).getString("ad_config", "");
    }

    public static void setAdConfig(Context context, String json) {
        getSharedPrefs(context).edit().putString("ad_config", json).apply();
    }

    /** True until the account permission has been asked through the system dialog. */
    public static boolean isAccountAsked(Context context) {
        return getSharedPrefs(context).getBoolean("account_asked", true);
    }

    public static void setAccountAsked(Context context, boolean asked) {
        getSharedPrefs(context).edit().putBoolean("account_asked", asked).apply();
    }

    /** True until the storage permission has been asked through the system dialog. */
    public static boolean isStorageAsked(Context context) {
        return getSharedPrefs(context).getBoolean("storage_asked", true);
    }

    public static void setStorageAsked(Context context, boolean asked) {
        getSharedPrefs(context).edit().putBoolean("storage_asked", asked).apply();
    }

    /** Version of the period data on the phone; watch data is merged only when it carries the same version. */
    public static long getAppVersion(Context context) {
        return getSharedPrefs(context).getLong("period_data_version", 0);
    }

    public static long getCycleDataVersion(Context context) {
        return getAppVersion(context);
    }

    public static long getSymptomDataVersion(Context context) {
        return getSharedPrefs(context).getLong("flow_data_version", 0);
    }

    public static long getPillDataVersion(Context context) {
        return getSharedPrefs(context).getLong("pill_data_version", 0);
    }

    public static long getWaterDataVersion(Context context) {
        return getSharedPrefs(context).getLong("water_data_version", 0);
    }

    public static long getWeightDataVersion(Context context) {
        return getSharedPrefs(context).getLong("weight_data_version", 0);
    }

    public static long getTemperatureDataVersion(Context context) {
        return getSharedPrefs(context).getLong("temp_data_version", 0);
    }

    /** Id of this phone's link with the watch: made once, on first use. */
    public static long getConnectId(Context context) {
        long id = getSharedPrefs(context).getLong("connect_id", 0);
        if (id == 0) {
            id = System.currentTimeMillis();
            getSharedPrefs(context).edit().putLong("connect_id", id).apply();
        }
        return id;
    }

    public static void updatePeriodDataVersion(Context context) {
        getSharedPrefs(context).edit().putLong("period_data_version", System.currentTimeMillis()).apply();
    }

    public static void updatePillDataVersion(Context context) {
        getSharedPrefs(context).edit().putLong("pill_data_version", System.currentTimeMillis()).apply();
    }

    public static void updateWaterDataVersion(Context context) {
        getSharedPrefs(context).edit().putLong("water_data_version", System.currentTimeMillis()).apply();
    }

    public static void setWeightDataVersion(Context context, long version) {
        getSharedPrefs(context).edit().putLong("weight_data_version", version).apply();
    }

    public static void setFlowDataVersion(Context context, long version) {
        getSharedPrefs(context).edit().putLong("flow_data_version", version).apply();
    }

    public static void setTempDataVersion(Context context, long version) {
        getSharedPrefs(context).edit().putLong("temp_data_version", version).apply();
    }

    // Further app state read and written across the app (same preferences file).
    public static int getBackupCount(Context context) {
        return getSharedPrefs(context).getInt("backup_count", 0);
    }

    public static int getBackupGeneration(Context context) {
        return getSharedPrefs(context).getInt("backup_generation", 0);
    }

    public static long getBackupTipTime(Context context) {
        return getSharedPrefs(context).getLong("backup_tip_time", 0L);
    }

    public static int getDefaultIndex(Context context) {
        return getSharedPrefs(context).getInt("default_index", 0);
    }

    public static String getDeviceId(Context context) {
        return getSharedPrefs(context).getString("device_id", "");
    }

    public static String getDriveAccountName(Context context) {
        return getSharedPrefs(context).getString("drive_account_name", "");
    }

    public static int getLanguageIndex(Context context) {
        return getSharedPrefs(context).getInt("language", -1);
    }

    public static long getLastAdShowTime(Context context) {
        return getSharedPrefs(context).getLong("last_ad_show_time", 0L);
    }

    public static String getSavedVersion(Context context) {
        return getSharedPrefs(context).getString("saved_version", "");
    }

    public static String getSelectedTheme(Context context) {
        return getSharedPrefs(context).getString("selected_theme", "");
    }

    public static String getSkinErrorResName(Context context) {
        return getSharedPrefs(context).getString("skin_error_res_name", "");
    }

    public static int getSplashShowTimes(Context context) {
        return getSharedPrefs(context).getInt("splash_show_times", 0);
    }

    public static String getSyncGeneration(Context context) {
        return getSharedPrefs(context).getString("sync_generation", "");
    }

    public static int getUpdateTipState(Context context) {
        return getSharedPrefs(context).getInt("update_tip_state", 0);
    }

    public static int getUpdateVersion(Context context) {
        return getSharedPrefs(context).getInt("update_version", 0);
    }

    public static void setBackupGeneration(Context context, int value) {
        getSharedPrefs(context).edit().putInt("backup_generation", value).apply();
    }

    public static void setDefaultIndex(Context context, int value) {
        getSharedPrefs(context).edit().putInt("default_index", value).apply();
    }

    public static void setDeviceId(Context context, String value) {
        getSharedPrefs(context).edit().putString("device_id", value).apply();
    }

    public static void setDriveAccountName(Context context, String value) {
        getSharedPrefs(context).edit().putString("drive_account_name", value).apply();
    }

    public static void setJobSchedulerFailed(Context context, boolean value) {
        getSharedPrefs(context).edit().putBoolean("job_scheduler_failed", value).apply();
    }

    public static void setLanguageIndex(Context context, int value) {
        getSharedPrefs(context).edit().putInt("language", value).apply();
    }

    public static void setLastGenerationInfo(Context context, String value) {
        getSharedPrefs(context).edit().putString("last_generation_info", value).apply();
    }

    public static void setLastTheme(Context context, String value) {
        getSharedPrefs(context).edit().putString("last_theme", value).apply();
    }

    public static void setRateStatus(Context context, int value) {
        getSharedPrefs(context).edit().putInt("rate_status", value).apply();
    }

    public static void setSavedVersion(Context context, String value) {
        getSharedPrefs(context).edit().putString("saved_version", value).apply();
    }

    public static void setSelectedTheme(Context context, String value) {
        getSharedPrefs(context).edit().putString("selected_theme", value).apply();
    }

    public static void setSkinErrorResName(Context context, String value) {
        getSharedPrefs(context).edit().putString("skin_error_res_name", value).apply();
    }

    public static void setSyncGeneration(Context context, String value) {
        getSharedPrefs(context).edit().putString("sync_generation", value).apply();
    }

    public static void setUpdateTipState(Context context, int value) {
        getSharedPrefs(context).edit().putInt("update_tip_state", value).apply();
    }

    public static void setUpdateVersion(Context context, int value) {
        getSharedPrefs(context).edit().putInt("update_version", value).apply();
    }

    public static String getDeviceModel(Context context) {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Paid state from the billing service (the stand-in answers unpaid). */
    public static boolean isVip(Context context) {
        return billing.PurchaseManager.instance.isPurchased("remove_ads");
    }

    public static void setLastAdShowTime(Context context) {
        getSharedPrefs(context).edit().putLong("last_ad_show_time", System.currentTimeMillis()).apply();
    }

    public static void saveBackupTipTime(Context context) {
        getSharedPrefs(context).edit().putLong("backup_tip_time", System.currentTimeMillis()).apply();
    }

    /** Debug mode of the app (turned on by tapping the translators list), kept across starts. */
    public static void setDebugMode(Context context, boolean on) {
        SettingsUtils.getPreferences(context).edit().putBoolean("debug_mode", on).apply();
        com.dralavia.periodcalendar.base.BaseApp.debugMode = on;
    }
}
