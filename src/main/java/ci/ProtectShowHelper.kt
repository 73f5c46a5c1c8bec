// Pet shown on the theme screens: the id of the pet the user picked.
package ci

import android.content.Context
import app.remoteconfig.SettingsUtils

object ProtectShowHelper {
    @JvmStatic
    fun petId(context: Context): Int = SettingsUtils.getSelectedPet(context)

    /** The pet the theme screen opens on (the analysis page's theme entry). */
    @JvmStatic
    fun getTargetPet(context: Context): Int = petId(context)
}
