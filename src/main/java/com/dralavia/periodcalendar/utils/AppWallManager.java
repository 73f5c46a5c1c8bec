// Whether the community page offers the ad network's app wall: only while ads are on (not bought off or switched off).
package com.dralavia.periodcalendar.utils;

import android.content.Context;

import com.dralavia.periodcalendar.base.BaseApp;

public final class AppWallManager {
    private static AppWallManager instance;

    public static synchronized AppWallManager getInstance() {
        if (instance == null) {
            instance = new AppWallManager();
        }
        return instance;
    }

    public boolean isWallEnabled(Context context) {
        return !BaseApp.adFree && !unnamed.AppContext2.isAdsDisabled(context);
    }

    public boolean isRegionEnabled(Context context) {
        return isWallEnabled(context);
    }
}
