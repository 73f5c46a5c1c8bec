// Plays the selected soundscape's video, looped and silent, on a texture behind the pager's pages.
package unnamed

import android.content.Context
import android.net.Uri
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import java.io.File

class BgController(
    context: Context,
    val viewPager: ViewPager2,
    private val activityResultListener: (Any?) -> Unit,
    private val muteStateListener: (Any?) -> Unit
) {
    val player: ExoPlayer = audio.createMusicPlayer(context)
    /** Video now playing; null when the selected theme has none. */
    var videoPath: String? = null
    var surface: Surface? = null
    var textureView: TextureView? = TextureView(context)

    val refreshTask = Runnable { textureView?.requestLayout() }
    /** A new size of the texture lays it out again. */
    val layoutChangeListener = View.OnLayoutChangeListener { _, l, t, r, b, ol, ot, or, ob ->
        if (r - l == or - ol && b - t == ob - ot) return@OnLayoutChangeListener
        viewPager.removeCallbacks(refreshTask)
        viewPager.post(refreshTask)
    }
    val playerListener = object : Player.Listener {
        override fun onPlayerError(error: ExoPlaybackException) {
            videoPath = null
        }
    }

    init {
        player.volume = 0f
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.addListener(playerListener)
        (viewPager.parent as? ViewGroup)?.let { parent ->
            parent.addView(textureView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        textureView?.addOnLayoutChangeListener(layoutChangeListener)
        player.setVideoTextureView(textureView)
    }

    /** Switches to the given video; a missing or empty file stops the video. */
    fun play(path: String?) {
        if (path == videoPath) return
        if (path != null && File(path).length() > 0) {
            videoPath = path
            player.setMediaItem(MediaItem.fromUri(Uri.fromFile(File(path))))
            player.prepare()
            player.playWhenReady = true
        } else {
            videoPath = null
            player.stop()
        }
    }
}
