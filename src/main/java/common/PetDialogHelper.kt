// The pets the user hid from the pet list.
package common

import android.content.Context
import models.PetData
import unnamed.AppUtils

object PetDialogHelper {
    private const val KEY_HIDDEN_PETS = "hidden_pets"

    @JvmStatic
    fun getHiddenPets(context: Context): Set<Int> =
        (AppUtils.getAppPrefs(context)?.getStringSet(KEY_HIDDEN_PETS, emptySet()) ?: emptySet()).mapNotNull { it.toIntOrNull() }.toSet()

    @JvmStatic
    fun savePets(context: Context, pets: List<PetData>) {
        val hidden = pets.filter { !it.visible }.map { it.id.toString() }.toSet()
        AppUtils.getAppPrefs(context)?.edit()?.putStringSet(KEY_HIDDEN_PETS, hidden)?.apply()
    }
}
