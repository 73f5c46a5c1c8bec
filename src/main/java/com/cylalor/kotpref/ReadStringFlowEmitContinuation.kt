/*
 * Declares a completion-less coroutine continuation whose invokeSuspend, run on resumption, begins
 * by keeping the resumed call's outcome in a field.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.cylalor.kotpref

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of the `emit` step of the mapped flow in `readStringFlow`.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
class ReadStringFlowEmitContinuation protected constructor() : ContinuationImpl(null) {
    @JvmField
    var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // The field gets the Result wrapper unchanged, so a failure outcome is retained alongside,
        // not in place of, success.
        this.result = result
        throw NullPointerException()
    }
}
