// The water reminder's notification channel (id "11"): its sound and vibration, and whether the user blocked it.
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

public class RingtoneHelper {

    /** Nothing to set up before the channel calls; kept so callers read as before. */
    public static void prepare() {
    }

    /** Channels exist from Android 8. */
    public static boolean isChannelSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static NotificationChannel getChannel(Context context, String channelId) {
        if (!isChannelSupported()) {
            return null;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.getNotificationChannel(channelId);
    }

    /** The channel was switched off in the system settings. */
    public static boolean isChannelBlocked(Context context, String channelId) {
        NotificationChannel channel = getChannel(context, channelId);
        return channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE;
    }

    public static void createChannel(Context context, String name, String channelId, Uri sound, boolean vibrate) {
        if (!isChannelSupported()) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
        if (sound != null) {
            channel.setSound(sound, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        }
        channel.enableVibration(vibrate);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }

    /** The vibrate and sound rows of a medicine screen (ReminderScheduler.bindRingtone). */
    public static void showRingtone(android.app.Activity activity, com.dralavia.periodcalendar.pill.Pill pill,
                                    android.widget.CompoundButton vibrateSwitch, android.widget.CompoundButton soundSwitch,
                                    android.widget.TextView soundText) {
        ReminderScheduler.bindRingtone(activity, pill, vibrateSwitch, soundSwitch, soundText);
    }

    /** The sound picked on the system page (request 0) (ReminderScheduler.onReminderResult). */
    public static void onRingtoneResult(int resultCode, android.content.Intent data, android.app.Activity activity,
                                        com.dralavia.periodcalendar.pill.Pill pill, android.widget.CompoundButton soundSwitch,
                                        android.widget.TextView soundText) {
        ReminderScheduler.onReminderResult(resultCode, data, activity, pill, soundSwitch, soundText);
    }
}
