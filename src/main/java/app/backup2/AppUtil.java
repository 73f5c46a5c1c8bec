package app.backup2;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.dralavia.periodcalendar.AdActivity;

import java.io.File;
import java.util.List;

import app.ads.AdPreferences;
import app.auth.UserSession;
import app.cache.PeriodCache;
import app.cache.PillCache;
import app.cache.WaterCache;
import app.data.AppRefreshHelper;
import app.log.CrashReportManager;
import app.log.CrashReporter;
import settings.AppSettings;
import app.remoteconfig.CloudDataSync;
import app.remoteconfig.CloudNoteSync;
import app.remoteconfig.CloudPeriodSync;
import app.remoteconfig.CloudUserSync;
import app.remoteconfig.SettingsUtils;
import app.remoteconfig.UpdateTimes;
import app.core.DateUtils;
import app.core.PetUtils;

/**
 * Android Module utilities
 */
public class AppUtil {

    /**
     * 判断对应包名应用是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean res = false;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (pi != null) {
                res = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("MyAppUtils", (res ? "Have:" : "No:") + packageName);
        return res;
    }

    /**
     * Check whether the app is on External Storage
     *
     * @return boolean
     */
    public static boolean isOnExternalStorage(Context context) {
        // FLAG_EXTERNAL_STORAGE needs API 8. Older devices report internal storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return false;
        }
        PackageManager m = context.getPackageManager();
        ApplicationInfo info;
        try {
            info = m.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;  // if we can't find ourselves, we must not be on the SD card!
        }
        return (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
    }

    public static String homeLauncherPackage;

    /**
     * 获取默认Launch包名称
     */

    public static String getHomeLauncherPackage(Context context) {
        try {
            if (homeLauncherPackage == null || homeLauncherPackage.equals("")) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // The "" + concatenation turns a null package name into the string "null".
                homeLauncherPackage = "" + resolveInfo.activityInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homeLauncherPackage;
    }


    /**
     * 检测设备是否安装Gmail客户端
     */
    public static boolean isGmailInstalled(Context context) {
        // Gmail's package name.
        return isPackageInstalled(context, "com.google.android.gm");
    }

    /**
     * 请求忽略电池优化
     */
    public static void requestBatteryOptimizationExemption(Activity activity) {
        try {
            // The exemption request exists only above LOLLIPOP_MR1, i.e. API 23 and up.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (!isIgnoringBatteryOptimizations2(activity)) {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * True when at least one activity matches with MATCH_DEFAULT_ONLY. A null list counts as none.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null && resolveInfo.size() > 0) {
            return true;
        }
        return false;
    }

    public static boolean isHuaweiLauncher(Context context) {

        // A null launcher package throws inside the try, is recorded, and gives false.
        try {
            String luancher = getHomeLauncherPackage(context);
            Log.e("luancher", luancher);
            String hwLauncher = "com.huawei.android.launcher";
            if (luancher.equals(hwLauncher)) {
                return true;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return false;
    }


    /**
     * Check if the application has been whitelisted
     */
    public static boolean isIgnoringBatteryOptimizations2(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                return powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 重置app
     */
    public static void resetApp(Activity activity) {
        DateUtils.dao.deleteUserData(activity);
        DateUtils.dao.deleteCachedData(activity);
        File backDir = new File(BackupUtils2.getBackupDir(activity));
        BackupUtils2.deleteFilesIn(backDir);
        File autoBackdir = new File(BackupUtils2.getAutoBackupDir(activity));
        BackupUtils2.deleteFilesIn(autoBackdir);
        File index = new File(BackupUtils2.readBackupIndex(activity));
        BackupUtils2.deleteFilesIn(index);
        SettingsUtils.getPreferenceStore(activity).edit().clear().apply();
        AppSettings.getPreferences(activity).edit().clear().commit();
        AdPreferences.getPreferences(activity).edit().clear().commit();
        UpdateTimes.clearUpdateTimes(activity);
        // Null makes PeriodDataLoader query the database again on its next call.
        DateUtils.periodList = null;
        app.core.AppSettings.reset();
        app.core.AppSettings.getInstance().passcodeSet = true;

        DateUtils.reloadCache(activity);
        PeriodCache.getInstance().update(activity, true);
        PillCache.getInstance().refresh(activity, true);
        WaterCache.getInstance().update(activity, true);
        CloudUserSync.clearSyncState(activity);
        CloudPeriodSync.clearSyncState(activity);
        CloudDataSync.clearSyncState(activity);
        CloudNoteSync.clearSyncState(activity);
        PetUtils.reset();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        CrashReportManager.getInstance().writeLog(activity, "Reset App");
        // Restarts at AdActivity with "reset_app" set, then finishes this activity.
        Intent restart = new Intent(activity, AdActivity.class);
        restart.putExtra("reset_app", true);
        activity.startActivity(restart);
        activity.finish();
        AppRefreshHelper.sendAll(activity);

        // Sign-out comes last and its failure is only logged, so it cannot stop the local reset.
        try {
            if (UserSession.getInstance().isSignedIn(activity)) {
                FirebaseAuth.getInstance().signOut();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
