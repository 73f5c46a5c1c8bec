package com.dralavia.periodcalendar.newui.ui.view

import androidx.compose.runtime.Immutable

/**
 * Host state required before exposure reporting starts.
 */
@Immutable
internal enum class ExposureHostPolicy {
    /** ON_RESUME of the Fragment/Activity Compose host. */
    RequireResumed,

    /** STARTED + hasWindowFocus. */
    RequireWindowFocus,
}
