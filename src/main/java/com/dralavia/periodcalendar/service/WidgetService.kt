/*
 * Logs, obtains the ResourceUtil instance and refreshes the app widgets with this service as
 * context. Catching Throwable means errors as well as exceptions are reported instead of
 * propagated.
 */
package com.dralavia.periodcalendar.service

import android.content.Intent

import unnamed.BaseWorkService
import unnamed.ErrorReporter2
import unnamed.ResourceUtil

class WidgetService : BaseWorkService() {

    override fun handleIntent(intent: Intent) {
        try {
            ErrorReporter2.log("widget-update-service")
            ResourceUtil.getInstance()
            ResourceUtil.updateWidgets(this)
        } catch (e: Throwable) {
            ErrorReporter2.report(e)
        }
    }

}
