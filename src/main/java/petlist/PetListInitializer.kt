// Builds the pet entries of the show/hide screen from the pet catalog, shown unless hidden.
package petlist

import android.content.Context
import app.core.PetUtils
import common.PetDialogHelper
import models.PetData

class PetListInitializer(private val context: Context, private val type: Int) : () -> List<PetData> {
    override fun invoke(): List<PetData> {
        val hidden = PetDialogHelper.getHiddenPets(context)
        return PetUtils.getPetItems(context).map { PetData(it.startIndex, it.value, !hidden.contains(it.startIndex)) }
    }
}
