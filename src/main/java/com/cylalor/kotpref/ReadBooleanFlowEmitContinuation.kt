/*
 * Declares a coroutine continuation with no parent completion, whose invokeSuspend records how the
 * suspended call resumed in a public field.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.cylalor.kotpref

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of the `emit` step of the mapped flow in `readBooleanFlow`.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
class ReadBooleanFlowEmitContinuation protected constructor() : ContinuationImpl(null) {
    @JvmField
    var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Keeps the whole Result wrapper, not its unwrapped value, so a failed resumption stays
        // distinguishable from a successful one.
        this.result = result
        throw NullPointerException()
    }
}
