// Background music of the self-care pages: an ExoPlayer that plays a local audio file, looped or once.
package audio

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

fun createMusicPlayer(context: Context): ExoPlayer = SimpleExoPlayer.Builder(context).build()

/** Loads [uri] into [player], repeating it when [loop] is set, and starts it when [play] is set. */
fun prepareMusic(loop: Boolean, player: ExoPlayer, uri: Uri, play: Boolean) {
    player.setMediaItem(MediaItem.fromUri(uri))
    player.repeatMode = if (loop) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
    player.prepare()
    player.playWhenReady = play
}
