// Touch modifiers of the new-UI cards: taps without ripple, a press-and-shrink effect with its handle, and a hook on list scrolling.
package com.dralavia.periodcalendar.newui.ui.view

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.modifier.modifierLocalConsumer
import androidx.compose.ui.modifier.modifierLocalOf
import androidx.compose.ui.modifier.modifierLocalProvider

/** The tap of the press effect on the same element; a no-ripple click there hands its tap to it. */
private val LocalPressTap = modifierLocalOf<(() -> Unit)?> { null }

/** A click with no ripple or indication. On an element with a [pressEffect], the tap runs the press effect's handler. */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
    val pressTap = remember { arrayOfNulls<() -> Unit>(1) }
    modifierLocalConsumer { pressTap[0] = LocalPressTap.current }
        .modifierLocalProvider(LocalPressTap) { null }
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = { (pressTap[0] ?: onClick)() }
        )
}

/**
 * A click with no ripple. [defaults] is the callers' mask of parameters left at their defaults;
 * the click is the same either way.
 */
@Suppress("UNUSED_PARAMETER")
fun Modifier.noRippleClickable(onClick: () -> Unit, defaults: Int): Modifier = noRippleClickable(onClick)

/** Press state of one card, shared between its press effect and its click. */
class PressHandle {
    var pressed by mutableStateOf(false)

    /** Runs the click once the card is no longer held down. */
    fun click(onClick: () -> Unit) {
        pressed = false
        onClick()
    }
}

@Composable
fun rememberPressHandle(): PressHandle = remember { PressHandle() }

/**
 * Shrinks the element while it is held and calls [onTap] with the touch point on a tap. While
 * [listState] scrolls the press is released, and with [ignoreTapWhileScrolling] a tap during a
 * scroll is dropped. [shrink] is how much the element shrinks (0 gives the default 4 %).
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.pressEffect(
    listState: LazyListState?,
    shrink: Float,
    enabled: Boolean,
    handle: PressHandle,
    interactionSource: MutableInteractionSource?,
    ignoreTapWhileScrolling: Boolean,
    onTap: (Offset) -> Unit
): Modifier = composed {
    if (!enabled) return@composed this
    val currentOnTap by rememberUpdatedState(onTap)
    val scale by animateFloatAsState(if (handle.pressed) 1f - (if (shrink > 0f) shrink else 0.04f) else 1f, label = "press")
    if (listState != null) {
        LaunchedEffect(listState) {
            snapshotFlow { listState.isScrollInProgress }.collect { scrolling -> if (scrolling) handle.pressed = false }
        }
    }
    val tap = { offset: Offset -> if (!(ignoreTapWhileScrolling && listState?.isScrollInProgress == true)) currentOnTap(offset) }
    this
        .modifierLocalProvider(LocalPressTap) { { tap(Offset.Zero) } }
        .graphicsLayer {
            scaleX = scale
            scaleY = scale
        }
        .pointerInput(handle) {
            detectTapGestures(
                onPress = { offset ->
                    handle.pressed = true
                    val press = PressInteraction.Press(offset)
                    interactionSource?.emit(press)
                    val released = tryAwaitRelease()
                    handle.pressed = false
                    interactionSource?.emit(if (released) PressInteraction.Release(press) else PressInteraction.Cancel(press))
                },
                onTap = tap
            )
        }
}

/** Calls [onScroll] each time [listState] moves while the element is shown. */
fun Modifier.followScroll(listState: LazyListState, onScroll: () -> Unit): Modifier = composed {
    val currentOnScroll by rememberUpdatedState(onScroll)
    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .collect { currentOnScroll() }
    }
    this
}
