/*
 * Declares a coroutine continuation with a null completion, whose invokeSuspend captures the
 * outcome of the resumed call in a field.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.cylalor.kotpref

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of the `emit` step of the mapped flow in `readIntFlow`.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
class ReadIntFlowEmitContinuation protected constructor() : ContinuationImpl(null) {
    @JvmField
    var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stores the boxed Result rather than its value, so an exception carried by the resumption
        // is kept, not unwrapped.
        this.result = result
        throw NullPointerException()
    }
}
