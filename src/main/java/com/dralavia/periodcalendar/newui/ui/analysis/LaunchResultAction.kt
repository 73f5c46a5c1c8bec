/*
 * Builds an intent with IntentBuilder.build(6, context, false) on each invocation and passes it to
 * launcher.a. Being a () -> Unit, it fits any callback slot.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import android.content.Intent
import androidx.activity.result.ActivityResult
import base.BaseActivity
import j.j_2
import navigation.IntentBuilder

internal class LaunchResultAction(private val launcher: j_2<Intent, ActivityResult>,private val context:BaseActivity) : () -> Unit {
    override fun invoke() {
        launcher.a(IntentBuilder.build(6,context,false))
    }
}
