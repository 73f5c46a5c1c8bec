/*
 * Passes only true values downstream, and a value that is not Boolean makes the cast throw.
 */
package com.dralavia.periodcalendar.view

import kotlinx.coroutines.flow.FlowCollector

internal class BottomSheetFilterCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value as Boolean) {
            downstream.emit(value)
        }
    }
}
