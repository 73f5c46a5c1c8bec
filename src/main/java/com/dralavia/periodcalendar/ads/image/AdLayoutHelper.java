/*
 * Turns a width and height given in dp into FrameLayout layout parameters in pixels.
 */
package com.dralavia.periodcalendar.ads.image;

import android.content.Context;
import android.widget.FrameLayout;

public class AdLayoutHelper {

    private static int dpToPx(Context context, float dp) {
        return AdDisplayUtil.dpToPx(context, dp);
    }

    /**
     * Negatives such as MATCH_PARENT (-1) pass unchanged; other sizes are dp converted to pixels.
     */
    private static int resolveSize(Context context, float size) {
        return (int) (size < 0 ? size : dpToPx(context, size));
    }

    public static FrameLayout.LayoutParams createLayoutParams(Context context, int width, float height) {
        return new FrameLayout.LayoutParams(resolveSize(context, width), resolveSize(context, height));
    }

}
