// Loads the user's periods in the background before a screen works out its reminder dates.
package rf;

import android.content.Context;

import app.core.DateUtils;

public class DataLoader {
    private static DataLoader instance;

    public interface Callback {
        void onFinish();
    }

    public static synchronized DataLoader getInstance() {
        if (instance == null) {
            instance = new DataLoader();
        }
        return instance;
    }

    public boolean needsLoading(Context context) {
        return DateUtils.periods == null;
    }

    public boolean needsLoad(Context context) {
        return needsLoading(context);
    }

    /** Loads on a new thread; onFinish runs on that thread when the periods are in memory. */
    public void load(final Context context, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DateUtils.reloadPeriods(context);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }).start();
    }
}
