/*
 * Click action that creates a ShareHelper and shares from the given activity on each invocation.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import hi.ShareHelper
import si.BaseComposeActivity

internal class SignShareAction(
    private val activity: BaseComposeActivity,
) : () -> Unit {
    override fun invoke() {
        ShareHelper("").share(activity)
    }
}
