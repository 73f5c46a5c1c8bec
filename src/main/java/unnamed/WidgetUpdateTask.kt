// The widget providers' coroutine job: redraws the home-screen widgets for the given ids off the main thread (type 0 all, 1 cycle day, 2 ovulation, 3 period).
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

@Suppress("UNUSED_PARAMETER", "FunctionName")
fun WidgetUpdateTask(context: Context, appWidgetIds: IntArray, continuation: Continuation<*>?, type: Int): suspend CoroutineScope.() -> Unit = {
    when (type) {
        1 -> CycledayWidget.update(context, appWidgetIds)
        2 -> OvulationWidget.update(context, appWidgetIds)
        3 -> PeriodWidget.update(context, appWidgetIds)
        else -> WidgetUpdater.update(context, appWidgetIds)
    }
}

/** Draws the widgets; every kind is drawn by widget.WidgetUpdater, which reads the cached countdowns once for all four. */
object WidgetUpdater {
    @JvmStatic
    fun update(context: Context, appWidgetIds: IntArray?) {
        widget.WidgetUpdater.updateAll(context)
    }
}

object PeriodWidget {
    @JvmStatic
    fun update(context: Context, appWidgetIds: IntArray?) = WidgetUpdater.update(context, appWidgetIds)
}

object OvulationWidget {
    @JvmStatic
    fun update(context: Context, appWidgetIds: IntArray?) = WidgetUpdater.update(context, appWidgetIds)
}

object CycledayWidget {
    @JvmStatic
    fun update(context: Context, appWidgetIds: IntArray?) = WidgetUpdater.update(context, appWidgetIds)
}
