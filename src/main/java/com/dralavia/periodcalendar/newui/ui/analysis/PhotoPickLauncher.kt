/*
 * Click action that builds a photo-pick intent and starts it through the Compose-managed launcher,
 * so the picked result reaches that launcher's callback.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import bm.PhotoIntents
import si.BaseComposeActivity

internal class PhotoPickLauncher(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val activity: BaseComposeActivity,
) : () -> Unit {
    override fun invoke() {
        launcher.launch(PhotoIntents.pickIntent(6, activity, false))
    }
}
