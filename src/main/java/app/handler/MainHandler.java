/*
 * Holds one process-wide instance that keeps a context and a Handler bound to the main looper, so
 * any caller can post delayed runnables to the main thread or cancel them. init must run first, or
 * getInstance returns null; later init calls keep the first context.
 */
package app.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MainHandler {

    private static MainHandler instance;
    private static Context context;
    private Handler handler;

    private MainHandler(Context context) {
        MainHandler.context = context;
        // Binding to the main looper makes posted runnables run on the main thread, whichever
        // thread posts them.
        handler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return context;
    }

    public static MainHandler getInstance() {
        return instance;
    }

    public static void init(Context appContext) {
        if (instance == null) {
            instance = new MainHandler(appContext);
        }
    }

    public void removeCallback(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void track(int type, String label, long value, long extra) {
    }
}
