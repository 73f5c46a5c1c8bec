/*
 * One-argument callback that casts its argument to t58, hands it with the stored constraintSet to
 * ue9.a, and returns qm9.a.
 */
package com.dralavia.periodcalendar.newui.ui.partnerquiz.ui.widget

import kotlin.jvm.internal.Lambda
import unnamed.qm9
import unnamed.t58
import unnamed.ue9
import unnamed.v85
import unnamed.wf3

internal class CountdownLayoutContentLambda1(
  val constraintSet: v85
) : Lambda<qm9>(1), wf3 {
  override operator fun invoke(it: Any?): Any? {
    val receiver = it as t58
    ue9.a(receiver, constraintSet)
    return qm9.a
  }
}
