/*
 * Ignores its argument and always returns null; INSTANCE gives one shared object.
 */
package com.dralavia.periodcalendar.newui.ui.theme

class ItemKeyLambda() : (Any?) -> Any? {

    override fun invoke(item: Any?): Any? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = ItemKeyLambda()
    }
}
