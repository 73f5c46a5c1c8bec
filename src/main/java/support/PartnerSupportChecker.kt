// Theme and pet visibility: whether the pets are offered, and the themes the user hid from the theme list.
package support

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import models.ThemeData
import unnamed.Analytics
import unnamed.AppUtils

object PartnerSupportChecker {
    /** The log page without a theme package is LogActivity104 (as the old pregnancy screen picks it). */
    @JvmStatic
    fun useLog104(context: Context): Boolean = com.dralavia.periodcalendar.theme.ThemeHelper.getThemePackageName(context) == ""

    private const val KEY_HIDDEN_THEMES = "hidden_themes"

    /** Pets are offered to users who did not switch them off. */
    @JvmStatic
    fun isPartnerSupported(context: Context): Boolean = Analytics.isPetFeatureEnabled(context)

    @JvmStatic
    fun getDrawable(res: Int, context: Context): Drawable? = ContextCompat.getDrawable(context, res)

    /** Ids of the themes hidden from the theme list. */
    @JvmStatic
    fun getHiddenThemes(context: Context): Set<String> =
        AppUtils.getAppPrefs(context)?.getStringSet(KEY_HIDDEN_THEMES, emptySet()) ?: emptySet()

    @JvmStatic
    fun saveThemes(context: Context, themes: List<ThemeData>) {
        val hidden = themes.filter { !it.visible }.map { it.id }.toSet()
        AppUtils.getAppPrefs(context)?.edit()?.putStringSet(KEY_HIDDEN_THEMES, hidden)?.apply()
    }
}
