/*
 * Single shared function object that ignores its argument and always returns null.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import kotlin.jvm.internal.Lambda

object ItemKeyLambda : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
