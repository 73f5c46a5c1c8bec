// Places the banner slot of a screen: shows the slot once it holds an ad, and gives the root layout its banner-free padding.
package on;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class AdPlacementHelper {

    /** Shows the slot when an ad was put into it. */
    public static void adjustBannerLayout(Activity activity, ViewGroup adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(adLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** A new-UI screen was created: it joins the open screens (as the splash does). */
    public static void onActivityCreate(Activity activity) {
        unnamed.ActivityHelper.onSplashCreate(activity);
    }

    /** The resumed screen is the current one, where an ad would be placed. */
    public static void onActivityResume(Activity activity) {
        unnamed.ActivityHelper.onSplashResume(activity);
    }

    /** The root fills the window; no space is kept for an ad that is not there yet. */
    public static void attachRootLayout(Activity activity, ViewGroup root) {
        root.setPadding(0, 0, 0, 0);
    }
}
