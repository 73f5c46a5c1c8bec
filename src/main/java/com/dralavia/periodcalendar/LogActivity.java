/*
 * Lists recorded periods and derived predictions, fertile windows and ovulation days in one
 * ListView, switching among three display modes (1 period, 2 fertile, 3 ovulation) and between a
 * past tab and a prediction tab. refreshPage is the central redraw: it sets the title and header
 * views for displayMode, resets to the past tab, then calls refreshList and updatePeriodView.
 * refreshList either builds a list directly or starts a background loader whose result comes back
 * through messageHandler. Every list is derived from the shared DateUtils.periods list, read with
 * index 0 as the latest period, using the calculator and DAO that initData stores in fields. Edit
 * dialogs and handleDateSelected change the stored periods and then call refreshPage, and onCreate
 * must run findView, initData and initView in that order so that views and the adapter exist
 * before listeners are wired.
 */
package com.dralavia.periodcalendar;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import adrequest.AdRequestConfig;
import adlayout.AdSize;
import app.ads2.AdConfigs;
import app.adapter.PeriodLogAdapter;
import app.backup2.DeviceInfo;
import app.backup2.EventReporter;
import app.backup2.RequestCodes;
import app.backup2.VibratorHelper;
import app.core.AppSettings;
import app.core.DateUtils;
import app.core.PeriodCalculator;
import app.core.PeriodDao;
import app.data.AppRefreshHelper;
import app.log.CrashReporter;
import app.log.PeriodTrackLogger;
import app.braravex.PeriodDataMerger;
import app.remoteconfig.SettingsUtils;
import app.theme.ThemeResources;

import com.google.ads.ADRequestList;
import com.dralavia.periodcalendar.model.Period;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.period.PeriodStartCalendarActivity;
import com.dralavia.periodcalendar.setting.PregnancyActivity;
import com.dralavia.periodcalendar.view.LogPeriodView;

import dialog.ActionCallback;
import dialog.DatePickerDialog;
import dialog.MensesStartUpdater;
import dialog.PeriodEditDialog;
import dialog.PeriodExistDialog;
import dialog.PregnancyEditDialog;
import dialog.ThemedAlertDialog;
import dialog.TwoPeriodDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * TAG, adRequestList, locale, dontLoadBannerAd and mOnButtonClicked are used here but not declared
 * in this class, so they come from BaseActivity.
 */
public class LogActivity extends BaseActivity {

    private ImageButton backButton, preButton, nextButton;
    private TextView titleView;
    private ListView logList;
    private LinearLayout periodLengthLayout;
    private TextView periodLengthView;
    private Button predictionButton, pastButton;
    private ImageView prePointView, pastPointView;
    private LinearLayout periodViewLayout;
    private RelativeLayout addLayout;

    private PeriodLogAdapter adapter;
    private PeriodDao noteManager;

    private PeriodCalculator periodCalculator;

    /**
     * True shows recorded history and false shows predictions; refreshPage sets it back to true on
     * every redraw, so any refresh returns the screen to the past tab.
     */
    private boolean showPast = true;
    /**
     * 1, 2 and 3 select the period, fertile and ovulation lists, as the titles in refreshPage
     * show; the pre and next buttons cycle it and wrap from 3 to 1 and back.
     */
    private int displayMode = 1;

    /**
     * Only read in onPause, which dismisses it if it is showing.
     */
    private DatePickerDialog currentDialog;

    /**
     * Adapter position of the last tapped or long-pressed row; the remove-pregnancy action in
     * dialog 0 reads the row at this index plus one.
     */
    private int selectedIndex;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private PeriodDataMerger.PeriodDataListener updateListener;

    @Override
    public void setTAG() {
        // Used as the category of the event reports sent from this page.
        TAG = "log页面";
    }

    @Override
    public void setADRequestList() {
        // One config object describes the native banner for this page; the numeric style, size and
        // mode values are passed through unchanged.
        AdRequestConfig logConfig = new AdRequestConfig();
        logConfig.setStyle(3);
        logConfig.setAdSize(new AdSize(-1.0F));
        logConfig.setLayoutId(R.layout.ad_fan_native_banner);
        logConfig.setRootLayoutId(R.layout.ad_native_banner_root);
        logConfig.setMode(0);


        // buildLogAds is called twice with the same arguments: the first result supplies the
        // adapters added to the list, the second supplies the config array handed to the list as
        // well.
        adRequestList = new ADRequestList();
        adRequestList.addAll(AdConfigs.buildLogAds(this, DeviceInfo.getInstance(this).getAdTagsJson(this), logConfig).getAdapters());
        adRequestList.d(AdConfigs.buildLogAds(this, DeviceInfo.getInstance(this).getAdTagsJson(this), logConfig).getConfigArray());
    }

    /**
     * Returns 11 predicted future periods for the prediction tab in mode 1; the list is empty when
     * there are no periods, when prediction is turned off in settings, or when the latest record
     * is a pregnancy.
     */
    private ArrayList<PeriodCompat> buildPeriodPredictions() {
        ArrayList<PeriodCompat> predictions = new ArrayList<>();
        if (DateUtils.periods.size() > 0) {
            if (SettingsUtils.isPredictionEnabled(this)) {
                if (DateUtils.periods.get(0).isPregnancy()) {
                    return predictions;
                }
                Period latestPeriod = DateUtils.periods.get(0);
                long startTime = latestPeriod.getMenses_start();

                // The first predicted start is the latest recorded start plus that period's own
                // cycle length; every later one adds the default cycle length instead.
                long firstPredictionTime = latestPeriod.getMenses_start();
                int firstPredictionDuration = latestPeriod.getPeriod_length();
                int regularCycle = DateUtils.periodCalculator.getDefaultPeriodLength(this, new PeriodCompat());
                // Gap days are stored negated as the menses length; readers in this class take
                // Math.abs of menses lengths, so the sign does not change the length shown.
                int gapDays = -DateUtils.periodCalculator.getGapDays(this);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(latestPeriod.getMenses_start());
                int previousYear = calendar.get(Calendar.YEAR);
                // i runs from 1 to 11. Example: latest start on March 1 with a 28-day cycle gives
                // March 29; with a default cycle of 30 the next two are April 28 and May 28.
                for (int i = 1; i < 12; i++) {
                    PeriodCompat period = new PeriodCompat();
                    if (i == 1) {
                        startTime = periodCalculator.addDays(firstPredictionTime, firstPredictionDuration);
                    } else {
                        startTime = periodCalculator.addDays(startTime, regularCycle);
                    }
                    period.setMenses_start(startTime);
                    period.setMenses_length(gapDays);
                    period.setPeriod_length(regularCycle);
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTimeInMillis(period.getMenses_start());
                    int periodYear = calendar1.get(Calendar.YEAR);
                    // The first prediction and each prediction whose year differs from the one
                    // before it get the pregnant flag, the same marking that buildPastPeriods
                    // applies to recorded periods.
                    if (i == 1 || previousYear != periodYear) {
                        period.setPregnant(true);
                    }
                    previousYear = periodYear;

                    predictions.add(period);
                }
            }
        }
        return predictions;
    }

