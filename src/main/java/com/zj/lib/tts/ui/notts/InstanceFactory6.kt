/*
 * Each call returns a new TtsNotFoundItem6, exposed as a no-argument function.
 */
package com.zj.lib.tts.ui.notts

import fragments.TTSStep2DoneFragment as TtsNotFoundItem6

object InstanceFactory6 : () -> Any {
    override fun invoke(): Any {
        return TtsNotFoundItem6()
    }
}
