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
                        final android.app.Application app = activity.getApplication();
                        app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityResumed(android.app.Activity a) {
                                if (a == activity) {
                                    app.unregisterActivityLifecycleCallbacks(this);
                                    callback.onResult(!needsEnableNotification(activity));
                                }
                            }

                            @Override
                            public void onActivityDestroyed(android.app.Activity a) {
                                if (a == activity) {
                                    app.unregisterActivityLifecycleCallbacks(this);
                                }
                            }

                            @Override
                            public void onActivityCreated(android.app.Activity a, android.os.Bundle savedInstanceState) {
                            }

                            @Override
                            public void onActivityStarted(android.app.Activity a) {
                            }

                            @Override
                            public void onActivityPaused(android.app.Activity a) {
                            }

                            @Override
                            public void onActivityStopped(android.app.Activity a) {
                            }

                            @Override
                            public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle outState) {
                            }
                        });
                        activity.startActivity(intent);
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
