// Ad settings from the remote configuration: whether a pet is unlocked by a full-screen ad instead of a rewarded video.
package utils;

import android.content.Context;

import unnamed.FirebaseConfig;

public class AdConfigHelper {
    private static AdConfigHelper instance;

    public static synchronized AdConfigHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfigHelper();
        }
        return instance;
    }

    public boolean useInterstitialOnly(Context context) {
        return Boolean.parseBoolean(FirebaseConfig.getString(context, "pet_unlock_interstitial_only", "false"));
    }
}
