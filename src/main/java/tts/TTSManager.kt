// The app's text-to-speech: the speech language and speaking a text (Android TextToSpeech), and the system's speech settings.
package tts

import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech
import java.util.Locale

class TTSManager private constructor(context: Context) {
    private val appContext = context.applicationContext
    private var ready = false
    private var pending: String? = null
    private val engine: TextToSpeech = TextToSpeech(appContext) { status ->
        ready = status == TextToSpeech.SUCCESS
        if (ready) {
            pending?.let { speakNow(it, false) }
            pending = null
        }
    }

    /** The language speech is in (the app's language). */
    val locale: Locale
        get() = appContext.resources.configuration.locale

    /** Speaks the text, after the one speaking unless flush; queued until the engine is ready. */
    fun speak(text: String, flush: Boolean) {
        if (ready) speakNow(text, flush) else pending = text
    }

    private fun speakNow(text: String, flush: Boolean) {
        engine.language = locale
        engine.speak(text, if (flush) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD, null, "tts")
    }

    companion object {
        private var instance: TTSManager? = null

        @JvmStatic
        fun getInstance(context: Context): TTSManager =
            instance ?: TTSManager(context).also { instance = it }

        /** Opens the system's text-to-speech settings. */
        @JvmStatic
        fun openTtsSetting(context: Context) {
            val intent = Intent("com.android.settings.TTS_SETTINGS")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
