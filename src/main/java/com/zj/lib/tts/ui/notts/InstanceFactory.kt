/*
 * Each call returns a new TtsNotFoundItem1, exposed as a no-argument function.
 */
package com.zj.lib.tts.ui.notts

import fragments.TTSStep1Fragment as TtsNotFoundItem1

object InstanceFactory : () -> Any {
    override fun invoke(): Any {
        return TtsNotFoundItem1()
    }
}
