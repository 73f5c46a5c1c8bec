/*
 * Reads its argument as a numeric position, looks up that item in the list, passes it to
 * ItemKeyLambda, and always returns null.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import java.util.ArrayList
import kotlin.jvm.internal.Lambda

class ItemLambda(
    private val key: ItemKeyLambda,
    private val items: ArrayList<Any?>,
) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        val position = (index as Number).toInt()
        key.invoke(items[position])
        return null
    }
}
