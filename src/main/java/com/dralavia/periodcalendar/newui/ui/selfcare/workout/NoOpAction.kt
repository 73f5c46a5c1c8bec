/*
 * Shared empty callback for places that need an action doing nothing.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.workout

val NoOpAction: () -> Unit = {}
