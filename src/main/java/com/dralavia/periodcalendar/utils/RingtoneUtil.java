// Title of a picked ringtone for the older medicine editors (RingtoneHelper).
package com.dralavia.periodcalendar.utils;

import android.content.Context;
import android.net.Uri;

public final class RingtoneUtil {

    public static String getRingtoneTitle(Context context, Uri uri) {
        return RingtoneHelper.getTitle(context, uri);
    }
}
