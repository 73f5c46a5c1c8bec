/*
 * Resolves colors, dimensions, integers, drawables, ids and layouts by looking up the same
 * resource entry name in the selected skin package, and falls back to the app's own resource when
 * the skin lacks it or the lookup throws. The selected package name and its package context are
 * cached in static fields. setTheme persists a new choice and clears both caches and the bitmap
 * cache, so the next lookup reloads them. isThemeCompatible compares skin and app version data,
 * offers an upgrade dialog for whichever side is behind, and reverts to the default skin on a
 * mismatch. A few helpers pick activity classes or styles from the current skin.
 */
package app.theme;

import app.log.CrashReporter;

import app.backup2.EventReporter;
import app.backup2.IntentFactory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import ads.AdSwitch;

import app.core.BitmapCache;

import app.remoteconfig.AppSettings;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.setting.ThemePreviewActivity;
import com.dralavia.periodcalendar.subnote.NoteTempActivity;
import com.dralavia.periodcalendar.subnote.NoteTempActivity260;
import com.dralavia.periodcalendar.subnote.NoteWeightActivity;
import com.dralavia.periodcalendar.subnote.NoteWeightActivity260;

import dialog.ThemedAlertDialog;

/**
 * Looks up resources in the selected skin package, falling back to the app's own resources.
 */
public class ThemeResources {
    /**
     * Cached name of the selected skin package, loaded from settings on first use and reset to
     * null by clearCache.
     */
    private static String themePackage;
    /**
     * Cached package context of the selected skin, or the application context when that package
     * could not be opened; clearCache resets it.
     */
    private static Context themeContext;

    /**
     * Returns true when the skin's base code equals its declared version code, or when the app's
     * version code appears in the skin's supported list. For example, a holo skin (base 11)
     * declaring version 9 whose list lacks the app version is judged too old, so the skin upgrade
     * dialog is shown; declaring 13 instead asks for an app upgrade. Any mismatch also switches
     * back to the default skin.
     */
    public static boolean isThemeCompatible(final ThemePreviewActivity activity, final String packageName) {
        int themeBaseCode = ThemeResources.getThemeBaseCode(packageName);
        int themeVersionCode = ThemeResources.getThemeVersionCode(activity, packageName);
        boolean compatible = true;
        boolean isThemeTooLow = false;
        // Other skins have base 0, so a skin without a last_theme_version_code resource, which
        // reads as 0, passes without further checks.
        if (themeBaseCode != themeVersionCode) {
            int[] viewspecific = ThemeResources.getSupportedVersions(activity, packageName);
            if (viewspecific != null) {
                int appVersion = ThemeResources.getAppVersionCode(activity);
                int i;
                boolean valid = false;
                // Linear search for an exact match of the installed app's version code; being in
                // the list overrides any version difference.
                for (i = 0; i < viewspecific.length; i++) {
                    int version = viewspecific[i];

                    if (appVersion == version) {
                        valid = true;
                        break;
                    }
                }

                if (!valid) {
                    compatible = false;
                    // The direction matters only when the list rejects the app: a version below
                    // the base blames the skin, and otherwise the app is blamed.
                    if (themeBaseCode > themeVersionCode) {
                        isThemeTooLow = true;
                    }
                }

            } else {
                // without a supported version list the skin is treated as outdated
                compatible = false;
                isThemeTooLow = true;
            }


        }
        if (!compatible) {

            if (isThemeTooLow) {
                EventReporter.getInstance().reportEvent(activity, "Theme", "需要升级皮肤", "包名_" + packageName);
                showUpgradeDialog(activity, activity.getString(R.string.skin_version_low), packageName);
            } else {
                EventReporter.getInstance().reportEvent(activity, "Theme", "需要升级主程序", "包名_" + packageName);
                showUpgradeDialog(activity, activity.getString(R.string.pc_version_low), activity.getPackageName());
            }
            // The dialog is shown without blocking, so the stored choice becomes the default
            // whether or not the user follows the dialog.
            ThemeResources.setTheme(activity, "com.dralavia.periodcalendar.skin.new.main");
        }
        return compatible;

    }

