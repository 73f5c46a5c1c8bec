/*
 * Lets the user switch pregnancy mode on or off and edit its dates, working on the first record of
 * the shared AppSettings.periodList. refreshItems rebuilds the list rows from that record and from
 * the saved settings. Each tapped row leads to a dialog or date picker whose listener changes the
 * record, saves it with updatePeriod (or insertPeriod for a new record), flips the pregnancy and
 * prediction settings where needed and then calls refreshItems again. Rows are identified by their
 * title string id, so the click handler keeps working while the row order changes with mode and
 * language. goBack decides which screen, if any, to open after leaving.
 */
package com.dralavia.periodcalendar.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.LogActivity;
import com.dralavia.periodcalendar.LogActivity104;
import com.dralavia.periodcalendar.MainActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.SettingAdapter;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.config.DateFormatter;
import app.core.PeriodDao;
import com.dralavia.periodcalendar.dialog.AlertDialogHelper;
import dialog.DatePickerDialog;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.analytics.TrackLogger;
import com.dralavia.periodcalendar.model.SettingItem;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.theme.ThemeHelper;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import com.dralavia.periodcalendar.utils.LanguageUtils;
import com.dralavia.periodcalendar.utils.RequestCodes;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Serves as its own list item-click listener; setupTitleAndList registers it on listView.
 */
