// The binding of each data-bound layout (the layouts DataBinderMapperImpl names), built over an inflated view.
package unnamed

import android.view.View
import com.dralavia.periodcalendar.R

object DataBindings {
    @JvmStatic
    fun bind(layoutId: Int, view: View): Any? = when (layoutId) {
        R.layout.a_privacy -> PrivacyBinding(view)
        R.layout.a_intercourse_option -> IntercourseOptionBinding(view)
        else -> null
    }
}
