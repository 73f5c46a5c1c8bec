/*
 * Builds intents that open a phone maker's own settings screens, where the user can let the app
 * start at boot and keep running in the background, and checks whether the app may post
 * notifications. createProvider picks one IntentProvider from Build.MANUFACTURER, and that
 * provider builds a new intent on each call, so no state is shared between calls. Most targets are
 * explicit components in other packages that may not be installed. A caller can therefore pass any
 * returned intent, null included, through isIntentResolvable before starting it.
 */
package com.dralavia.periodcalendar.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.dralavia.periodcalendar.R;

import java.util.List;

public class PermissionHelper {

    /** True when the app may post notifications (the system switch of the app is on). */
    public static boolean hasNotificationPermission(android.content.Context context) {
        return androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }


    /**
     * Matching ignores case, so "XIAOMI" and "xiaomi" pick the same provider. Any other
     * manufacturer gets the anonymous provider below, whose two methods both return null. A new
     * provider object is made on each call.
     */
    public static IntentProvider createProvider() {
        if (Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {
            return new HuaweiIntentProvider();
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Lenovo")) {
            return new LenovoIntentProvider();
        } else if (Build.MANUFACTURER.equalsIgnoreCase("meizu")) {
            return new MeizuIntentProvider();
        } else if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            return new MiuiIntentProvider();
        } else if (Build.MANUFACTURER.equalsIgnoreCase("zte")) {
            return new NubiaIntentProvider();
        } else {
            return new IntentProvider() {
                @Override
                public Intent getAutostartIntent(Context context) {
                    return null;
                }

                @Override
                public Intent getBackgroundIntent(Context context) {
                    return null;
                }
            };
        }
    }

    /**
     * Starting an intent that no activity matches throws ActivityNotFoundException. This check
     * lets a caller avoid that.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        // A null intent, as the fallback provider returns, gives false without touching the
        // PackageManager.
        if (intent != null) {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list =
                    packageManager.queryIntentActivities(intent, 0);
            // An empty list means no installed activity matches, for example when the target
            // package is not on the device.
            return list != null && list.size() > 0;
        }
        return false;
    }

    /**
     * Either method may return null. Callers must handle null before using the result.
     */
    public interface IntentProvider {
        // 锁屏后后台存活API
        Intent getBackgroundIntent(Context context);

        // 开机自启API
        Intent getAutostartIntent(Context context);
    }

    /**
     * Only the boot-start screen is known here, so the background method returns null.
     */
    public static class NubiaIntentProvider implements IntentProvider {
        @Override
        public Intent getAutostartIntent(Context context) {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity context such
            // as a service or the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("cn.nubia.security", "cn.nubia.security.NubiaSecurity"));
            return intent;
        }

        @Override
        public Intent getBackgroundIntent(Context context) {
            return null;
        }
    }

    public static class MiuiIntentProvider implements IntentProvider {
        @Override
        public Intent getAutostartIntent(Context context) {
            Intent intent = null;
            // The version name only chooses a case. Both the V8 case and the default build the
            // same intent.
            String miuiVersion = SystemPropertyReader.getProperty("ro.miui.ui.version.name");
            switch (miuiVersion) {
                case "V8":
                default:

                    intent = getMiuiAutostartIntent();
                    break;
            }
            return intent;
        }

        private static Intent getMiuiAutostartIntent() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            // Setting the package and class from componentName makes the intent explicit, as
            // setComponent would.
            intent.setClassName(componentName.getPackageName(), componentName.getClassName());
            return intent;
        }

