/*
 * On each invocation, this builds a new ShareHelper and runs its share from the stored activity.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import hi.ShareHelper
import si.BaseComposeActivity

private class SignShareActionAlt(
    private val activity: BaseComposeActivity,
) : () -> Unit {
    override fun invoke() {
        ShareHelper("").share(activity)
    }
}
