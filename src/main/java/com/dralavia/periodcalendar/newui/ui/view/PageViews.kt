// Small Compose pieces of the full-screen pages (self-care, themes): text, drawable image, safe click, visibility tracking, status bar restore.
package com.dralavia.periodcalendar.newui.ui.view

import android.app.Activity
import android.view.View
import android.view.WindowManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

/** Text of the app's pages. */
@Composable
fun AppText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE
) {
    Text(text = text, modifier = modifier, color = color, fontSize = fontSize, fontWeight = fontWeight, textAlign = textAlign, maxLines = maxLines)
}

/** A drawable resource as an image. */
@Composable
fun DrawableImage(modifier: Modifier, resId: Int) {
    Image(painter = painterResource(resId), contentDescription = "", modifier = modifier)
}

/** Keeps the screen on while the page (a timed exercise) is shown. */
@Composable
fun PageEffect() {
    val activity = LocalContext.current as? Activity ?: return
    DisposableEffect(activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose { activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
    }
}

/** Gives the status bar back to the app's normal layout after a full-screen page (util.updateStatusBar). */
fun restoreStatusBar(activity: Activity) {
    val decor = activity.window.decorView
    decor.systemUiVisibility = decor.systemUiVisibility and
        (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()
}

/** A click without ripple that ignores taps coming within 500 ms of the last one. */
fun Modifier.safeClickable(onClick: () -> Unit): Modifier = composed {
    val last = remember { longArrayOf(0L) }
    clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
        val now = System.currentTimeMillis()
        if (now - last[0] >= 500L) {
            last[0] = now
            onClick()
        }
    }
}

/** Calls [onChange] with true while any part of the element lies inside the window, false once it has scrolled away. */
fun Modifier.onVisibilityChange(onChange: (Boolean) -> Unit): Modifier = composed {
    val last = remember { arrayOfNulls<Boolean>(1) }
    onGloballyPositioned { coordinates ->
        val bounds = coordinates.boundsInWindow()
        val visible = bounds.height > 0f && bounds.width > 0f
        if (last[0] != visible) {
            last[0] = visible
            onChange(visible)
        }
    }
}

/** The tap target of a small icon (close, help). */
fun Modifier.clickableIcon(onClick: () -> Unit): Modifier = clickable(onClick = onClick)
