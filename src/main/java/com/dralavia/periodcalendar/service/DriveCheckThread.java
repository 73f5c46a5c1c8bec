// Worker of CheckGoogleDriveService: tries the app's Drive folder with the given account and stores whether it works, then tells the service to stop.
package com.dralavia.periodcalendar.service;

import android.content.Context;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

public class DriveCheckThread implements Runnable {
    private final Context context;
    private final GoogleAccountCredential credential;
    private final CheckGoogleDriveService service;
    private final String accountName;

    public DriveCheckThread(Context context, GoogleAccountCredential credential, CheckGoogleDriveService service, String accountName) {
        this.context = context;
        this.credential = credential;
        this.service = service;
        this.accountName = accountName;
    }

    @Override
    public void run() {
        int status;
        try {
            com.dralavia.periodcalendar.sync.googledrive.GoogleDriveHelper
                    .buildDriveService(credential, context, accountName)
                    .files().list().setSpaces("appDataFolder").setPageSize(1).execute();
            status = 1;
        } catch (UserRecoverableAuthIOException e) {
            status = 2;
        } catch (Exception e) {
            AnalyticsTracker.reportException(context, "checkGoogleDrive", e, false);
            status = 0;
        }
        GoogleDriveHelper.getInstance().setStatus(context, status);
        service.handler.sendEmptyMessage(0);
    }
}
