// Pill screen helpers: closes an earlier copy of the medicine screen, so only one stays open; tells whether a pill was edited.
package unnamed;

import android.app.Activity;

public final class PillDbHelper {

    /** Whether the edited pill differs from the one the screen opened with (stored form compared). */
    public static boolean isChanged(com.dralavia.periodcalendar.pill.Pill before, com.dralavia.periodcalendar.pill.Pill after) {
        return !before.toSubtypeJson().equals(after.toSubtypeJson())
                || !before.toJsonString().equals(after.toJsonString());
    }

    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
