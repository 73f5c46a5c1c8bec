/*
 * Lets the user correct the start and end dates of a period record and saves the result through
 * AppConstants.periodHelper. The "edit_type" extra picks the mode: 0 edits the dates of the period
 * at list entry 0, 1 proposes today as its end, and 2 takes an end date from the "entry_end_time"
 * extra and finds the start that goes with it. The fields startDate and endDate hold the working
 * dates. They are changed either by the scrolling wheel, which setupDatePicker rebuilds for
 * whichever row is active, or by a calendar dialog, and applySelectedDate keeps the labels in step
 * with them. On Done, savePeriod compares the chosen start with the periods in
 * AppConstants.periodList. It then shifts, moves or adds a period, or shows a conflict dialog that
 * does so on confirm. Callers get RESULT_OK or RESULT_CANCELED depending on whether anything
 * changed.
 */
package com.dralavia.periodcalendar.period;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.config.AppConstants;
import app.core.GlobalState;
import com.dralavia.periodcalendar.config.settings.DataResetHelper;
import com.dralavia.periodcalendar.config.settings.PrefsHelper;
import com.dralavia.periodcalendar.dialog.ChangeDateDialog;
import com.dralavia.periodcalendar.dialog.DatePickerDialog;
import com.dralavia.periodcalendar.dialog.DialogCompat;
import com.dralavia.periodcalendar.dialog.PeriodShiftDialog;
import com.dralavia.periodcalendar.log.Analytics;
import com.dralavia.periodcalendar.model.Period;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.utils.ConfigHolder;
import com.dralavia.periodcalendar.utils.EventLogger;
import com.dralavia.periodcalendar.utils.PreferenceUtils;

import net.simonvt.numberpicker.NumberPicker;

public class PeriodEditActivity extends BaseSettingActivity {

    private TextView startDateView, startWeekView, endDateView, endWeekView, mensesDateView;
    private TextView deleteView;
    private RelativeLayout startLayout, endLayout;
    private ImageButton mensesLengthInfo;
    private TextView scrollTip;

    /**
     * Bounds of the wheel and of the calendar dialog, recomputed by setupDatePicker whenever the
     * active row changes; a minDate of 0 means no lower bound and is replaced by a 180-day window
     * ending at maxDate.
     */
    private long minDate;
    private long maxDate;
    /**
     * Working dates that savePeriod writes; both are the long day values periodHelper returns, and
     * the inclusive day count shown is daysBetween(startDate, endDate) + 1.
     */
    private long startDate = 0;
    private long endDate = 0;
    /**
     * Wheel index of the selected date; index i always stands for addDays(minDate, i), and the
     * change listener relies on that mapping.
     */
    private int selectedIndex = 0;
    private String[] displayValues;
    private NumberPicker datePicker;
    /**
     * Snapshot of the dates on entry, used to choose RESULT_OK or RESULT_CANCELED; originalEndDate
     * is negated when the stored length is negative, and any negative value counts as a change.
     */
    private long originalEndDate, originalStartDate;

    /**
     * Two-tap state of the rows: the first tap on a row makes it active, and a tap on the row that
     * is already active opens the calendar dialog. The end row starts active, so the first tap on
     * it opens the dialog at once.
     */
    private short startClicked = 0;
    private short endClicked = 1;
    private boolean pickerChanged = false;
    private boolean endChanged = false;


    // value of the "edit_type" extra
    private int editType;
    // 0 开始日期 1 结束日期
    private int pickerMode;

    /**
     * End date passed in for editType 2 (0 otherwise); when it lies at or past the start plus
     * period_length of list entry 0, the save path adds a new period instead of moving that one.
     */
    private long entryEndTime = 0;

    @Override
    public void setTAG() {
        TAG = "经期更新界面";
    }

    @Override
    public void findView() {
        datePicker = findViewById(R.id.date_pick);
        startDateView = findViewById(R.id.start_date);
        startWeekView = findViewById(R.id.start_week);
        endDateView = findViewById(R.id.end_date);
        endWeekView = findViewById(R.id.end_week);
        mensesDateView = findViewById(R.id.menses_date);
        startLayout = findViewById(R.id.start_layout);
        endLayout = findViewById(R.id.end_layout);
        deleteView = findViewById(R.id.text_delete);
        mensesLengthInfo = findViewById(R.id.menses_length_info);
        scrollTip = findViewById(R.id.scroll_tip);
    }

