// Title of a picked ringtone, as the older pill reminder pages store it with the alert setting.
package com.dralavia.periodcalendar.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class RingtoneHelper {

    /** The ringtone's title, or "" when the system knows no ringtone under the uri. */
    public static String getTitle(Context context, Uri uri) {
        try {
            Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
            return ringtone == null ? "" : ringtone.getTitle(context);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getRingtoneTitle(Context context, Uri uri) {
        return getTitle(context, uri);
    }

    public static String getName(Context context, Uri uri) {
        return getTitle(context, uri);
    }
}
