/*
 * Starts ThemeNewUIActivity with a scene transition from the held activity, passing the target pet
 * and the entrance tag. It uses request code 0 for the result callback.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import android.app.ActivityOptions
import android.content.Intent
import com.dralavia.periodcalendar.BaseActivity
import com.dralavia.periodcalendar.newui.ui.theme.ThemeNewUIActivity
import ci.ProtectShowHelper as ImageUtil
import fi.PetPrefs as HoloUtil

internal class OpenThemeActivityActionAlt(private val context: BaseActivity) : () -> Unit {

    override fun invoke() {

        val home = context

        val intent = Intent(home, ThemeNewUIActivity::class.java)
        val target_pet = ImageUtil.getTargetPet(home)
        // With holo active, -1 replaces the value from ImageUtil.getTargetPet.
        intent.putExtra("target_pet", if (HoloUtil.isHolo(home)) -1 else target_pet)
        intent.putExtra("theme_new_entrance", "analysis")
        home.startActivityForResult(
            intent,
            0,
            ActivityOptions.makeSceneTransitionAnimation(home).toBundle(),
        )
    }
}
