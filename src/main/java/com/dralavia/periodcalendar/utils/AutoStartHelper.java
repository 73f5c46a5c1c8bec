// Flag of the auto-start hint: set once a reminder time was saved in this run.
package com.dralavia.periodcalendar.utils;

public class AutoStartHelper {
    public static boolean dialogShown = false;

    public interface ResultCallback {
        /** canContinue: the user came back with notifications on. */
        void onResult(boolean canContinue);
    }

    private static final AutoStartHelper instance = new AutoStartHelper();

    public static AutoStartHelper getInstance() {
        return instance;
    }

    /** Notifications are off, so reminders cannot show. */
    public boolean needsEnableNotification(android.content.Context context) {
        return !androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Asks once to turn notifications on and opens the app's notification settings on OK; the
     * callback learns whether they are on. With once, the hint is not shown again in this run.
     */
    public void checkAndShow(final android.app.Activity activity, final ResultCallback callback, boolean once) {
        if (once && dialogShown) {
            callback.onResult(!needsEnableNotification(activity));
            return;
        }
        dialogShown = true;
        new dialog.ThemedAlertDialog.ThemedBuilder(activity)
                .setMessage(com.dralavia.periodcalendar.R.string.enable_notification_tip)
                .setPositiveButton(com.dralavia.periodcalendar.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                        activity.startActivity(intent);
                        callback.onResult(true);
                    }
                })
                .setNegativeButton(com.dralavia.periodcalendar.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        callback.onResult(false);
                    }
                })
                .show();
    }
}
