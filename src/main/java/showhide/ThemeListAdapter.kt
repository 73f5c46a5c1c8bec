// Themes of the show/hide screen: the preview, marked when the theme is shown.
package showhide

import android.view.View
import android.widget.ImageView
import com.dralavia.periodcalendar.R
import models.ThemeData
import utils.SelectionAdapter

class ThemeListAdapter(layoutId: Int) : SelectionAdapter(layoutId) {
    override fun bind(view: View, item: Any) {
        val theme = item as ThemeData
        view.findViewById<ImageView>(R.id.iv_preview)!!.setImageResource(theme.previewRes)
        view.findViewById<ImageView>(R.id.iv_check)!!.setImageResource(
            if (theme.visible) R.drawable.ic_show_hide_checked else R.drawable.ic_show_hide_unchecked
        )
    }
}
