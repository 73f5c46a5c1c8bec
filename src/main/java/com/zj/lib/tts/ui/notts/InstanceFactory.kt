/*
 * Each call returns a new TTSStep1Fragment, exposed as a no-argument function.
 */
package com.zj.lib.tts.ui.notts

import fragments.TTSStep1Fragment

object InstanceFactory : () -> Any {
    override fun invoke(): Any {
        return TTSStep1Fragment()
    }
}
