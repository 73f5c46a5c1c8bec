/*
 * A serializable item that pairs an icon resource and a description with an optional
 * ExpectSaveName.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.data

import java.io.Serializable

data class ExpectData(
    val iconResId: Int = 0,
    val desc: String,
    val saveName: ExpectSaveName? = null
) : Serializable
