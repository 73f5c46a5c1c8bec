/*
 * Shows pregnancy settings derived from the newest recorded period. When pregnancy mode is on and
 * a period exists, updateDisplay builds a days-left text and a weeks-and-days text, then the
 * stored display mode picks which date and text fill the rows. onCreate binds the views, calls
 * initData, which takes the shared CycleCalculator and runs updateDisplay, then gives each control
 * a PregnancyClickListener with its own id. finishWithResult marks data changed and returns
 * RESULT_OK, and showDueDatePicker opens a date dialog bounded from the newest period's start.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import java.util.Calendar;

import unnamed.PregnancyClickListener;
import unnamed.AdaptiveLayoutHelper;
import unnamed.ActivityNavigator;
import unnamed.LayoutCallback;
import unnamed.LanguageUtil;
import unnamed.CycleUtil;
import unnamed.PluralText;
import unnamed.ActivityUtil;
import unnamed.StringBuilderUtil;
import unnamed.BaseActivity2;
import unnamed.DialogHelper;
import unnamed.AppContext2;
import unnamed.CycleCalculator;
import unnamed.AnalyticsHolder;
import unnamed.ContentRelayoutCallback;
import unnamed.DatePickCallback;
import unnamed.DueDatePickerDialog;

public class PregnancySettingActivity extends BaseActivity2 {

    /**
     * Texts rebuilt by updateDisplay; display mode 0 shows daysLeftText and mode 1 shows
     * weeksText.
     */
    public String daysLeftText = "";
    public String weeksText = "";
    /**
     * Date in milliseconds shown in the estimated start row; it stays 0 when pregnancy mode is off
     * or no period exists.
     */
    public long targetDate = 0L;

    public View rootView;
    public ConstraintLayout displayOnLayout;
    public TextView estimatedStartTitleView, estimatedStartDescView, displayOnDescView;
    public TextView forumView, turnOffView, babyBornView;
    public View switchWheelView;
    public CycleCalculator calculator;
    public AdaptiveLayoutHelper screenHelper;

    @Override
    public final void setTAG() {
        TAG = "PregnancySettingActivity";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutRes = AppContext2.isRtl(locale)
            ? R.layout.activity_pregnancy_setting_rtl
            : R.layout.activity_pregnancy_setting;
        rootView = getLayoutInflater().inflate(layoutRes, null);
        setContentViewCustom(rootView, true);
        screenHelper = new AdaptiveLayoutHelper(rootView,
            new LayoutCallback(this, layoutRes, 20));

        estimatedStartTitleView = findViewById(R.id.tv_estimated_start_title);
        estimatedStartDescView = findViewById(R.id.tv_estimated_start_desc);
        displayOnDescView = findViewById(R.id.tv_display_on_desc);
        forumView = findViewById(R.id.tv_forum);
        turnOffView = findViewById(R.id.tv_turn_of);
        babyBornView = findViewById(R.id.tv_baby_born);
        switchWheelView = findViewById(R.id.view_switch_wheel);
        displayOnLayout = findViewById(R.id.cl_display_on);

        // Views must be bound before initData, because updateDisplay writes into them.
        initData();

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.gestation_label));

        findViewById(R.id.iv_close).setOnClickListener(new PregnancyClickListener(this, 0));
        findViewById(R.id.iv_save).setOnClickListener(new PregnancyClickListener(this, 1));
        switchWheelView.setOnClickListener(new PregnancyClickListener(this, 2));
        displayOnLayout.setOnClickListener(new PregnancyClickListener(this, 3));
        forumView.setOnClickListener(new PregnancyClickListener(this, 4));
        turnOffView.setOnClickListener(new PregnancyClickListener(this, 5));
        babyBornView.setOnClickListener(new PregnancyClickListener(this, 6));

        watchAdaptiveDimensions(new ContentRelayoutCallback(this, 22));
        AnalyticsHolder.getInstance().logPageShow("SetPregnancy     ");
    }

    @Override
    public final void initData() {
        getIntent().getIntExtra("from", 0);
        calculator = AppContext2.cycleCalculator;
        updateDisplay();
    }

    public final void updateDisplay() {
        if (LanguageUtil.isPregnancyMode(this) && AppContext2.getPeriods(this).size() > 0) {
            PeriodCompat period = AppContext2.getPeriods(this).get(0);
            // Counts days from the newest period's start up to now.
            int dayOfCycle = CycleCalculator.daysBetween(
                period.getMenses_start(), System.currentTimeMillis());
            // Days left are the period length minus elapsed days minus the cycle offset, floored
            // at 0; length 280, 100 days elapsed and offset 0 give 180.
            int daysLeft = Math.max(0,
                period.getPeriod_length() - dayOfCycle - CycleUtil.getCycleOffset(period));
            daysLeftText = StringBuilderUtil.newBuilder(daysLeft, " ").append(getString(PluralText.getPluralRes(this, daysLeft,
                R.string.main_days_to_baby_1, R.string.main_days_to_baby, R.string.main_days_to_baby_2))).toString();
            try {
                // Lower-casing is skipped for German; any failure here is only printed.
                if (!locale.getLanguage().equals("de")) {
                    daysLeftText = daysLeftText.toLowerCase();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Weeks count from pregnancyStartOffset plus the cycle offset: 100 elapsed days, start
            // offset 14 and cycle offset 0 give 86 days, which is 12 weeks and 2 days.
            int totalDays = dayOfCycle - period.getPregnancyStartOffset();
            int weeks = (CycleUtil.getCycleOffset(period) + totalDays) / 7;
            int remDays = CycleUtil.getCycleOffset(period) + totalDays - weeks * 7;
            // Korean puts the suffix string before the weeks text; every other language appends
            // it.
            if (locale.getLanguage().equals("ko")) {
                weeksText = getString(R.string.since_pregnency) + " " +
                    getString(R.string.gestation_weeks_days, String.valueOf(weeks), String.valueOf(remDays));
            } else {
                weeksText = getString(R.string.gestation_weeks_days, String.valueOf(weeks), String.valueOf(remDays))
                    + " " + getString(R.string.since_pregnency);
            }

            // Mode 0 shows start plus period length minus one day with the days-left text, mode 1
            // shows start plus pregnancyStartOffset with the weeks text; other modes leave the
            // rows unchanged.
            switch (AppContext2.getPregnancyDisplayMode(this)) {
                case 0:
                    targetDate = CycleCalculator.addDays(AppContext2.getPeriods(this).get(0).getPeriod_length() - 1, period.getMenses_start());
                    estimatedStartTitleView.setText(getString(R.string.due_date));
                    estimatedStartDescView.setText(CycleCalculator.formatDate(this, targetDate, locale));
                    displayOnDescView.setText(daysLeftText);
                    break;
                case 1:
                    targetDate = CycleCalculator.addDays(period.getPregnancyStartOffset(), period.getMenses_start());
                    estimatedStartTitleView.setText(getString(R.string.start_date_pregnancy));
                    estimatedStartDescView.setText(CycleCalculator.formatDate(this, targetDate, locale));
                    displayOnDescView.setText(weeksText);
                    break;
            }
        }
        // The forum entry is shown only for English locales with the forum enabled, and this check
        // runs even outside pregnancy mode.
        if (locale.getLanguage().equalsIgnoreCase("en") && LanguageUtil.isForumEnabled(this)) {
            forumView.setVisibility(View.VISIBLE);
        } else {
            forumView.setVisibility(View.GONE);
        }
    }

    public final void finishWithResult() {
        // Data is marked changed before the result is set, and the navigator hook runs just before
        // finishing.
        ActivityUtil.markDataChanged(this);
        setResult(Activity.RESULT_OK);
        ActivityNavigator.onActivityFinish(this);
        finish();
    }

    public static void showDueDatePicker(PregnancySettingActivity activity) {
        // Needs at least one period, since get(0) is called without a size check; the initial date
        // starts as today.
        Calendar calendar = Calendar.getInstance();
        long menses_start = AppContext2.getPeriods(activity).get(0).getMenses_start();
        // When more than 279 days have passed since the start, the initial date moves to start
        // plus 279 days.
        if (CycleCalculator.daysBetween(menses_start, System.currentTimeMillis()) > 279) {
            calendar.setTimeInMillis(CycleCalculator.addDays(279, menses_start));
        }
        int minMode = 4;
        // A positive pregnancyStartOffset shifts the lower bound by that offset, moves the initial
        // date to the shifted start plus 279 days and sets display mode 3 instead of 4.
        if (AppContext2.getPeriods(activity).get(0).getPregnancyStartOffset() > 0) {
            menses_start = CycleCalculator.addDays(AppContext2.getPeriods(activity).get(0).getPregnancyStartOffset(), menses_start);
            calendar.setTimeInMillis(CycleCalculator.addDays(279, menses_start));
            minMode = 3;
        }
        // The upper bound is 349 days after the lower bound, whether or not that bound was
        // shifted.
        long menses_start_max = CycleCalculator.addDays(349, menses_start);
        DatePickCallback callback = new DatePickCallback(activity, 10);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DialogHelper.prepare();
        DueDatePickerDialog picker = new DueDatePickerDialog(activity, callback, year, month, day, menses_start, menses_start_max, 90000);
        picker.limitRange = true;
        picker.setTexts(activity.getString(R.string.pregnant_end_date), activity.getString(R.string.date_time_set), activity.getString(R.string.cancel));
        picker.displayMode = minMode;
        picker.extraViewVisibility = View.GONE;
        picker.show();
    }
}
