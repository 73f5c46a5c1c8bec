package com.dralavia.periodcalendar.newui.ui.analysis

import base.BaseActivity
import share.ShareReportHelper

/**
 * When invoked, shares through a ShareReportHelper built with an empty string and the held
 * activity.
 */
internal class ShareReportActionAlt(private val context: BaseActivity) : () -> Unit {

    override fun invoke() {
        ShareReportHelper("").share(context)
    }
}
