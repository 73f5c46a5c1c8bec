// The selected pet of the personalize row: its picture (built-in drawable or downloaded file).
package core

import android.content.Context
import app.core.PetUtils

object PetThemes {
    @JvmStatic fun clearCache() = PetUtils.reset()
    @JvmStatic fun getPetImage(petId: Int): Int = PetUtils.getPetDrawable(app.handler.MainHandler.getContext(), petId)
    @JvmStatic fun getPetDir(context: Context): String = PetUtils.getPetsDir(context).absolutePath
    @JvmStatic fun getSelectedPet(context: Context): Int = app.remoteconfig.SettingsUtils.getSelectedPet(context)
}
