/*
 * Flips the activity's question picker and divider line together between shown and hidden, then
 * refreshes the question text and the save button.
 */
package com.dralavia.periodcalendar.newui.ui.setting.account.security;

import android.view.View;

import callback.Action;

public final class ToggleCallback implements Action {
    public final ToggleClickListener listener;

    public ToggleCallback(ToggleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke() {
        int visible = listener.activity.binding.rlQuestionPicker.getVisibility();

        // Only GONE counts as hidden; VISIBLE or INVISIBLE leads to hiding both views.
        if (visible == View.GONE) {
            listener.activity.binding.rlQuestionPicker.setVisibility(View.VISIBLE);
            listener.activity.binding.viewLine.setVisibility(View.VISIBLE);
        } else {
            listener.activity.binding.rlQuestionPicker.setVisibility(View.GONE);
            listener.activity.binding.viewLine.setVisibility(View.GONE);
        }
        // questionIndex must lie within questions, or this throws ArrayIndexOutOfBoundsException.
        listener.activity.binding.tvQuestion.setText(listener.activity.questions[listener.activity.questionIndex]);
        listener.activity.updateSaveButton();
        return null;
    }
}
