/*
 * Gives a short 30 ms vibration through a Vibrator that one process-wide instance fetches from the
 * first context passed and then reuses.
 */
package app.backup2;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {

    private Vibrator vibrator;

    private static VibratorHelper instance;

    private VibratorHelper() {

    }

    public synchronized static VibratorHelper getInstance() {
        if (instance == null) {
            instance = new VibratorHelper();
        }
        return instance;
    }

    public void vibrate(Context context) {
        // getVibrator fills the field, so the vibrator reference used next is set whenever this
        // check passes.
        if (getVibrator(context) != null) {
            vibrator.vibrate(30);
        }
    }

    public Vibrator getVibrator(Context context) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }
}
