/*
 * Picks, from Build.MANUFACTURER, a provider of Intents that open a device maker's autostart
 * screen and its background or protected-apps screen. Makers with no match get a provider that
 * returns null for both. The Huawei and Xiaomi providers read system properties through
 * SystemPropertyReader to choose a screen for the installed UI version. Most intents name fixed
 * components that may not exist on a given device. Callers should therefore pass each one through
 * isResolvable before starting it, as PermissionGuideDialog does.
 */
package com.dralavia.periodcalendar.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.dralavia.periodcalendar.R;

import java.util.List;

public class ManufacturerIntents {

    /**
     * The match ignores case, so "HUAWEI" and "huawei" both pick HuaweiPermission, and "zte" maps
     * to NubiaPermission. A new provider is built on every call; nothing is cached.
     */
    public static PermissionIntentProvider getIntentProvider() {
        if (Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {
            return new HuaweiPermission();
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Lenovo")) {
            return new LenovoPermission();
        } else if (Build.MANUFACTURER.equalsIgnoreCase("meizu")) {
            return new MeizuPermission();
        } else if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            return new XiaomiPermission();
        } else if (Build.MANUFACTURER.equalsIgnoreCase("zte")) {
            return new NubiaPermission();
        }
        // Any other maker gets both methods returning null, which isResolvable reports as false,
        // so callers show nothing.
        return new PermissionIntentProvider() {
            @Override
            public Intent getAutoStartIntent(Context context) {
                return null;
            }

            @Override
            public Intent getBackgroundIntent(Context context) {
                return null;
            }
        };
    }

    /**
     * Returns true only when at least one activity matches the intent. A null intent returns false
     * without querying PackageManager, and flags 0 applies no extra match filtering.
     */
    public static boolean isResolvable(Context context, Intent intent) {
        if (intent != null) {
            List<ResolveInfo> info = context.getPackageManager().queryIntentActivities(intent, 0);
            return info != null && info.size() > 0;
        }
        return false;
    }

    /**
     * Either method may return null when a maker has no such screen, as the default provider and
     * NubiaPermission's background method do.
     */
    public interface PermissionIntentProvider {

        Intent getAutoStartIntent(Context context);

        Intent getBackgroundIntent(Context context);
    }

    public static class XiaomiPermission implements PermissionIntentProvider {

        @Override
        public Intent getAutoStartIntent(Context context) {
            Intent intent = null;
            // Reads the MIUI version name, which is used only to pick a branch below.
            String version = SystemPropertyReader.getProperty("ro.miui.ui.version.name");
            // Every version name, "V8" included, yields the same autostart intent.
            switch (version) {
                case "V8":
                    intent = createAutoStartIntent();
                    break;
                default:
                    intent = createAutoStartIntent();
                    break;
            }
            return intent;
        }

        private static Intent createAutoStartIntent() {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity context, such as
            // the view context used by the guide dialog's row clicks.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.miui.securitycenter","com.miui.permcenter.autostart.AutoStartManagementActivity");
            return intent;
        }

        @Override
        public Intent getBackgroundIntent(Context context) {
            // Targets the screen by action rather than component, passing this app's package name
            // and visible label as extras.
            Intent intent = new Intent("miui.intent.action.HIDDEN_APPS_CONFIG_ACTIVITY");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("package_label", context.getApplicationInfo().loadLabel(context.getPackageManager()));
            return intent;
        }
    }

    public static class HuaweiPermission implements PermissionIntentProvider {

        /**
         * Shortens the EMUI property to a code: "EmotionUI_3.1" becomes "e3" and "EmotionUI_5.0"
         * becomes "e5". Any other value is returned unchanged and so falls into the default
         * branches below, e.g. "EmotionUI_8.0" or the reader's fallback value.
         */
        public static String getEmuiVersion() {
            String value = SystemPropertyReader.getProperty("ro.build.version.emui");
            if (value.startsWith("EmotionUI_3")) {
                value = "e3";
            } else if (value.startsWith("EmotionUI_5")) {
                value = "e5";
            }
            return value;
        }

        @Override
        public Intent getAutoStartIntent(Context context) {
            Intent intent;
            String version = getEmuiVersion();
            // An "e3" value opens the boot-start screen and "e5" opens the startup list. Anything
            // else gets the system manager's launch intent, which may be null.
            switch (version) {
                case "e3":
                    intent = createBootStartIntent();
                    break;

                case "e5":
                    intent = createStartupListIntent();
                    break;

                default:
                    intent = getLaunchIntent(context);
                    break;
            }
            return intent;
        }

        @Override
        public Intent getBackgroundIntent(Context context) {
            Intent intent;
            String version = getEmuiVersion();
            // Only "e3" uses createProtectIntent, which adds the layout_id extra. Every other
            // value gets the same ProtectActivity component without it.
            switch (version) {
                case "e3":
                    intent = createProtectIntent();
                    break;

                case "e5":
                    intent = createProtectAppIntent();
                    break;
                default:
                    intent = createProtectAppIntent();
                    break;
            }
            return intent;
        }

        /**
         * getLaunchIntentForPackage can return null when the package is missing or has no launcher
         * activity, so the flag is only added to a real intent.
         */
        private static Intent getLaunchIntent(Context context) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.huawei.systemmanager");
            if(intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }

        private static Intent createProtectIntent() {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // PermissionGuideDialog.bindGuideItem reads this extra back, and any value other than
            // -1 routes the row click through OuterPermissionActivity instead of starting this
            // intent directly.
            intent.putExtra("layout_id", R.layout.setting_autostart);
            // Huawei setting
            ComponentName cn2 = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity");
            intent.setComponent(cn2);
            return intent;
        }

        private static Intent createBootStartIntent() {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn2 = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
            intent.setComponent(cn2);
            return intent;
        }

        /**
         * Both setPackage and setClassName name the same package, so the intent is explicit.
         */
        public static Intent createStartupListIntent() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.huawei.systemmanager");
            intent.setClassName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            return intent;
        }

        private static Intent createProtectAppIntent() {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Huawei setting
            ComponentName cn2 = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity");
            intent.setComponent(cn2);
            return intent;
        }
    }

    /**
     * Fixed component names with no version check; isResolvable decides whether they exist on the
     * device.
     */
    public static class LenovoPermission implements PermissionIntentProvider {

        @Override
        public Intent getAutoStartIntent(Context context) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.lenovo.security",
                    "com.lenovo.security.purebackground.PureBackgroundActivity");
            return intent;
        }

        @Override
        public Intent getBackgroundIntent(Context context) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.lenovo.powersetting",
                    "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity");
            return intent;
        }
    }

    /**
     * Both the autostart and the background method return this same app-security intent, built
     * fresh on each call.
     */
    public static class MeizuPermission implements PermissionIntentProvider {

        public Intent createShowAppSecIntent(Context context) {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(0);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", context.getPackageName());
            return intent;
        }

        @Override
        public Intent getAutoStartIntent(Context context) {
            return createShowAppSecIntent(context);
        }

        @Override
        public Intent getBackgroundIntent(Context context) {
            return createShowAppSecIntent(context);
        }
    }

    /**
     * Offers only an autostart screen; the background method returns null, so the guide dialog
     * shows a single row for this maker.
     */
    public static class NubiaPermission implements PermissionIntentProvider {

        @Override
        public Intent getAutoStartIntent(Context context) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn2 = new ComponentName("cn.nubia.security",
                    "cn.nubia.security.NubiaSecurity");
            intent.setComponent(cn2);
            return intent;
        }

        @Override
        public Intent getBackgroundIntent(Context context) {
            return null;
        }
    }
}
