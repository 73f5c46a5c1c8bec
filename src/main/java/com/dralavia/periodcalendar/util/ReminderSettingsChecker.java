// Whether the older reminder pages should ask the user to check that reminders can arrive: notifications blocked, or an auto-start guide exists and was not shown yet.
package com.dralavia.periodcalendar.util;

import android.content.Context;

import com.dralavia.periodcalendar.permission.PermissionHelper;

public class ReminderSettingsChecker {

    public static boolean isEnabled(Context context) {
        return !ne.AppConfig.isPermissionGuideShown(context)
                && (!PermissionHelper.hasNotificationPermission(context)
                || me.ReminderScheduler.getInstance().isAutoStartGuideSupported(context));
    }

    public static boolean canShow(Context context) {
        return isEnabled(context);
    }
}
