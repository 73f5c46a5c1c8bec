// App description for the sent log: package, version and install time.
package com.dralavia.periodcalendar.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppInfo {
    private static AppInfo instance;

    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    public String getInfo(Context context) {
        StringBuilder sb = new StringBuilder("package: ").append(context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("\nversion: ").append(info.versionName).append(" (").append(info.versionCode).append(")")
                    .append("\ninstalled: ").append(new java.util.Date(info.firstInstallTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
