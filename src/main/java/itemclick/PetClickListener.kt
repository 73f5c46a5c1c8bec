// A tap on a pet of the show/hide screen shows or hides it.
package itemclick

import android.app.Activity
import models.PetData
import utils.SelectionAdapter

class PetClickListener(private val type: Int, private val activity: Activity, private val adapter: SelectionAdapter) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val pet = adapter.getItem(position) as PetData
        pet.visible = !pet.visible
        adapter.notifyItemChanged(position)
    }
}
