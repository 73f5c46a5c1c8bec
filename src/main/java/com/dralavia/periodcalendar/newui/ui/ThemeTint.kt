// Icon tints of the new-UI pages: icons turn white on the dark skin.
package com.dralavia.periodcalendar.newui.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import theme.ThemeManager

object ThemeTint {

    /** The dark skins carry ".dark" in their package name. */
    @JvmStatic
    fun isDarkTheme(theme: String?): Boolean = theme != null && theme.contains(".dark")

    /** The icon colour on the current skin: the given colour, or white on a dark skin. */
    @JvmStatic
    fun iconTint(color: Color): ColorFilter =
        ColorFilter.tint(if (isDarkTheme(ThemeManager.current())) Color.White else color)
}
