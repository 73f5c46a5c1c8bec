/*
 * Estimates the current server time from the last stored fetch plus the monotonic time elapsed
 * since it. For example, a stored time of 5000 stamped at elapsed 2000 and read at 2600 gives
 * 5600.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.os.SystemClock
import hi.AppConfig
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class ServerTimeFlow {
    suspend operator fun invoke(value: ProducerScope<in Long>) {
        value.trySend(AppConfig.getInstance().serverTime + (SystemClock.elapsedRealtime() - AppConfig.getInstance().serverTimeElapsed))
        value.close()
        value.awaitClose {  }
    }
}
