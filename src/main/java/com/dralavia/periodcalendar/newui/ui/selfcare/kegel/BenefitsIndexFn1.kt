package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import kotlin.jvm.internal.Lambda

import os.l_2

class BenefitsIndexFn1 protected constructor() : Lambda<Any?>(0), l_2 {
    override fun invoke(p1: Any?): Any? {
        (p1 as Number).toInt()
        throw NullPointerException()
    }
}
