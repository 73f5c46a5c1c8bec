/*
 * Sends the given list unchanged as its only value and closes the producer, with no network
 * request.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** [PartnerRepository.deviceQueryFcmToken]：直接发送已有列表的 producer 主体。 */
internal suspend fun ProducerScope<List<Pair<String, String>>>.deviceQueryFcmTokenCollector(
    list: List<Pair<String, String>>,
) {
    trySend(list)
    close()
    awaitClose()
}
