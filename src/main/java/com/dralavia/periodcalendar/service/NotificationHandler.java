// Main-thread handler of the hourly reminder service: a message with what 0 sets the alarm (obj the time, arg1 the id).
package com.dralavia.periodcalendar.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class NotificationHandler extends Handler {
    private final NotificationService service;

    public NotificationHandler(NotificationService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && msg.obj instanceof Long) {
            NotificationService.setAlarm(service, (Long) msg.obj, msg.arg1);
        }
    }
}
