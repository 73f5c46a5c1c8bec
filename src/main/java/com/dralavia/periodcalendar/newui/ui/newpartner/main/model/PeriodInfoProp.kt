/*
 * Serializable display data for the period card. The RTL flag is required, and every other field
 * defaults to empty or null.
 */
package com.dralavia.periodcalendar.newui.ui.newpartner.main.model

import java.io.Serializable

data class PeriodInfoProp(
    val title: String = "",
    val isRtl: Boolean,
    val unit: String = "",
    val nextPeriod: String = "",
    val titleNoData: String = "",
    val pregnancyDesc: String = "",
    val pregnancyBabyWeek: Int? = null,
) : Serializable
