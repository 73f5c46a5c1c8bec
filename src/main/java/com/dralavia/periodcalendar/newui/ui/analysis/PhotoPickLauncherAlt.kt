/*
 * Each time it is invoked, this starts a photo-pick intent through the managed launcher, whose
 * callback then receives the picked result.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import bm.PhotoIntents
import si.BaseComposeActivity

private class PhotoPickLauncherAlt(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val activity: BaseComposeActivity,
) : () -> Unit {
    override fun invoke() {
        launcher.launch(PhotoIntents.pickIntent(6, activity, false))
    }
}
