// Saves the user's mood renames (JSON {"mood_rename_list":[...]}) where app.core.DateUtils reads them.
package db;

import android.content.Context;

import app.remoteconfig.SettingsUtils;

public class DbManager {

    public static void saveMoodRenameList(Context context, String json) {
        SettingsUtils.getPreferences(context).edit().putString("mood_rename", json).apply();
    }
}
