// Whether a screen waits for an ad before showing its data. No ads are served, so no wait is needed and the callback runs at once.
package com.dralavia.periodcalendar.utils;

import android.content.Context;

public class AdChecker {

    public interface DoneCallback {
        void onDone();
    }

    private static final AdChecker instance = new AdChecker();

    public static AdChecker getInstance() {
        return instance;
    }

    /** An ad is loaded and must be shown first. */
    public boolean shouldShowAd(Context context) {
        return false;
    }

    /** Runs the check and then tells the screen it may go on. */
    public void runAndNotify(Context context, DoneCallback callback) {
        callback.onDone();
    }
}
