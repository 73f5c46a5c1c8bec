// Handlers of the soundscapes screen, by id: 3 back, 6 play/pause, 7 open the sleep-timer panel, 0 a new theme selected (title, dots, video, sound).
package unnamed

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.selfcare.soundscapes.SoundscapesActivity

class ActionListener(private val activity: SoundscapesActivity, private val id: Int) : View.OnClickListener, (Any?) -> Unit {

    override fun onClick(v: View?) {
        invoke(null)
    }

    override fun invoke(value: Any?) {
        when (id) {
            3 -> activity.onBackPressedCompat()
            6 -> togglePlay()
            7 -> {
                val panel = activity.findViewById<View>(R.id.layout_clock_set)
                panel.visibility = View.VISIBLE
                panel.isClickable = true
                panel.isFocusable = true
                activity.setControlsVisible(false)
            }
            0 -> (value as? Int)?.let { select(it) }
        }
    }

    private fun service() = (ThemeHelper.serviceConnection as? ServiceConnectionImpl)?.service

    private fun togglePlay() {
        val service = service() ?: return
        if (activity.playStatus) {
            service.pause()
        } else {
            val position = activity.currentPosition.value ?: 0
            val paths = activity.audioPaths.getOrNull(position) ?: return
            service.play(paths, activity.volumes[position])
            activity.launchPlayback()
        }
    }

    private fun select(position: Int) {
        if (position !in activity.items.indices) return
        activity.findViewById<TextView>(R.id.tv_title).text = activity.items[position].title.replace("\n", " ")
        for (i in activity.indicatorStates.indices) {
            activity.indicatorStates[i] = i == position
        }
        activity.indicatorAdapter.notifyDataSetChanged()
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        val shown = activity.wrapIndex(pager.currentItem)
        if (shown != position) {
            pager.setCurrentItem(pager.currentItem + position - shown, false)
        }
        ListUtils.getOrNull(position, activity.backgrounds)?.let {
            activity.bgController?.play(if (OrientationUtil.isLandscape(activity)) it.landscapePath else it.portraitPath)
        }
        if (activity.playStatus) {
            activity.audioPaths.getOrNull(position)?.let { service()?.play(it, activity.volumes[position]) }
        }
    }
}
