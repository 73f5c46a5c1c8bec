// Converts a text size in sp to pixels on this device.
package unnamed;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimenUtil {

    public static float toPixels(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }
}
