package app.backup2;

import android.content.Context;
import android.content.SharedPreferences;

import ads.AdSwitch;
import app.remoteconfig.GlobalSettings;

public class AdPrefs {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("Global", Context.MODE_PRIVATE);
    }

    /**
     * Ads count as disabled if any one of these holds: AdSwitch.enabled, the remote remove-ads
     * setting, or the stored "purchase_ads" flag.
     */
    /** The test group the user was put in (0 until one is assigned). */
    public static int getUserGroup(Context context) {
        return getPrefs(context).getInt("user_group", 0);
    }

    public static boolean isAdsDisabled(Context context) {
        return AdSwitch.enabled || GlobalSettings.isRemoveAds(context) || getPrefs(context).getBoolean("purchase_ads", false);
    }

    public static void saveAdErrorCode(Context context, int errorCode) {
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ad_error_code", errorCode);
        // Code and time go into one apply(), so they are written together, asynchronously.
        editor.putLong("ad_error_time", System.currentTimeMillis());
        editor.apply();
    }


}
