// The new UI's main (tab) screen: its intent and whether a page is it.
package unnamed

import android.content.Context
import android.content.Intent
import com.dralavia.periodcalendar.newui.ui.TabActivityV2

object TabNavigator {
    @JvmStatic
    fun createTabIntent(context: Context): Intent = Intent(context, TabActivityV2::class.java)

    @JvmStatic
    fun isTabName(name: String?): Boolean = name == TabActivityV2::class.java.name
}
