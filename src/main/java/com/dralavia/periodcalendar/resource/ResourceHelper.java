// Resource lookups of the legend screen: view ids through the current theme, and the legend's locale tag.
package com.dralavia.periodcalendar.resource;

import android.content.Context;

import com.dralavia.periodcalendar.theme.ThemeHelper;

public class ResourceHelper {

    /** The id of the view in the current theme's layout. */
    public static int resolveId(Context context, int resId) {
        return ThemeHelper.getThemeId(context, resId);
    }

    /**
     * The locale qualifier of the legend layout in use, "" for the default layout. Only the
     * default legend layout ships, so the tag is always "".
     */
    public static String getLocaleTag(Context context) {
        return "";
    }
}
