/*
 * Declares a coroutine continuation with a null completion, whose invokeSuspend saves the result
 * of the resumed suspending call into a public field.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.cylalor.kotpref.pref

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of the `emit` step of the mapped flow behind `dataStoreFlow`.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
class DataStoreFlowEmitContinuation protected constructor() : ContinuationImpl(null) {
    @JvmField
    var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // The Result wrapper is stored as given, so a failed resumption remains visible as a
        // failure to readers.
        this.result = result
        throw NullPointerException()
    }
}
