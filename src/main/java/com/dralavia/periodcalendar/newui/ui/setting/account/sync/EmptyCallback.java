/*
 * A Kotlin zero-argument function that does nothing when invoked.
 */
package com.dralavia.periodcalendar.newui.ui.setting.account.sync;

import kotlin.jvm.functions.Function0;

public final class EmptyCallback implements Function0<Object> {
  public EmptyCallback() {
  }

  @Override
  public Object invoke() {
    // Callers receive null rather than Unit.
    return null;
  }
}