public class PregnancyActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener {
    /**
     * After initData this holds the same object as AppSettings.DateUtils, so code here calls the
     * two interchangeably.
     */
    private app.core.PeriodCalculator dateFormatter;
    private SettingAdapter adapter;
    /**
     * Only the by-mistake confirmation and the end-of-pregnancy confirmation are stored here, so
     * onPause can dismiss only those; the other dialogs are shown without a kept reference.
     */
    private Dialog dialog;
    /**
     * Read from the "from" intent extra, 0 when absent; goBack opens another screen only for 1 or
     * 2.
     */
    private int from;
    private ListView listView;
    /**
     * refreshItems rebuilds this text, and the display-mode dialog reuses it as its first choice
     * label, so the label shows the values of the last refresh.
     */
    private String countdownText = "";
    /**
     * The second choice label of the display-mode dialog, built in the same refresh as
     * countdownText.
     */
    private String weekDayText = "";
    /**
     * Passed to the adapter once; refreshItems clears and refills this same instance so
     * notifyDataSetChanged shows the new rows.
     */
    private ArrayList<SettingItem> items;
    /**
     * Used only as the insert target when pregnancy begins with no stored record.
     */
    private PeriodDao periodDatabase;
    /**
     * 开始时间
     */
    private DatePickerDialog.OnDateSelectedListener startDateListener = new DatePickerDialog.OnDateSelectedListener() {
        @Override
        public void onDateSelected(DatePicker datePicker, int year, int month, int day) {
            // With no stored record there is nothing to edit, so the picked date is ignored.
            if (AppSettings.periodList.size() <= 0) {
                return;
            }
            PeriodCompat item = AppSettings.periodList.get(0);
            // The new offset is the day count from menses start to the picked date. Length changes
            // by the difference between the new and old offset, so the due date (start plus length
            // minus one) moves with the start. Example: length 280, old offset 0, and a
            // daysBetween result of 14 give offset 14 and length 294.
            int diff = AppSettings.DateUtils.daysBetween(item.getMenses_start(), AppSettings.DateUtils.getDateMillis(year, month, day));
            int startOffset = item.getPregnancyStartOffset();
            AppSettings.periodList.get(0).setPregnancyStartOffset(diff);
            AppSettings.periodList.get(0).setPeriod_length(
                    AppSettings.periodList.get(0).getPeriod_length() + diff - startOffset);
            // The record is saved before refreshItems reads it back for the rows.
            AppSettings.DateUtils.updatePeriod(PregnancyActivity.this, AppSettings.periodList.get(0));
            refreshItems();
            TrackLogger.getInstance()
                    .writeLog(PregnancyActivity.this, "修改怀孕开始时间为:" + year + "-" + (month + 1) + "-" + day);
        }
    };
    /**
     * 结束时间
     */
    private DatePickerDialog.OnDateSelectedListener dueDateListener = new DatePickerDialog.OnDateSelectedListener() {
        @Override
        public void onDateSelected(DatePicker datePicker, int year, int month, int day) {
            if (AppSettings.periodList.size() <= 0) {
                return;
            }
            PeriodCompat item = AppSettings.periodList.get(0);
            int diff = AppSettings.DateUtils.daysBetween(item.getMenses_start(), AppSettings.DateUtils.getDateMillis(year, month, day));
            // Adding one makes refreshItems show the picked date as the due date, since it shows
            // menses start plus length minus one. A daysBetween result of 279 gives length 280.
            AppSettings.periodList.get(0).setPeriod_length(diff + 1);
            AppSettings.DateUtils.updatePeriod(PregnancyActivity.this, AppSettings.periodList.get(0));
            refreshItems();
            TrackLogger.getInstance()
                    .writeLog(PregnancyActivity.this, "修改怀孕预测结束时间为:" + year + "-" + (month + 1) + "-" + day);
        }
    };
    /**
     * 结束怀孕
     */
    private DatePickerDialog.OnDateSelectedListener endDateListener = new DatePickerDialog.OnDateSelectedListener() {
        @Override
        public void onDateSelected(DatePicker datePicker, int year, int month, int day) {
            // This picker opens only from the end row, and refreshItems adds that row only when
            // periodList has a record.
            PeriodCompat item = AppSettings.periodList.get(0);
            long currentBegin = dateFormatter.getDateMillis(year, month, day);
            // Counts days inclusively from the pregnancy start (menses start plus offset) to the
            // picked date. With offset 0 and a daysBetween result of 9, the count is 10.
            int pregnancyDay = dateFormatter.daysBetween(AppSettings.DateUtils.addDays(item.getMenses_start(), item.getPregnancyStartOffset()), currentBegin) + 1;
            // A count above 290 becomes 280. Both values are at least 11, so the branch below
            // takes the same path either way.
            if (pregnancyDay > 290) {
                pregnancyDay = 280;
            }
            if (pregnancyDay < 11) {
                // 少于11天：取消怀孕状态
                AppSettings.setPregnancyEnabled(PregnancyActivity.this, false);
                AppSettings.setPeriodPredictionEnabled(PregnancyActivity.this, true);
                item.setPregnancy(false);
                // The record gets the length from getDefaultPeriodLength, the same reset the
                // by-mistake action applies.
                item.setPeriod_length(dateFormatter.getDefaultPeriodLength(PregnancyActivity.this, item));
                dateFormatter.updatePeriod(PregnancyActivity.this, item);
            } else {
                // 以所选日期结束怀孕
                AppSettings.setPregnancyEnabled(PregnancyActivity.this, false);
                AppSettings.setPeriodPredictionEnabled(PregnancyActivity.this, true);
                // Trims the record so it ends on the picked date, using an inclusive count: a
                // daysBetween result of 200 gives length 201. This branch changes only the app
                // settings and leaves the record's own pregnancy flag as it was.
                item.setPeriod_length(dateFormatter.daysBetween(item.getMenses_start(), currentBegin) + 1);
                // When the new length is shorter than the absolute menses span, the menses length
                // is cut to length minus one, with its sign taken from getMensesDays(false).
                // Example: length 5 and a span of 7 give 4 or -4.
                if (item.getPeriod_length() < Math.abs(item.getMensesDays(true))) {
                    item.setMenses_length(item.getMensesDays(false) > 0 ? item.getPeriod_length() - 1 : -item.getPeriod_length() + 1);
                }
                AppSettings.DateUtils.updatePeriod(PregnancyActivity.this, item);
            }

            refreshItems();
            TrackLogger.getInstance().writeLog(PregnancyActivity.this, "怀孕结束:" + year + "-" + (month + 1) + "-" + day);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // On entry, the cycle mode is set to 1 if it holds any other value.
        if (AppSettings.getCycleMode(this) != 1) {
            AppSettings.setCycleMode(this, 1);
        }
        // initViews must come first because initData attaches the adapter to listView. The rows
        // themselves are built in onResume, which runs after onCreate.
        initViews();
        initData();
        setupTitleAndList();
        TrackLogger.getInstance().enter(this, "SetPregnancy     ");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume shows any changes made to periodList or the settings while
        // this screen was hidden.
        refreshItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                goBack();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPause() {
        // Closes the stored dialog so it does not stay open over a paused activity.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        super.onPause();
    }

    public void initViews() {
        this.listView = (ListView) findViewById(R.id.setting_list);
    }

    public void setupTitleAndList() {
        setActionBarTitle(getString(R.string.set_pregnancy_title));
        this.listView.setOnItemClickListener(this);
    }

    public void initData() {
        this.from = getIntent().getIntExtra("from", 0);
        this.periodDatabase = AppSettings.periodDatabase;
        // Listeners and refreshItems use dateFormatter, so it is set here, before the list can be
        // shown or tapped.
        this.dateFormatter = AppSettings.DateUtils;
        this.items = new ArrayList<>();
        this.adapter = new SettingAdapter(this, this.items);
        this.listView.setAdapter(this.adapter);
    }

    /**
     * With pregnancy on and a stored record, the rows are: two rows chosen by the display option,
     * an end row, a by-mistake row and, for English only, a forum row. Otherwise the rows are a
     * tip, an unchecked switch row and the English-only forum row.
     */
    private void refreshItems() {
        this.items.clear();
        if (AppSettings.isPregnancyEnabled(this) && AppSettings.periodList.size() > 0) {
            PeriodCompat item = AppSettings.periodList.get(0);
            // Days from menses start to now. In both texts below, a record whose getRecordTime is
            // at or below the fixed threshold shifts the count by one day.
            int pregnandyDays = this.dateFormatter.daysBetween(item.getMenses_start(), System.currentTimeMillis());
            int predictPregnandyDays = item.getPeriod_length();
            if (pregnandyDays <= predictPregnandyDays) {
                // Example: 100 days in with length 280 gives 180, or 179 for a record at or below
                // the threshold.
                int predictDays = predictPregnandyDays - pregnandyDays - (item.getRecordTime() <= 1480550400000L ? 1 : 0);
                countdownText = predictDays + " " + getString(LanguageUtils.getPluralResId(this, predictDays, R.string.main_days_to_baby_1, R.string.main_days_to_baby, R.string.main_days_to_baby_2));
            } else {
                // Past the predicted length the count is reversed into days late: 285 days in with
                // length 280 gives 5, or 6 for a record at or below the threshold.
                int preLateDays = -(predictPregnandyDays - pregnandyDays - (item.getRecordTime() <= 1480550400000L ? 1 : 0));
                countdownText = preLateDays + " " + getString(LanguageUtils.getPluralResId(this, preLateDays, R.string.main_days_late_to_baby_1, R.string.main_days_late_to_baby, R.string.main_days_late_to_baby_2));
            }
            // Weeks and days count from the pregnancy start rather than from menses start.
            // Example: 100 days in with offset 0 gives 14 weeks 2 days, or 14 weeks 3 days for a
            // record at or below the threshold, which gets one extra day.
            int currentPregnandyDays = pregnandyDays - item.getPregnancyStartOffset();
            int currentPregnandyWeeks = (currentPregnandyDays + (item.getRecordTime() > 1480550400000L ? 0 : 1)) / 7;
            int currentPregnandyRemainDays = (currentPregnandyDays + (item.getRecordTime() > 1480550400000L ? 0 : 1)) - (currentPregnandyWeeks * 7);
            // For Korean the since-pregnancy label comes before the week/day text; for other
            // languages it comes after.
            if (locale.getLanguage().equals("ko")) {
                this.weekDayText = getString(R.string.since_pregnency) + " " + getString(R.string.main_time_to_baby, Integer.valueOf(currentPregnandyWeeks), Integer.valueOf(currentPregnandyRemainDays));
            } else {
                this.weekDayText = getString(R.string.main_time_to_baby, Integer.valueOf(currentPregnandyWeeks), Integer.valueOf(currentPregnandyRemainDays)) + " " + getString(R.string.since_pregnency);
            }
            // Option 0 shows the due date and the countdown, option 1 shows the start date and
            // weeks/days. Any other saved value adds neither pair.
            switch (AppSettings.getPregnancyOption(this)) {
                case 0:
                    SettingItem dueDateItem = new SettingItem();
                    dueDateItem.setType(0);
                    dueDateItem.setTitleId(R.string.due_date);
                    dueDateItem.setTitle(getString(R.string.due_date));
                    // Due date is menses start plus length minus one, the inverse of the due-date
                    // listener's plus one.
                    dueDateItem.setValue(this.dateFormatter.formatDate(this,
                            this.dateFormatter.addDays(item.getMenses_start(), AppSettings.periodList.get(0).getPeriod_length() - 1),
                            this.locale));
                    this.items.add(dueDateItem);
                    SettingItem modePregnancyItem = new SettingItem();
                    modePregnancyItem.setType(0);
                    modePregnancyItem.setTitleId(R.string.choose_pregnancy_tip);
                    modePregnancyItem.setTitle(getString(R.string.choose_pregnancy_tip));
                    modePregnancyItem.setValue(this.countdownText);
                    this.items.add(modePregnancyItem);
                    break;
                case 1:
                    SettingItem startDateItem = new SettingItem();
                    startDateItem.setType(0);
                    startDateItem.setTitleId(R.string.start_date_pregnancy);
                    startDateItem.setTitle(getString(R.string.start_date_pregnancy));
                    // Pregnancy start date is menses start moved by the stored offset.
                    startDateItem.setValue(this.dateFormatter.formatDate(this,
                            this.dateFormatter.addDays(item.getMenses_start(), item.getPregnancyStartOffset()), this.locale));
                    this.items.add(startDateItem);
                    SettingItem modeDaysItem = new SettingItem();
                    modeDaysItem.setType(0);
                    modeDaysItem.setTitleId(R.string.choose_pregnancy_tip);
                    modeDaysItem.setTitle(getString(R.string.choose_pregnancy_tip));
                    modeDaysItem.setValue(this.weekDayText);
                    this.items.add(modeDaysItem);
                    break;
            }
            SettingItem endItem = new SettingItem();
            endItem.setType(0);
            endItem.setTitleId(R.string.delivery_or_miscarriage);
            endItem.setTitle(getString(R.string.delivery_or_miscarriage));
            endItem.setValue(getString(R.string.pregnancy_over));
            this.items.add(endItem);
            SettingItem mistakeItem = new SettingItem();
            mistakeItem.setType(0);
            mistakeItem.setTitleId(R.string.by_mistake);
            mistakeItem.setTitle(getString(R.string.by_mistake));
            mistakeItem.setValue(getString(R.string.pregnancy_mistake));
            this.items.add(mistakeItem);
            // The language is lowercased first, so "en" matches regardless of case.
            if (locale.getLanguage().toLowerCase().equals("en")) {
                SettingItem forumItem = new SettingItem();
                forumItem.setType(0);
                forumItem.setTitleId(R.string.im_pregnant);
                forumItem.setTitle(getString(R.string.im_pregnant));
                this.items.add(forumItem);
            }

        } else {
            // No-pregnancy rows: the type 1 switch row is always unchecked here, and tapping it
            // opens showBeginDialog instead of toggling directly.
            SettingItem itemHeader = new SettingItem();
            itemHeader.setType(0);
            itemHeader.setTitleId(R.string.set_pregnancy_tip);
            itemHeader.setTitle(getString(R.string.set_pregnancy_tip));
            this.items.add(itemHeader);
            SettingItem itemSwitch = new SettingItem();
            itemSwitch.setType(1);
            itemSwitch.setTitleId(R.string.i_now_pregnancy);
            itemSwitch.setTitle(getString(R.string.i_now_pregnancy));
            itemSwitch.setChecked(false);
            this.items.add(itemSwitch);
            if (locale.getLanguage().toLowerCase().equals("en")) {
                SettingItem forumItem = new SettingItem();
                forumItem.setType(0);
                forumItem.setTitleId(R.string.im_pregnant);
                forumItem.setTitle(getString(R.string.im_pregnant));
                this.items.add(forumItem);
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch goes by title id rather than position because the row set changes with mode,
        // display option and language.
        int titleId = this.items.get(position).getTitleId();
        if (titleId == R.string.i_now_pregnancy) {
            showBeginDialog();
            return;
        }
        if (titleId == R.string.start_date_pregnancy) {
            Calendar calendar = Calendar.getInstance();
            // The picker opens on the current start date, with 0L as its lower bound and menses
            // start plus length as its upper bound.
            calendar.setTimeInMillis(AppSettings.DateUtils.addDays(AppSettings.periodList.get(0).getMenses_start(), AppSettings.periodList.get(0).getPregnancyStartOffset()));
            long maxTime = AppSettings.DateUtils.addDays(AppSettings.periodList.get(0).getMenses_start(), AppSettings.periodList.get(0).getPeriod_length());
            DatePickerDialog dd = new DatePickerDialog(this, this.startDateListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0L, maxTime,
                    RequestCodes.getInstance().datePickerFlag);
            dd.setLabels(getString(R.string.start_date_pregnancy), getString(R.string.date_time_set), getString(R.string.cancel));
            dd.setDialogType(6);
            dd.show();
            return;
        }
        if (titleId == R.string.due_date) {
            long startDate;
            int dayOfType;
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTimeInMillis(AppSettings.DateUtils.addDays(AppSettings.periodList.get(0).getMenses_start(), AppSettings.periodList.get(0).getPeriod_length() - 1));
            startDate = AppSettings.periodList.get(0).getMenses_start();
            // With an offset the lower bound becomes the pregnancy start and end type 3 is used;
            // without one it stays at menses start with end type 4.
            if (AppSettings.periodList.get(0).getPregnancyStartOffset() > 0) {
                startDate = AppSettings.DateUtils.addDays(startDate, AppSettings.periodList.get(0).getPregnancyStartOffset());
                dayOfType = 3;
            } else {
                dayOfType = 4;
            }
            // The upper bound is menses start plus 349 days, and setLimitMaxDate is turned on for
            // it below.
            long endDate = AppSettings.DateUtils.addDays(AppSettings.periodList.get(0).getMenses_start(), 349);
            DatePickerDialog dd2 = new DatePickerDialog(this, this.dueDateListener, calendar2.get(Calendar.YEAR),
                    calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH), startDate, endDate,
                    RequestCodes.getInstance().datePickerFlag);
            dd2.setLimitMaxDate(true);
            dd2.setLabels(getString(R.string.due_date), getString(R.string.date_time_set), getString(R.string.cancel));
            dd2.setEndType(dayOfType);
            dd2.setDialogType(8);
            dd2.show();
            return;
        }
        if (titleId == R.string.choose_pregnancy_tip) {
            final AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(getString(R.string.choose_pregnancy_title));
            // The preselected index comes from the saved option. Indices 0 and 1 match the cases
            // in refreshItems.
            builder.setSingleChoiceItems(new String[]{this.countdownText, this.weekDayText}, AppSettings.getPregnancyOption(this), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppSettings.setPregnancyOption(PregnancyActivity.this, which);
                    if (which == 0) {
                        PeriodCompat p = AppSettings.periodList.get(0);
                        // Choosing the countdown resets the record to length 280 and offset 0.
                        // Choosing weeks/days leaves the record unchanged and saves only the
                        // option.
                        p.setPeriod_length(280);
                        p.setPregnancyStartOffset(0);
                        dateFormatter.updatePeriod(PregnancyActivity.this, p);
                        TrackLogger.getInstance().writeLog(PregnancyActivity.this, "选择倒计时模式");
                    } else {
                        TrackLogger.getInstance().writeLog(PregnancyActivity.this, "选择WD模式");
                    }
                    refreshItems();
                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (titleId == R.string.by_mistake) {
            AlertDialogHelper.Builder hbuilder = new AlertDialogHelper.Builder(this);
            hbuilder.setMessage(getString(R.string.pregnancy_mistake_tip));
            hbuilder.setPositiveButton(getString(R.string.turn_off), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Turning pregnancy off here restores prediction, clears the record's flag and
                    // gives it the default length.
                    AppSettings.setPregnancyEnabled(PregnancyActivity.this, false);
                    AppSettings.setPeriodPredictionEnabled(PregnancyActivity.this, true);
                    PeriodCompat p = AppSettings.periodList.get(0);
                    p.setPregnancy(false);
                    p.setPeriod_length(dateFormatter.getDefaultPeriodLength(PregnancyActivity.this, p));
                    dateFormatter.updatePeriod(PregnancyActivity.this, p);
                    refreshItems();
                    TrackLogger.getInstance().writeLog(PregnancyActivity.this, "关闭怀孕模式");
                }
            });
            hbuilder.setNegativeButton(getString(R.string.cancel), null);
            this.dialog = hbuilder.create();
            this.dialog.show();
        } else if (titleId == R.string.delivery_or_miscarriage) {
            showEndDialog();
        } else if (titleId == R.string.im_pregnant) {
            Intent forumIntent = new Intent(this, ForumActivity.class);
            // Type 3 is passed to the forum screen; this row exists only for English.
            forumIntent.putExtra("Type", 3);
            startActivity(forumIntent);
        }
    }

    /**
     * 显示开始怀孕对话框
     */
    private void showBeginDialog() {
        // The try covers building and showing the dialog. The positive-button handler runs later,
        // after show returns.
        try {
            AnalyticsTracker.getInstance().trackEventWithSettings(this, this.pageName, "点击怀孕开始", "", null);
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setMessage(getString(R.string.pregnancy_begin));
            builder.setPositiveButton(getString(R.string.continue_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no stored record, a new one starts today (day precision via
                    // getDateMillis) with length 280 and is inserted.
                    if (AppSettings.periodList.size() <= 0) {
                        Calendar calendar = Calendar.getInstance();
                        PeriodCompat p = new PeriodCompat();
                        p.setMenses_start(dateFormatter.getDateMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
                        p.setPeriod_length(280);
                        p.setPregnancyTime(System.currentTimeMillis());
                        p.setPregnancy(true);
                        // If the insert fails, the handler returns before any setting changes, so
                        // pregnancy mode stays off.
                        if (!AppSettings.DateUtils.insertPeriod(PregnancyActivity.this, PregnancyActivity.this.periodDatabase, p)) {
                            return;
                        }
                    } else {
                        PeriodCompat p2 = AppSettings.periodList.get(0);
                        // An existing record is reused: its length is reset to 280 and its
                        // pregnancy time is set to now. The offset is left as it is.
                        p2.setPeriod_length(280);
                        p2.setPregnancyTime(System.currentTimeMillis());
                        p2.setPregnancy(true);
                        AppSettings.DateUtils.updatePeriod(PregnancyActivity.this, p2);
                    }
                    // Pregnancy mode and period prediction are switched as a pair; every end or
                    // cancel path here switches them back the other way.
                    AppSettings.setPregnancyEnabled(PregnancyActivity.this, true);
                    AppSettings.setPeriodPredictionEnabled(PregnancyActivity.this, false);
                    refreshItems();
                    TrackLogger.getInstance().writeLog(PregnancyActivity.this, "开始怀孕");
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * 显示结束怀孕对话框
     */
    private void showEndDialog() {
        AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
        builder.setMessage(getString(R.string.pregnancy_over_tip));
        builder.setPositiveButton(getString(R.string.no_longer_pregnant), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showPregnancyEndPicker();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        this.dialog = builder.create();
        this.dialog.show();
    }

    private void showPregnancyEndPicker() {
        Calendar calendar = Calendar.getInstance();
        long startDate = AppSettings.periodList.get(0).getMenses_start();
        // The picker opens on today, or on menses start plus 279 days once more than 279 days have
        // passed.
        if (AppSettings.DateUtils.daysBetween(startDate, System.currentTimeMillis()) > 279) {
            calendar.setTimeInMillis(AppSettings.DateUtils.addDays(startDate, 279));
        }
        int dayOfType = 4;
        // With a nonzero offset, all bounds move to the pregnancy start, and the initial date
        // becomes that start plus 279 even if that date is in the future. Example: offset 14 gives
        // a lower bound of start plus 14, an initial date of start plus 293 and an upper bound of
        // start plus 363.
        if (AppSettings.periodList.get(0).getPregnancyStartOffset() != 0) {
            startDate = AppSettings.DateUtils.addDays(startDate, AppSettings.periodList.get(0).getPregnancyStartOffset());
            calendar.setTimeInMillis(AppSettings.DateUtils.addDays(startDate, 279));
            dayOfType = 3;
        }
        long endDate = AppSettings.DateUtils.addDays(startDate, 349);
        DatePickerDialog dd = new DatePickerDialog(this, this.endDateListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), startDate, endDate,
                RequestCodes.getInstance().datePickerFlag);
        dd.setLimitMaxDate(true);
        dd.setLabels(getString(R.string.pregnant_end_date), getString(R.string.date_time_set), getString(R.string.cancel));
        dd.setEndType(dayOfType);
        dd.setDialogType(8);
        dd.show();
    }

    /**
     * 返回上一个界面
     */
    private void goBack() {
        // From 1 reopens the main screen; from 2 reopens a log screen. Any other value just
        // finishes this screen.
        switch (this.from) {
            case 1:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case 2:
                // A non-empty theme package name selects LogActivity; otherwise LogActivity104 is
                // opened.
                startActivity(!ThemeHelper.getThemePackageName(this).equals("") ? new Intent(this, LogActivity.class) :
                        new Intent(this, LogActivity104.class));
                break;
        }
        // The edits are saved as they are made; the new-UI pregnancy page (request 1001) reloads on RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the action bar home button.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        goBack();
        return true;
    }

    @Override
    public void setPageName() {
        // This name is sent with the analytics event when the begin-pregnancy dialog opens.
        this.pageName = "怀孕设置页面";
    }
}
