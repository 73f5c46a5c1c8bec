// The progress of the partner loading overlay: it creeps towards 99% (quickly at first, slower near the end), then completes on its own.
package com.dralavia.periodcalendar.newui.ui.setting.partner.view

import kotlinx.coroutines.delay

internal suspend fun runLoadingAnimation(view: PartnerLoadingView) {
    while (view.progress < 99) {
        delay(100)
        view.progress = minOf(99, view.progress + maxOf(1, (99 - view.progress) / 10))
        view.updateProgress(view.progress)
    }
    delay(500)
    view.completeLoading(true)
}
