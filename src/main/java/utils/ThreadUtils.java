// Runs a step on the main thread after a delay.
package utils;

import android.os.Handler;
import android.os.Looper;

import callback.Action;

public final class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runDelayed(long delayMillis, final Action action) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                action.invoke();
            }
        }, delayMillis);
    }
}
