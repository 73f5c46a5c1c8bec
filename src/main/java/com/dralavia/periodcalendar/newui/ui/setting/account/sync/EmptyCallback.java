package com.dralavia.periodcalendar.newui.ui.setting.account.sync;

import os.ActionCallback;

/**
 * A callback that does nothing and returns null, for dialog actions that need no follow-up.
 */
public final class EmptyCallback implements ActionCallback {
  public EmptyCallback() {
  }

  @Override
  public Object invoke() {
    return null;
  }
}
