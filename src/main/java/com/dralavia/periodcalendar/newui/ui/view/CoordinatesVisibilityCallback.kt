/*
 * Each time it receives layout coordinates, writes isVisibleIn(view) into the shared state,
 * replacing any earlier value, including null.
 */
package com.dralavia.periodcalendar.newui.ui.view

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

internal class CoordinatesVisibilityCallback (private val  view: View, private val visible: MutableState<Boolean?>) : (LayoutCoordinates) -> Unit {
    override fun invoke(it: LayoutCoordinates) {
        visible.value = it.isVisibleIn(view)
    }
}
