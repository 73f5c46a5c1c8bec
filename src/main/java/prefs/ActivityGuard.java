// Whether ads are off for this user (a purchase), and whether the remove-ads offer may be shown.
package prefs;

import android.content.Context;

import com.dralavia.periodcalendar.base.BaseApp;

import unnamed.AppUtils;

public class ActivityGuard {

    public static boolean isAdFree(Context context) {
        return BaseApp.adFree || AppUtils.isPremium(context);
    }

    /** The offer is shown while ads are on. */
    public static boolean canShowRemoveAds(Context context) {
        return !isAdFree(context);
    }
}
