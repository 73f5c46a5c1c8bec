// Asks the main screen's Today tab to reload (e.g. after a medicine was added); what says who asked.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class HomeRefresh {
    public static void request(int what) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TabEvents.todayTab.update(null, System.currentTimeMillis());
            }
        });
    }
}
