/*
 * Declares a completion-less coroutine continuation; resuming it runs invokeSuspend, which first
 * saves the resumption outcome into the result field.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.cylalor.kotpref

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of the `emit` step of the mapped flow in `readFloatFlow`.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
class ReadFloatFlowEmitContinuation protected constructor() : ContinuationImpl(null) {
    @JvmField
    var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // The Result wrapper itself is stored, so readers can still tell a thrown failure apart
        // from a returned value.
        this.result = result
        throw NullPointerException()
    }
}
