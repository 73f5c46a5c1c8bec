/*
 * Click handler that defers the question picker toggle to a ToggleCallback.
 */
package com.dralavia.periodcalendar.newui.ui.setting.account.security;

import android.view.View;

import utils.ThreadUtils;

public final class ToggleClickListener implements View.OnClickListener {
    public final PasswordSettingActivity activity;

    public ToggleClickListener(PasswordSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The toggle runs through ThreadUtils.runDelayed with 500, not inside onClick itself.
        ThreadUtils.runDelayed(500, new ToggleCallback(this));
    }
}
