/*
 * Draws one countdown digit in a constraint layout scope: a column of two boxes filled with color,
 * and the digit as text, each placed through its own reference. The scope's helper hash is read
 * before the reset and compared after layout, and onFinished fires only if it changed. Constraint
 * blocks are cached in the composer so recomposition reuses them.
 */
package com.dralavia.periodcalendar.newui.ui.partnerquiz.ui.widget

import kotlin.jvm.internal.Lambda
import unnamed.ag5
import unnamed.dd1
import unnamed.ed1
import unnamed.fs0
import unnamed.gn1
import unnamed.j37
import unnamed.je2
import unnamed.jl1
import unnamed.kg3
import unnamed.kj1
import unnamed.km
import unnamed.kv7
import unnamed.lf1
import unnamed.lh3
import unnamed.lm
import unnamed.lv7
import unnamed.p39
import unnamed.pc3
import unnamed.q69
import unnamed.qm9
import unnamed.rm1
import unnamed.rx7
import unnamed.uf3
import unnamed.vp1
import unnamed.wf3
import unnamed.xf5
import unnamed.xx7
import unnamed.ye8
import unnamed.yy9
import unnamed.zd2
import unnamed.zk1

internal class CountdownLayoutContentLambda2(
  scope: gn1,
  onFinished: uf3,
  digit: Char,
  color: Long,
) : Lambda<qm9>(2), kg3 {
  val scope: gn1 = scope

  val onFinished: uf3 = onFinished

  val digit: Char = digit

  val color: Long = color

  override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
    val composer = composerArg as lh3
    // These are the caller's change bits; the skip test keeps only bits 0, 1 and 3 (mask 11).
    val mask0: Int = (changedArg as Number).toInt()
    val empty: xx7 = zd2.b
    // Skip when nothing changed and the composer allows skipping
    if (((mask0 and 11) xor 2) == 0 && composer.T()) {
      composer.q0()
    } else {
      // Read before d() resets the scope, so a change made while composing is visible at the end.
      val oldHelpersHashCode: Int = scope.b
      scope.d()

      composer.z0(-1119435209)
      val refs: gn1 = scope.c().b as gn1

      val columnRef: rm1 = refs.b()
      val textRef: rm1 = refs.b()

      // Column constraints are built from textRef, so the cached block is rebuilt when textRef
      // changed or nothing was cached yet.
      val changed: Boolean = composer.g(textRef)
      var columnConstraints: Any? = composer.k0()
      if (changed || columnConstraints === empty) {
        columnConstraints = lm(textRef, 4)
        composer.L0(columnConstraints)
      }

      val constrainBlock: wf3 = columnConstraints as wf3
      val modifier: xf5 = xf5.a

      val columnModifier: ag5 = gn1.a(modifier, columnRef, constrainBlock)
      val measurePolicy: ed1 = dd1.a(yy9.d, je2.o, composer, 0)

      val compositeKeyHash: Int = composer.T.hashCode()
      val localMap: j37 = composer.o()
      val materializedModifier: ag5 = yy9.o0(composer, columnModifier)

      val factory: zk1 = kj1.b
      composer.D0()
      // Either a fresh node comes from factory or the current one is reused, before its properties
      // are set.
      if (composer.S) {
        composer.n(factory)
      } else {
        composer.O0()
      }
      // Sets the measure policy, locals, key hash and modifier on that node, in that order.
      rx7.u(kj1.g, composer, measurePolicy)
      rx7.u(kj1.f, composer, localMap)
      rx7.u(kj1.j, composer, compositeKeyHash)
      rx7.q(composer, kj1.k)
      rx7.u(kj1.d, composer, materializedModifier)
      composer.z0(1773909282)
      // Two boxes side by side behind the digit
      for (box in 0 until 2) {
        val boxModifier: ag5 = jl1.c(1.0f, ye8.f(modifier, 1.0f), true)
        val shape: kv7 = lv7.b(2.5f)
        fs0.a(0, composer, lf1.B(boxModifier, color, shape))
      }
      // Closes the box loop group; the next call ends the column node.
      composer.u(false)

      composer.u(true)
      val text: String = digit.toString()
      val textColor: Long = vp1.f(4293388263L)
      val fontWeight: pc3 = pc3.f
      val fontSize: Long = vp1.E0(13, composer)
      val lineHeight: Long = vp1.E0(15, composer)
      val textModifier: ag5 = vp1.q0(modifier, 0.0f, vp1.D0(3, composer), 0.0f, vp1.D0(2, composer), 5)

      var textConstraints: Any? = composer.k0()
      // Text constraints use no arguments, so they are computed once and kept in the composer.
      if (textConstraints === empty) {
        textConstraints = km.d_2
        composer.L0(textConstraints)
      }

      q69.b(text, gn1.a(textModifier, textRef, textConstraints as wf3), textColor, fontSize, fontWeight, null, 0L, null, p39(3), lineHeight, 0, false, 0, 0, null, null, composer, 1573248, 0, 258984)
      composer.u(false)
      // Notify when the constraint helpers changed during composition
      if (scope.b != oldHelpersHashCode) {
        onFinished.invoke()
      }
    }
    return qm9.a
  }
}
