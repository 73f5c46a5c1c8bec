// Base of the V2 settings page: BaseActivity2 with a hook for partner query results and the page's theme background.
package unnamed

import com.dralavia.periodcalendar.R

open class AdaptiveBaseActivity : BaseActivity2() {

    /** Where the latest partner query result goes (set by the page on each resume). */
    class ResultHook {
        @JvmField
        var callback: Any? = null
    }

    /** A background picture (imagePath, empty for none) or a drawable/colour resource. */
    class ThemeBackground(@JvmField val imagePath: Any?, @JvmField val resId: Int)

    @JvmField
    val resultHook = ResultHook()

    /** The new UI's page background: its plain page colour (no picture). */
    fun getThemeBackground(): ThemeBackground = ThemeBackground("", R.color.page_background)
}
