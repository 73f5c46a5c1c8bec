// The notification channels of the reminders (Android 8+), under the names the pill and reminder screens use; a channel id is the reminder id, e.g. "20000015" for pill 15.
package xe;

import android.app.NotificationChannel;
import android.content.Context;

import com.dralavia.periodcalendar.model_compat.AlertSetting;

import app.alarm.NotificationHelper;

public class ReminderManager extends NotificationHelper {
    private static ReminderManager instance;

    public static synchronized ReminderManager getInstance() {
        if (instance == null) {
            instance = new ReminderManager();
        }
        return instance;
    }

    public boolean isSupported() {
        return supportsChannels();
    }

    /** The channel of a pill reminder, with the pill's sound and vibration. */
    public NotificationChannel createChannel(Context context, String name, String channelId, AlertSetting setting) {
        return createPillChannel(context, channelId, name, setting);
    }

    /** The channel of a cycle reminder. */
    public void addReminder(Context context, String name, String channelId) {
        createCycleChannel(context, channelId, name);
    }

    /** Removes the reminder's channel, so its notifications stop. */
    public void removeReminder(Context context, String channelId) {
        deleteChannel(context, channelId);
    }

    public void cancel(Context context, String channelId) {
        deleteChannel(context, channelId);
    }

    public void cancelReminder(Context context, String channelId) {
        deleteChannel(context, channelId);
    }

    public void cancelNotification(Context context, String channelId) {
        deleteChannel(context, channelId);
    }
}
