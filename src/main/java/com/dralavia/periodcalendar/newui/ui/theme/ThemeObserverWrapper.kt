/*
 * Adapts a ThemeObserveCallback into a LiveData Observer and forwards each value to it.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter
import petsettings.ThemeObserveCallback

class ThemeObserverWrapper(private val callback: ThemeObserveCallback) : Observer<Boolean>, FunctionAdapter {
    override fun onChanged(value: Boolean) { callback(value) }
    override val functionDelegate: Function<*> get() = callback
    /**
     * Equality and hashCode go by the wrapped callback, so two wrappers around the same callback
     * compare equal.
     */
    override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter && callback == other.functionDelegate
    override fun hashCode(): Int = callback.hashCode()
}
