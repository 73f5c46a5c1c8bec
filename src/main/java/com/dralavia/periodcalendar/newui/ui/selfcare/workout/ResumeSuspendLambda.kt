/*
 * Suspend block with an empty body, so launching it in a scope does no work.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.workout

import kotlinx.coroutines.CoroutineScope

internal val ResumeSuspendLambda: suspend CoroutineScope.() -> Unit = {}
