/*
 * Each call returns a new TTSStep2WaitingFragment, exposed as a no-argument function.
 */
package com.zj.lib.tts.ui.notts

import fragments.TTSStep2WaitingFragment

object InstanceFactory4 : () -> Any {
    override fun invoke(): Any {
        return TTSStep2WaitingFragment()
    }
}
