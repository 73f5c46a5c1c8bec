// Pets of the show/hide screen: the pet image, marked when the pet is shown.
package showhide

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dralavia.periodcalendar.R
import java.io.File
import models.PetData
import utils.SelectionAdapter

class PetListAdapter(layoutId: Int) : SelectionAdapter(layoutId) {
    override fun bind(view: View, item: Any) {
        val pet = item as PetData
        val image = view.findViewById<ImageView>(R.id.iv_preview)!!
        when (val value = pet.image) {
            is Int -> image.setImageResource(value)
            is String -> Glide.with(image).load(File(value)).into(image)
            else -> image.setImageDrawable(null)
        }
        view.findViewById<ImageView>(R.id.iv_check)!!.setImageResource(
            if (pet.visible) R.drawable.ic_show_hide_checked else R.drawable.ic_show_hide_unchecked
        )
    }
}
