/*
 * Builds explicit Intents that open a device maker's own auto-start or background-management
 * settings screen for this app. forDevice compares Build.MANUFACTURER, ignoring case, against five
 * maker names and returns the matching IntentProvider. Any other maker gets a provider whose two
 * methods both return null. Callers get a possibly null Intent from getAutoStartIntent or
 * getBackgroundIntent, and canResolve tells whether any installed activity would answer it. Two
 * providers read a system property through SystemPropertyHelper to choose between screens for
 * different vendor UI versions.
 */
package com.dralavia.periodcalendar.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import androidx.annotation.Nullable;

import com.dralavia.periodcalendar.R;

import java.util.List;

/**
 * 各厂商自启动 / 后台管理设置页面的 Intent
 */
public class AutoStartIntents {

    /**
     * Returns true when the package manager lists at least one activity for the intent, queried
     * with no flags. A null intent, or a null or empty result, gives false, so the null that any
     * provider may return can be passed straight in.
     */
    public static boolean canResolve(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> result = pm.queryIntentActivities(intent, 0);
        return result != null && result.size() > 0;
    }


    /**
     * Matching is plain case-insensitive equality, so a manufacturer string with extra words
     * matches none of the names and falls through to the anonymous provider below.
     */
    public static IntentProvider forDevice() {
        String manufacturer = android.os.Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase("Huawei")) {
            return new HuaweiIntents();
        } else if (manufacturer.equalsIgnoreCase("Lenovo")) {
            return new LenovoIntents();
        } else if (manufacturer.equalsIgnoreCase("meizu")) {
            return new MeizuIntents();
        } else if (manufacturer.equalsIgnoreCase("xiaomi")){
            return new XiaomiIntents();
        } else if(manufacturer.equalsIgnoreCase("zte")) {
            return new ZteIntents();
        }

        // Fallback for unknown makers: it reports both screens as unavailable by returning null.
        return new IntentProvider() {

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

    public static class XiaomiIntents implements IntentProvider {

        /**
         * Uses an action rather than a component. It passes this app's package name and its loaded
         * label as extras so the target screen can show the right entry.
         */
        public @Nullable Intent getBackgroundIntent(Context context) {
            Intent intent = new Intent("miui.intent.action.HIDDEN_APPS_CONFIG_ACTIVITY");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("package_label", context.getApplicationInfo().loadLabel(context.getPackageManager()));
            return intent;
        }

        @Override
        public Intent getAutoStartIntent(Context context) {
            // Every property value, whether listed in the switch or not, ends in the same
            // component intent, so the value read does not change the result.
            String miuiUi = SystemPropertyHelper.getSystemProperty("ro.miui.ui.version.name");
            switch (miuiUi) {
                case "V8":
                default:
                    return autoStartIntent();
            }
        }

        private static Intent autoStartIntent() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Explicit component in the vendor security app; canResolve is how a caller learns
            // whether it exists on a given device.
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            return intent;
        }
    }

    /**
     * Both screens map to one app-security page, so the two methods return equal intents, each
     * built fresh on every call.
     */
    public static class MeizuIntents implements IntentProvider {
        @Override
        public Intent getBackgroundIntent(Context context) {
            return appSecIntent(context);
        }

        @Override
        public Intent getAutoStartIntent(Context context) {
            return appSecIntent(context);
        }

        public Intent appSecIntent(Context context) {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(0);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The target page learns which app to show from the packageName extra.
            intent.putExtra("packageName", context.getPackageName());
            return intent;
        }
    }

    public static class LenovoIntents implements IntentProvider {

        @Nullable
        @Override
        public Intent getBackgroundIntent(Context context) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.lenovo.powersetting",
                    "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity");
            return intent;
        }

        @Nullable
        @Override
        public Intent getAutoStartIntent(Context context) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.lenovo.security", "com.lenovo.security.purebackground.PureBackgroundActivity");
            return intent;
        }
    }

    public static class HuaweiIntents implements IntentProvider {


        @Nullable
        public Intent getBackgroundIntent(Context context) {
            // emuiVersion turns the raw property into "e3", "e5" or the value as read. "e5" and
            // every other value share protectIntent, and only "e3" gets the variant that carries a
            // layout extra.
            String version = emuiVersion();
            switch (version) {
                case "e3":
                    return protectIntentE3();
                case "e5":

                default:
                    return protectIntent();
            }
        }

        @Nullable
        @Override
        public Intent getAutoStartIntent(Context context) {
            // Example: a property with the version-5 prefix yields "e5" and the startup app list,
            // and version 3 yields the boot-start screen. Anything else opens whatever launch
            // activity the system manager package declares.
            String version = emuiVersion();
            switch (version) {
                case "e5":
                    return normalAppListIntent();
                case "e3":
                    return bootStartIntent();
                default:
                    return launcherIntent(context);
            }
        }

        private static Intent bootStartIntent() {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
            return intent;
        }

        private static Intent launcherIntent(Context context) {
            // getLaunchIntentForPackage returns null when the package is absent or has no launcher
            // activity, and that null is passed to the caller unchanged.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.huawei.systemmanager");
            if (intent == null) {
                return null;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        private static Intent protectIntentE3() {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Passes a layout resource id from this app as an extra named layout_id.
            intent.putExtra("layout_id", R.layout.setting_autostart);
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            return intent;
        }

        public static Intent normalAppListIntent() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.huawei.systemmanager");
            intent.setClassName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui" + ".StartupNormalAppListActivity");
            return intent;
        }

        private static Intent protectIntent() {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            return intent;
        }

        /**
         * Prefix checks reduce the full version string to a short key. Values that match neither
         * prefix are returned as read, so the two switch statements above send them to their
         * default branches.
         */
        public static String emuiVersion() {
            String emui = SystemPropertyHelper.getSystemProperty("ro.build.version.emui");
            if (emui.startsWith("EmotionUI_3")) {
                emui = "e3";
            } else if (emui.startsWith("EmotionUI_5")) {
                emui = "e5";
            }
            return emui;
        }

    }

    public static class ZteIntents implements IntentProvider {
        @Override
        public Intent getAutoStartIntent(Context context) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Auto-start opens a fixed component in the vendor security app, while
            // getBackgroundIntent below has no screen and returns null.
            intent.setComponent(new ComponentName("cn.nubia.security", "cn.nubia.security.NubiaSecurity"));
            return intent;
        }

        @Override
        public Intent getBackgroundIntent(Context context) {
            return null;
        }
    }

    /**
     * Null from either method means no settings page is known for this device. Each intent built
     * above carries FLAG_ACTIVITY_NEW_TASK, so it can be started from a non-Activity Context.
     */
    public interface IntentProvider {
        @Nullable Intent getBackgroundIntent(Context context);

        @Nullable Intent getAutoStartIntent(Context context);
    }

}
