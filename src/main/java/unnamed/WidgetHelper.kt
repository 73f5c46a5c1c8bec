// Home-screen widgets: refreshes them once the first setup is done.
package unnamed

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import java.util.concurrent.atomic.AtomicBoolean

object WidgetHelper {
    @JvmField
    val started = AtomicBoolean(false)

    /** The launcher can host app widgets. */
    @JvmStatic
    fun isSupported(context: Context): Boolean = AppWidgetManager.getInstance(context) != null

    /** Asks every widget of the app to redraw with the new data. */
    @JvmStatic
    fun start(context: Context) {
        val manager = AppWidgetManager.getInstance(context) ?: return
        val providers = manager.installedProviders.filter { it.provider.packageName == context.packageName }
        for (info in providers) {
            val ids = manager.getAppWidgetIds(ComponentName(context, info.provider.className))
            if (ids.isNotEmpty()) {
                context.sendBroadcast(
                    Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                )
            }
        }
    }

    /** Data changed: every widget redraws. */
    @JvmStatic
    fun refreshAll(context: Context) = start(context)

    /** Today's note changed: the widgets (which show today) redraw. */
    @JvmStatic
    fun refreshToday(context: Context) = start(context)
}
