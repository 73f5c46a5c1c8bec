// Device description for the sent log: model, system and app settings, read by app.backup2.DeviceInfo.
package com.dralavia.periodcalendar.log;

import android.content.Context;

public class DeviceInfo {
    private static DeviceInfo instance;

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public String getInfo(Context context) {
        return app.backup2.DeviceInfo.getInstance(context).getDeviceInfo(context) + "\n"
                + app.backup2.DeviceInfo.getInstance(context).getReminderInfo(context);
    }
}
