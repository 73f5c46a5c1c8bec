/*
 * A lazily created singleton that caches the system Vibrator and vibrates it for 30 milliseconds.
 */
package com.dralavia.periodcalendar.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {
    private static VibratorHelper instance;

    private Vibrator vibrator;

    private VibratorHelper() {

    }

    public synchronized static VibratorHelper getInstance() {
        if (instance == null) {
            instance = new VibratorHelper();
        }
        return instance;
    }

    /**
     * The first non-null service is cached and later contexts are ignored; a null result is looked
     * up again on the next call.
     */
    public Vibrator getVibrator(Context context) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }

    public void vibrate(Context context) {
        if (getVibrator(context) != null) {
            vibrator.vibrate(30);

        }
    }
}