    /**
     * Returns predicted ovulation days for the prediction tab in mode 3, each as a single-day
     * entry with cycle length 0; the list is empty without periods, with prediction turned off, or
     * when the latest record is a pregnancy.
     */
    private ArrayList<PeriodCompat> buildOvulationPredictions() {
        ArrayList<PeriodCompat> predictions = new ArrayList<>();
        if (DateUtils.periods.size() > 0) {
            if (SettingsUtils.isPredictionEnabled(this)) {
                if (DateUtils.periods.get(0).isPregnancy()) {
                    return predictions;
                }
                PeriodCompat latestPeriod = DateUtils.periods.get(0);
                int lastDays = periodCalculator.getDaysLeft(this, noteManager, latestPeriod);
                int duration = latestPeriod.getPeriod_length();
                // periodDays is the day offset from the latest start to its ovulation, found as
                // the cycle length minus the days left after ovulation. Example: a 28-day cycle
                // with 14 days left gives day 14.
                int length = Math.abs(latestPeriod.getMensesLengthSafe(true));
                int periodDays = duration - lastDays;
                // Cycles shorter than 21 days, and cycles whose length differs from the default
                // length, give no predictions at all.
                if (duration < 21) {
                    return predictions;
                }
                if (duration != DateUtils.periodCalculator.getDefaultPeriodLength(this, new PeriodCompat())) {
                    return predictions;
                }
                // The current cycle's own ovulation day is listed only if it falls after its
                // recorded menses. Example: menses of 5 days needs periodDays of at least 6, so
                // day 14 passes and latest start plus 14 days is added.
                if (periodDays >= length + 1) {
                    long start = periodCalculator.addDays(latestPeriod.getMenses_start(), periodDays);
                    PeriodCompat period = new PeriodCompat();
                    period.setMenses_start(start);
                    period.setPeriod_length(0);
                    predictions.add(period);
                    latestPeriod = DateUtils.periods.get(0);
                }

                // Future days use a second getDaysLeft call made with null instead of the period,
                // and the threshold becomes the gap days rather than the recorded menses length.
                lastDays = periodCalculator.getDaysLeft(this, noteManager, null);
                int gapDays = DateUtils.periodCalculator.getGapDays(this);
                periodDays = duration - lastDays;
                if (periodDays >= gapDays + 1) {
                    long start = periodCalculator.addDays(latestPeriod.getMenses_start(), periodDays);
                    // Eleven further days spaced by whole cycles from the base day: with a 28-day
                    // cycle they fall 28, 56, up to 308 days after it.
                    for (int i = 1; i < 12; i++) {
                        PeriodCompat period = new PeriodCompat();
                        period.setMenses_start(periodCalculator.addDays(start, duration * i));
                        period.setPeriod_length(0);
                        predictions.add(period);
                    }
                }

            }
        }
        return predictions;
    }

