// Display settings the 'my cycles' page reads: the app language and whether periods and the fertile window are shown.
package settings

import android.content.Context
import app.remoteconfig.SettingsUtils

object AppStateUtil {
    @JvmStatic
    fun getLanguage(context: Context): Int = SettingsUtils.getLanguage(context)

    /** Periods are always drawn (the app has no setting that hides them). */
    @JvmStatic
    fun isPeriodShown(context: Context): Boolean = true

    @JvmStatic
    fun isFertileShown(context: Context): Boolean = SettingsUtils.isFertileShown(context)
}
