// What the exposure checks of list items read from the composition: the host's lifecycle, when the host counts as visible, and the top of an overlay covering the list.
package com.dralavia.periodcalendar.newui.ui.view

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.LifecycleOwner

/** The lifecycle to follow instead of the composition's own (e.g. a pager page); null = the composition's. */
val LocalExposureLifecycleOwner = staticCompositionLocalOf<LifecycleOwner?> { null }

/** When the host of the list counts as visible. */
internal val ExposureHost = staticCompositionLocalOf { ExposureHostPolicy.RequireResumed }

/** Top (in root coordinates) of a view drawn over the list's bottom part; null = nothing covers the list. */
val LocalCustomVisibleDimension = compositionLocalOf<(() -> Float)?> { null }
