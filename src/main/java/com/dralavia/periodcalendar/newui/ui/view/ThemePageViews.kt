// Compose pieces of the theme and pet page: drawable and file images, the status bar band, the top bar and the loading overlay.
package com.dralavia.periodcalendar.newui.ui.view

import android.graphics.drawable.VectorDrawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import uikit.BitmapLoader

/** A drawable resource; a drawable that is no vector (a shape, a bitmap) is drawn from its bitmap. */
@Composable
fun LocalImage(
    modifier: Modifier,
    resId: Int,
    contentScale: ContentScale = ContentScale.Fit,
    colorFilter: ColorFilter? = null
) {
    val context = LocalContext.current
    val drawable = remember(resId) { AppCompatResources.getDrawable(context, resId) }
    if (drawable == null || drawable is VectorDrawable || drawable is VectorDrawableCompat) {
        Image(painter = painterResource(resId), contentDescription = "", modifier = modifier, contentScale = contentScale, colorFilter = colorFilter)
    } else {
        val bitmap = remember(resId) {
            drawable.toBitmap(
                if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 96,
                if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 96
            ).asImageBitmap()
        }
        Image(bitmap = bitmap, contentDescription = "", modifier = modifier, contentScale = contentScale, colorFilter = colorFilter)
    }
}

/** An image file (a downloaded pet or skin picture); a missing file shows a placeholder. */
@Composable
fun PathImage(
    modifier: Modifier,
    path: String,
    contentScale: ContentScale = ContentScale.Fit,
    colorFilter: ColorFilter? = null
) {
    val context = LocalContext.current
    val bitmap = remember(path) { BitmapLoader.load(context, path).asImageBitmap() }
    Image(bitmap = bitmap, contentDescription = "", modifier = modifier, contentScale = contentScale, colorFilter = colorFilter)
}

/** The band behind the status bar, in the page's top colour. */
@Composable
fun StatusBarBackground(color: Color = Color.White) {
    Box(Modifier.fillMaxWidth().windowInsetsTopHeight(WindowInsets.statusBars).background(color))
}

/** The page's top bar: back icon, title and end actions (same bar as the self-care pages). */
@Composable
fun TopBar(title: String, onBack: () -> Unit, navigationIcon: Int, actions: @Composable RowScope.() -> Unit = {}) {
    KegelTopBar(title, onBack, navigationIcon, actions, showDivider = false)
}

/** A loading row with a spinner (at the bottom of a page while something loads); [cancelable] lets a tap close it. */
@Composable
fun LoadingView(type: Int = 0, cancelable: Boolean = false) {
    val shown = remember { mutableStateOf(true) }
    if (!shown.value) return
    Box(
        Modifier
            .fillMaxWidth()
            .background(Color(if (type == 3) 0x14000000 else 0x00000000))
            .clickable(remember { MutableInteractionSource() }, null) { if (cancelable) shown.value = false }
            .padding(12.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(Modifier.size(28.dp))
    }
}
