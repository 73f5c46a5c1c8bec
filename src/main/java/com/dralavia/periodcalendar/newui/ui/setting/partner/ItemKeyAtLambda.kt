package com.dralavia.periodcalendar.newui.ui.setting.partner

import com.dralavia.periodcalendar.model_compat.UserCompat

/**
 * Class for item content type lambda; every item has no content type
 */
class ItemKeyAtLambda(private val list: List<UserCompat>) : (Int) -> Any? {
    /**
     * Returning null for every index puts all rows under one content type.
     */
    override fun invoke(p1: Int): Any? {
        list[p1]
        return null
    }
}
