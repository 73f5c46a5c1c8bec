// Closes an earlier copy of the medicine screen, so only one stays open.
package unnamed;

import android.app.Activity;

public final class PillDbHelper {

    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
