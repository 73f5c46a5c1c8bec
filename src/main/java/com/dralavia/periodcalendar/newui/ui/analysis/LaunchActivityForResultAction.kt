/*
 * Each invocation builds a fresh intent with IntentBuilder.build(6, context, false) and hands it
 * to launcher.a, so it can serve wherever a () -> Unit callback is required.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import android.content.Intent
import androidx.activity.result.ActivityResult
import base.BaseActivity
import j.j_2
import navigation.IntentBuilder

internal class LaunchActivityForResultAction(private val launcher: j_2<Intent, ActivityResult>,private val context:BaseActivity) : () -> Unit {
    override fun invoke() {
        launcher.a(IntentBuilder.build(6,context,false))
    }
}
