// Resource lookups of the legend screen: view ids through the current theme, and the legend's locale tag.
package com.dralavia.periodcalendar.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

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

    // ---- the names the old report fragments use ----

    /** The view id in the current theme's layout. */
    public static int getId(Context context, int resId) {
        return ThemeHelper.getThemeId(context, resId);
    }

    /** Inflates the current theme's copy of the layout. */
    public static View inflate(Context context, int layoutId) {
        return ThemeHelper.inflateThemeLayout(context, layoutId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ThemeHelper.getThemeDrawable(context, resId);
    }

    /** The drawable of the current skin. */
    public static int getDrawableId(Context context, int resId) {
        return app.theme.ThemeResources.getDrawableId(context, resId);
    }

    /** Package name of the current skin, "" for the default skin. */
    public static String getSkinName(Context context) {
        String skin = app.theme.ThemeResources.getThemePackage(context);
        return skin == null ? "" : skin;
    }

    public static int getColor(Context context, int resId) {
        return ThemeHelper.getThemeColor(context, resId);
    }
}
