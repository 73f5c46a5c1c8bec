/*
 * Describes one FAQ entry: a drawable resource, a background color held as a Long, and a title
 * string resource.
 */
package com.dralavia.periodcalendar.newui.ui.setting.support.faq

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Stable
import java.io.Serializable

@Stable
data class FaqItemBean(
    @field:DrawableRes val resId: Int,
    val bgColor: Long,
    @field:StringRes val titleStrId: Int
) : Serializable
