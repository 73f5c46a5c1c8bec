// A reminder time as the older medicine editors show it (the app's time format).
package com.dralavia.periodcalendar.data;

import android.content.Context;

public final class TimeFormatter {

    public static String formatTime(Context context, double hour, int minute) {
        return app.core.DateHelper.instance.formatTime(context, hour, minute);
    }
}
