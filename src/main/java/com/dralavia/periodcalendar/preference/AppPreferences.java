// The app's settings file ("PC" preferences) under the name the older notification pages use.
package com.dralavia.periodcalendar.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    public static SharedPreferences get(Context context) {
        return app.remoteconfig.SettingsUtils.getPreferences(context);
    }
}