    @Override
    public void initData() {
        // Provisional upper bound only; setupDatePicker replaces it before the wheel or a dialog
        // uses it.
        maxDate = AppConstants.periodHelper.getToday();
        editType = getIntent().getIntExtra("edit_type", 0);
        // List entry 0 is read unconditionally just below, so the list must hold at least one
        // period after loading or get(0) throws.
        if (AppConstants.periodList.size() == 0) {
            AppConstants.loadPeriods(this);
        }

        startDate = originalStartDate = AppConstants.periodList.get(0).getMenses_start();


        // For an end-only entry, the start comes from the period that contains the given end date,
        // and the end defaults to today when the extra is absent. A start later than tomorrow is
        // clamped to today: with today T and a stored start of T+3, T+3 > T+1, so the start
        // becomes T.
        if (editType == 2) {
            entryEndTime = endDate = getIntent().getLongExtra("entry_end_time", AppConstants.periodHelper.getToday());
            Period p = AppConstants.periodHelper.getPeriodAt(this, endDate);
            if (p != null) {
                startDate = p.getMenses_start();
                long lastDay  =  AppConstants.periodHelper.addDays(AppConstants.periodHelper.getToday(),1 );
                if( startDate > lastDay){
                    startDate =   AppConstants.periodHelper.getToday();
                }
            }
        }
    }

