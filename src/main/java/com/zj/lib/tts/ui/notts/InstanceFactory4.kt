/*
 * Each call returns a new TtsNotFoundItem4, exposed as a no-argument function.
 */
package com.zj.lib.tts.ui.notts

import fragments.TTSStep2WaitingFragment as TtsNotFoundItem4

object InstanceFactory4 : () -> Any {
    override fun invoke(): Any {
        return TtsNotFoundItem4()
    }
}
