/*
 * Function object that reads its argument as a numeric index, converting it to Int.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import kotlin.jvm.internal.Lambda

class ItemContentTypeLambda protected constructor() : Lambda<Any?>(0), (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        (index as Number).toInt()
        throw NullPointerException()
    }
}
