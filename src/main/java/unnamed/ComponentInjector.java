// Refreshes what the main screen shows after the data changed.
package unnamed;

import android.content.Context;

import app.core.DateUtils;
import app.data.AppRefreshHelper;

public class ComponentInjector {

    public static void refresh(Context context, boolean dataChanged) {
        if (dataChanged) {
            DateUtils.markDataChanged(context, true);
        }
        DateUtils.reloadPeriods(context);
        AppRefreshHelper.refresh(context);
    }

    /** A note value that the main screen shows changed (e.g. the height): the screens reload. */
    public static void setDataChanged(Context context, boolean changed) {
        refresh(context, changed);
    }

    /** A screen of the intimacy log opened: it counts as a screen view. */
    public static void inject(android.app.Activity activity) {
        StatisticsUtil.logEvent("screen", activity.getClass().getSimpleName());
    }
}
