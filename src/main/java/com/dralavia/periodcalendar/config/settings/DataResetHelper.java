// Data and ad state the old period editor reads: whether ads may show (not ad-free) and the data-changed mark.
package com.dralavia.periodcalendar.config.settings;

import android.content.Context;

public class DataResetHelper {

    /** Ads may show while the app is not ad-free. */
    public static boolean canShowAds(Context context) {
        return !prefs.ActivityGuard.isAdFree(context);
    }

    /** Marks the data as changed, so the held periods are read again and the next backup picks the change up. */
    public static void setDataChanged(Context context, boolean changed) {
        hi.AppSettings.setDataChanged(context, changed);
    }
}
