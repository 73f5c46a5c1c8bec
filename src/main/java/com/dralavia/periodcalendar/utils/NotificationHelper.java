// Brings the set reminder notifications up to date after a reminder time or text changed.
package com.dralavia.periodcalendar.utils;

import android.content.Context;

public class NotificationHelper {

    public static void refresh(Context context) {
        AlarmScheduler.schedule(context);
    }
}
