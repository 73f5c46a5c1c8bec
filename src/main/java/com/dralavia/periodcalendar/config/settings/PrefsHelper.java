// Edit settings of the old period editor, in the app's preferences.
package com.dralavia.periodcalendar.config.settings;

import android.content.Context;

import app.remoteconfig.SettingsUtils;

public class PrefsHelper {

    /** On: every change of a period start goes through the conflict checks; off (default): a start moved by under 4 days shifts that period. */
    public static boolean isStrictEditMode(Context context) {
        return SettingsUtils.getPreferences(context).getBoolean("strict_edit_mode", false);
    }
}
