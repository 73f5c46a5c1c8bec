// Applies changed water settings: the water alarms are set again (or cancelled when the reminder is off).
package unnamed;

import android.content.Context;

import app.alarm.WaterAlarmScheduler;

public class SettingsManager {
    private static SettingsManager instance;

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    public void update(Context context, boolean force) {
        WaterAlarmScheduler.getInstance().refreshWaterAlarms(context);
    }
}
