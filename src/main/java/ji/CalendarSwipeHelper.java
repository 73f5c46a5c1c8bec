// Records a month swipe on the calendar tab (usage event).
package ji;

import android.content.Context;

public class CalendarSwipeHelper {
    public static void onSwiped(Context context, boolean monthView) {
        unnamed.EventLogger.logEvent(context, "calendar", monthView ? "swipe_month" : "swipe_week", "");
    }
}
