// The ad and remote settings kept in SharedPreferences ("ad_config"): plain values and the per-placement waterfall orders stored as JSON.
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPreferences {

    private static final String PREFS_NAME = "ad_config";

    public static SharedPreferences getPreferences(Context context) {
        return getSharedPreferences(context);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    public static String getConfigString(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    /** Reads key from the preference file prefName instead of the ad settings file. */
    public static String getConfigString(Context context, String prefName, String key, String defaultValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static String readBannerConfig(String key, Context context, String placement) {
        return readPlacementConfig(key, context, placement);
    }

    public static String readOpenConfig(String key, Context context, String placement) {
        return readPlacementConfig(key, context, placement);
    }

    public static String readRewardedConfig(String key, Context context, String placement) {
        return readPlacementConfig(key, context, placement);
    }

    public static String readRewardConfig(String key, Context context, String placement) {
        return readPlacementConfig(key, context, placement);
    }

    public static String readInterstitialConfig(String key, Context context, String placement) {
        return readPlacementConfig(key, context, placement);
    }

    /**
     * The value under key is a JSON object from placement name to that placement's order, e.g.
     * {"O_Back":["a-s-h","a-s-r"]}; the placement's entry comes back as a string, or "".
     */
    private static String readPlacementConfig(String key, Context context, String placement) {
        String all = getString(context, key, "");
        if (TextUtils.isEmpty(all) || TextUtils.isEmpty(placement)) {
            return "";
        }
        try {
            Object value = new JSONObject(all).opt(placement);
            return value == null ? "" : value.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The remote update notice (JSON), empty when none was received. */
    public static String getUpdateConfig(Context context) {
        return getString(context, "update_config", "");
    }
}
