/*
 * Defines a suspendable coroutine body with arity zero and no completion that can also be called
 * as a plain two-argument function taking a scope and a continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.cylalor.kotpref

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend lambda launched by `setSpInfo`.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNUSED_VARIABLE")
class SetSpInfoLambda protected constructor() : SuspendLambda(0, null), Function2<Any?, Any?, Any?> {
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        throw NullPointerException()
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // invoke takes untyped arguments and casts them, so a first argument that is not a
        // CoroutineScope fails with ClassCastException here.
        val scope = p1 as CoroutineScope
        // The second argument must be a Continuation, or the cast fails before the body starts.
        val completion = p2 as Continuation<*>
        throw NullPointerException()
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        throw NullPointerException()
    }
}
