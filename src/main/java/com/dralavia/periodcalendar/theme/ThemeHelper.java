// Skin lookups under the names the screens call; the work is done by app.theme.ThemeResources.
package com.dralavia.periodcalendar.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.theme.ThemeResources;
import com.dralavia.periodcalendar.setting.ThemePreviewActivity;

public class ThemeHelper {

    /** The skin's id for a view of the layout. */
    public static int getThemedViewId(Context context, int resId) {
        return getViewId(context, resId);
    }

    /** Whether days inside a period are marked in note lists (on unless turned off). */
    public static boolean isPeriodMarkEnabled(Context context) {
        return app.remoteconfig.SettingsUtils.getPreferences(context).getBoolean("period_mark", true);
    }

    public static String getThemePackageName(Context context) {
        return ThemeResources.getThemePackage(context);
    }

    public static String getSkinPackageName(Context context) {
        return ThemeResources.getThemePackage(context);
    }

    /** The selected skin; "" stands for the built-in one. */
    public static String getThemeName(Context context) {
        return ThemeResources.getThemePackage(context);
    }

    public static void setThemePackageName(Context context, String packageName) {
        ThemeResources.setTheme(context, packageName);
    }

    public static int getThemeId(Context context, int resId) {
        return ThemeResources.getIdId(context, resId);
    }

    public static int getThemedId(Context context, int resId) {
        return ThemeResources.getIdId(context, resId);
    }

    public static int getViewId(Context context, int resId) {
        return ThemeResources.getIdId(context, resId);
    }

    public static int getThemeColor(Context context, int resId) {
        return ThemeResources.getColor2(context, resId);
    }

    public static int getThemedColor(Context context, int resId) {
        return ThemeResources.getColor2(context, resId);
    }

    public static Drawable getThemeDrawable(Context context, int resId) {
        return ThemeResources.getDrawable2(context, resId);
    }

    public static Drawable getThemedDrawable(Context context, int resId) {
        return ThemeResources.getDrawable2(context, resId);
    }

    public static int getThemeDrawableId(Context context, int resId) {
        return ThemeResources.getDrawableId(context, resId);
    }

    public static int getThemeInteger(Context context, int resId) {
        return ThemeResources.getInteger2(context, resId);
    }

    public static View inflateThemeLayout(Context context, int layoutId) {
        return ThemeResources.inflateLayout(context, layoutId);
    }

    public static View getLayoutId(Context context, int layoutId) {
        return ThemeResources.inflateLayout(context, layoutId);
    }

    public static Drawable getDrawableFromPackage(Context context, String packageName, int resId) {
        return ThemeResources.getPackageDrawable(context, packageName, resId);
    }

    public static boolean checkThemeCompatible(ThemePreviewActivity activity, String packageName) {
        return ThemeResources.isThemeCompatible(activity, packageName);
    }

    public static int getBuiltInSkinVersion(String packageName) {
        return ThemeResources.getThemeBaseCode(packageName);
    }

    public static int getThemeVersionCode(Context context, String packageName) {
        return ThemeResources.getThemeVersionCode(context, packageName);
    }

    public static int[] getSupportedVersionCodes(Context context, String packageName) {
        return ThemeResources.getSupportedVersions(context, packageName);
    }

    public static int getAppVersionCode(Context context) {
        return ThemeResources.getAppVersionCode(context);
    }

    /** The current skin is a dark one. */
    public static boolean isDarkTheme(Context context) {
        return com.dralavia.periodcalendar.newui.ui.ThemeTint.isDarkTheme(getSkinPackageName(context));
    }
}
