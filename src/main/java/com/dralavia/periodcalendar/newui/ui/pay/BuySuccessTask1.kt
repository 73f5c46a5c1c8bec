/*
 * Pauses 100 ms, logs a purchase-success event, sets RESULT_OK and has ActivityStack finish
 * activities named by PayActivity's class.
 */
package com.dralavia.periodcalendar.newui.ui.pay

import android.app.Activity
import kotlinx.coroutines.delay
import unnamed.ActivityStack

suspend fun buySuccessTask1(activity: PayActivity) {
    delay(100)
        // With payFrom X and isYearly true, the event name is buysuccess_X_year.
        if (activity.isYearly) {
            activity.trackPayEvent("buysuccess_${activity.payFrom}_year")
        } else {
            activity.trackPayEvent("buysuccess_${activity.payFrom}_month")
        }
    activity.setResult(Activity.RESULT_OK)
    ActivityStack.finishActivities(arrayOf(PayActivity::class.java.name))
}
