/*
 * Each call returns a new TTSStep2Fragment, exposed as a no-argument function.
 */
package com.zj.lib.tts.ui.notts

import fragments.TTSStep2Fragment

object InstanceFactory3 : () -> Any {
    override fun invoke(): Any {
        return TTSStep2Fragment()
    }
}
