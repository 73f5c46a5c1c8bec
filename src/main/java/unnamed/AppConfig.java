// Shared state of the setup and restore flows: restore flags, setup state, the pending partner code, the setup screen and its jobs.
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

import kotlinx.coroutines.Job;

public class AppConfig {
    /** Set when another account was switched to, so the screens load that account's data. */
    public boolean userChanged;

    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** The reminder screen opens the notification-permission prompt by itself (kept across recreation). */
    public boolean autoShowNotificationPermission = true;

    /** A new medicine stamps the reminder self-check's settings time (AnalyticsManager.enableAnalytics). */
    public boolean analyticsEnabled = true;

    /** A partner bind was started here and its answer has not come yet. */
    /** Periods were changed from the period edit screen opened from the log (edit_from 2). */
    public boolean periodEdited;
    public boolean partnerBindPending;
    /** The partner's data has been loaded into the partner databases. */
    public boolean partnerDataLoaded;
    /** Every open screen should close (the app is being left). */
    public boolean exitApp;
    /** The screens should close back to the start page. */
    public boolean exitToAdPage;
    /** A restore of backed-up data is running. */
    public boolean isRestoring;
    /** A restore was asked for and has not finished. */
    public boolean restorePending;
    /** The new-user setup is on screen. */
    public boolean inSetup;
    /** The main screen should reload its data when it shows again. */
    public boolean shouldRefresh;
    /** The new-user setup has been completed. */
    public boolean setupFinished;
    /** Partner invite code waiting for the setup to finish. */
    public String pendingPartnerCode = "";
    public WeakReference<Activity> newUserActivity;
    /** The PIN lock screen while it is open. */
    public WeakReference<Activity> inputPinActivity;
    /** The password lock screen while it is open. */
    public WeakReference<Activity> passwordActivityRef;

    private Job loadJob;
    private Job syncJob;

    public Job getLoadJob() {
        return loadJob;
    }

    public void setLoadJob(Job job) {
        loadJob = job;
    }

    public Job getSyncJob() {
        return syncJob;
    }

    public void setSyncJob(Job job) {
        syncJob = job;
    }

    /** Set once the password was just checked, so the security screen does not ask for it again. */
    public boolean passwordChecked;

    /** A lock screen (password or PIN) is on screen. */
    public boolean lockShowing;
    /** The start-up lock was backed out of: the app closes. */
    public boolean closeApp;
    /** The start-up lock was backed out of: every open screen closes. */
    public boolean closeAll;
    /** The PIN lock screen is on screen. */
    public boolean pinShowing;
    /** The start-up PIN lock was backed out of: the app closes. */
    public boolean pinBackPressed;
    /** The start-up PIN lock was backed out of: every open screen closes. */
    public boolean pinCancelled;

    /** The soundscapes screen while it is open. */
    public WeakReference<Activity> currentActivity;

    /** Kotlin-style access to the shared instance: AppConfig.Companion.getInstance(). */
    public static final class Companion {
        private Companion() {
        }

        public static AppConfig getInstance() {
            return INSTANCE;
        }
    }

    /** The open intimacy note screen of the old UI, refreshed when the section options change. */
    public WeakReference<Activity> intercourseActivityRef;

    /** The open medicine screen of the daily log; a newer one finishes the older. */
    public java.lang.ref.Reference<Activity> pillActivityRef;
    /** The medicine screen was opened once in its "note pill" mode (the add dialog shown at once). */
    public boolean notePillShown;
    /** Told when a pill was taken or undone on the medicine screen; optional. */
    public PillChangeListener pillListener;

    public interface PillChangeListener {
        void onPillChanged(Activity activity);
    }

    // ---- the old-UI sync page ----

    private Job backupJob;

    /** The background backup of a restore, cancelled when the restore page closes. */
    public Job getBackupJob() {
        return backupJob;
    }

    public void setBackupJob(Job job) {
        backupJob = job;
    }

    /** The main screen asks for the lock (cleared when a restore opens it for a known user). */
    public boolean needUnlock = true;

    // ---- the same flags under the names the Kotlin new-UI base (BaseNewUIActivity) uses ----

    public static AppConfig get() {
        return INSTANCE;
    }

    /** A partner reset is running: the new-UI base leaves the partner flags and sync alone. */
    public boolean partnerResetPending;

    public boolean getPartnerSyncing() {
        return partnerBindPending;
    }

    public void setPartnerSyncing(boolean value) {
        partnerBindPending = value;
    }

    public boolean getFinishRequested() {
        return exitApp;
    }

    public void setFinishRequested(boolean value) {
        exitApp = value;
    }

    public boolean getPartnerMode() {
        return partnerDataLoaded;
    }

    public void setPartnerMode(boolean value) {
        partnerDataLoaded = value;
    }

    public static void cancel(Job job) {
        if (job != null) {
            job.cancel(null);
        }
    }
}
