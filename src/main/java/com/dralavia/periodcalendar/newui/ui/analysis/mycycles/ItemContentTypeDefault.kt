package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import com.dralavia.periodcalendar.model_compat.PeriodData
import kotlin.jvm.internal.Lambda
import os.l_2

class ItemContentTypeDefault(
    val items: g1.c_2<PeriodData>
) : Lambda<Any?>(1), l_2 {

    /**
     * The entry at index is read first, then null is returned for every row.
     */
    override fun invoke(p1: Any?): Any? {
        val index = (p1 as Number).toInt()
        items[index]
        return null
    }
}