    /**
     * Decides what a date picked in the date picker does: nothing, shift a nearby start, refuse,
     * record an end, warn before adding, merge with the next period, or add a plain new period.
     * Each step that handles the date clears addNewPeriod or returns, and only a date no step
     * claims reaches the plain insert at the end.
     */
    private void handleDateSelected(final long click) {
        boolean addNewPeriod = true;
        // While pregnant every check is skipped and the date falls straight through to the plain
        // insert below.
        if (!SettingsUtils.isPregnant(this)) {
            if (DateUtils.periods != null && DateUtils.periods.size() > 0) {
                // Integer.MAX_VALUE stands for no period found on that day, so neither the zero
                // check nor the within-3-days check below can match.
                int gap = Integer.MAX_VALUE;
                PeriodCompat targetPeriod = DateUtils.periodCalculator.findPeriodOn(this, click);
                if (targetPeriod != null) {
                    gap = DateUtils.periodCalculator.daysBetween(targetPeriod.getMenses_start(), click);
                }
                // A tap on the start day of the period found for that day changes nothing.
                if (gap == 0) {
                    return;
                }
                // A tap up to 3 days away from that period's start shifts the start by gap days
                // instead of adding a period. Example: a start on the 10th and a tap on the 12th
                // moves the start rather than creating a second period.
                if (Math.abs(gap) < 4) {
                    new MensesStartUpdater().updateMensesStart(this, targetPeriod, gap, null, RequestCodes.getInstance().requestCodeE);
                    return;
                }
                // match: latest period starting before the clicked day; nextPeriod: the one following it
                PeriodCompat match = null;
                PeriodCompat nextPeriod = null;
                // The search relies on the list running newest first, so the first start before
                // the tap is the latest such period and index j - 1 is the newer period after it.
                for (int j = 0; j < DateUtils.periods.size(); j++) {
                    PeriodCompat peroid = DateUtils.periods.get(j);
                    long start = DateUtils.periodCalculator.startOfDay(peroid.getMenses_start());
                    if (start < click) {
                        match = peroid;
                        if (j != 0) {
                            nextPeriod = DateUtils.periods.get(j - 1);
                        }
                        break;
                    }
                }
                PeriodCompat dayPeriod;
                // With no newer neighbour, dayPeriod becomes the oldest period only when the tap
                // comes before its start, that is before every recorded period; a tap after the
                // latest start leaves no later period to check.
                if (nextPeriod == null && DateUtils.periods.size() > 0) {
                    dayPeriod = DateUtils.periods.get(DateUtils.periods.size() - 1);
                    if (click >= dayPeriod.getMenses_start()) {
                        dayPeriod = null;
                    }
                } else {
                    dayPeriod = nextPeriod;
                }
                if (match != null) {
                    // end is the last menses day of the earlier period. Example: a start on the
                    // 1st with 5 menses days gives the 6th. A tap up to the 6th is refused, the
                    // 7th or 8th records a period end, the 9th to the 16th shows a warning, and a
                    // later tap falls through.
                    long end = DateUtils.periodCalculator.addDays(match.getMenses_start(), Math.abs(match.getMensesLengthSafe(true)));
                    if (click <= end) {
                        new PeriodExistDialog().showPeriodExistError(this, RequestCodes.getInstance().requestCodeE,
                                match.getMenses_start(), Math.abs(match.getMensesLengthSafe(true)), click);
                        addNewPeriod = false;
                    } else if (click <= DateUtils.periodCalculator.addDays(end, 2)) {
                        // The end is recorded only if canAddPeriodEnd allows it, but the page
                        // refreshes and no new period is added either way.
                        if (DateUtils.periodCalculator.canAddPeriodEnd(LogActivity.this, DateUtils.periodDao, click)) {
                            PeriodTrackLogger.getInstance().addPeriodEnd(LogActivity.this, click);
                        }
                        refreshPage();
                        addNewPeriod = false;
                    } else if (click <= DateUtils.periodCalculator.addDays(end, 10)) {
                        int between = DateUtils.periodCalculator.daysBetween(match.getMenses_start(), click);
                        // Only the continue callback acts: it inserts a separate period on the
                        // tapped day, then refreshes and logs it only if the insert reports
                        // success.
                        new TwoPeriodDialog().showTwoPeriodTip(LogActivity.this, RequestCodes.getInstance().requestCodeE, match.getMenses_start(),
                                Math.abs(match.getMensesLengthSafe(true)), between, new TwoPeriodDialog.ContinueListener() {
                                    @Override
                                    public void onContinue() {
                                        PeriodCompat period = new PeriodCompat();
                                        period.setMenses_start(click);
                                        if (periodCalculator.insertPeriod(LogActivity.this, noteManager, period)) {
                                            refreshPage();
                                            PeriodTrackLogger.getInstance().addPeriod(LogActivity.this, click, 0L);
                                        }
                                    }
                                });
                        addNewPeriod = false;
                    }
                }
                if (addNewPeriod && dayPeriod != null) {
                    // Checked only when the earlier period did not take the tap.
                    // The new period's menses is assumed to last the gap days from the tap. If the
                    // next period starts within 2 days after that, the two are merged; within 10
                    // days, the user is only warned. Example: a tap on the 1st with 4 gap days
                    // gives end on the 5th. A next start on the 7th or earlier merges; a start on
                    // the 8th to the 15th inserts separately after the tip.
                    int halfLength = DateUtils.periodCalculator.getGapDays(this);
                    long end = DateUtils.periodCalculator.addDays(click, halfLength);
                    long start = dayPeriod.getMenses_start();
                    final boolean merge;
                    if (start > DateUtils.periodCalculator.addDays(end, 2)) {
                        merge = false;
                    } else {
                        merge = true;
                    }
                    if (dayPeriod.getMenses_start() <= DateUtils.periodCalculator.addDays(end, 10)) {
                        int daysBetween = DateUtils.periodCalculator.daysBetween(click, dayPeriod.getMenses_start());
                        // Final copies let the anonymous continue listener read merge and the next
                        // period after this method returns.
                        final boolean needsInsertCopy = merge;
                        final PeriodCompat anchor = dayPeriod;
                        new TwoPeriodDialog().showTwoPeriodTip(LogActivity.this, RequestCodes.getInstance().requestCodeE, click, DateUtils.periodCalculator.getGapDays(this), daysBetween, new TwoPeriodDialog.ContinueListener() {
                            @Override
                            public void onContinue() {
                                if (needsInsertCopy) {
                                    PeriodCompat period = new PeriodCompat();
                                    period.setMenses_start(click);
                                    // The merged period starts on the tapped day, its menses lasts
                                    // until the next period's menses end, and its cycle ends where
                                    // that period's cycle ended. Example: a tap on the 1st and a
                                    // next period starting on the 6th with 5 menses days gives the
                                    // days between the 1st and the 11th.
                                    period.setMenses_length(DateUtils.periodCalculator.daysBetween(click,
                                            DateUtils.periodCalculator.addDays(anchor.getMenses_start(), Math.abs(anchor.getMenses_length()))));
                                    period.setPeriod_length(DateUtils.periodCalculator.daysBetween(click,
                                            DateUtils.periodCalculator.addDays(anchor.getMenses_start(), anchor.getPeriod_length())));
                                    // The value set here is read back below as the label of the
                                    // merge event report.
                                    AppSettings.getInstance().currentLanguage = "Log";
                                    // The later period is removed before the merged record is
                                    // saved, so both records do not stay in the stored list.
                                    DateUtils.periodCalculator.removePeriod(LogActivity.this, DateUtils.periodDao, anchor);
                                    if (DateUtils.periodCalculator.updatePeriod(LogActivity.this, DateUtils.periodDao, period, true)) {
                                        PeriodTrackLogger.getInstance().addPeriod(LogActivity.this, click, 0L);
                                    }
                                    refreshPage();
                                    EventReporter.getInstance().reportEvent(
                                            LogActivity.this, "经期合并统计", AppSettings.getInstance().currentLanguage, "");
                                } else {
                                    PeriodCompat period = new PeriodCompat();
                                    period.setMenses_start(click);
                                    if (periodCalculator.insertPeriod(LogActivity.this, noteManager, period)) {
                                        refreshPage();
                                        PeriodTrackLogger.getInstance().addPeriod(LogActivity.this, click, 0L);
                                    }
                                }
                            }
                        });
                        addNewPeriod = false;
                    }
                }
            }
        }
        // Reached with addNewPeriod still true when pregnant, when no periods exist, or when the
        // tap is more than 10 days from both the earlier period's end and the estimated end before
        // the next period.
        if (addNewPeriod) {
            PeriodCompat motherhood = new PeriodCompat();
            motherhood.setMenses_start(click);
            // The page refreshes and the period is logged only when insertPeriod reports success.
            if (periodCalculator.insertPeriod(this, noteManager, motherhood)) {
                refreshPage();
                PeriodTrackLogger.getInstance().addPeriod(this, click, 0L);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewCustom(ThemeResources.inflateLayout(this, R.layout.log_96));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screens 480 pixels wide or narrower get no banner ad.
        if (dm.widthPixels <= 480) {
            dontLoadBannerAd = true;
        }
        // findView must come first because initData's applyCycleLength and initView's listeners
        // use the views, and initView sets the adapter that initData creates.
        findView();
        initData();
        initView();
        PeriodTrackLogger.getInstance().setTagAndLogEntry(this, "Log Page         ");
        // The merger callback is posted through runOnUiThread before refreshPage, so the views and
        // adapter are updated on the main thread whichever thread sends the callback.
        updateListener = new PeriodDataMerger.PeriodDataListener() {
            @Override
            public void onPeriodMerged() {
                LogActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshPage();
                    }
                });
            }
        };
        // Registered on the merger's shared instance; onDestroy removes it so a finished page is
        // no longer refreshed.
        PeriodDataMerger.COMPANION.getInstance().addListener(updateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateListener != null) {
            PeriodDataMerger.COMPANION.getInstance().removeListener(updateListener);
        }
    }

    /**
     * Rebuilds the header view that shows period and cycle length; removeAllViews first keeps
     * repeated refreshes from stacking several views in the layout.
     */
    private void updatePeriodView() {
        try {
            periodViewLayout.removeAllViews();
            // The text "/" means no value for a length; it is checked before any parse.
            String cycle = DateUtils.getCycleLengthText(this);
            // The same cycle text also updates the adapter's highlight, with a fallback of 29.
            applyCycleLength(cycle);
            String period = DateUtils.getPeriodLengthText();
            // The header is built only when the period list is not empty; otherwise the layout is
            // left empty.
            if (DateUtils.getPeriodList().size() > 0) {
                if (!period.equals("/")) {
                    periodViewLayout.setVisibility(View.VISIBLE);
                    // With a known period length but no cycle length, the default cycle length is
                    // used as the second argument.
                    if (cycle.equals("/")) {
                        LogPeriodView logPeriodView = new LogPeriodView(this, Integer.parseInt(period),
                                DateUtils.periodCalculator.getDefaultPeriodLength(this, new PeriodCompat()));
                        periodViewLayout.addView(logPeriodView);
                    } else {

                        LogPeriodView logPeriodView = new LogPeriodView(this, Integer.parseInt(period),
                                Integer.parseInt(cycle));
                        periodViewLayout.addView(logPeriodView);
                    }
                } else {
                    // Without a recorded period length, gap days plus one stands in for it, and
                    // the visibility of the layout is left as it was.
                    LogPeriodView logPeriodView = new LogPeriodView(this, DateUtils.periodCalculator.getGapDays(this) + 1,
                            DateUtils.periodCalculator.getDefaultPeriodLength(this, new PeriodCompat()));
                    periodViewLayout.addView(logPeriodView);
                }
            }
        } catch (Exception e) {
            periodViewLayout.setVisibility(View.GONE);
            CrashReporter.getInstance().recordException2(this, e);
        }
    }

    /**
     * Shows the dot under the active tab and gives its button the highlight colour; the tab
     * buttons call it after changing showPast, and refreshPage calls it after resetting showPast.
     */
    private void updateTabColors() {
        if (showPast) {
            EventReporter.getInstance().reportEvent(LogActivity.this, TAG, "点击预测", "");
            prePointView.setVisibility(View.GONE);
            pastPointView.setVisibility(View.VISIBLE);
            predictionButton.setTextColor(ThemeResources.getColor2(this, R.color.text_color_log_pre));
            pastButton.setTextColor(ThemeResources.getColor2(this,R.color.text_color_log_pre_on));
        } else {
            EventReporter.getInstance().reportEvent(LogActivity.this, TAG, "点击过去", "");
            prePointView.setVisibility(View.VISIBLE);
            pastPointView.setVisibility(View.GONE);
            predictionButton.setTextColor(ThemeResources.getColor2(this, R.color.text_color_log_pre_on));
            pastButton.setTextColor(ThemeResources.getColor2(this, R.color.text_color_log_pre));
        }
    }

    /**
     * Runs the app refresh helper before closing, so each exit path (back button, back key and
     * back during loading) goes through the same refresh.
     */
    private void back() {
        AppRefreshHelper.refresh(this);
        finish();
    }

    /**
     * Opens the calendar screen used to enter a period start; onResume refreshes this page when it
     * comes back.
     */
    private void openPeriodInput() {
        EventReporter.getInstance().reportEvent(this, "period输入", "log页输入", "");
        Intent intent = new Intent(this, PeriodStartCalendarActivity.class);
        startActivity(intent);
    }

    /**
     * Sets the adapter's highlight from cycle-length text, using 29 both for "/" and for text that
     * does not parse. Example: "31" gives 31 and "/" gives 29.
     */
    private void applyCycleLength(String text) {
        int average = 29;
        try {
            if (!text.equals("/")) {
                average = Integer.parseInt(text);
            }
        } catch (NumberFormatException e) {
            CrashReporter.getInstance().recordException2(this, e);
        }
        adapter.setHighlightIndex(average);
    }

    private final int defaultIndex = 0;
    private final int startIndex = 0;
    private final int endIndex = 1;

    /**
     * Created on the main thread while the activity is built, so handleMessage runs there and may
     * touch the adapter; what 0 carries the fertile history and what 1 the ovulation history.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // A result is applied only if its progress dialog is still showing and
                        // displayMode still matches, so a late result never replaces the list of a
                        // mode the user has left.
                        if (historyProgressDialog != null && historyProgressDialog.isShowing()) {
                            historyProgressDialog.dismiss();
                            if (displayMode == 2) {
                                // msg.obj always holds the ArrayList of PeriodCompat built by
                                // loadFertileHistory.
                                adapter.setPeriods((ArrayList<PeriodCompat>) msg.obj);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        CrashReporter.getInstance().recordException2(LogActivity.this, e);
                    }
                    break;
                case 1:
                    if (predictionProgressDialog != null && predictionProgressDialog.isShowing()) {
                        try {
                            predictionProgressDialog.dismiss();
                        } catch (Exception e) {
                            CrashReporter.getInstance().recordException2(LogActivity.this, e);
                        }
                        // The ovulation list replaces the rows only while mode 3 is still shown,
                        // even though the dialog has already been dismissed.
                        if (displayMode == 3) {
                            adapter.setPeriods((ArrayList<PeriodCompat>) msg.obj);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Holds the last list built synchronously by refreshList; results from the background loaders
     * are not stored here.
     */
    ArrayList<PeriodCompat> currentList = null;
    private ProgressDialog historyProgressDialog;

    /**
     * Shows a progress dialog and computes past fertile windows on a background thread, one window
     * of up to 6 days before each past cycle's ovulation, then posts them to messageHandler as
     * what 0.
     */
    private void loadFertileHistory() {
        historyProgressDialog = new ProgressDialog(this);
        historyProgressDialog.setMessage(getString(R.string.loding));
        historyProgressDialog.setCanceledOnTouchOutside(false);
        historyProgressDialog.show();
        // Pressing back while loading dismisses the dialog and leaves the page instead of only
        // closing the dialog.
        historyProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        historyProgressDialog.dismiss();
                    } catch (Exception e) {
                        CrashReporter.getInstance().recordException2(LogActivity.this, e);
                    }
                    back();
                    return true;
                }
                return false;
            }
        });
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PeriodCompat> list = new ArrayList<>();
                // An empty result is still posted, so the handler dismisses the progress dialog.
                if (DateUtils.periods.size() <= 0) {
                    Message msg0 = Message.obtain();
                    msg0.what = 0;
                    msg0.obj = list;
                    messageHandler.sendMessage(msg0);
                    return;
                }
                long last = 0;
                // Starts at index 1, skipping the latest period, whose window belongs to the
                // prediction tab.
                for (int i = 1; i < DateUtils.periods.size(); i++) {
                    PeriodCompat data = DateUtils.periods.get(i);
                    if (!data.isPregnancy()) {
                        int daysLeft = periodCalculator.getDaysLeft(LogActivity.this, noteManager, data);
                        int days = data.getPeriod_length();
                        int length = Math.abs(data.getMensesLengthSafe(true));
                        int periodDays = days - daysLeft;
                        PeriodCompat period = new PeriodCompat();
                        // Cycles with a negative days-left value or shorter than 21 days are
                        // skipped.
                        if (daysLeft < 0) {
                            continue;
                        }
                        if (days < 21) {
                            continue;
                        }

                        // The window ends on ovulation day periodDays and starts no earlier than
                        // the day after the menses. Example: a 28-day cycle with 14 days left and
                        // 5 menses days gives periodDays 14, so the window runs from the period's
                        // start plus 9 days for 6 days; with periodDays 8 it runs from start plus
                        // 6 days for 3 days.
                        if (periodDays >= length + 1) {
                            if (periodDays >= length + 5 + 1) {
                                period.setMenses_start(periodCalculator.addDays(data.getMenses_start(), periodDays - 5));
                                period.setMenses_length(5 + 1);
                            } else {
                                period.setMenses_start(
                                        periodCalculator.addDays(data.getMenses_start(), length + 1));
                                period.setMenses_length(periodDays - length - 1 + 1);
                            }
                            // last holds the start of the window built just before, from the next
                            // newer period, so each window after the first gets the days to that
                            // window as its cycle length.
                            if (last != 0) {
                                period.setPeriod_length(
                                        periodCalculator.daysBetween(period.getMenses_start(), last));
                            }
                            last = period.getMenses_start();
                            list.add(period);
                        }
                    }
                }
                Message msg0 = Message.obtain();
                msg0.what = 0;
                msg0.obj = list;
                messageHandler.sendMessage(msg0);
            }
        });
        t.start();
    }

    private ProgressDialog predictionProgressDialog;

    /**
     * Shows a progress dialog and, on a background thread, finds past ovulation days from notes
     * with a positive ovulation test, falling back to a computed day for cycles without one, then
     * posts the list and a rounded average to messageHandler as what 1.
     */
    private void loadOvulationHistory() {
        predictionProgressDialog = new ProgressDialog(this);
        predictionProgressDialog.setMessage(getString(R.string.loding));
        predictionProgressDialog.setCanceledOnTouchOutside(false);
        predictionProgressDialog.show();
        predictionProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        predictionProgressDialog.dismiss();
                    } catch (Exception e) {
                        CrashReporter.getInstance().recordException2(LogActivity.this, e);
                    }
                    back();
                    return true;
                }
                return false;
            }
        });
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PeriodCompat> list = new ArrayList<PeriodCompat>();
                if (DateUtils.periods.size() <= 0) {
                    Message msg0 = Message.obtain();
                    msg0.what = 1;
                    msg0.obj = list;
                    msg0.arg1 = 0;
                    messageHandler.sendMessage(msg0);
                    return;
                }
                // Notes are fetched once for the span from the oldest recorded start to the last
                // menses day of the latest period.
                long startTime = DateUtils.periods.get(DateUtils.periods.size() - 1).getMenses_start();
                long endTime = periodCalculator.addDays(DateUtils.periods.get(0).getMenses_start(),
                        Math.abs(DateUtils.periods.get(0).getMensesLengthSafe(true)));
                ArrayList<NoteCompat> tempratureList = noteManager.getNotesWithTemperature(LogActivity.this, startTime, endTime);
                ArrayList<NoteCompat> ovulationList = new ArrayList<>();
                // Only notes whose ovulation test value is above zero are kept.
                for (int i = 0; i < tempratureList.size(); i++) {
                    if (tempratureList.get(i).getOvulationTest() > 0) {
                        ovulationList.add(tempratureList.get(i));
                    }
                }
                tempratureList.clear();
                int average = DateUtils.getAverageCycle(LogActivity.this);
                // Starts at index 1, so the latest period is skipped, and pregnancy records are
                // ignored; each cycle's search span runs from its start to its start plus its
                // cycle length.
                for (int i = 1; i < DateUtils.periods.size(); i++) {
                    PeriodCompat data = DateUtils.periods.get(i);
                    if (!data.isPregnancy()) {
                        long start = data.getMenses_start();
                        long end = periodCalculator.addDays(
                                data.getMenses_start(),
                                data.getPeriod_length());

                        boolean first = true;

                        PeriodCompat period = new PeriodCompat();
                        boolean has_ovulation = false;

                        // Notes before the span are skipped and the first note after it ends the
                        // scan, which assumes the notes come in ascending date order.
                        for (NoteCompat note : ovulationList) {
                            if (note.getDate() >= start && note.getDate() <= end) {
                                // The first positive note sets the day and the days to the span's
                                // end; each later one replaces that count only if it is closer to
                                // the average cycle, and sets the cycle length to the days from
                                // the first note to it. Example: positives 15 and 13 days before
                                // the end with average 28 keep 15, and the cycle length becomes 2.
                                if (first) {
                                    first = false;
                                    has_ovulation = true;
                                    period.setMenses_start(note.getDate());
                                    period.setMenses_length(periodCalculator.daysBetween(note.getDate(), end));
                                } else {
                                    int temp = periodCalculator.daysBetween(note.getDate(), end);
                                    if (Math.abs(average - temp)
                                            < Math.abs(average - Math.abs(period.getMensesLengthSafe(true)))) {
                                        period.setMenses_length(temp);
                                    }
                                    period.setPeriod_length(periodCalculator.daysBetween(period.getMenses_start(), note.getDate()));
                                }
                                continue;
                            } else if (note.getDate() <= end) {
                                continue;
                            }
                            break;
                        }

                        if (has_ovulation) {
                            list.add(period);
                        } else {
                            int daysLeft = periodCalculator.getDaysLeft(LogActivity.this, noteManager, data);
                            int days = data.getPeriod_length();
                            int periodDays = days - daysLeft;
                            // Without a positive test, the day is computed as in the prediction
                            // code, but only for cycles of at least 21 days whose ovulation falls
                            // after the gap days.
                            if (days >= 21 && daysLeft >= 0 && periodDays >= DateUtils.periodCalculator.getGapDays(LogActivity.this) + 1) {
                                period.setMenses_start(periodCalculator.addDays(data.getMenses_start(), periodDays));
                                period.setMenses_length(daysLeft);
                                list.add(period);
                            }
                        }
                    }
                }


                // Average of the listed days-to-end values, rounded half up. Example: 14 and 15
                // give 14.5, which becomes 15; an empty list leaves 0.
                double sum = 0;


                for (int i = 0; i < list.size(); i++) {
                    sum += Math.abs(list.get(i).getMensesLengthSafe(true));
                }

                int average_ovulationToNextPeriod = 0;
                if (list.size() > 0) {
                    average_ovulationToNextPeriod = new BigDecimal(sum / list.size()).setScale(0,
                            BigDecimal.ROUND_HALF_UP).intValue();
                }
                Message msg0 = Message.obtain();
                msg0.what = 1;
                msg0.obj = list;
                msg0.arg1 = average_ovulationToNextPeriod;
                messageHandler.sendMessage(msg0);

            }
        });
        t.start();
    }

    /**
     * Fills the adapter for the current mode and tab: mode 1 and both prediction tabs build their
     * lists at once, while the past tab of modes 2 and 3 clears the rows and loads in the
     * background.
     */
    private void refreshList() {
        adapter.setViewType(displayMode);
        switch (displayMode) {
            case 1:
                if (showPast) {

                    currentList = buildPastPeriods();
                    adapter.setPeriods(currentList);
                } else {
                    currentList = buildPeriodPredictions();
                    adapter.setPeriods(currentList);
                }
                // Rows can be edited only on the past tab.
                adapter.setEditable(showPast);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                if (showPast) {
                    // The rows are cleared right away so the previous mode's rows are not shown
                    // while the history loads.
                    adapter.setPeriods(new ArrayList<PeriodCompat>());
                    adapter.notifyDataSetChanged();
                    loadFertileHistory();
                } else {
                    currentList = buildFertilePredictions();
                    adapter.setPeriods(currentList);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 3:
                if (showPast) {
                    adapter.setPeriods(new ArrayList<PeriodCompat>());
                    adapter.notifyDataSetChanged();
                    loadOvulationHistory();
                } else {
                    currentList = buildOvulationPredictions();
                    adapter.setPeriods(currentList);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Returns the rows of the past tab in mode 1: every recorded period, plus one extra row
     * inserted before each pregnancy record. That row has menses length Integer.MAX_VALUE, which
     * the click handlers use to recognise it, so each row after it sits one position further than
     * its index in DateUtils.periods.
     */
    private ArrayList<PeriodCompat> buildPastPeriods() {
        ArrayList<PeriodCompat> list = new ArrayList<>();
        int size = DateUtils.periods.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                PeriodCompat data = DateUtils.periods.get(i);
                if (data.isPregnancy()) {
                    PeriodCompat p = new PeriodCompat();
                    p.setMenses_length(Integer.MAX_VALUE);
                    p.setMenses_start(data.getMenses_start());
                    p.setPeriod_length(data.getPeriod_length());
                    p.setPregnancy(data.isPregnancy());
                    p.setUid(data.getUid());
                    p.setPregnant(false);
                    list.add(p);
                }
                // The pregnant flag is written onto the shared period objects themselves: true for
                // the oldest period and for every period whose year differs from the next older
                // one. Example: January 2024, December 2023, November 2023 give true, false, true.
                if (i == size - 1) {
                    data.setPregnant(true);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(data.getMenses_start());
                    int previousYear = calendar.get(Calendar.YEAR);

                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTimeInMillis(DateUtils.periods.get(i + 1).getMenses_start());
                    int periodYear = calendar2.get(Calendar.YEAR);

                    if (previousYear != periodYear) {
                        data.setPregnant(true);
                    } else {
                        data.setPregnant(false);
                    }
                }
                list.add(data);
            }
        }
        return list;
    }

    /**
     * Returns fertile windows for the prediction tab in mode 2; unlike the other prediction lists
     * it depends on advanced mode, and it also needs a latest cycle of at least 21 days equal to
     * the default length.
     */
    private ArrayList<PeriodCompat> buildFertilePredictions() {
        ArrayList<PeriodCompat> list = new ArrayList<>();
        if (DateUtils.periods.size() > 0) {
            if (SettingsUtils.isAdvancedMode(this)) {
                if (DateUtils.periods.get(0).isPregnancy()) {
                    return list;
                }
                PeriodCompat data = DateUtils.periods.get(0);
                int daysLeft = periodCalculator.getDaysLeft(LogActivity.this, noteManager, data);
                int days = data.getPeriod_length();
                int length = Math.abs(data.getMensesLengthSafe(true));
                int periodDays = days - daysLeft;
                if (days < 21) {
                    return list;
                }
                if (days != DateUtils.periodCalculator.getDefaultPeriodLength(this, new PeriodCompat())) {
                    return list;
                }
                // The current window covers the 6 days ending on ovulation day periodDays, or
                // starts the day after menses if that comes later. Example: 28 days with 14 left
                // and 5 menses days gives start plus 9 for 6 days; periodDays 9 gives start plus 6
                // for 4 days.
                if (periodDays >= length + 5 + 1) {
                    PeriodCompat period = new PeriodCompat();
                    period.setMenses_start(
                            periodCalculator.addDays(data.getMenses_start(), periodDays - 5));
                    period.setMenses_length(5 + 1);
                    period.setPeriod_length(days);
                    list.add(period);
                } else if (periodDays >= length + 1) {
                    PeriodCompat period = new PeriodCompat();
                    period.setMenses_start(periodCalculator.addDays(data.getMenses_start(), length + 1));
                    period.setMenses_length(periodDays - length - 1 + 1);
                    period.setPeriod_length(days);
                    list.add(period);
                }

                // Future windows use the null-based days-left value and the gap days instead of
                // the recorded menses length.
                daysLeft = periodCalculator.getDaysLeft(LogActivity.this, noteManager, null);
                int gap = DateUtils.periodCalculator.getGapDays(this);
                periodDays = days - daysLeft;
                if (periodDays >= gap + 5 + 1) {
                    // 预测

                    PeriodCompat period = new PeriodCompat();
                    // The first future window lies one full cycle after the current window's
                    // start, and each of the 11 windows is one cycle after the one before.
                    long date = periodCalculator.addDays(
                            periodCalculator.addDays(data.getMenses_start(), periodDays - 5), days);
                    for (int i = 1; i < 12; i++) {
                        period = new PeriodCompat();
                        period.setMenses_start(date);
                        period.setMenses_length(5 + 1);
                        period.setPeriod_length(days);
                        list.add(period);
                        date = periodCalculator.addDays(period.getMenses_start(), days);
                    }
                } else if (periodDays >= gap + 1) {
                    // When ovulation comes too soon for 6 days after the gap, the windows start
                    // the day after the gap days and last periodDays minus gap days.
                    PeriodCompat period = new PeriodCompat();
                    long date = periodCalculator.addDays(
                            periodCalculator.addDays(data.getMenses_start(),
                                    gap + 1), days);
                    for (int i = 1; i < 12; i++) {
                        period = new PeriodCompat();
                        period.setMenses_start(date);
                        period.setMenses_length(periodDays - gap - 1 + 1);
                        period.setPeriod_length(days);
                        list.add(period);
                        date = periodCalculator.addDays(period.getMenses_start(), days);
                    }
                }
            }

        }
        return list;
    }


    /**
     * Takes the calculator and DAO from DateUtils and creates the adapter over DateUtils.periods
     * before applyCycleLength, which needs the adapter.
     */
    @Override
    public void initData() {
        noteManager = DateUtils.periodDao;
        periodCalculator = DateUtils.periodCalculator;
        adapter = new PeriodLogAdapter(this, periodCalculator, DateUtils.periods, displayMode);
        applyCycleLength(DateUtils.getCycleLengthText(this));
    }

    @Override
    public void initView() {
        // Wires every listener and finally attaches the adapter to the list.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                back();
            }
        });
        preButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both mode buttons wrap around and call refreshPage, which redraws the page for
                // the new mode and resets it to the past tab.
                if (displayMode == 1) {
                    displayMode = 3;
                } else {
                    displayMode--;
                }
                refreshPage();

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (displayMode == 3) {
                    displayMode = 1;
                } else {
                    displayMode++;
                }
                refreshPage();

            }
        });
        // Without advanced mode both mode buttons are hidden, so only mode 1 can be shown.
        if (!SettingsUtils.isAdvancedMode(this)) {
            preButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
        addLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(
                        LogActivity.this, "log", "period add点击", "");
                EventReporter.getInstance().reportEvent(
                        LogActivity.this, TAG, "输入_经期开始", "点击开始按钮");
                openPeriodInput();
            }
        });
        predictionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(LogActivity.this, TAG, "点击预测", "");
                showPast = false;
                updateTabColors();
                refreshList();
            }
        });
        pastButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(LogActivity.this, TAG, "点击历史", "");
                showPast = true;
                updateTabColors();
                refreshList();
            }
        });
        // Taps act only on the past tab in mode 1; prediction rows and the rows of modes 2 and 3
        // ignore them.
        logList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

                if (showPast) {
                    if (displayMode == 1) {
                        PeriodCompat currentPeriod = (PeriodCompat)
                                adapter.getPeriods().get(position);
                        selectedIndex = position;
                        // Three cases: the inserted marker row, the pregnancy record that follows
                        // it, and an ordinary period.
                        if (currentPeriod.isPregnancy()) {
                            if (currentPeriod.getMensesLengthSafe(true) == Integer.MAX_VALUE) {
                                // The top marker row while a pregnancy is ongoing opens option
                                // dialog 0 for that pregnancy; other marker rows open the
                                // pregnancy editor at their own position.
                                if (position == 0 && SettingsUtils.isPregnant(LogActivity.this)) {
                                    // 点击了第一条
                                    if (!mOnButtonClicked) {
                                        mOnButtonClicked = true;
                                        showDialog(0);
                                    }
                                } else {
                                    if (!mOnButtonClicked) {
                                        mOnButtonClicked = true;
                                        PregnancyEditDialog dialog
                                                = new PregnancyEditDialog(
                                                LogActivity.this, adapter, position);
                                        dialog.setSaveListener(new ActionCallback() {
                                            @Override
                                            public void onDone() {
                                                refreshPage();
                                            }
                                        });
                                        dialog.show();
                                        EventReporter.getInstance().reportEvent(
                                                LogActivity.this, TAG, "弹出编辑经期对话框", "怀孕编辑");
                                    }

                                }
                            } else {
                                // The record right after the top marker row points selectedIndex
                                // back to the marker, so the remove action, which reads
                                // selectedIndex plus one, reaches this record.
                                if (position == 1 && SettingsUtils.isPregnant(LogActivity.this)) {
                                    if (!mOnButtonClicked) {
                                        mOnButtonClicked = true;
                                        selectedIndex = position - 1;
                                        showDialog(0);
                                    }
                                } else {
                                    if (!mOnButtonClicked) {
                                        mOnButtonClicked = true;
                                        // Otherwise the pregnancy editor is opened on the marker
                                        // row just above.
                                        PregnancyEditDialog dialog
                                                = new PregnancyEditDialog(
                                                LogActivity.this, adapter, position - 1);
                                        dialog.setSaveListener(new ActionCallback() {
                                            @Override
                                            public void onDone() {
                                                refreshPage();
                                            }
                                        });
                                        dialog.show();
                                        EventReporter.getInstance().reportEvent(
                                                LogActivity.this, TAG, "弹出编辑经期对话框", "怀孕编辑");
                                    }
                                }
                            }
                        } else {
                            if (!mOnButtonClicked) {
                                mOnButtonClicked = true;
                                PeriodEditDialog dialog = new PeriodEditDialog(
                                        LogActivity.this, adapter, position, true);
                                dialog.setListener(new ActionCallback() {
                                    @Override
                                    public void onDone() {
                                        refreshPage();
                                    }
                                });
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                                EventReporter.getInstance().reportEvent(
                                        LogActivity.this, TAG, "弹出编辑经期对话框", "经期编辑");
                            }
                        }
                    }

                }
            }

        });
        // Long presses vibrate and open the same dialogs as taps, except that a pregnancy record
        // below its marker opens the period editor on its own row; returning true keeps the normal
        // click from firing as well.
        logList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) {

                VibratorHelper.getInstance().vibrate(LogActivity.this);
                if (showPast) {
                    if (displayMode == 1) {
                        PeriodCompat currentPeriod = (PeriodCompat)
                                adapter.getPeriods().get(position);
                        selectedIndex = position;
                        if (currentPeriod.isPregnancy()) {
                            if (currentPeriod.getMensesLengthSafe(true) == Integer.MAX_VALUE) {
                                if (position == 0 && SettingsUtils.isPregnant(LogActivity.this)) {
                                    // 点击了第一条
                                    if (!mOnButtonClicked) {
                                        mOnButtonClicked = true;
                                        showDialog(0);
                                    }
                                } else {
                                    if (!mOnButtonClicked) {
                                        mOnButtonClicked = true;
                                        PregnancyEditDialog dialog
                                                = new PregnancyEditDialog(
                                                LogActivity.this, adapter, position);
                                        dialog.setSaveListener(new ActionCallback() {
                                            @Override
                                            public void onDone() {
                                                refreshPage();
                                            }
                                        });
                                        dialog.show();
                                        EventReporter.getInstance().reportEvent(
                                                LogActivity.this, TAG, "弹出编辑经期对话框", "怀孕编辑");
                                    }
                                }
                            } else {
                                if (!mOnButtonClicked) {
                                    mOnButtonClicked = true;
                                    PeriodEditDialog dialog = new PeriodEditDialog(
                                            LogActivity.this, adapter, position, true);
                                    dialog.setListener(new ActionCallback() {
                                        @Override
                                        public void onDone() {
                                            refreshPage();
                                        }
                                    });
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                    EventReporter.getInstance().reportEvent(
                                            LogActivity.this, TAG, "弹出编辑经期对话框", "经期编辑");
                                }
                            }
                        } else {
                            if (!mOnButtonClicked) {
                                mOnButtonClicked = true;
                                PeriodEditDialog dialog = new PeriodEditDialog(
                                        LogActivity.this, adapter, position, true);
                                dialog.setListener(new ActionCallback() {
                                    @Override
                                    public void onDone() {
                                        refreshPage();
                                    }
                                });
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                                EventReporter.getInstance().reportEvent(
                                        LogActivity.this, TAG, "弹出编辑经期对话框", "经期编辑");
                            }
                        }
                    }

                }
                return true;
            }

        });

        // Set last, after every listener, with the adapter built in initData.
        logList.setAdapter(adapter);
    }

    @Override
    public void findView() {
        // Each id goes through ThemeResources so the ids match the themed layout inflated in
        // onCreate.
        backButton = findViewById(ThemeResources.getIdId(this, R.id.bt_back));
        titleView = findViewById(ThemeResources.getIdId(this, R.id.top_title_log));
        preButton = findViewById(ThemeResources.getIdId(this, R.id.bt_pre_log));
        nextButton = findViewById(ThemeResources.getIdId(this, R.id.bt_next_log));
        periodViewLayout = findViewById(ThemeResources.getIdId(this, R.id.log_period_view));
        addLayout = findViewById(ThemeResources.getIdId(this, R.id.add_layout));
        predictionButton = findViewById(ThemeResources.getIdId(this, R.id.bt_prediction));
        pastButton = findViewById(ThemeResources.getIdId(this, R.id.bt_past));
        prePointView = findViewById(ThemeResources.getIdId(this, R.id.point_pre));
        pastPointView = findViewById(ThemeResources.getIdId(this, R.id.point_past));
        logList = findViewById(ThemeResources.getIdId(this, R.id.log_list));
        periodLengthLayout = findViewById(ThemeResources.getIdId(this, R.id.period_length_layout));
        periodLengthView = findViewById(ThemeResources.getIdId(this, R.id.period_length));
    }

    /**
     * Only id 0 is built here: a list with edit and remove-pregnancy entries. As a managed dialog
     * it is created once and shown again on later showDialog calls, so its handlers read
     * selectedIndex when they run.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog.Builder alertBuilder = new ThemedAlertDialog.ThemedBuilder(this);


        String[] mEditPeriodList = new String[]{
                getString(R.string.edit), getString(R.string.remove_pregnancy)};
        switch (id) {
            case 0:
                alertBuilder.setItems(mEditPeriodList, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared first so another row can open a dialog after this choice.
                        mOnButtonClicked = false;
                        switch (which) {
                            case 0:// 编辑
                                Intent intent = new Intent(
                                        LogActivity.this, PregnancyActivity.class);
                                // Opens the pregnancy screen with extra from set to 2 and finishes
                                // this page.
                                intent.putExtra("from", 2);
                                startActivity(intent);
                                dialog.dismiss();
                                LogActivity.this.finish();
                                break;
                            case 1:
                                AlertDialog.Builder alertBuilder2 = new ThemedAlertDialog.ThemedBuilder(LogActivity.this);
                                alertBuilder2.setTitle(getString(R.string.tip));
                                alertBuilder2.setMessage(getString(R.string.delete_pregnancy_tip));
                                alertBuilder2.setPositiveButton(getString(R.string.delete),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Removal turns off the pregnancy setting, makes the
                                                // record after selectedIndex, the real pregnancy
                                                // record below its marker, a normal period with the
                                                // default cycle length, and saves it before
                                                // redrawing.
                                                if (adapter.getPeriods() != null
                                                        && adapter.getPeriods().size() > 0) {
                                                    SettingsUtils.setPregnancyFlag(LogActivity.this, false);
                                                    DateUtils.setPregnancyState(LogActivity.this, true);
                                                    PeriodCompat period1 = adapter.getPeriods().get(selectedIndex);
                                                    PeriodCompat period2 = adapter.getPeriods().get(selectedIndex + 1);
                                                    period2.setPregnancy(false);
                                                    period2.setPeriod_length(
                                                            periodCalculator.getDefaultPeriodLength(LogActivity.this, period2));
                                                    periodCalculator.savePeriod(LogActivity.this, period2);
                                                    refreshPage();
                                                }
                                            }
                                        });
                                // Cancel only closes the confirmation; the click flag was already
                                // cleared.
                                alertBuilder2.setNegativeButton(getString(R.string.cancel), null);

                                alertBuilder2.create().show();
                                dialog.dismiss();
                                break;


                        }
                    }

                });
                // 如果对话框被取消，则重置mOnButtonClicked为false
                alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mOnButtonClicked = false;

                    }
                });
                return alertBuilder.create();
        }
        return super.onCreateDialog(id);
    }

    /**
     * Converts the picked year, month and day to milliseconds through the calculator and passes
     * them to handleDateSelected.
     */
    private DatePickerDialog.OnDateSelectedListener datePickerListener
            = new DatePickerDialog.OnDateSelectedListener() {
        @Override
        public void onDateSelected(DatePicker view, int year, int month, int day) {
            long click = periodCalculator.toMillis(year, month, day);
            handleDateSelected(click);
        }
    };


    @Override
    public void onResume() {
        // Every return to this page, including from the input and pregnancy screens, redraws it
        // from the current data.
        super.onResume();
        refreshPage();

    }

    @Override
    public void onPause() {
        try {

            // The date picker is dismissed before super.onPause so it does not stay attached to a
            // paused page; a failure is only reported.
            if (currentDialog != null) {

                if (currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(this, e);
        }
        super.onPause();
    }

    /**
     * Redraws the page for displayMode and sends one event report for the mode shown on each call.
     */
    public void refreshPage() {

        // Some languages get a smaller title size, and the choice of languages differs for each
        // mode.
        String lang = locale.getLanguage().toLowerCase();
        switch (displayMode) {

            case 1:
                EventReporter.getInstance().reportEvent(LogActivity.this, "log", "period展示", "");
                EventReporter.getInstance().reportEvent(LogActivity.this, TAG, "数据模式统计", "经期");
                titleView.setText(getString(R.string.legend_period));

                if (lang.equals("it") || lang.equals("cs") || lang.equals("sv") || lang.equals("ru") || lang.equals("nb")) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ThemeResources.getInteger2(this, R.integer.log_title_size_smail));
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ThemeResources.getInteger2(this, R.integer.log_title_size_big));
                }
                // The add button shows only in mode 1 and only while no pregnancy is ongoing.
                if (SettingsUtils.isPregnant(this)) {
                    addLayout.setVisibility(View.GONE);
                } else {
                    addLayout.setVisibility(View.VISIBLE);
                }
                periodLengthLayout.setVisibility(View.GONE);
                periodLengthView.setVisibility(View.VISIBLE);
                periodLengthView.setText(getString(R.string.duration));
                break;
            case 2:
                EventReporter.getInstance().reportEvent(LogActivity.this, "log", "fertile展示", "");
                EventReporter.getInstance().reportEvent(LogActivity.this, TAG, "数据模式统计", "受孕期");
                titleView.setText(getString(R.string.legend_fertile));
                if (lang.equals("ru") || lang.equals("nb")) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ThemeResources.getInteger2(this, R.integer.log_title_size_smail));
                } else if (lang.equals("ja")) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ThemeResources.getInteger2(this, R.integer.log_title_size_x_smail));
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ThemeResources.getInteger2(this, R.integer.log_title_size_big));
                }
                addLayout.setVisibility(View.GONE);
                periodLengthLayout.setVisibility(View.VISIBLE);
                periodLengthView.setVisibility(View.GONE);
                break;
            case 3:
                EventReporter.getInstance().reportEvent(LogActivity.this, "log", "ovulation展示", "");
                EventReporter.getInstance().reportEvent(LogActivity.this, TAG, "数据模式统计", "排卵日");
                titleView.setText(getString(R.string.legend_ovulation));

                if (lang.equals("nb")) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ThemeResources.getInteger2(this, R.integer.log_title_size_smail));
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ThemeResources.getInteger2(this, R.integer.log_title_size_big));
                }
                addLayout.setVisibility(View.GONE);
                periodLengthLayout.setVisibility(View.VISIBLE);
                periodLengthView.setVisibility(View.VISIBLE);
                periodLengthView.setText(getString(R.string.cycle_legth));
                break;
        }
        // Resets to the past tab before rebuilding the list and the header, so a refresh never
        // keeps the prediction tab.
        showPast = true;
        updateTabColors();
        refreshList();
        updatePeriodView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // The back key goes through back() so the refresh helper runs before the page closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
