/*
 * Allows only one consent-form load at a time, using static flags shared by every caller.
 * loadConsentForm starts a load unless one is pending or a form is already loaded. FormListener
 * callbacks then update requesting, formLoaded, formShowing and consentReady, and report success
 * or failure to the single registered ConsentCallback.
 */
package app.backup2;

import android.app.Activity;
import android.content.SharedPreferences;

import app.log.CrashReportManager;
import consent.ConsentForm;
import consent.ConsentFormListener;

public final class GdprConsent {
    public static final GdprConsent instance = new GdprConsent();
    /**
     * Set to true once a form has loaded; loadConsentForm resets it to false at each new start.
     */
    private static boolean consentReady = false;
    public static boolean formLoaded = false;
    public static boolean formShowing = false;
    /**
     * Only one callback is kept, and setListener replaces any earlier one.
     */
    private static ConsentCallback listener = null;
    private static boolean requesting = false;

    public static final class FormListener implements ConsentFormListener {
        final Activity activity;

        FormListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onFormOpened() {
            CrashReportManager.getInstance().writeLog(this.activity, "gdpr onFormOpened");
            GdprConsent.formShowing = true;
        }

        @Override
        public void onFormLoaded() {
            // The flags are updated before the callback runs, so the callback sees requesting
            // false and formLoaded true.
            GdprConsent.setConsentReady(true);
            CrashReportManager.getInstance().writeLog(this.activity, "gdpr onFormLoaded");
            GdprConsent.formLoaded = true;
            GdprConsent.setRequesting(false);
            ConsentCallback listener = GdprConsent.getListener();
            if (listener != null) {
                listener.onConsentResult(true);
            }
        }

        @Override
        public void onFormLoadFailed(String error) {
            CrashReportManager.getInstance().writeLog(this.activity, "gdpr onFormLoadFailed? " + error);
            GdprConsent.formLoaded = false;
            GdprConsent.setRequesting(false);
            // Resetting the form lets a later loadConsentForm start again, since requesting and
            // formLoaded are now both false.
            ConsentForm.getInstance().reset();
            // Failure reaches the callback only if no form loaded during the current attempt.
            if (!GdprConsent.isConsentReady()) {
                ConsentCallback listener = GdprConsent.getListener();
                if (listener != null) {
                    listener.onConsentResult(false);
                }
            }
        }

        @Override
        public void onFormDismissed(int status) {
            // Dismissal clears the whole preferences file named after the package plus
            // "_preferences_pc" and drops formLoaded, so the next loadConsentForm call loads a
            // fresh form.
            SharedPreferences preferences = this.activity.getSharedPreferences(this.activity.getPackageName() + "_preferences_pc", 0);
            preferences.edit().clear().apply();
            CrashReportManager.getInstance().writeLog(this.activity, "gdpr onFormDismissed");
            GdprConsent.formShowing = false;
            GdprConsent.formLoaded = false;
            ConsentForm.getInstance().reset();
        }
    }

    public interface ConsentCallback {
        void onConsentResult(boolean success);
    }

    private GdprConsent() {
    }

    public static final boolean isConsentReady() {
        return consentReady;
    }

    public static final ConsentCallback getListener() {
        return listener;
    }

    public static final void setRequesting(boolean value) {
        requesting = value;
    }

    public static final void setConsentReady(boolean value) {
        consentReady = value;
    }

    public final void loadConsentForm(Activity activity) {
        // Returns early while a load is in flight, or while a loaded form has been neither
        // dismissed nor failed.
        if (requesting || formLoaded) {
            return;
        }
        consentReady = false;
        requesting = true;
        CrashReportManager.getInstance().writeLog(activity, "gdpr init");
        ConsentForm.getInstance().load(activity, new FormListener(activity));
    }

    public final void setListener(ConsentCallback consentCallback) {
        listener = consentCallback;
    }
}
