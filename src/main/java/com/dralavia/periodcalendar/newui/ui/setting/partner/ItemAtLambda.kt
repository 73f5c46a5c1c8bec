/*
 * Adapts a lambda of index and user into one taking only an index; an index outside the list
 * throws.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner

import com.dralavia.periodcalendar.model_compat.UserCompat

/**
 * Class for item key lambda
 */
class ItemAtLambda(
    private val block: (Int, UserCompat) -> Any,
    private val list: List<UserCompat>
) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        return block(p1, list[p1])
    }
}
