/*
 * Each call returns a new TtsNotFoundItem2, exposed as a no-argument function.
 */
package com.zj.lib.tts.ui.notts

import fragments.TTSStep1CompleteFragment as TtsNotFoundItem2

object InstanceFactory2 : () -> Any {
    override fun invoke(): Any {
        return TtsNotFoundItem2()
    }
}
