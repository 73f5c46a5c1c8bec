/*
 * Each call returns a new TTSStep2DoneFragment, exposed as a no-argument function.
 */
package com.zj.lib.tts.ui.notts

import fragments.TTSStep2DoneFragment

object InstanceFactory6 : () -> Any {
    override fun invoke(): Any {
        return TTSStep2DoneFragment()
    }
}
