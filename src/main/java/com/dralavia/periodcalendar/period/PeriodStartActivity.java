/*
 * Lets the user pick a period start date from a wheel of dates ending tomorrow, with days of
 * recorded periods tinted, and then either saves that date or hands it back to the caller.
 * onCreate runs findView, initData and initView in that order, and initView builds both the wheel
 * labels and the date-to-period-day map that updateDateLabels reads each time the wheel moves. The
 * done menu item turns the wheel index back into a date. In "get_time" mode that date goes to
 * GlobalState.resultTime; otherwise handleStartDate checks it against AppConstants.periodList and
 * either saves a change or opens a dialog that takes over from there.
 */
package com.dralavia.periodcalendar.period;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.config.AppConstants;
import app.core.GlobalState;
import app.remoteconfig.SettingsUtils;
import dialog.TwoPeriodDialog;
import dialog.MensesStartUpdater;
import dialog.PeriodExistDialog;
import com.dralavia.periodcalendar.analytics.TrackLogger;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import app.backup2.RequestCodes;
import com.dralavia.periodcalendar.log.EventLogger;
import com.dralavia.periodcalendar.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.simonvt.numberpicker.NumberPicker;

public class PeriodStartActivity extends BaseSettingActivity {
    private NumberPicker datePicker;
    private TextView startDateView;
    private TextView startDateTipView;

    /**
     * Inclusive bounds of the wheel: index 0 is rangeStart and the last index is rangeEnd.
     */
    private long rangeStart;
    private long rangeEnd;

    /**
     * Date the wheel opens on; 0 means none was given, and initView then replaces it with today.
     */
    private long selectedTime = 0;

    /**
     * True when the caller only wants a date back, so nothing is written to the period store.
     */
    private boolean hasSelectTimeExtra = false;

    /**
     * Keyed by date: 0 marks a period's first day, a positive value is the zero-based day inside
     * the period, and a negative value marks the day just after its last menses day.
     */
    private Map<Long, Integer> periodDays;

    private String[] daysArr;

    private int defValuePosition = 0;

    /**
     * The picker value is a day offset, so index 0 gives rangeStart and index 178 gives rangeStart
     * plus 178 days.
     */
    private void done() {
        long time = AppConstants.dateHelper.addDays(rangeStart, datePicker.getValue());
        if (!hasSelectTimeExtra) {
            // A false result means a dialog or the start updater was opened; the activity stays
            // open, and those paths finish it themselves if needed.
            if (handleStartDate(this, time)) {
                finish();
            }
        } else {
            // The chosen date is passed back through shared state rather than an Intent result, so
            // the caller must read resultTime after this activity closes.
            GlobalState.getInstance().resultTime = time;
            finish();
        }
    }

    @Override
    public void findView() {
        datePicker = findViewById(R.id.date_pick);
        startDateView = findViewById(R.id.start_date);
        startDateTipView = findViewById(R.id.start_date_tip);
    }

