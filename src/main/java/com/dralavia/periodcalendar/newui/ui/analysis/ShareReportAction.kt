package com.dralavia.periodcalendar.newui.ui.analysis

import base.BaseActivity
import share.ShareReportHelper

/**
 * When invoked, shares through a ShareReportHelper built with an empty string, using the held
 * activity.
 */
internal class ShareReportAction(private val context: BaseActivity) : () -> Unit {

    override fun invoke() {
        ShareReportHelper("").share(context)
    }
}
