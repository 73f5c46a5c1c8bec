/*
 * Opens ThemeNewUIActivity for a result, with a scene-transition animation. It tags the entry as
 * analysis and sends the target pet.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import android.app.ActivityOptions
import android.content.Intent
import ci.ProtectShowHelper
import com.dralavia.periodcalendar.newui.ui.theme.ThemeNewUIActivity
import fi.PetPrefs
import unnamed.BaseComposeActivity

private class OpenThemeActivityAlt(
    private val activity: BaseComposeActivity,
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(activity, ThemeNewUIActivity::class.java)
        val petId = ProtectShowHelper.petId(activity)
        // In pet mode the extra carries -1; otherwise it carries the id from ProtectShowHelper.
        val targetPet = if (PetPrefs.isPetMode(activity)) -1 else petId
        intent.putExtra("target_pet", targetPet)
        intent.putExtra("theme_new_entrance", "analysis")
        val options: ActivityOptions = ActivityOptions.makeSceneTransitionAnimation(activity)
        // The result is delivered to the activity under request code 0.
        activity.startActivityForResult(intent, 0, options.toBundle())
    }
}
