// Whether the banner may show: not after the user removed ads.
package unnamed;

import android.content.Context;

import app.backup2.AdPrefs;

public class BannerPolicy {

    public static boolean shouldShow(Context context) {
        return !AdPrefs.isAdsDisabled(context);
    }
}
