// Which banners the entry and setting pages load: the second-page banner whenever ads are on; the three-page banner is not skipped.
package ii;

import android.content.Context;

public class AdEligibilityChecker {

    public static boolean shouldLoadMainSecondAd(Context context) {
        return !AdDisableChecker.isAdDisabled(context);
    }

    public static boolean shouldSkipThreePageAd() {
        return false;
    }
}
