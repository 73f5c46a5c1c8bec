/*
 * Each call returns a new TtsNotFoundItem5, exposed as a no-argument function.
 */
package com.zj.lib.tts.ui.notts

import fragments.TTSStep2CompleteFragment as TtsNotFoundItem5

object InstanceFactory5 : () -> Any {
    override fun invoke(): Any {
        return TtsNotFoundItem5()
    }
}
