// A tap on a theme of the show/hide screen shows or hides it.
package itemclick

import android.app.Activity
import models.ThemeData
import utils.SelectionAdapter

class ThemeClickListener(private val type: Int, private val activity: Activity, private val adapter: SelectionAdapter) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val theme = adapter.getItem(position) as ThemeData
        theme.visible = !theme.visible
        adapter.notifyItemChanged(position)
    }
}
