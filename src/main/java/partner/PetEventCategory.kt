// Analytics category of the events about a pet.
package partner

import model.PetData

object PetEventCategory {
    @JvmStatic
    fun getEventCategory(pet: PetData): String = if (pet.id < 14) "setting_theme_pet" else "setting_theme_pet_new"
}
