// Sizes of the home's cards: dp to px, and the status bar's height.
package id;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Resources resources) {
        return unnamed.ScreenUtils.getStatusBarHeight(resources);
    }
}
