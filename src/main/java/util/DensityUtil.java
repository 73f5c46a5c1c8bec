// Converts density-independent pixels to screen pixels with the display's density.
package util;

import android.content.res.Resources;

public class DensityUtil {

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
