// Result of the Google Drive access check (CheckGoogleDriveService), kept in the settings: -1 not checked, 0 no access, 1 working, 2 the account must allow access first.
package com.dralavia.periodcalendar.service;

import android.content.Context;

import app.remoteconfig.SettingsUtils;

public class GoogleDriveHelper {
    private static GoogleDriveHelper instance;

    public static synchronized GoogleDriveHelper getInstance() {
        if (instance == null) {
            instance = new GoogleDriveHelper();
        }
        return instance;
    }

    public int getStatus(Context context) {
        return SettingsUtils.getPreferences(context).getInt("google_drive_status", -1);
    }

    public void setStatus(Context context, int status) {
        SettingsUtils.getPreferences(context).edit().putInt("google_drive_status", status).apply();
    }
}
