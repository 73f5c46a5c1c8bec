// The reminder permission guide under the name the water screen uses (see GuideHelper).
package com.dralavia.periodcalendar.permission;

public class PermissionGuide extends GuideHelper {

    /** The phone is of a make whose background limits can stop reminders. */
    public static boolean isSupported(android.content.Context context) {
        return hasPermissionIssue(context);
    }

    /** A guide page exists for this phone's settings. */
    public static boolean isGuideAvailable(android.content.Context context) {
        return hasPermissionIssue(context);
    }
}
