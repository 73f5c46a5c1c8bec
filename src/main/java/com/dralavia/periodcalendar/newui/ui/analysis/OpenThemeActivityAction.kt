/*
 * Launches ThemeNewUIActivity from the held activity with a scene transition animation. The
 * request code is 0, so the result returns to that activity's onActivityResult with code 0.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import android.app.ActivityOptions
import android.content.Intent
import com.dralavia.periodcalendar.BaseActivity
import com.dralavia.periodcalendar.newui.ui.theme.ThemeNewUIActivity
import ci.ProtectShowHelper as ImageUtil
import fi.PetPrefs as HoloUtil

internal class OpenThemeActivityAction(private val context: BaseActivity) : () -> Unit {

    override fun invoke() {

        val home = context

        val intent = Intent(home, ThemeNewUIActivity::class.java)
        val target_pet = ImageUtil.getTargetPet(home)
        // The holo theme overrides the pet choice with -1, while other themes send
        // ImageUtil.getTargetPet. The "analysis" extra names where the theme screen was entered
        // from.
        intent.putExtra("target_pet", if (HoloUtil.isHolo(home)) -1 else target_pet)
        intent.putExtra("theme_new_entrance", "analysis")
        home.startActivityForResult(
            intent,
            0,
            ActivityOptions.makeSceneTransitionAnimation(home).toBundle(),
        )
    }
}
