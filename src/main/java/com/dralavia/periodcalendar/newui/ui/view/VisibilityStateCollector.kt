package com.dralavia.periodcalendar.newui.ui.view

import androidx.compose.runtime.MutableState

/**
 * Passes the current visibility to [onChanged] once it is known.
 */
internal fun collectVisibility (visible: MutableState<Boolean?>, onChanged: (Boolean) -> Unit) {
    // Null means visibility has not been reported yet, so onChanged is skipped rather than given a
    // default.
    if(visible.value!=null){
        onChanged(visible.value!!)
    }
}
