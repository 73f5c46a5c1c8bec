// The skin in use: its package name, and whether it is one of the new-style skins.
package unnamed

import android.content.Context
import app.theme.ThemeResources

object SkinUtils {
    private const val NEW_SKIN_PREFIX = "com.dralavia.periodcalendar.skin.new"

    /** The package of the skin in use, "" for the built-in one. */
    @JvmStatic
    fun getSkinName(context: Context): String = ThemeResources.getThemePackage(context) ?: ""

    @JvmStatic
    fun isNewSkin(context: Context): Boolean = getSkinName(context).startsWith(NEW_SKIN_PREFIX)
}
