// Gives the settings preferences as a PreferenceStore (null when no context is at hand).
package prefs

import android.content.Context

object PreferenceUtils {
    @JvmStatic
    fun getStore(context: Context?): PreferenceStore? =
        context?.let { PreferenceStore(PreferenceHelper.getPreferences(it)) }
}
