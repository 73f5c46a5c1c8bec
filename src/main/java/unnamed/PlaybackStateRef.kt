// The soundscapes screen's playback-state handler (onPlaybackStateChanged): keeps the play flag and the play button in step with the service.
package unnamed

import android.view.View
import android.widget.ImageView
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.selfcare.soundscapes.SoundscapesActivity

class PlaybackStateRef(
    private val arity: Int,
    private val activity: SoundscapesActivity,
    private val owner: Class<*>,
    private val name: String,
    private val signature: String,
    private val flags: Int,
    private val id: Int
) : (Boolean?, Boolean) -> Unit {
    override fun invoke(playing: Boolean?, fromService: Boolean) {
        activity.runOnUiThread {
            if (activity.isFinishing) return@runOnUiThread
            activity.playStatus = playing == true
            activity.findViewById<ImageView>(R.id.iv_play)?.setImageResource(
                if (activity.playStatus) R.drawable.ic_soundscape_pause else R.drawable.ic_soundscape_play
            )
            // Stopped: the controls come back and stay.
            if (!activity.playStatus && activity.findViewById<View>(R.id.layout_clock_set)?.visibility != View.VISIBLE) {
                activity.setControlsVisible(true)
            }
        }
    }
}
