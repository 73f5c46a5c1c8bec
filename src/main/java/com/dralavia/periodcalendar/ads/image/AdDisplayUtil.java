// Screen-unit conversion for the ad image views.
package com.dralavia.periodcalendar.ads.image;

import android.content.Context;

public class AdDisplayUtil {

    /** dp to whole pixels on the context's screen, rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