    @Override
    public void initView() {
        // Each case fills the start, end and length labels from the state its mode needs, then
        // shows the info button only when the span reaches 9, which means a displayed count of 10
        // days or more.
        PeriodCompat p = AppConstants.periodList.get(0);
        switch (editType) {
            case 0:
                startDateView.setText(formatDateText(p.getMenses_start()));
                startWeekView.setText(AppConstants.periodHelper.formatWeekday(this, p.getMenses_start(), locale));
                // The end is the start plus the absolute stored length, and the displayed count
                // adds 1 because both ends are inclusive: start Mar 1 with length 4 gives end Mar
                // 5 and "5 days".
                originalEndDate = endDate = AppConstants.periodHelper.addDays(p.getMenses_start(), Math.abs(p.getMensesLength(true)));
                if (p.getMensesLength(true) < 0) {
                    originalEndDate = -originalEndDate;
                }
                endDateView.setText(formatDateText(endDate));
                endWeekView.setText(AppConstants.periodHelper.formatWeekday(this, endDate, locale));
                mensesDateView.setText(PreferenceUtils.getDaysText(this, Math.abs(p.getMensesLength(true)) + 1));
                setTitle(getString(R.string.edit_period));
                final int mensesLength0 = Math.abs(p.getMensesLength(true));
                if (mensesLength0 >= 9) {
                    mensesLengthInfo.setVisibility(View.VISIBLE);
                    mensesLengthInfo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showMensesLengthTip(mensesLength0 + 1);
                        }
                    });
                } else {
                    mensesLengthInfo.setVisibility(View.GONE);
                }
                break;
            case 1:
                startDateView.setText(formatDateText(p.getMenses_start()));
                startWeekView.setText(AppConstants.periodHelper.formatWeekday(this, p.getMenses_start(), locale));
                originalEndDate = AppConstants.periodHelper.addDays(p.getMenses_start(), Math.abs(p.getMensesLength(true)));
                if (p.getMensesLength(true) < 0) {
                    originalEndDate = -originalEndDate;
                }
                // Mode 1 proposes today as the end, while startDate keeps the value initData read
                // from list entry 0, which is the same start shown on the label above.
                endDate = AppConstants.periodHelper.getToday();
                endDateView.setText(formatDateText(endDate));
                endWeekView.setText(AppConstants.periodHelper.formatWeekday(this, endDate, locale));
                mensesDateView.setText(PreferenceUtils.getDaysText(this, AppConstants.periodHelper.daysBetween(startDate, endDate) + 1));
                setTitle(getString(R.string.main_period_end));
                final int mensesDayLength = AppConstants.periodHelper.daysBetween(startDate, endDate);
                if (mensesDayLength >= 9) {
                    mensesLengthInfo.setVisibility(View.VISIBLE);
                    mensesLengthInfo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showMensesLengthTip(mensesDayLength + 1);
                        }
                    });
                } else {
                    mensesLengthInfo.setVisibility(View.GONE);
                }
                break;
            // Mode 2 uses the start and end worked out in initData, and it hides delete because
            // there is no single existing period being edited.
            case 2:
                startDateView.setText(formatDateText(startDate));
                startWeekView.setText(AppConstants.periodHelper.formatWeekday(this, startDate, locale));
                endDateView.setText(formatDateText(endDate));
                endWeekView.setText(AppConstants.periodHelper.formatWeekday(this, endDate, locale));
                final int mensesDayLength2 = AppConstants.periodHelper.daysBetween(startDate, endDate);
                mensesDateView.setText(PreferenceUtils.getDaysText(this, AppConstants.periodHelper.daysBetween(startDate, endDate) + 1));
                deleteView.setVisibility(View.GONE);
                setTitle(getString(R.string.main_period_end));
                if (mensesDayLength2 >= 9) {
                    mensesLengthInfo.setVisibility(View.VISIBLE);
                    mensesLengthInfo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showMensesLengthTip(mensesDayLength2 + 1);
                        }
                    });
                } else {
                    mensesLengthInfo.setVisibility(View.GONE);
                }
                break;
        }
        // The wheel opens on the end date, to match the end row that is highlighted and the
        // endClicked value of 1.
        setupDatePicker(1);
        deleteView.setText(Html.fromHtml("<u>" + getString(R.string.delete) + "</u>"));
        startLayout.setBackgroundColor(getResources().getColor(R.color.no_color));
        endLayout.setBackgroundColor(getResources().getColor(R.color.materia_selected));
        // setupDatePicker(0) runs first, so the dialog opened on a second tap gets the start-range
        // minDate and maxDate. Clearing endClicked means the end row again needs two taps.
        startLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setupDatePicker(0);
                endClicked = 0;
                if (startClicked == 0) {
                    startClicked = 1;
                } else if (startClicked == 1) {
                    DatePickerDialog dialog = new DatePickerDialog(PeriodEditActivity.this, minDate);
                    dialog.setMaxDate(maxDate);
                    dialog.setSelectedDate(startDate);
                    dialog.setTexts(getString(R.string.period_start_date), getString(R.string.main_period_start), getString(R.string.cancel));
                    // The wheel is rebuilt around the new startDate so it jumps to the picked day,
                    // and applySelectedDate then updates the labels. It may also reset endDate
                    // when the start moved 4 or more days from list entry 0 or passed the end.
                    dialog.setOnDateSelectListener(new DatePickerDialog.DateSelectListener() {

                        @Override
                        public void onDateSelected(long date) {
                            startDate = date;
                            setupDatePicker(0);
                            applySelectedDate(date);
                            if (!endChanged) {
                                endChanged = true;
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
        // Mirror of the start row: the wheel switches to the end range, from startDate to a week
        // after today, before any dialog reads minDate and maxDate.
        endLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startClicked = 0;
                setupDatePicker(1);
                if (endClicked == 0) {
                    endClicked = 1;
                } else if (endClicked == 1) {
                    DatePickerDialog dialog = new DatePickerDialog(PeriodEditActivity.this, minDate);
                    dialog.setMaxDate(maxDate);
                    dialog.setSelectedDate(endDate);
                    dialog.setTexts(getString(R.string.period_ends_date), getString(R.string.main_period_end), getString(R.string.cancel));
                    dialog.setOnDateSelectListener(new DatePickerDialog.DateSelectListener() {

                        @Override
                        public void onDateSelected(long date) {
                            endDate = date;
                            setupDatePicker(1);
                            applySelectedDate(date);
                            if (!endChanged) {
                                endChanged = true;
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        // The help text is offered only when editing existing dates, and only until the user
        // dismisses it with OK.
        if (editType == 0) {
            if (AppConstants.shouldShowEditHelp(this)) {
                showHelpDialog();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewCustom(R.layout.activity_period_update);

        // The banner ad is suppressed on screens 480 px wide or narrower, and when ads are not
        // allowed.
        if (getResources().getDisplayMetrics().widthPixels <= 480 || !DataResetHelper.canShowAds(this)) {
            dontLoadBannerAd = true;
        }
        // Order matters: initData needs nothing from the views, but initView reads the views and
        // the dates and entryEndTime that initData sets.
        findView();
        initData();
        initView();
        Analytics.getInstance().logPage(this, "Edit Period Page ");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button leaves without saving; only Done reaches savePeriod.
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_done:
                savePeriod();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * needCheckFlurry stays true until a branch either saves and finishes or hands the save to a
     * dialog. Each later stage runs only while it is still true, so at most one of them acts.
     */
    private void savePeriod() {
        boolean needCheckFlurry = true;
        // An end-only entry that falls at or past the start plus period_length of list entry 0
        // describes a new cycle, so it skips the quick shift path and goes to the conflict checks.
        if (editType == 2 && entryEndTime >= AppConstants.periodHelper.addDays(AppConstants.periodList.get(0).getMenses_start(), AppConstants.periodList.get(0).getPeriod_length())) {
            // handled by the conflict checks below
        } else if (!PrefsHelper.isStrictEditMode(this)) {
            // Quick path outside strict mode: if the chosen start is within 3 days of the period
            // that contains it, that period is shifted in place. The move is done by deleting it
            // and inserting it again with the new start, and the new length comes from the chosen
            // dates.
            if (AppConstants.periodList != null && AppConstants.periodList.size() > 0) {
                PeriodCompat p = AppConstants.periodHelper.getPeriodCompatAt(this, startDate);
                long oldStartDate = p == null ? 0 : p.getMenses_start();
                long oldEndDate_ = p == null ? 0 : AppConstants.periodHelper.addDays(oldStartDate, Math.abs(p.getMensesLength(true)));

                if (p != null) {
                    // The length is set before the shift, so periodLength below is the new span
                    // between startDate and endDate, not the stored one.
                    p.setMenses_length(AppConstants.periodHelper.daysBetween(startDate, endDate));
                }

                // With no containing period, diff stays at MAX_VALUE, so the shift is skipped and
                // the conflict checks below handle the save.
                int diff = Integer.MAX_VALUE;
                if (p != null) {
                    diff = AppConstants.periodHelper.daysBetween(p.getMenses_start(), startDate);
                }
                if (Math.abs(diff) < 4) {
                    GlobalState.getInstance().editSource = "EditPeriod";
                    if (AppConstants.periodHelper.deletePeriod(this, AppConstants.database, p)) {
                        // Adding diff to the old start lands exactly on startDate: a stored start
                        // of Mar 10 and a chosen start of Mar 12 give diff 2 and a new start of
                        // Mar 12.
                        p.setMenses_start(AppConstants.periodHelper.addDays(p.getMenses_start(), diff));
                        int periodLength = p.getMensesLength(true);
                        //  insert the new period data.
                        if (AppConstants.periodHelper.insertPeriod(this, AppConstants.database, p)) {
                            // A negative span means the end precedes the start, so no end is
                            // written and no shift is logged.
                            if (periodLength >= 0) {
                                long newEndTime = AppConstants.periodHelper.addDays(p.getMenses_start(), periodLength);
                                AppConstants.periodHelper.updatePeriodEnd(this, AppConstants.database, newEndTime);

                                Analytics.getInstance().logPeriodShifted(this, oldStartDate, oldEndDate_, p.getMenses_start(), newEndTime);

                            }
                        }
                    }
                    // Modes 0 and 1 report a change only if a date differs from the snapshot or
                    // the original length was negative; mode 2 always reports RESULT_OK.
                    if (editType == 0 || editType == 1) {
                        if (originalEndDate < 0 || originalEndDate != endDate || originalStartDate != startDate) {
                            setResult(RESULT_OK);
                        } else {
                            setResult(RESULT_CANCELED);
                        }
                    } else {
                        setResult(RESULT_OK);
                    }
                    finish();

                    needCheckFlurry = false;
                }
            }
        }


        if (needCheckFlurry) {
            // 检测与 下次经期是否 有冲突 不多余10天的情况
            PeriodCompat newPeriodDate = null;
            PeriodCompat next_period_new = null;
            int index = 0;
            // Finds the first list entry whose day start lies before the chosen start. It becomes
            // the candidate for overlap, unless the chosen start is at or past the start plus
            // period_length of entry 0, in which case it counts as a new cycle and the candidate
            // stays null. The entry just before it in the list becomes next_period_new, which is
            // null when the match is entry 0. When no entry is earlier, both stay null.
            for (; index < AppConstants.periodList.size(); index++) {
                PeriodCompat tmp = AppConstants.periodList.get(index);
                long stDate = AppConstants.periodHelper.getDayStart(tmp.getMenses_start());
                if (stDate < startDate) {
                    PeriodCompat next = AppConstants.periodList.get(0);
                    if (startDate >= AppConstants.periodHelper.addDays(next.getMenses_start(), next.getPeriod_length())) {
                        newPeriodDate = null;
                    } else {
                        newPeriodDate = tmp;
                    }
                    next_period_new = index == 0 ? null : AppConstants.periodList.get(index - 1);
                    break;
                }
            }

            if (newPeriodDate != null) {
                // Cases relative to the candidate's last day: inside it, a shift dialog; up to 2
                // days after, a plain end update; up to 10 days after, a change-date dialog. With
                // a candidate from Mar 1 of length 4 (last day Mar 5), a start of Mar 6 updates
                // the end, Mar 12 asks, and Mar 20 falls through.
                long endTime = AppConstants.periodHelper.addDays(newPeriodDate.getMenses_start(), Math.abs(newPeriodDate.getMensesLength(true)));
                //说明选取的日期在期间
                if (startDate <= endTime) {
                    // Nothing is saved and the screen is not finished here; the shift dialog is
                    // handed the candidate's dates and the chosen start.
                    new PeriodShiftDialog().show(this, ConfigHolder.getInstance().settings, newPeriodDate.getMenses_start(), Math.abs(newPeriodDate.getMensesLength(true)), startDate);
                    needCheckFlurry = false;

                } else if (startDate <= AppConstants.periodHelper.addDays(endTime, 2)) {
                    // A start only a day or two after the candidate ends is treated as continuing
                    // it, so only the stored end is moved to endDate. The logged value is the
                    // candidate's old last day.
                    if (AppConstants.periodHelper.updatePeriodEnd(this, AppConstants.database, endDate)) {
                        Analytics.getInstance().logPeriodEndChanged(this, endTime);
                    }
                    setResult(RESULT_OK);
                    finish();
                    needCheckFlurry = false;
                } else if (startDate <= AppConstants.periodHelper.addDays(endTime, 10)) {   // 有冲突,10天以内

                    // delta is the distance, in days, from the candidate's start to the chosen
                    // start, and the dialog shows it.
                    int delta = AppConstants.periodHelper.daysBetween(newPeriodDate.getMenses_start(), startDate);
                    new ChangeDateDialog().show(this, ConfigHolder.getInstance().settings, newPeriodDate.getMenses_start(), Math.abs(newPeriodDate.getMensesLength(true)), delta, new ChangeDateDialog.ChangeDateCallback() {
                        @Override
                        public void onConfirm() {
                            // The list is read again when the user confirms, and the same
                            // new-cycle test decides between adding a period at startDate and
                            // moving entry 0 there.
                            PeriodCompat next_p = AppConstants.periodList.get(0);
                            if ((editType == 2 && entryEndTime >= AppConstants.periodHelper.addDays(next_p.getMenses_start(), next_p.getPeriod_length()))) {
                                PeriodCompat p = new PeriodCompat();
                                p.setMenses_start(startDate);
                                GlobalState.getInstance().editSource = "EditPeriod";
                                if (AppConstants.periodHelper.insertPeriod(PeriodEditActivity.this, AppConstants.database, p)) {
                                    AppConstants.periodHelper.updatePeriodEnd(PeriodEditActivity.this, AppConstants.database, endDate);
                                    Analytics.getInstance().logPeriodAdded(PeriodEditActivity.this, startDate, endDate);
                                }
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // The old start and last day are captured before the delete so the
                                // move can be logged from old to new dates. The same object is
                                // then inserted again with only its start changed.
                                long mensesStartDate = next_p.getMenses_start();
                                long origianlEndTime = AppConstants.periodHelper.addDays(next_p.getMenses_start(), Math.abs(next_p.getMensesLength(true)));

                                if (AppConstants.periodHelper.deletePeriod(PeriodEditActivity.this, AppConstants.database, next_p)) {
                                    next_p.setMenses_start(startDate);
                                    GlobalState.getInstance().editSource = "EditPeriod";
                                    if (AppConstants.periodHelper.insertPeriod(PeriodEditActivity.this, AppConstants.database, next_p)) {
                                        AppConstants.periodHelper.updatePeriodEnd(PeriodEditActivity.this, AppConstants.database, endDate);
                                        Analytics.getInstance().logPeriodMoved(PeriodEditActivity.this, mensesStartDate, origianlEndTime, startDate, endDate);

                                    }
                                }
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                    needCheckFlurry = false;
                }
            }

            // Also checks the period just after the chosen start in list order. If it begins
            // within 10 days of the default end of a period starting on startDate, the user is
            // asked first: with a default length of 5 and a start of Mar 1, the default end is Mar
            // 6, so any next start by Mar 16 conflicts.
            if (needCheckFlurry && next_period_new != null) {
                // 新打经期的结束日期
                long date = AppConstants.periodHelper.addDays(startDate, AppConstants.periodHelper.getDefaultMensesLength(PeriodEditActivity.this));
                //说明日期冲突了
                if (next_period_new.getMenses_start() <= AppConstants.periodHelper.addDays(date, 10)) {
                    // delta runs from the chosen start to the later period's start, so it is
                    // positive when that period comes after the chosen one.
                    final int delta = AppConstants.periodHelper.daysBetween(startDate, next_period_new.getMenses_start());

                    new ChangeDateDialog().show(this, ConfigHolder.getInstance().settings, startDate, AppConstants.periodHelper.getDefaultMensesLength(PeriodEditActivity.this), delta, new ChangeDateDialog.ChangeDateCallback() {
                        @Override
                        public void onConfirm() {
                            // Confirm handling matches the earlier dialog: a new cycle adds a
                            // period at startDate, and anything else moves list entry 0 to
                            // startDate and writes endDate as its end.
                            PeriodCompat next_p = AppConstants.periodList.get(0);
                            if ((editType == 2 && entryEndTime >= AppConstants.periodHelper.addDays(next_p.getMenses_start(), next_p.getPeriod_length()))) {
                                PeriodCompat p = new PeriodCompat();
                                p.setMenses_start(startDate);
                                GlobalState.getInstance().editSource = "EditPeriod";
                                if (AppConstants.periodHelper.insertPeriod(PeriodEditActivity.this, AppConstants.database, p)) {
                                    AppConstants.periodHelper.updatePeriodEnd(PeriodEditActivity.this, AppConstants.database, endDate);
                                    Analytics.getInstance().logPeriodAdded(PeriodEditActivity.this, startDate, endDate);
                                }
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                long mensesStartDate = next_p.getMenses_start();
                                long origianlEndTime = AppConstants.periodHelper.addDays(next_p.getMenses_start(), Math.abs(next_p.getMensesLength(true)));

                                if (AppConstants.periodHelper.deletePeriod(PeriodEditActivity.this, AppConstants.database, next_p)) {
                                    next_p.setMenses_start(startDate);
                                    GlobalState.getInstance().editSource = "EditPeriod";
                                    if (AppConstants.periodHelper.insertPeriod(PeriodEditActivity.this, AppConstants.database, next_p)) {
                                        AppConstants.periodHelper.updatePeriodEnd(PeriodEditActivity.this, AppConstants.database, endDate);
                                        Analytics.getInstance().logPeriodMoved(PeriodEditActivity.this, mensesStartDate, origianlEndTime, startDate, endDate);

                                    }
                                }
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                    needCheckFlurry = false;
                }
            }
            if (needCheckFlurry) {
                // 该日期所有无冲突,更新数据库
                PeriodCompat p = AppConstants.periodList.get(0);
                if (AppConstants.periodHelper.daysBetween(p.getMenses_start(), startDate) == 0) {
                    if (AppConstants.periodHelper.updatePeriodEnd(this, AppConstants.database, endDate)) {
                        Analytics.getInstance().logPeriodEndChanged(this, endDate);
                    }
                } else {
                    if ((editType == 2 && entryEndTime >= AppConstants.periodHelper.addDays(p.getMenses_start(), p.getPeriod_length()))) {
                        PeriodCompat tmp = new PeriodCompat();
                        tmp.setMenses_start(startDate);
                        GlobalState.getInstance().editSource = "EditPeriod";
                        if (AppConstants.periodHelper.insertPeriod(this, AppConstants.database, tmp)) {
                            AppConstants.periodHelper.updatePeriodEnd(this, AppConstants.database, endDate);
                            Analytics.getInstance().logPeriodAdded(this, startDate, endDate);
                        }
                        // This result is set again by the mode check below before finish(), and
                        // for mode 2 that check also gives RESULT_OK.
                        setResult(RESULT_OK);
                    } else {
                        long mensesStartDate = p.getMenses_start();
                        long origianlEndTime = AppConstants.periodHelper.addDays(p.getMenses_start(), Math.abs(p.getMensesLength(true)));

                        if (AppConstants.periodHelper.deletePeriod(this, AppConstants.database, p)) {
                            p.setMenses_start(startDate);
                            GlobalState.getInstance().editSource = "EditPeriod";
                            if (AppConstants.periodHelper.insertPeriod(this, AppConstants.database, p)) {
                                AppConstants.periodHelper.updatePeriodEnd(this, AppConstants.database, endDate);
                                Analytics.getInstance().logPeriodMoved(this, mensesStartDate, origianlEndTime, startDate, endDate);
                            }
                        }
                    }
                }
                // The same changed or unchanged rule as in the quick path decides what modes 0 and
                // 1 report back.
                if (editType == 0 || editType == 1) {
                    if (originalEndDate < 0 || originalEndDate != endDate || originalStartDate != startDate) {
                        setResult(RESULT_OK);
                    } else {
                        setResult(RESULT_CANCELED);
                    }
                } else {
                    setResult(RESULT_OK);
                }
                finish();

            }
        }
        // Runs on every path through savePeriod, including those that only opened a dialog and
        // have not written anything yet.
        DataResetHelper.setDataChanged(this, true);
    }

    /**
     * Prefixes ", " to the formatted date, or a single space when the language is German. Locales
     * flagged by needsTrailingSpace also get a space after it.
     */
    private String formatDateText(long dateLong) {
        String language = locale.getLanguage().toLowerCase();
        if (PreferenceUtils.needsTrailingSpace(locale)) {
            String date = AppConstants.periodHelper.formatDate(this, dateLong, locale);
            return (language.equals("de") ? " " : ", ") + date + " ";
        } else {
            String date = AppConstants.periodHelper.formatDate(this, dateLong, locale);
            return (language.equals("de") ? " " : ", ") + date;
        }
    }

    /**
     * changeState 0 sets up the start range and 1 the end range. It also records the mode in
     * pickerMode, so later wheel moves and calendar picks update the matching date.
     */
    private void setupDatePicker(int changeState) {
        pickerMode = changeState;
        long selectedDate = 0;
        switch (changeState) {
            case 0:    //start

                if (editType == 0 || editType == 1) {
                    if (AppConstants.periodList.size() > 1) {
                        // The earliest start is 3 days after the last day of list entry 1: a
                        // previous period from Mar 1 of length 4 ends Mar 5, so the wheel begins
                        // Mar 8. The latest start is tomorrow.
                        minDate = AppConstants.periodList.get(1).getMenses_start();
                        minDate = AppConstants.periodHelper.addDays(minDate, Math.abs(AppConstants.periodList.get(1).getMensesLength(true)) + 2 + 1);
                    } else {
                        minDate = 0;
                    }
                    maxDate = AppConstants.periodHelper.getToday();
                    maxDate = AppConstants.periodHelper.addDays(maxDate, 1);
                    selectedDate = startDate;
                    startLayout.setBackgroundColor(getResources().getColor(R.color.materia_selected));
                    endLayout.setBackgroundColor(getResources().getColor(R.color.no_color));
                }else if(editType == 2){
                    minDate = 0;
                    if (AppConstants.periodList.size() > 0) {
                        PeriodCompat p = AppConstants.periodList.get(0);
                        // When a mode-2 entry starts a new cycle, the period it must follow is
                        // entry 0 rather than entry 1, so the lower bound is measured from entry 0
                        // instead.
                        if (entryEndTime >= AppConstants.periodHelper.addDays(p.getMenses_start(), p.getPeriod_length())) {
                            minDate = AppConstants.periodList.get(0).getMenses_start();
                            minDate = AppConstants.periodHelper.addDays(minDate, Math.abs(AppConstants.periodList.get(0).getMensesLength(true)) + 2 + 1);
                        } else if (AppConstants.periodList.size() > 1) {
                            minDate = AppConstants.periodList.get(1).getMenses_start();
                            minDate = AppConstants.periodHelper.addDays(minDate, Math.abs(AppConstants.periodList.get(1).getMensesLength(true)) + 2 + 1);
                        }
                    }
                    maxDate = AppConstants.periodHelper.getToday();
                    maxDate = AppConstants.periodHelper.addDays(maxDate, 1);
                    selectedDate = startDate;
                    startLayout.setBackgroundColor(getResources().getColor(R.color.materia_selected));
                    endLayout.setBackgroundColor(getResources().getColor(R.color.no_color));
                }
                scrollTip.setText(R.string.scroll_date_period_start);
                break;
            case 1:    //end
                if (AppConstants.periodList != null && AppConstants.periodList.size() > 0) {
                    // An end can range from the chosen start up to a week after today. The list is
                    // only checked for emptiness, and the range is left unchanged when it is
                    // empty.
                    minDate = startDate;
                    maxDate = AppConstants.periodHelper.getToday();
                    maxDate = AppConstants.periodHelper.addDays(maxDate, 7);
                    selectedDate = endDate;
                }
                startLayout.setBackgroundColor(getResources().getColor(R.color.no_color));
                endLayout.setBackgroundColor(getResources().getColor(R.color.materia_selected));
                scrollTip.setText(R.string.scroll_date_period_end);
                break;
            default:
                selectedDate = 0;
                break;
        }
        // 180 days by default; a range longer than 1095 days falls back to 180
        int displayedValuesLength = 180;
        // A missing or inverted range falls back to the 180 days ending at maxDate: maxDate - 179
        // through maxDate inclusive. Otherwise the inclusive range length is used when it is 1095
        // days or fewer.
        if (minDate == 0 || minDate > maxDate) {
            minDate = AppConstants.periodHelper.addDays(maxDate, -179);
        } else {
            int rangeLength = AppConstants.periodHelper.daysBetween(minDate, maxDate) + 1;
            if (Math.abs(rangeLength) <= 1095) {
                displayedValuesLength = rangeLength;
            }
        }
        displayValues = new String[displayedValuesLength];
        // The last entry is the default selection whenever the selected date does not match any
        // day in the range.
        selectedIndex = displayValues.length - 1;
        if (selectedDate == 0) {
            selectedDate = AppConstants.periodHelper.getToday();
        }
        for (int i = 0; i < displayedValuesLength; i++) {
            long date = AppConstants.periodHelper.addDays(minDate, i);
            // The match needs exact equality, so selectedDate must be a day value produced the
            // same way addDays produces one.
            if (selectedDate == date) selectedIndex = i;
            // Today's entry gets the "today" label and overwrites the date already written for the
            // entry before it with "yesterday". Both labels are present only if today falls inside
            // the range.
            if (AppConstants.periodHelper.getToday() == date) {
                displayValues[i] = getString(R.string.today);
                if (i > 0) {
                    displayValues[i - 1] = getString(R.string.yesterday);
                }
            } else {
                displayValues[i] = "  " + AppConstants.periodHelper.formatDate(this, AppConstants.periodHelper.addDays(minDate, i), locale) + "  ";
            }
        }
        datePicker.setDisplayedValues(displayValues);
        datePicker.setMinValue(0);
        datePicker.setMaxValue(displayValues.length - 1);
        // Without wrapping, the wheel stops at both ends of the range instead of jumping from the
        // earliest day to the latest.
        datePicker.setWrapSelectorWheel(false);
        datePicker.setValue(selectedIndex);
        // The listener is replaced on every rebuild and reads the minDate field when it fires, so
        // it always maps the index against the range currently shown.
        datePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                applySelectedDate(AppConstants.periodHelper.addDays(minDate, newVal));
                if (!pickerChanged) {
                    pickerChanged = true;
                }
            }
        });
    }

    /**
     * The argument is the inclusive day count shown on screen. A BadTokenException, thrown when
     * the window can no longer take a dialog, is caught and printed so the activity does not
     * crash.
     */
    private void showMensesLengthTip(int mensesLength2) {
        try {
            DialogCompat.DialogBuilder builder = new DialogCompat.DialogBuilder(this);
            builder.setMessage(getString(R.string.period_edit_menses_tip, mensesLength2));
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create();
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

    }

    private void showDeleteDialog() {
        try {
            DialogCompat.DialogBuilder builder = new DialogCompat.DialogBuilder(this);
            builder.setMessage(getString(R.string.delete_period_tip));
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes list entry 0, whatever the mode. Its start is captured first so it
                    // can be logged, and the screen closes even when the delete fails, with
                    // logging only on success.
                    if (AppConstants.periodList != null && AppConstants.periodList.size() > 0) {
                        long mensesStartTime = AppConstants.periodList.get(0).getMenses_start();
                        boolean isSuccess = AppConstants.periodHelper.deletePeriod(PeriodEditActivity.this, AppConstants.database, AppConstants.periodList.get(0));
                        finish();
                        if (isSuccess) {
                            Analytics.getInstance().logPeriodDeleted(PeriodEditActivity.this, mensesStartTime);
                            EventLogger.getInstance().logEvent(PeriodEditActivity.this, TAG, "删除经期", "");
                        }
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create();
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * pickerMode chooses which date the value updates. In both modes the length label and the info
     * button are then refreshed from the resulting pair of dates.
     */
    private void applySelectedDate(long date) {
        switch (pickerMode) {
            case 0:
                startDateView.setText(formatDateText(date));
                startWeekView.setText(AppConstants.periodHelper.formatWeekday(this, date, locale));
                startDate = date;
                // The distance from the start of list entry 0 is taken as a positive day count in
                // either direction, so moving the start 4 days earlier or 4 days later both count.
                if (AppConstants.periodList.size() > 0) {
                    long mensesStartTime = AppConstants.periodList.get(0).getMenses_start();
                    int tmp = 0;
                    if (mensesStartTime > date) {
                        tmp = AppConstants.periodHelper.daysBetween(date, mensesStartTime);
                    } else {
                        tmp = AppConstants.periodHelper.daysBetween(mensesStartTime, date);
                    }
                    // 与当前经期开始日期相差4天及以上时，重设结束日期
                    if (tmp >= 4) {
                        endDate = AppConstants.periodHelper.addDays(startDate, AppConstants.periodHelper.getDefaultMensesLength(PeriodEditActivity.this));
                        endDateView.setText(formatDateText(endDate));
                        endWeekView.setText(AppConstants.periodHelper.formatWeekday(this, endDate, locale));
                    }
                    if (startDate > endDate) {
                        endDate = AppConstants.periodHelper.addDays(startDate, AppConstants.periodHelper.getDefaultMensesLength(PeriodEditActivity.this));
                        endDateView.setText(formatDateText(endDate));
                        endWeekView.setText(AppConstants.periodHelper.formatWeekday(this, endDate, locale));
                    }
                }
                break;
            case 1:
                // End picks are not checked against the start here; the end range in
                // setupDatePicker begins at startDate.
                endDateView.setText(formatDateText(date));
                endWeekView.setText(AppConstants.periodHelper.formatWeekday(this, date, locale));
                endDate = date;
                break;
        }
        final int mensesDayLength = AppConstants.periodHelper.daysBetween(startDate, endDate);
        mensesDateView.setText(PreferenceUtils.getDaysText(this, mensesDayLength + 1));

        // The info button and its listener are rebuilt with the new span, so the tip always quotes
        // the current inclusive count.
        if (mensesDayLength >= 9) {
            mensesLengthInfo.setVisibility(View.VISIBLE);
            mensesLengthInfo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showMensesLengthTip(mensesDayLength + 1);
                }
            });
        } else {
            mensesLengthInfo.setVisibility(View.GONE);
        }
    }

    /**
     * The help flag is cleared only by the OK button. If the dialog is dismissed another way, the
     * help appears again on the next visit.
     */
    private void showHelpDialog() {
        try {
            DialogCompat.DialogBuilder builder = new DialogCompat.DialogBuilder(this);
            builder.setTitle(R.string.tip);
            builder.setMessage(getString(R.string.edit_period_help));
            builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppConstants.setShowEditHelp(PeriodEditActivity.this, false);
                }
            });
            builder.create();
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
}