    /**
     * Nulls both caches so the next getThemePackage or getThemeContext call rereads settings, and
     * recycles every bitmap held by BitmapCache.
     */
    private static void clearCache(Context context) {
        themePackage = null;
        themeContext = null;
        BitmapCache.recycleAll();

    }

    /**
     * resources in theme
     */
    public static int getColor2(Context context, int resourceID) {
        // A separate found flag is used because every int is a valid color, so no sentinel value
        // can mark a miss.
        int color = 0;
        boolean found = false;
        try {
            // The app resource's entry name is looked up as a color in the skin package; an
            // identifier of 0 means the skin has no such entry.
            int colorID = getThemeContext(context).getResources().getIdentifier(
                    context.getResources().getResourceEntryName(resourceID),
                    "color", getThemePackage(context));
            if (colorID != 0) {
                color = getThemeContext(context).getResources().getColor(colorID);
                found = true;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        // Falls back to the app's own color both when the skin lacks the entry and when the lookup
        // threw.
        if (!found) {
            color = context.getResources().getColor(resourceID);
        }
        return color;
    }

    /**
     * resources in theme
     */
    public static float getDimen(Context context, int resourceID) {
        // -9999 marks not found; it survives when the skin lacks the entry or any step throws,
        // which triggers the app fallback below.
        float dimension = -9999;
        try {
            int dimenID = getThemeContext(context).getResources().getIdentifier(
                    context.getResources().getResourceEntryName(resourceID),
                    "dimen", getThemePackage(context));
            if (dimenID != 0) {
                dimension = getThemeContext(context).getResources().getDimension(dimenID);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        if (dimension == -9999) {
            dimension = context.getResources().getDimension(resourceID);
        }
        return dimension;
    }

    /**
     * resources in theme
     */
    public static Drawable getDrawable2(Context context, int resourceID) {
        // The inner try covers the skin lookup, while the outer one also catches failures of the
        // app fallback, in which case null is returned. Both catch Error as well, such as an
        // OutOfMemoryError while decoding.
        Drawable drawable = null;
        try {
            try {
                int drawableID = getThemeContext(context).getResources().getIdentifier(
                        context.getResources().getResourceEntryName(resourceID),
                        "drawable", getThemePackage(context));
                if (drawableID != 0) {
                    drawable = getThemeContext(context).getResources().getDrawable(drawableID);
                }
            } catch (Exception | Error e) {
                CrashReporter.getInstance().recordException2(context, e);
            }
            if (drawable == null) {
                drawable = context.getResources().getDrawable(resourceID);
            }
        } catch (Exception | Error e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return drawable;
    }

    /**
     * 获取指定皮肤的 drawable
     *
     * @return android.graphics.drawable.Drawable
     * @Title: getPackageDrawable
     */
    public static Drawable getPackageDrawable(Context context, String packageName, int resourceID) {
        // Reads from an explicitly named skin instead of the cached one, creating a fresh package
        // context on each call. An empty name or the default skin goes straight to the app
        // drawable.
        Drawable drawable = null;
        if (!packageName.equals("") && !packageName.equals("com.dralavia.periodcalendar.skin.new.main")) {
            try {
                Context c = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                int drawableID = c.getResources().getIdentifier(
                        context.getResources().getResourceEntryName(resourceID),
                        "drawable", packageName);
                if (drawableID != 0) {
                    drawable = c.getResources().getDrawable(drawableID);
                }
            } catch (Exception | Error e) {
                CrashReporter.getInstance().recordException2(context, e);
            }
        }
        if (drawable == null) {
            drawable = context.getResources().getDrawable(resourceID);
        }
        return drawable;
    }

    /**
     * Returns the id from the skin package's resource table when the entry exists, and otherwise
     * the original app id, so the result is meaningful only with the resources it came from.
     */
    public static int getDrawableId(Context context, int resourceID) {
        int drawableID = 0;
        try {
            drawableID = getThemeContext(context).getResources().getIdentifier(
                    context.getResources().getResourceEntryName(resourceID),
                    "drawable", getThemePackage(context));
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }

        if (drawableID == 0) {
            drawableID = resourceID;
        }
        return drawableID;
    }

    /**
     * Same mapping for view ids: a skin-side id when the entry name exists there, or else the
     * original id unchanged.
     */
    public static int getIdId(Context context, int resourceID) {
        int ID = 0;
        try {
            ID = getThemeContext(context).getResources().getIdentifier(
                    context.getResources().getResourceEntryName(resourceID),
                    "id", getThemePackage(context));
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }

        if (ID == 0) {
            ID = resourceID;
        }
        return ID;
    }

    public static int getThemedId(Context context, int resourceID) {
        return getIdId(context, resourceID);
    }

    public static View getThemedLayout(Context context, int resourceID) {
        return inflateLayout(context, resourceID);
    }

    /**
     * resources in theme
     */
    public static int getInteger2(Context context, int resourceID) {
        // Uses -9999 as the not-found marker, as getDimen does, and then falls back to the app
        // integer.
        int interger = -9999;
        try {
            int drawableID = getThemeContext(context).getResources().getIdentifier(
                    context.getResources().getResourceEntryName(resourceID),
                    "integer", getThemePackage(context));
            if (drawableID != 0) {
                interger = getThemeContext(context).getResources().getInteger(drawableID);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        if (interger == -9999) {
            interger = context.getResources().getInteger(resourceID);
        }
        return interger;
    }

    /**
     * Only the two holo skins have a base code of 11; every other package, including the default,
     * returns 0.
     */
    public static int getThemeBaseCode(String packageName) {
        if (packageName.equals("com.dralavia.periodcalendar.skin.holo.blue") || packageName.equals("com.dralavia.periodcalendar.skin.holo.green")) {
            return 11;
        } else {
            return 0;
        }
    }

    /**
     * Reads the skin's last_theme_version_code integer. The result is 0 when the resource is
     * absent or the package cannot be opened, and in the latter case the error is reported.
     */
    public static int getThemeVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            Context c = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            int lastVersionCodeId = c.getResources().getIdentifier("last_theme_version_code", "integer", packageName);
            if (lastVersionCodeId != 0) {
                versionCode = c.getResources().getInteger(lastVersionCodeId);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return versionCode;
    }

    /**
     * 获取当前皮肤的支持的程序版本号列表
     * 用于判断是否升级主程序
     */
    public static int[] getSupportedVersions(Context context, String packageName) {
        // Stays null when the package or its support_main_version_code_list array is missing,
        // which isThemeCompatible treats as an outdated skin.
        int[] viewspecific = null;

        try {
            Context c = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);

            int specificId = c.getResources().getIdentifier("support_main_version_code_list", "array", packageName);
            if (specificId != 0) {
                viewspecific = c.getResources().getIntArray(specificId);

            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return viewspecific;
    }


    /**
     * Lazily opens the selected skin's package context. If that fails, for example because the
     * skin is not installed, a non-default selection is reset to the default and the application
     * context is cached instead.
     */
    public static Context getThemeContext(Context context) {
        if (themeContext == null) {
            try {
                themeContext = context.createPackageContext(getThemePackage(context), Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            } catch (Exception e) {
                if (!isDefaultTheme(context)) {
                    // setTheme clears the cache, so it must run before the assignment below, or
                    // the fallback context would be discarded.
                    setTheme(context, "com.dralavia.periodcalendar.skin.new.main");
                }
                themeContext = context.getApplicationContext();
            }
        }
        return themeContext;
    }

    public static String getThemePackage(Context context) {
        // The cached name is filled once from settings, but the holo check below rereads settings
        // on every call.
        if (themePackage == null) {
            themePackage = AppSettings.getSelectedTheme(context);
        }
        // When AdSwitch.enabled is set, a stored holo selection is replaced by the default skin,
        // persisted via setTheme, and the default name is returned.
        if (AdSwitch.enabled) {
            if (AppSettings.getSelectedTheme(context).equals("com.dralavia.periodcalendar.skin.holo.blue") || AppSettings.getSelectedTheme(context).equals("com.dralavia.periodcalendar.skin.holo.green")) {
                ThemeResources.setTheme(context, "com.dralavia.periodcalendar.skin.new.main");
                return "com.dralavia.periodcalendar.skin.new.main";
            }
        }
        return themePackage;
    }

    /**
     * Returns the installed app's versionCode, or 0 if its own package info cannot be found.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info;
        int versionCode = 0;
        try {

            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return versionCode;
    }

    /**
     * layouts in theme
     */
    public static View inflateLayout(Context context, int resourceID) {
        // Flags a BaseActivity caller through mSetTheme before inflating. Inflation passes a null
        // parent, so the view is not attached and its root layout parameters are not applied.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).mSetTheme = true;
        }
        View view = null;
        try {
            int layoutID = getThemeContext(context).getResources().getIdentifier(
                    context.getResources().getResourceEntryName(resourceID),
                    "layout", getThemePackage(context));
            if (layoutID != 0) {
                // Inflating through the skin context lets the layout's own references resolve
                // inside the skin package.
                view = LayoutInflater.from(getThemeContext(context)).inflate(layoutID, null);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        if (view == null) {
            try {
                view = LayoutInflater.from(context).inflate(resourceID, null);
            } catch (Exception e) {
                CrashReporter.getInstance().recordException2(context, e);
                // The app layout gets one retry after a failure; a second failure propagates to
                // the caller.
                view = LayoutInflater.from(context).inflate(resourceID, null);
            } catch (Error e) {
                CrashReporter.getInstance().recordException2(context, e);
                view = LayoutInflater.from(context).inflate(resourceID, null);
            }
        }
        return view;
    }

    public static boolean isTablet(Context context) {
        // Always false, so getNoteVersion always returns 3.
        return false;
    }

    public static boolean isDefaultTheme(Context context) {
        // An empty package name counts as default, as does the default skin package.
        if (getThemePackage(context).equals("") || getThemePackage(context).equals("com.dralavia.periodcalendar.skin.new.main")) {
            return true;
        } else {
            return false;
        }
    }


    public static void setTheme(Context context, String packageName) {
        // Persists the choice before clearing the caches, so the next lookup reloads the new
        // package from settings.
        AppSettings.setSelectedTheme(context, packageName);
        clearCache(context);
    }


    private static void showUpgradeDialog(final Context context, String msg, final String packageName) {
        // Builds a themed dialog whose update button opens the Play store details page for the
        // given package, and tries the fallback intent if starting the first one throws. The
        // cancel button only closes the dialog.
        androidx.appcompat.app.AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(context);
        builder.setTitle(context.getString(R.string.tip));
        builder.setMessage(msg);
        builder.setPositiveButton(context.getString(R.string.update),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        try {
                            context.startActivity(IntentFactory.createIntent(context, "https://play.google.com/store/apps/details?id=" + packageName));
                        } catch (Exception e) {
                            context.startActivity(IntentFactory.createFallbackIntent(context, "https://play.google.com/store/apps/details?id=" + packageName));
                            CrashReporter.getInstance().recordException2(context, e);
                        }
                    }
                });
        builder.setNegativeButton(
                context.getString(R.string.cancel),
                null);
        builder.show();
    }

    public static Class getNoteTempClass(Context context) {
        // The default skin uses the 260 variants of the note activities; any other skin uses the
        // plain ones.
        return isDefaultTheme(context) ? NoteTempActivity260.class : NoteTempActivity.class;
    }

    public static Class getNoteWeightClass(Context context) {

        return isDefaultTheme(context) ? NoteWeightActivity260.class : NoteWeightActivity.class;
    }

    public static int getNoteVersion(Context context) {
        return isTablet(context) ? 2 : 3;
    }

    public static int getAlertDialogTheme() {
        // A fixed style that does not depend on the selected skin.
        return R.style.alert_dialog_theme_white;

    }

}
