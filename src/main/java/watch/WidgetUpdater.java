// After the user's own edits of today: the home-screen widgets and the watch show the new data.
package watch;

import android.content.Context;

import app.data.AppRefreshHelper;

public class WidgetUpdater {

    public static void updateWidgets(Context context) {
        widget.WidgetUpdater.getInstance().onWidgetUpdate(context, false);
    }

    public static void syncToday(Context context) {
        AppRefreshHelper.refresh(context);
    }

    /** The entry screen closed: widgets show the day's final data. */
    public static void onEntryClosed(Context context) {
        updateWidgets(context);
    }
}
