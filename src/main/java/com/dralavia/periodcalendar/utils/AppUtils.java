package com.dralavia.periodcalendar.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** Small app checks used by the note screens. */
public final class AppUtils {
    private AppUtils() {
    }

    /** True when the installed app was built debuggable. */
    public static boolean isDebuggable(Context context) {
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return util2.AppUtils.isPackageInstalled(context, packageName);
    }
}
