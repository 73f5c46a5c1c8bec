// A tap on a soundscape page shows the controls when hidden and hides them when shown.
package unnamed

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.selfcare.soundscapes.SoundscapesActivity

class BgSelectListener(private val type: Int, private val viewPager: ViewPager2, private val activity: SoundscapesActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.findViewById<View>(R.id.layout_clock_set).visibility == View.VISIBLE) return
        val shown = activity.findViewById<Toolbar>(R.id.toolbar).visibility == View.VISIBLE
        activity.setControlsVisible(!shown)
    }
}
