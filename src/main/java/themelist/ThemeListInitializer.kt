// Builds the theme entries of the show/hide screen: the built-in skins with their previews, shown unless hidden.
package themelist

import android.content.Context
import com.dralavia.periodcalendar.R
import models.ThemeData
import support.PartnerSupportChecker
import unnamed.ThemeCache

class ThemeListInitializer(private val context: Context, private val type: Int) : () -> List<ThemeData> {
    override fun invoke(): List<ThemeData> {
        val hidden = PartnerSupportChecker.getHiddenThemes(context)
        return ThemeCache.getThemes(context).map { ThemeData(it, previewOf(it), !hidden.contains(it)) }
    }

    private fun previewOf(id: String): Int = when (id) {
        "" -> R.drawable.preview
        "com.dralavia.periodcalendar.skin.new.main" -> R.drawable.preview_new
        "com.dralavia.periodcalendar.skin.new.main4" -> R.drawable.bg_main_theme_6
        "com.dralavia.periodcalendar.skin.new.main3" -> R.drawable.bg_main_white_yellow
        "com.dralavia.periodcalendar.skin.new.main1" -> R.drawable.bg_main_white_pink
        "com.dralavia.periodcalendar.skin.new.main2" -> R.drawable.bg_main_white_purple
        else -> R.drawable.bg_main_dark
    }
}
