/*
 * Each call returns a new TTSStep2CompleteFragment, exposed as a no-argument function.
 */
package com.zj.lib.tts.ui.notts

import fragments.TTSStep2CompleteFragment

object InstanceFactory5 : () -> Any {
    override fun invoke(): Any {
        return TTSStep2CompleteFragment()
    }
}
