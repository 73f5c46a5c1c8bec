// Watches for the speech engine and its voice data on the "no text-to-speech" guide: package installs (a broadcast) and a check on the engine's data, each moving the guide on.
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech

class TtsReceiver(val context: Context, private val callbacks: TtsStepCallbacks?) {
    val handler = Handler(Looper.getMainLooper())

    val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            if (intent.data?.schemeSpecificPart == TtsPackageProvider.getEnginePackage()) {
                callbacks?.openTtsDataInstall()
            }
        }
    }

    /** Listens for the engine being installed from the store. */
    fun startCheckPlayInstall() {
        val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED)
        filter.addDataScheme("package")
        context.registerReceiver(broadcastReceiver, filter)
    }

    /** Whether the engine is there now. */
    fun isEngineInstalled(): Boolean = try {
        context.packageManager.getPackageInfo(TtsPackageProvider.getEnginePackage(), 0)
        true
    } catch (e: Exception) {
        false
    }

    /** Asks the engine whether its voice data is in place; with the engine and data there the guide ends. */
    fun startCheckTTSData() {
        if (!isEngineInstalled()) return
        var tts: TextToSpeech? = null
        tts = TextToSpeech(context.applicationContext, { status ->
            val ok = status == TextToSpeech.SUCCESS &&
                (tts?.isLanguageAvailable(java.util.Locale.getDefault()) ?: TextToSpeech.LANG_NOT_SUPPORTED) >= TextToSpeech.LANG_AVAILABLE
            tts?.shutdown()
            if (ok) {
                handler.post { callbacks?.exitWithAnimation() }
            }
        }, TtsPackageProvider.getEnginePackage())
    }
}

/** Makes the guide's watcher for its page. */
class ReceiverFactory(private val activity: android.app.Activity, private val code: Int) : () -> Any {
    override fun invoke(): Any = TtsReceiver(activity, activity as? TtsStepCallbacks)
}
