// Checks the text-to-speech guide's steps: is the engine installed (step 1), does it speak the language (step 2); results go to the page.
package com.zj.lib.tts.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech

class TTSGuideHelper(private val context: Context, private val listener: GuideStepListener) {

    interface GuideStepListener {
        fun onGuideStepChanged(currStep: TTSGuideStep)
        fun onStep1Result(isComplete: Boolean)
        fun onStep2Result(isComplete: Boolean)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var step = TTSGuideStep.STEP1
    private var checking = false

    fun init() {
        step = if (hasEngine()) TTSGuideStep.STEP2 else TTSGuideStep.STEP1
        listener.onGuideStepChanged(step)
    }

    /** Runs the check of the current step once. */
    fun startCheck() {
        checking = true
        check()
    }

    fun onResume() {
        if (checking) check()
    }

    fun onDestroy() {
        checking = false
        handler.removeCallbacksAndMessages(null)
    }

    private fun hasEngine(): Boolean = try {
        context.packageManager.getPackageInfo("com.google.android.tts", 0)
        true
    } catch (e: Exception) {
        false
    }

    private fun check() {
        if (!hasEngine()) {
            listener.onStep1Result(false)
            return
        }
        if (step == TTSGuideStep.STEP1) {
            step = TTSGuideStep.STEP2
            listener.onGuideStepChanged(step)
            listener.onStep1Result(true)
        }
        var tts: TextToSpeech? = null
        tts = TextToSpeech(context.applicationContext) { status ->
            val ok = status == TextToSpeech.SUCCESS &&
                (tts?.isLanguageAvailable(context.resources.configuration.locale) ?: TextToSpeech.LANG_NOT_SUPPORTED) >= TextToSpeech.LANG_AVAILABLE
            tts?.shutdown()
            handler.post { listener.onStep2Result(ok) }
        }
    }
}
