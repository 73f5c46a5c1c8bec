// Loads the ad settings in the background (at boot and on widget updates), so the next ad request of the app starts from them.
package com.dralavia.periodcalendar.utils;

import android.content.Context;

import app.ads3.AppConfig;
import app.backup2.AdPrefs;

public class AdLoader {

    private static AdLoader instance;

    public static synchronized AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    public void loadAds(Context context) {
        if (AdPrefs.isAdsDisabled(context)) {
            return;
        }
        AppConfig.getInstance(context);
    }
}
