// Language and chosen pet, as the theme pages read and set them.
package prefs

import android.content.Context
import app.core.PetUtils
import app.remoteconfig.SettingsUtils

object LocaleHelper {
    @JvmStatic
    fun getLanguage(context: Context): Int = SettingsUtils.getLanguage(context)

    /** Makes [id] the pet of the main screen; [reset] drops the cached pet list so its states are read again. */
    @JvmStatic
    fun setCurrentPet(id: Int, context: Context, reset: Boolean) {
        SettingsPrefs.setCurrentPetId(context, id)
        if (reset) PetUtils.reset()
    }
}
