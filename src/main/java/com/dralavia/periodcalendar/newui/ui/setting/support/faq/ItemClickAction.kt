/*
 * Zero-argument function object that passes its fixed index to onItemClick.
 */
package com.dralavia.periodcalendar.newui.ui.setting.support.faq

class ItemClickAction(
    private val index: Int,
    private val onItemClick: (Int) -> Unit
) : () -> Unit {
    override fun invoke() {
        onItemClick(index)
    }
}
