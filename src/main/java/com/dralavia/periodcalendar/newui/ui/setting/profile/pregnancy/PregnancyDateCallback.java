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
        super();
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        PregnancySettingActivity activity = this.activity;
        String[] strArray = new String[]{this.activity.daysLeftText, activity.weeksText};
        ChoiceDialog dialog = new ChoiceDialog(activity, activity.getString(R.string.choose_pregnancy_title), this.activity.getString(R.string.choice_dialog_cancel), strArray, AppSettings.getPregnancyDisplayMode(this.activity), new ActivityCallback(this.activity, 6), new DialogCallback());
        dialog.show();
        return null;
    }
}