        @Override
        public Intent getBackgroundIntent(Context context) {
            // This intent names an action instead of a component. Its extras name this app by
            // package and by its visible label so the target screen can show this app.
            Intent intent = new Intent("miui.intent.action.HIDDEN_APPS_CONFIG_ACTIVITY");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("package_label", context.getApplicationInfo().loadLabel(context.getPackageManager()));
            return intent;
        }
    }

    public static class MeizuIntentProvider implements IntentProvider {
        /**
         * One intent serves both the autostart and the background requests. A new instance is
         * built on each call, so changes a caller makes to one do not reach the other.
         */
        public Intent getMeizuIntent(Context context) {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(0);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", context.getPackageName());
            return intent;
        }

        @Override
        public Intent getAutostartIntent(Context context) {
            return getMeizuIntent(context);
        }

        @Override
        public Intent getBackgroundIntent(Context context) {
            return getMeizuIntent(context);
        }
    }

    public static class LenovoIntentProvider implements IntentProvider {
        @Override
        public Intent getAutostartIntent(Context context) {

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The class name is split across a concatenation. The compiler joins it into one
            // constant string.
            ComponentName componentName = new ComponentName("com.lenovo.security", "com.lenovo" +
                    ".security.purebackground.PureBackgroundActivity");
            intent.setClassName(componentName.getPackageName(), componentName.getClassName());
            return intent;
        }

        @Override
        public Intent getBackgroundIntent(Context context) {

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The "$" marks a nested class inside the settings class of that package.
            ComponentName componentName = new ComponentName("com.lenovo.powersetting",
                    "com.lenovo.powersetting.ui" +
                            ".Settings$HighPowerApplicationsActivity");
            intent.setClassName(componentName.getPackageName(), componentName.getClassName());
            return intent;
        }
    }

    public static class HuaweiIntentProvider implements IntentProvider {
        /**
         * Maps the system property to a short code by prefix. For example, "EmotionUI_5.0" becomes
         * "e5". Any other value, such as "EmotionUI_4.1", comes back unchanged and so falls to the
         * default branch of both switches.
         */
        public static String getEmuiVersion() {
            String emuiVersion = SystemPropertyReader.getProperty("ro.build.version.emui");
            if (emuiVersion.startsWith("EmotionUI_3")) {
                //emui3.x
                emuiVersion = "e3";
            } else if (emuiVersion.startsWith("EmotionUI_5")) {
                //emui5.x
                emuiVersion = "e5";
            }
            return emuiVersion;
        }


        @Override
        public Intent getAutostartIntent(Context context) {
            Intent intent = null;
            String emuiVersion = getEmuiVersion();
            // "e3" opens the boot-start screen, "e5" the startup app list, and any other version
            // the system manager's launcher entry.
            switch (emuiVersion) {
                case "e3":
                    intent = getBootStartIntent();
                    break;
                case "e5":
                    intent = getNormalAppListIntent();
                    break;
                default:
                    intent = getLaunchIntent(context);
                    break;
            }
            return intent;

        }

        @Override
        public Intent getBackgroundIntent(Context context) {
            Intent intent = null;
            String emuiVersion = getEmuiVersion();
            // Only "e3" gets the protect screen with the layout extra. Every other code gets the
            // same component without it.
            switch (emuiVersion) {
                case "e3":
                    intent = getProtectActivityIntent();
                    break;
                case "e5":
                    intent = getSystemManagerIntent();
                    break;
                default:
                    intent = getSystemManagerIntent();
                    break;
            }
            return intent;
        }

        private static Intent getLaunchIntent(Context context) {
            // getLaunchIntentForPackage returns null when the package is absent or has no launcher
            // entry. Then the flag is skipped and null is returned.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.huawei" +
                    ".systemmanager");
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }

        private static Intent getProtectActivityIntent() {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.LAUNCHER");
            // The extra carries a layout resource id of this app, read by whatever handles the
            // intent.
            intent.putExtra("layout_id", R.layout.setting_autostart);
            ComponentName componentName = new ComponentName("com.huawei.systemmanager", "com.huawei" +
                    ".systemmanager.optimize.process.ProtectActivity");
            intent.setClassName(componentName.getPackageName(), componentName.getClassName());
            return intent;
        }

        private static Intent getBootStartIntent() {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName("com.huawei.systemmanager", "com" +
                    ".huawei.systemmanager.optimize.bootstart.BootStartActivity");
            intent.setClassName(componentName.getPackageName(), componentName.getClassName());
            return intent;
        }

        public static Intent getNormalAppListIntent() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName("com.huawei.systemmanager", "com" +
                    ".huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            // setPackage and setClassName name the same package, so the intent stays bound to it.
            intent.setPackage("com.huawei.systemmanager");
            intent.setClassName(componentName.getPackageName(), componentName.getClassName());
            return intent;
        }

        /**
         * Targets the same component as getProtectActivityIntent but without the layout_id extra.
         */
        private static Intent getSystemManagerIntent() {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.LAUNCHER");
            ComponentName componentName = new ComponentName("com.huawei.systemmanager", "com.huawei" +
                    ".systemmanager.optimize.process.ProtectActivity");
            intent.setClassName(componentName.getPackageName(), componentName.getClassName());
            return intent;
        }
    }
}
