/*
 * Each call returns a new TtsNotFoundItem3, exposed as a no-argument function.
 */
package com.zj.lib.tts.ui.notts

import fragments.TTSStep2Fragment as TtsNotFoundItem3

object InstanceFactory3 : () -> Any {
    override fun invoke(): Any {
        return TtsNotFoundItem3()
    }
}
