/*
 * Each call returns a new TTSStep1CompleteFragment, exposed as a no-argument function.
 */
package com.zj.lib.tts.ui.notts

import fragments.TTSStep1CompleteFragment

object InstanceFactory2 : () -> Any {
    override fun invoke(): Any {
        return TTSStep1CompleteFragment()
    }
}
