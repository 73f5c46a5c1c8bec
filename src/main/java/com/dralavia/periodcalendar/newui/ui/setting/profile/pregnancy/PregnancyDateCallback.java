/*
 * When invoked, opens a choice dialog on the pregnancy settings screen offering days-left or
 * weeks, passing the saved pregnancy display mode and callbacks built from the owning activity.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy;

import actions.ActivityCallback;

import com.dralavia.periodcalendar.R;

import settings.AppSettings;

import unnamed.ChoiceDialog;

import callbacks.ActionCallback;

import unnamed.DialogCallback;

public final class PregnancyDateCallback implements ActionCallback {
    public final PregnancySettingActivity activity;

    public PregnancyDateCallback(PregnancySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Order matters: days-left comes first, then weeks, and the dialog gets this array beside
        // the saved display mode.
        String[] options = new String[]{activity.daysLeftText, activity.weeksText};
        new ChoiceDialog(activity, activity.getString(R.string.choose_pregnancy_title), activity.getString(R.string.choice_dialog_cancel), options, AppSettings.getPregnancyDisplayMode(activity), new ActivityCallback(activity, 6), new DialogCallback()).show();
        // The action yields no value.
        return null;
    }
}