    @Override
    public void initData() {
        // The range ends one day after today, so tomorrow is the last entry on the wheel.
        rangeEnd = AppConstants.dateHelper.addDays(AppConstants.dateHelper.today(), 1);
        hasSelectTimeExtra = getIntent().getBooleanExtra("get_time", false);
        if (hasSelectTimeExtra) {
            selectedTime = getIntent().getLongExtra("select_time", 0);
        }
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.add_period));
        int days;
        // Nothing assigns rangeStart before this point, so it is still 0 and the fallback runs.
        // The other branch counts both ends: a start on day 10 and an end on day 12 give 2 + 1 = 3
        // entries.
        if (rangeStart != 0 && rangeStart <= rangeEnd) {
            days = AppConstants.dateHelper.daysBetween(rangeStart, rangeEnd);
            days++;
        } else {
            days = 180;
            // With 180 entries ending tomorrow, index 0 is 178 days before today, index 178 is
            // today and index 179 is tomorrow.
            rangeStart = AppConstants.dateHelper.addDays(rangeEnd, -179);
        }
        daysArr = new String[days];
        // If selectedTime matches none of the generated dates, the wheel opens on the last entry,
        // which is tomorrow.
        defValuePosition = daysArr.length - 1;
        selectedTime = (selectedTime == 0 ? AppConstants.dateHelper.today() : selectedTime);
        // Must be built before the loop colours entries and before updateDateLabels reads it
        // below.
        periodDays = getPeriodDays();
        Map<Integer, Integer> colorIndices = new HashMap<>();
        for (int i = 0; i < daysArr.length; i++) {
            long date = AppConstants.dateHelper.addDays(rangeStart, i);
            if (selectedTime == date) {
                defValuePosition = i;
            }
            // Today's entry is labelled "today" and the entry before it is relabelled "yesterday".
            // The i > 0 guard skips the relabel when today is the first entry.
            if (AppConstants.dateHelper.today() == date) {
                daysArr[i] = getString(R.string.today);
                if (i > 0) {
                    daysArr[i - 1] = getString(R.string.yesterday);
                }
            } else {
                daysArr[i] = AppConstants.dateHelper.formatDisplayDate(this, AppConstants.dateHelper.addDays(rangeStart, i), locale);
            }
            if (periodDays.containsKey(date)) {
                // Colour indices are keyed by wheel position, not by date, to match the picker's
                // index-based values.
                colorIndices.put(i, 0xffe76972);
            }
        }
        datePicker.setDisplayedValues(daysArr);
        datePicker.setMinValue(0);
        datePicker.setMaxValue(daysArr.length - 1);
        // Wrapping is off, so scrolling cannot jump from the oldest date to tomorrow.
        datePicker.setWrapSelectorWheel(false);
        datePicker.setColorIndices(colorIndices);
        datePicker.setValue(defValuePosition);
        // Called directly because the change listener is attached only afterwards.
        updateDateLabels(selectedTime);

        datePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                updateDateLabels(AppConstants.dateHelper.addDays(rangeStart, newVal));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewCustom(R.layout.activity_period_start);
        findView();
        initData();
        initView();

        TrackLogger.getInstance().enter(this, "Input Start page ");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up navigation leaves without saving anything.
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_done:
                done();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTAG() {
        TAG = "经期开始输入界面";
    }

    /**
     * The tip shows the date's place in a recorded period; otherwise it shows the distance from
     * today. The text colour switches between the theme colour and black to match.
     */
    private void updateDateLabels(long date) {
        if (periodDays.containsKey(date)) {
            startDateView.setTextColor(getResources().getColor(R.color.theme_color));
            startDateTipView.setTextColor(getResources().getColor(R.color.theme_color));
            int day = periodDays.get(date);
            // A positive day is shown one-based, so a stored 2 reads as day 3.
            if (day == 0) {
                startDateTipView.setText(R.string.previous_period_start);
            } else if (day < 0) {
                startDateTipView.setText(R.string.previous_period_end);
            } else {
                startDateTipView.setText(getString(R.string.previous_period_day, (day + 1)));
            }
        } else {
            startDateView.setTextColor(getResources().getColor(R.color.materia_black));
            startDateTipView.setTextColor(getResources().getColor(R.color.materia_black));
            // Positive for past dates, so tomorrow gives -1 and falls through to days_later with
            // the number 1.
            int dayDifference = AppConstants.dateHelper.daysBetween(date, AppConstants.dateHelper.today());
            String numberStr = PreferenceUtils.formatNumber(Math.abs(dayDifference), this).toLowerCase();
            String str;
            if (dayDifference == 0) {
                str = getResources().getString(R.string.today);
            } else if (dayDifference == 1) {
                str = getResources().getString(R.string.yesterday);
            } else if (dayDifference > 1) {
                str = getResources().getString(R.string.days_ago, Math.abs(dayDifference), numberStr);
            } else {
                str = getResources().getString(R.string.days_later, Math.abs(dayDifference), numberStr);
            }
            startDateTipView.setText(str);
        }

        startDateView.setText(AppConstants.dateHelper.formatDateLong(this, date, locale));
    }

    /**
     * Expands each period overlapping the wheel range into one map entry per day, from its start
     * through the day after its last menses day.
     */
    private Map<Long, Integer> getPeriodDays() {
        Map<Long, Integer> periodDays = new HashMap<>();
        if (AppConstants.periodList != null && AppConstants.periodList.size() > 0) {
            for (int i = 0; i < AppConstants.periodList.size(); i++) {
                PeriodCompat period = AppConstants.periodList.get(i);
                // The break assumes periodList is ordered newest first: once a period ends before
                // rangeStart, every later entry is taken to be older still.
                if (AppConstants.dateHelper.addDays(period.getMenses_start(),
                        Math.abs(period.getMensesLength(true))) < rangeStart) {
                    break;
                }
                if (period.getMenses_start() > rangeEnd) {
                    continue;
                }
                int length = Math.abs(period.getMensesLength(true));
                // A length of 5 stores offsets 0 to 4 and stores -5 on day 5. A length of 0 stores
                // only -0, which is 0, so that day reads as a start. When periods overlap, later
                // list entries overwrite earlier ones.
                for (int day = 0; day <= length; day++) {
                    if (day == length) {
                        periodDays.put(AppConstants.dateHelper.addDays(period.getMenses_start(), day), -day);
                    } else {
                        periodDays.put(AppConstants.dateHelper.addDays(period.getMenses_start(), day), day);
                    }
                }
            }
        }
        return periodDays;
    }


    /**
     * Returns true when the caller may finish. Returns false when a dialog or the start updater
     * now owns the next step. The context is cast to Activity on several paths, so it must be one.
     */
    public boolean handleStartDate(Context context, long selectDate) {
        boolean addNewPeriod = true;
        // a date within three days of an existing period start shifts that period instead
        if (!SettingsUtils.isPregnancyMode(context) && AppConstants.periodList != null && AppConstants.periodList.size() > 0) {
            PeriodCompat tempPeriod = AppConstants.dateHelper.findPeriodAt(context, selectDate);
            // Stays at MAX_VALUE when no period is found, so neither check below fires.
            int dayDiff = Integer.MAX_VALUE;
            if (tempPeriod != null) {
                dayDiff = AppConstants.dateHelper.daysBetween(tempPeriod.getMenses_start(), selectDate);
            }
            if (dayDiff == 0) {
                // The date already is that period's start, so nothing is saved and the caller
                // simply finishes.
                return true;
            }
            // A difference of 1 to 3 days in either direction hands the change to
            // MensesStartUpdater instead of adding a period.
            if (Math.abs(dayDiff) < 4) {
                new MensesStartUpdater().updateMensesStart((Activity) context, tempPeriod, dayDiff, null,
                        RequestCodes.getInstance().requestCodeC);
                return false;
            }
        }

        PeriodCompat nextPeriod = null;
        PeriodCompat lastPeriod = null;
        if (addNewPeriod) {
            // With newest-first order, the first entry starting before selectDate is the closest
            // earlier period (nextPeriod). The entry just before it in the list is the closest
            // later one (lastPeriod).
            for (int i = 0; AppConstants.periodList != null && i < AppConstants.periodList.size(); i++) {
                PeriodCompat period = AppConstants.periodList.get(i);
                if (AppConstants.dateHelper.getDayStart(period.getMenses_start()) < selectDate) {
                    nextPeriod = period;
                    if (i != 0) {
                        lastPeriod = AppConstants.periodList.get(i - 1);
                    }
                    break;
                }
            }
            // When no later period was found, the oldest entry is tried. It is kept only if
            // selectDate comes before its start.
            if (lastPeriod == null && AppConstants.periodList != null && AppConstants.periodList.size() > 0) {
                lastPeriod = AppConstants.periodList.get(AppConstants.periodList.size() - 1);
                if (selectDate >= lastPeriod.getMenses_start()) {
                    lastPeriod = null;
                }
            }
            if (nextPeriod != null) {
                // nt is the earlier period's end day. For a start of 100 and a length of 5, nt is
                // 105: day 103 shows the exists error, days 106 to 107 record an end, days 108 to
                // 115 show the two-period tip, and day 116 or later falls through.
                long nt = AppConstants.dateHelper.addDays(nextPeriod.getMenses_start(), Math.abs(nextPeriod.getMensesLength(true)));
                if (selectDate <= nt) {
                    new PeriodExistDialog().showPeriodExistError(context,
                            RequestCodes.getInstance().requestCodeC,
                            nextPeriod.getMenses_start(),
                            Math.abs(nextPeriod.getMensesLength(true)),
                            selectDate);
                    return false;
                } else if (selectDate <= AppConstants.dateHelper.addDays(nt, 2)) {
                    // A date one or two days past that end is taken as the period's end rather
                    // than as a new start.
                    if (AppConstants.dateHelper.addPeriodEnd(context, AppConstants.periodDb, selectDate)) {
                        TrackLogger.getInstance().addPeriodEnd(context, selectDate);
                    }
                    return true;
                } else if (selectDate <= AppConstants.dateHelper.addDays(nt, 10)) {
                    int dayDiff = AppConstants.dateHelper.daysBetween(nextPeriod.getMenses_start(), selectDate);
                    new TwoPeriodDialog().showTwoPeriodTip(
                            context,
                            RequestCodes.getInstance().requestCodeC,
                            nextPeriod.getMenses_start(),
                            Math.abs(nextPeriod.getMensesLength(true)),
                            dayDiff,
                            new TwoPeriodDialog.ContinueListener() {
                                @Override
                                public void onContinue() {
                                    PeriodCompat p = new PeriodCompat();
                                    p.setMenses_start(selectDate);
                                    GlobalState.getInstance().editSource = "Add Start界面";
                                    if (AppConstants.dateHelper.addPeriod(context, AppConstants.periodDb, p)) {
                                        TrackLogger.getInstance().addPeriod(context, selectDate, 0);
                                    }
                                    ((Activity) context).finish();
                                }
                            });

                    return false;
                }
            }
            if (lastPeriod != null) {
                // nt is the projected end of the new period at the default length. With a length
                // of 5 and day 100, nt is 105: a later start up to day 107 can merge, up to day
                // 115 shows the tip without merging, and beyond that the code falls through.
                long nt = AppConstants.dateHelper.addDays(selectDate, AppConstants.dateHelper.getDefaultPeriodLength(context));
                final boolean canLastPeriodMerge = lastPeriod.getMenses_start() <= AppConstants.dateHelper.addDays(nt, 2);
                if (lastPeriod.getMenses_start() <= AppConstants.dateHelper.addDays(nt, 10)) {
                    int dayDiff = AppConstants.dateHelper.daysBetween(selectDate, lastPeriod.getMenses_start());
                    final PeriodCompat finalLastPeriod = lastPeriod;
                    new TwoPeriodDialog().showTwoPeriodTip(
                            context,
                            RequestCodes.getInstance().requestCodeC,
                            selectDate,
                            AppConstants.dateHelper.getDefaultPeriodLength(context),
                            dayDiff,
                            new TwoPeriodDialog.ContinueListener() {
                                @Override
                                public void onContinue() {
                                    if (canLastPeriodMerge) {
                                        PeriodCompat p = new PeriodCompat();
                                        p.setMenses_start(selectDate);
                                        // The merged period runs from selectDate to the later
                                        // period's ends. A start on day 106 with 5 menses days
                                        // gives a menses length of 11.
                                        p.setMenses_length(AppConstants.dateHelper.daysBetween(selectDate, AppConstants.dateHelper.addDays(finalLastPeriod.getMenses_start(), Math.abs(finalLastPeriod.getMenses_length()))));
                                        p.setPeriod_length(AppConstants.dateHelper.daysBetween(selectDate, AppConstants.dateHelper.addDays(finalLastPeriod.getMenses_start(), finalLastPeriod.getPeriod_length())));
                                        GlobalState.getInstance().editSource = "Add Start界面";
                                        // The later period is deleted and replaced by the merged
                                        // one. editSource, set just above, is logged again after
                                        // the activity finishes.
                                        AppConstants.dateHelper.deletePeriod(context, AppConstants.periodDb, finalLastPeriod);
                                        if (AppConstants.dateHelper.addPeriod(context, AppConstants.periodDb, p, true)) {
                                            TrackLogger.getInstance().addPeriod(context, selectDate, 0);
                                        }
                                        ((Activity) context).finish();
                                        EventLogger.getInstance().log(context, "经期合并统计", GlobalState.getInstance().editSource, "");

                                    } else {
                                        PeriodCompat p = new PeriodCompat();
                                        p.setMenses_start(selectDate);
                                        GlobalState.getInstance().editSource = "Add Start界面";
                                        if (AppConstants.dateHelper.addPeriod(context, AppConstants.periodDb, p)) {
                                            TrackLogger.getInstance().addPeriod(context, selectDate, 0);
                                        }
                                        ((Activity) context).finish();
                                    }
                                }
                            });

                    return false;
                }

            }
        }
        // Reached when no rule above applied, so a plain period with only a start date is saved.
        if (addNewPeriod) {
            PeriodCompat p = new PeriodCompat();
            p.setMenses_start(selectDate);
            GlobalState.getInstance().editSource = "Add Start界面";
            if (AppConstants.dateHelper.addPeriod(context, AppConstants.periodDb, p)) {
                TrackLogger.getInstance().addPeriod(context, selectDate, 0);
            }
        }
        return true;
    }

}
