// Refreshes the home-screen widgets after a reminder setting changed (widget.WidgetUpdater draws them).
package tf;

import android.content.Context;

public class WidgetUpdater {

    /** A cycle reminder changed: the widgets and their reminder line. */
    public static void updateCycle(Context context) {
        widget.WidgetUpdater.getInstance().onWidgetUpdate(context, true);
    }

    public static void updatePill(Context context) {
        widget.WidgetUpdater.getInstance().onWidgetUpdate(context, true);
    }

    public static void updateDrinkWater(Context context) {
        widget.WidgetUpdater.getInstance().onWidgetUpdate(context, true);
    }

    /** The week start or date format changed: the widgets draw their dates again. */
    public static void updateWidgets(Context context) {
        widget.WidgetUpdater.getInstance().onWidgetUpdate(context, true);
    }

    /** A period was started, ended or removed on the calendar tab: the widgets show the new cycle. */
    public static void update(Context context) {
        updateWidgets(context);
    }

    /** The weight changed: the widgets show the new data. */
    public static void refreshWidgets(Context context) {
        updateWidgets(context);
    }

    /** Today's note changed: the widgets and the watch get today's data. */
    public static void refreshWidgetsToday(Context context) {
        updateWidgets(context);
        app.data.AppRefreshHelper.refresh(context);
    }
}
