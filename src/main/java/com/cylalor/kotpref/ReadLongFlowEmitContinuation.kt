/*
 * Declares a coroutine continuation without a completion; on resumption invokeSuspend copies the
 * incoming outcome into the public result field first.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.cylalor.kotpref

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of the `emit` step of the mapped flow in `readLongFlow`.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
class ReadLongFlowEmitContinuation protected constructor() : ContinuationImpl(null) {
    @JvmField
    var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Saving the Result wrapper whole preserves whether the suspended call succeeded or
        // failed, not just its value.
        this.result = result
        throw NullPointerException()
    }
}
