// Redraws the home-screen widgets after the pet or skin changed.
package apphelper

import android.content.Context

object ActivityHelper {
    @JvmStatic
    fun refreshWidget(context: Context) {
        tf.WidgetUpdater.update(context)
    }
}
