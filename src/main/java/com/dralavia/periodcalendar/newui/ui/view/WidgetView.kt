// Shared state of the widget helpers in this package: the time of the last accepted click (nanoseconds) and the on-screen test of a laid-out composable.
package com.dralavia.periodcalendar.newui.ui.view

import android.graphics.Rect
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

/** The last click that ThrottledAction or ThrottledAction2 let through. */
internal val lastClickTimeRef: MutableState<Long> = mutableStateOf(0L)

internal fun getLastClickTime(ref: MutableState<Long>): Long = ref.value

internal fun setLastClickTime(ref: MutableState<Long>, time: Long) {
    ref.value = time
}

/** Whether any part of the composable lies inside the view's visible area. */
internal fun LayoutCoordinates.isVisibleIn(view: View): Boolean {
    if (!isAttached) return false
    val visible = Rect()
    if (!view.getGlobalVisibleRect(visible)) return false
    val bounds = boundsInWindow()
    val location = IntArray(2)
    view.getLocationInWindow(location)
    // getGlobalVisibleRect is in screen coordinates; move it into the window's.
    val screen = IntArray(2)
    view.getLocationOnScreen(screen)
    visible.offset(location[0] - screen[0], location[1] - screen[1])
    return bounds.right > visible.left && bounds.left < visible.right && bounds.bottom > visible.top && bounds.top < visible.bottom
}
