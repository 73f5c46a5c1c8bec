// Resource lookups through the current theme (resource.ResourceHelper) under the names the old fertility report uses.
package com.dralavia.periodcalendar.d;

import android.content.Context;
import android.view.View;

public class ResourceHelper extends com.dralavia.periodcalendar.resource.ResourceHelper {

    /** Inflates the current theme's copy of the layout. */
    public static View getLayout(Context context, int layoutId) {
        return inflate(context, layoutId);
    }

    public static int getViewId(Context context, int resId) {
        return getId(context, resId);
    }

    public static int getColorValue(Context context, int resId) {
        return getColor(context, resId);
    }
}
