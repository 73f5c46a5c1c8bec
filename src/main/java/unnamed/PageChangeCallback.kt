// Page changes of the soundscapes pager: the page shown becomes the selected theme.
package unnamed

import androidx.viewpager2.widget.ViewPager2
import com.dralavia.periodcalendar.newui.ui.selfcare.soundscapes.SoundscapesActivity

class PageChangeCallback(private val activity: SoundscapesActivity, private val type: Int) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        val index = activity.wrapIndex(position)
        if (activity.currentPosition.value != index) {
            activity.currentPosition.value = index
        }
    }
}
