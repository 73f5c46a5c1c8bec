// Whether the Gmail app is installed, so that e-mails can be sent through it.
package com.dralavia.periodcalendar.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class MailUtils {

    public static boolean isGmailAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
