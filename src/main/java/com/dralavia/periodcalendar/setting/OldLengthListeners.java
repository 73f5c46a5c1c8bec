// Click, text and dialog handlers of old setting screens: PeriodActivity, OvulationActivity, CycleActivity, LengthActivity, HelpUsActivity and ShareActivity.
package com.dralavia.periodcalendar.setting;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.utils.AlarmScheduler;

/** Toolbar back of the length screens and the help-us page: the same exit as the back key (onPageLeave, finish). */
class LengthScreenBackListener implements View.OnClickListener {
    private final Activity activity;
    LengthScreenBackListener(Activity activity) { this.activity = activity; }
    @Override public void onClick(View v) { activity.onKeyDown(KeyEvent.KEYCODE_BACK, null); }
}

class PeriodBackListener extends LengthScreenBackListener { PeriodBackListener(PeriodActivity activity) { super(activity); } }
class OvulationBackListener extends LengthScreenBackListener { OvulationBackListener(OvulationActivity activity) { super(activity); } }
class CycleBackListener extends LengthScreenBackListener { CycleBackListener(CycleActivity activity) { super(activity); } }
class ShareBackListener extends LengthScreenBackListener { ShareBackListener(ShareActivity activity) { super(activity); } }
class HelpUsBackListener extends LengthScreenBackListener { HelpUsBackListener(HelpUsActivity activity) { super(activity); } }

/** The chosen average (0 to 3) is stored as the calc type and the reminders are set again. */
class PeriodTypeListener implements DialogInterface.OnClickListener {
    private final PeriodActivity activity;
    PeriodTypeListener(PeriodActivity activity) { this.activity = activity; }
    @Override public void onClick(DialogInterface dialog, int which) {
        AppSettings.setPeriodCalcType(activity, which);
        AlarmScheduler.schedule(activity);
        activity.setResult(Activity.RESULT_OK);
        dialog.dismiss();
    }
}

class OvulationTypeListener implements DialogInterface.OnClickListener {
    private final OvulationActivity activity;
    OvulationTypeListener(OvulationActivity activity) { this.activity = activity; }
    @Override public void onClick(DialogInterface dialog, int which) {
        AppSettings.setOvulationCalcType(activity, which);
        AlarmScheduler.schedule(activity);
        activity.setResult(Activity.RESULT_OK);
        dialog.dismiss();
    }
}

class CycleTypeListener implements DialogInterface.OnClickListener {
    private final CycleActivity activity;
    CycleTypeListener(CycleActivity activity) { this.activity = activity; }
    @Override public void onClick(DialogInterface dialog, int which) {
        AppSettings.setCycleCalcType(activity, which);
        AlarmScheduler.schedule(activity);
        activity.setResult(Activity.RESULT_OK);
        activity.dialogShowing = false;
        dialog.dismiss();
    }
}

/** Closing the calc-type dialog without a choice frees the dialog flag. */
class CycleCancelListener implements DialogInterface.OnCancelListener {
    private final CycleActivity activity;
    CycleCancelListener(CycleActivity activity) { this.activity = activity; }
    @Override public void onCancel(DialogInterface dialog) { activity.dialogShowing = false; }
}

/** Turning a flag on happens at once; turning it off asks first (showIgnoreNotice, type 1 short, 2 long). */
class IgnoreShortClickListener implements View.OnClickListener {
    private final CycleActivity activity;
    IgnoreShortClickListener(CycleActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        if (activity.ignoreShortCheckbox.isChecked()) {
            CycleActivity.showIgnoreNotice(activity, 1);
        } else {
            AppSettings.setIgnoreShortCycle(activity, true);
            activity.ignoreShortCheckbox.setChecked(true);
            AlarmScheduler.schedule(activity);
        }
    }
}

class IgnoreLongClickListener implements View.OnClickListener {
    private final CycleActivity activity;
    IgnoreLongClickListener(CycleActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        if (activity.ignoreLongCheckbox.isChecked()) {
            CycleActivity.showIgnoreNotice(activity, 2);
        } else {
            AppSettings.setIgnoreLongCycle(activity, true);
            activity.ignoreLongCheckbox.setChecked(true);
            AlarmScheduler.schedule(activity);
        }
    }
}

class IgnoreTurnOffListener implements DialogInterface.OnClickListener {
    private final CycleActivity activity;
    private final int type;
    IgnoreTurnOffListener(CycleActivity activity, int type) { this.activity = activity; this.type = type; }
    @Override public void onClick(DialogInterface dialog, int which) {
        if (type == 1) {
            AppSettings.setIgnoreShortCycle(activity, false);
            activity.ignoreShortCheckbox.setChecked(false);
        } else {
            AppSettings.setIgnoreLongCycle(activity, false);
            activity.ignoreLongCheckbox.setChecked(false);
        }
        AlarmScheduler.schedule(activity);
        dialog.dismiss();
    }
}

/** A tap on the number field brings the keyboard back. */
class LengthClickListener implements View.OnClickListener {
    private final LengthActivity activity;
    LengthClickListener(LengthActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.input, InputMethodManager.SHOW_IMPLICIT);
    }
}

/** The unit follows the typed number: "day" for 1 or less, "days" otherwise. */
class LengthTextWatcher implements TextWatcher {
    private final LengthActivity activity;
    LengthTextWatcher(LengthActivity activity) { this.activity = activity; }
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
    @Override public void afterTextChanged(Editable s) {
        activity.unitText.setText(activity.getString(LengthSteps.value(activity) > 1 ? R.string.days : R.string.day));
    }
}

/** Up and down change the number by one day, not below 1 and not past 999 (three digits). */
class LengthSteps {
    static int value(LengthActivity activity) {
        try {
            return Integer.parseInt(activity.input.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void step(LengthActivity activity, int delta) {
        int days = Math.max(1, Math.min(999, value(activity) + delta));
        activity.input.setText(String.valueOf(days));
        activity.input.setSelection(activity.input.getText().length());
    }
}

class UpClickListener implements View.OnClickListener {
    private final LengthActivity activity;
    UpClickListener(LengthActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) { LengthSteps.step(activity, 1); }
}

class DownClickListener implements View.OnClickListener {
    private final LengthActivity activity;
    DownClickListener(LengthActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) { LengthSteps.step(activity, -1); }
}

/** Out-of-range dialog: return the given number of days as the result and close. */
class DefaultDaysListener implements View.OnClickListener {
    private final LengthActivity activity;
    private final int days;
    private final AlertDialog alert;
    DefaultDaysListener(LengthActivity activity, int days, AlertDialog alert) { this.activity = activity; this.days = days; this.alert = alert; }
    @Override public void onClick(View v) {
        alert.dismiss();
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("value", days));
        activity.finish();
    }
}

class ContinueDaysListener extends DefaultDaysListener {
    ContinueDaysListener(LengthActivity activity, int days, AlertDialog alert) { super(activity, days, alert); }
}

/** Out-of-range dialog: clear the field for a new number. */
class ReEnterListener implements View.OnClickListener {
    private final LengthActivity activity;
    private final AlertDialog alert;
    ReEnterListener(LengthActivity activity, AlertDialog alert) { this.activity = activity; this.alert = alert; }
    @Override public void onClick(View v) {
        alert.dismiss();
        activity.input.setText("");
        activity.input.requestFocus();
    }
}
