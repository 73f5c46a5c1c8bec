/*
 * Holds the resumption state for the collector's emit call, keeping the value it was resumed with
 * and a label marking where emit stopped.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.dralavia.periodcalendar.newui.ui.partnerquiz.ui

import kotlin.coroutines.jvm.internal.ContinuationImpl
import unnamed.eq1
import unnamed.z30

internal class PartnerQuizViewModelEmitContinuation(
  val collector: z30,
  completion: eq1?,
) : ContinuationImpl(completion) {
  var result: Any? = null
  var label: Int = 0

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result.value
    // The sign bit tells emit that it is being resumed
    this.label = this.label or Int.MIN_VALUE
    // Passes this frame back so emit continues from the saved label rather than starting over.
    return this.collector.emit(null, this)
  }
}
