// Tells the rest of the app that the user's data changed on the older day-note page: the watch gets the data again.
package com.dralavia.periodcalendar.util;

import android.content.Context;

import app.data.AppRefreshHelper;

public class ChangeNotifier {

    public static void notifyChanged(Context context) {
        AppRefreshHelper.refresh(context);
    }
}
