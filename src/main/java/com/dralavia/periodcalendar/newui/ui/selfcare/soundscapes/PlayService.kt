// Plays a soundscape: its audio files looped together, each at its own level; bound by the soundscapes screen, which it tells when playback starts or stops.
package com.dralavia.periodcalendar.newui.ui.selfcare.soundscapes

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder
import java.io.File

class PlayService : Service() {

    inner class PlayBinder : Binder() {
        val service: PlayService get() = this@PlayService
    }

    private val binder = PlayBinder()
    private val players = ArrayList<MediaPlayer>()
    private var paths: List<String> = emptyList()

    /** Told (playing, fromService) whenever playback starts or stops. */
    var stateListener: ((Boolean?, Boolean) -> Unit)? = null

    val isPlaying: Boolean get() = players.any { it.isPlaying }

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Starts the given files, looped; a level above 1 plays at full volume. Files that are missing
     * or can't be read are skipped; with none left nothing plays.
     */
    fun play(audioPaths: List<String>, volumes: FloatArray) {
        if (audioPaths == paths && players.isNotEmpty()) {
            players.forEach { it.start() }
        } else {
            releasePlayers()
            paths = audioPaths
            audioPaths.forEachIndexed { index, path ->
                if (File(path).length() > 0) {
                    val player = MediaPlayer()
                    try {
                        player.setDataSource(path)
                        player.isLooping = true
                        val level = volumes.getOrElse(index) { 1f }.coerceIn(0f, 1f)
                        player.setVolume(level, level)
                        player.prepare()
                        player.start()
                        players.add(player)
                    } catch (e: Exception) {
                        player.release()
                        e.printStackTrace()
                    }
                }
            }
        }
        stateListener?.invoke(isPlaying, true)
    }

    fun pause() {
        players.forEach { if (it.isPlaying) it.pause() }
        stateListener?.invoke(false, true)
    }

    private fun releasePlayers() {
        players.forEach {
            try {
                it.release()
            } catch (_: Exception) {
            }
        }
        players.clear()
        paths = emptyList()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        releasePlayers()
        stateListener = null
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        releasePlayers()
        super.onDestroy()
    }
}
