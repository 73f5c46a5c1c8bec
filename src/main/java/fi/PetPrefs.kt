// Pet settings of the theme entry: with ads removed the theme screen opens with no target pet (as the settings entry does).
package fi

import android.content.Context
import config.PurchaseState

object PetPrefs {
    @JvmStatic
    fun isPetMode(context: Context): Boolean = PurchaseState.isAdFree(context)

    /** The analysis page's theme entry reads the same setting under this name. */
    @JvmStatic
    fun isHolo(context: Context): Boolean = isPetMode(context)
}
