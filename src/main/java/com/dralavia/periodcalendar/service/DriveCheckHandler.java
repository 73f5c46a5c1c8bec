// Main-thread end of the Google Drive access check: stops CheckGoogleDriveService once the worker is done.
package com.dralavia.periodcalendar.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DriveCheckHandler extends Handler {
    private final CheckGoogleDriveService service;

    public DriveCheckHandler(CheckGoogleDriveService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        service.stopCheck();
    }
}
