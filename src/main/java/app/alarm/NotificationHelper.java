/*
 * Builds and removes Android notification channels and their groups for cycle, pill and water
 * reminders, and resolves a notification sound URI. Each channel method first checks
 * supportsChannels, so below API 26 they do nothing and the getters return null. Each create
 * method registers its fixed group before the channel so the channel can be attached to it, and
 * deleteChannel then prunes groups left without channels. One lazily created instance is shared
 * through getInstance, and it holds no other state.
 */
package app.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.AlertSetting;

import java.io.File;
import java.util.List;

public class NotificationHelper {
    private static NotificationHelper instance;

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }

        return instance;
    }

    /**
     * Registers a group whose visible name comes from the string resource title. The channel
     * creators call this before they set the group on a channel.
     */
    private void createChannelGroup(Context context, String channelGroupId, int title) {
        if (supportsChannels()) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager
                    .createNotificationChannelGroup(new NotificationChannelGroup(channelGroupId, context.getString(title)));
        }
    }

    /**
     * Creates a high-importance channel in the cycle group with a green light. It sets no sound or
     * vibration, so the platform defaults apply. Unlike the pill and water variants, it returns
     * nothing.
     */
    public void createCycleChannel(Context context, String channelId, String channelName) {
        if (supportsChannels()) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            String channelGroupId = "com.dralavia.periodcalendar.CHANNEL_GROUP_PERIOD";
            createChannelGroup(context, channelGroupId, R.string.cycle_reminder_title);
            int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setLightColor(Color.GREEN);

            notificationChannel.setGroup(channelGroupId);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * True only when channels are supported and the channel exists, so below API 26 it is always
     * false.
     */
    public boolean hasChannel(Context context, String channelId) {
        return getChannel(context, channelId) != null;
    }

    /**
     * Returns null below API 26, when the manager knows no channel with this id, or when the
     * lookup throws. Every Throwable is caught and only printed.
     */
    public NotificationChannel getChannel(Context context, String channelId) {
        if (supportsChannels()) {
            try {
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
                if (channel != null) {
                    return channel;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Removes each group whose channel list is null or empty. Any failure stops the pass and is
     * only printed.
     */
    private void deleteEmptyChannelGroups(Context context) {
        if (supportsChannels()) {
            try {
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                List<NotificationChannelGroup> groups = notificationManager.getNotificationChannelGroups();
                for (NotificationChannelGroup group : groups) {
                    if (group.getChannels() == null || group.getChannels().size() <= 0) {
                        notificationManager.deleteNotificationChannelGroup(group.getId());
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the channel by id and then prunes groups. For example, deleting the only pill
     * channel also removes the pill group.
     */
    public void deleteChannel(Context context, String channelId) {
        if (supportsChannels()) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.deleteNotificationChannel(channelId);

            // Deleting a channel may leave its group empty, so remove empty groups
            deleteEmptyChannelGroups(context);
        }
    }

    /**
     * Notification channels exist from Android O (API 26) on, and every channel method here does
     * nothing below that.
     */
    public boolean supportsChannels() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Opens the system settings page for one channel of this app, identified by the package name
     * and the channel id.
     */
    public void openChannelSettings(Context context, String channelId) {
        Intent intent = new Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, channelId);
        context.startActivity(intent);
    }

    /**
     * Creates a high-importance pill channel and returns it, or returns null below API 26. With a
     * null alertSetting, the channel keeps the platform default sound and no vibration pattern is
     * set.
     */
    public NotificationChannel createPillChannel(final Context context, String channelId, String channelName, AlertSetting alertSetting) {
        if (supportsChannels()) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            String channelGroupId = "com.dralavia.periodcalendar.CHANNEL_GROUP_PILL";
            createChannelGroup(context, channelGroupId, R.string.notelist_pill);

            int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setLightColor(Color.GREEN);
            if (alertSetting != null) {
                // The sound comes from the setting only when ringing is on and the setting yields
                // a URI. Otherwise a null URI makes the channel silent, so ringing on with no URI
                // still gives silence.
                if (alertSetting.getRing() && alertSetting.getRingUri(context) != null) {
                    notificationChannel.setSound(alertSetting.getRingUri(context),
                            Notification.AUDIO_ATTRIBUTES_DEFAULT);
                } else {
                    notificationChannel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }

                if (alertSetting.getVibrate()) {
                    // The pattern alternates off and on times in milliseconds, starting with a
                    // pause: wait 100, buzz 10, wait 100, buzz 1000.
                    notificationChannel.setVibrationPattern(new long[]{100, 10, 100, 1000});
                }
            }

            notificationChannel.setGroup(channelGroupId);
            // Android fixes a channel's sound and vibration once the channel exists. Creating
            // again with the same id does not replace them, so changing them needs deleteChannel
            // first or another id.
            notificationManager.createNotificationChannel(notificationChannel);
            return notificationChannel;
        }

        return null;
    }

    /**
     * Works like the pill channel but with a blue light, and takes sound and vibration directly. A
     * null soundUri makes the channel silent, and false leaves vibration unset.
     */
    public NotificationChannel createWaterChannel(final Context context, String channelId, String channelName, Uri soundUri, boolean shouldVibrate) {
        if (supportsChannels()) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            String channelGroupId = "com.dralavia.periodcalendar.CHANNEL_GROUP_WATER";
            createChannelGroup(context, channelGroupId, R.string.drink_water);

            int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setLightColor(Color.BLUE);
            if (soundUri != null) {
                notificationChannel.setSound(soundUri,
                        Notification.AUDIO_ATTRIBUTES_DEFAULT);
            } else {
                notificationChannel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }

            if (shouldVibrate) {
                notificationChannel.setVibrationPattern(new long[]{100, 10, 100, 1000});
            }

            notificationChannel.setGroup(channelGroupId);
            notificationManager.createNotificationChannel(notificationChannel);
            return notificationChannel;
        }

        return null;
    }

    /**
     * Resolves a sound URI in this order: an existing file at ringtoneFile, then the default
     * notification sound if that path is given but missing, then a URI parsed from ringToneName.
     * It returns null when both strings are null or empty.
     */
    public static Uri getSoundUri(String ringtoneFile, String ringToneName) {
        try {
            // A non-empty ringtoneFile always wins, so a missing file with ringToneName also set
            // still yields the default notification sound and ignores the name.
            if (ringtoneFile != null && !ringtoneFile.equals("")) {
                File file = new File(ringtoneFile);
                if (file.exists()) {
                    return Uri.fromFile(file);
                } else {
                    return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
            } else if (ringToneName != null && !ringToneName.equals("")) {
                return Uri.parse(ringToneName);
            } else {
                return null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (Error e2) {
            e2.printStackTrace();
        }

        // Any exception or error from the lookups above falls through to the default notification
        // sound. If that also throws, the method returns null.
        try {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (Error e2) {
            e2.printStackTrace();
        }

        return null;
    }
}
