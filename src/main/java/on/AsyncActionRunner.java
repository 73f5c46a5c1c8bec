// Runs a piece of work off the calling thread (e.g. off a receiver's onReceive); a failure is reported, not thrown.
package on;

import android.content.Context;

import app.log.CrashReporter;

public class AsyncActionRunner {
    private static AsyncActionRunner instance;

    public interface AsyncActionListener {
        void onExecute();
    }

    public static synchronized AsyncActionRunner getInstance() {
        if (instance == null) {
            instance = new AsyncActionRunner();
        }
        return instance;
    }

    public void execute(final Context context, final AsyncActionListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onExecute();
                } catch (Throwable e) {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            }
        }).start();
    }
}
