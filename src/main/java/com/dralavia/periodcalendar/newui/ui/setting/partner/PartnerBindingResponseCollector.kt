/*
 * Handles PartnerInfo values delivered through c. Only a code-200 response with state 1 has any
 * effect: it stores the partner name and end time in AppPreferences and updates the caller's name
 * and remaining-days states. Every other response is ignored.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner

import androidx.activity.ComponentActivity
import date.DateUtils
import model.PartnerInfo
import prefs.AppPreferences
import qn.c_2
import w0.s1_2

internal class PartnerBindingResponseCollector(
    private val activity: ComponentActivity,
    private val nameState: s1_2<String>,
    private val daysState: s1_2<Int>,
) : c_2<PartnerInfo> {

    override suspend fun c(value: PartnerInfo) {
        if (value.code == 200) {
            if (value.state == 1) {
                updateSecondaryName(
                    secondaryName = nameState,
                    name = value.partnerName.ifEmpty { activity.getString(2131756981) }
                )
                AppPreferences.setPartnerName(activity, value.partnerName)
                val endTimeSeconds = value.endTime
                AppPreferences.setPartnerEndTime(activity, endTimeSeconds / 1000)
                setRemainingDays(
                    remainingDays = daysState,
                    days = DateUtils.daysBetween(
                        endTimeSeconds,
                        if (value.currentTime == 0L) System.currentTimeMillis() else value.currentTime
                    ) + 1
                )
            }
        }
    }

}
