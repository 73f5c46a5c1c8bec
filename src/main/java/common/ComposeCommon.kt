// Shared pieces of the Compose help pages: page background and container, text style of a size, the banner slot and the example-card tints.
package common

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat

/** Text style of the given font size in sp. */
fun textStyleOf(sizeSp: Int): TextStyle = TextStyle(fontSize = sizeSp.sp)

/** The soft pink-to-white gradient behind the help pages. */
@Composable
fun PageBackground() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFFFFE4EC), Color(0xFFFFF7F9), Color.White)))
    )
}

/** A full page on the page background, laid out below the status bar, whose icons are dark when lightStatusBar is true. */
@Composable
fun PageContainer(lightStatusBar: Boolean, content: @Composable BoxScope.() -> Unit) {
    val activity = LocalContext.current as? Activity
    LaunchedEffect(lightStatusBar) {
        activity?.let {
            WindowCompat.getInsetsController(it.window, it.window.decorView).isAppearanceLightStatusBars = lightStatusBar
        }
    }
    Box(modifier = Modifier.fillMaxSize()) {
        PageBackground()
        Box(modifier = Modifier.fillMaxSize().statusBarsPadding(), content = content)
    }
}

/**
 * The banner slot of a page (type: 3 = help pages). This build carries no ad network, so the slot
 * stays empty and takes no height.
 */
@Composable
fun AdBanner(type: Int, visible: Boolean) {
    if (!visible) return
    Box(modifier = Modifier.fillMaxWidth())
}

private fun isNight(context: Context): Boolean =
    (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

/** The example calendar cards are tinted in their pastel colour on the light page, not in night mode. */
fun shouldTintMeCalendar(context: Context): Boolean = !isNight(context)

fun shouldTintMyCalendar(context: Context): Boolean = !isNight(context)
