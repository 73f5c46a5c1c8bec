/*
 * Waits 100 ms, then marks the report flag, sets RESULT_OK and finishes PayActivity through
 * ActivityStack.
 */
package com.dralavia.periodcalendar.newui.ui.pay

import android.app.Activity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import unnamed.ActivityStack

suspend fun finishWithResultTask(isReported: Ref.BooleanRef, activity: PayActivity, host: PayActivity) {
    delay(100)
        // The caller holds this same Ref, so it sees the change.
        isReported.element = true
        activity.setResult(Activity.RESULT_OK)
        ActivityStack.finishActivities(arrayOf<String>(PayActivity::class.java.name))
}
