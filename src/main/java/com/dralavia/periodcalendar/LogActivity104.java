/*
 * Shows a log screen for saved menstrual periods in three modes that the previous and next buttons
 * cycle through: period rows, fertile windows and ovulation days. refreshView sets the title and
 * legend for the current viewMode, returns to the past tab and calls updateList. updateList either
 * loads rows on a worker thread or builds predictions at once on the UI thread. Worker results
 * come back to the UI thread through uiHandler, keyed by a message code, and fill the adapter or
 * the period lists that refreshLogList draws into logListLayout. All data comes from the shared
 * AppSettings.periodList. A start picked in the date dialog goes through onDateSelected, which
 * either inserts it, moves a start, marks an end, warns or merges, and then refreshes.
 */
package com.dralavia.periodcalendar;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.PeriodLogAdapter;
import com.dralavia.periodcalendar.analytics.TrackLogger;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.config.AppSettings2;
import com.dralavia.periodcalendar.config.DateFormatter;
import app.core.PeriodDao;
import app.core.DateUtils;
import app.remoteconfig.SettingsUtils;
import androidx.appcompat.app.AlertDialog;
import com.dralavia.periodcalendar.dialog.AlertDialogHelper;
import dialog.TwoPeriodDialog;
import dialog.DatePickerDialog;
import dialog.ActionCallback;
import dialog.MensesStartUpdater;
import dialog.PeriodEditDialog;
import dialog.PeriodExistDialog;
import dialog.PregnancyEditDialog;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.setting.PregnancyActivity;
import com.dralavia.periodcalendar.theme.ThemeHelper;
import com.dralavia.periodcalendar.utils.RequestCodes;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import com.dralavia.periodcalendar.view.LogItemPeriodView102;
import com.dralavia.periodcalendar.view.LogPeriodView;
import com.dralavia.periodcalendar.view.ReportPeriodView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps the screen state in fields shared between the UI thread and the worker threads started by
 * loadData, loadFertileList and loadOvulationList. The workers read AppSettings.periodList and
 * post the lists they build through uiHandler, which applies them on the UI thread.
 */
public class LogActivity104 extends BaseActivity {
    /**
     * View fields bound once by findViews in onCreate, each id first mapped through
     * ThemeHelper.getThemeId. They stay null until findViews runs, so nothing may touch them
     * earlier.
     */
    private ImageButton backButton;
    private TextView titleText;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private RelativeLayout periodTabLayout;
    private LinearLayout fertileLayout;
    private LinearLayout logPeriodView;
    private Button predictionButton;
    private Button pastButton;
    private ImageView prePointView;
    private ImageView pastPointView;
    private ListView logList;
    private LinearLayout periodLengthLayout;
    private TextView periodLengthText;
    private LinearLayout reportViewLayout;
    private RelativeLayout addLayout;
    private LinearLayout reportPeriodView;
    private TextView reportMensesKey;
    private TextView reportMensesValue;
    private TextView reportCycleKey;
    private TextView reportCycleValue;
    private LinearLayout logListButtonLayout;
    private Button logPastButton;
    private Button logPredictionButton;
    private LinearLayout logListLayout;
    /**
     * Kept so onPause can dismiss the picker that showDatePicker opens. Each open replaces it with
     * a new dialog.
     */
    private DatePickerDialog dateSelectDialog;

    // 提示语与数字
    private String mensesText;
    /**
     * Both texts are written by loadData's worker before it posts codeTwo and then shown by
     * refreshReport with a days suffix. They are the same AppSettings texts that
     * refreshLogPeriodView compares with "/".
     */
    private String cycleText;

    // 报表维度
    private int reportFirst = -1;
    private int reportSecond = -1;
    private int reportThird = -1;
    /**
     * Start, menses end and cycle end of the newest entry when it is not a pregnancy.
     * refreshReport draws the bar only when all three are nonzero, so the bar is skipped until
     * loadData's worker has set them.
     */
    private long reportStartDate, reportMensesEnd, reportCycleEnd;

    /**
     * Set by buildPeriodItems when the saved list is longer than pageIndex * pageSize.
     * addPeriodItems then appends a row that loads one more page.
     */
    private boolean hasMore;
    /**
     * Past or prediction tab for fertile and ovulation modes. The tab buttons flip it, and
     * refreshView always resets it to past.
     */
    private boolean isPastMode = true;
    /**
     * Chooses which period-mode list refreshLogList draws: saved periods or projected ones.
     * logPastButton and logPredictionButton toggle it. Unlike isPastMode, refreshView does not
     * reset it, so the choice survives mode switches.
     */
    private boolean showPastList = true;
    /**
     * Number of pages of pageSize rows shown. The more row raises it and loadData rebuilds the
     * list from the start, so page 2 shows the first 12 entries. Nothing in this file lowers it.
     */
    private int pageIndex = 1;
    private final int pageSize = 6;
    /**
     * Holds 1, 2 or 3. Previous and next wrap around: previous from 1 gives 3, and next from 3
     * gives 1. refreshView uses the value to pick title and legend, and updateList uses it to pick
     * the loader.
     */
    private int viewMode = 1;
    /**
     * Row index of the last tapped list item, set before the isDialogShowing check.
     * showPregnancyOptions reads it to find the stored entry behind a pregnancy marker.
     */
    private int selectedIndex;

    /**
     * Rows of the saved-period list as last built by buildPeriodItems. A codeThree message that
     * carries a list replaces it rather than appending.
     */
    private ArrayList<PeriodCompat> periodItems = new ArrayList<>();
    /**
     * Projected period rows from buildPredictionItems. The codeTwo message sets them just before
     * refreshReport redraws.
     */
    private ArrayList<PeriodCompat> predictionItems = new ArrayList<>();

    /**
     * Adapter of logList. Fertile and ovulation modes set its rows, and its highlight index, taken
     * from the cycle length, is also passed to every bar view drawn in period mode.
     */
    private PeriodLogAdapter logAdapter;
    private PeriodDao noteRepository;
    private DateFormatter calculator;

    /**
     * Shown while loadFertileList and loadOvulationList compute. The handler applies a result only
     * while the matching dialog is still showing, so a back press during loading drops that
     * result.
     */
    private ProgressDialog fertileLoadingDialog;
    private ProgressDialog statsLoadingDialog;

    // 处理异步加载
    private final int codeZero = 0;
    /**
     * Message codes for uiHandler: 0 carries fertile rows, 1 ovulation rows, 2 projected period
     * rows, and 3 saved-period rows or no list at all.
     */
    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeThree = 3;
    /**
     * A Handler built with no Looper binds to the thread that creates it, and field initializers
     * run when the activity is constructed on the UI thread. Every worker result therefore reaches
     * the adapter and views from the UI thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case codeZero:
                    try {
                        // A dialog that is null or already dismissed, as after a back press, means
                        // the fertile result is dropped.
                        if (fertileLoadingDialog != null && fertileLoadingDialog.isShowing()) {
                            fertileLoadingDialog.dismiss();
                            // The rows are applied only while fertile mode is still active. If the
                            // user has switched modes during loading, updateList has already set
                            // that mode's rows, and they are kept.
                            if (viewMode == 2) {
                                logAdapter.setPeriods((ArrayList<PeriodCompat>) msg.obj);
                                logAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(LogActivity104.this, e);
                    }
                    break;
                case codeOne:
                    // Same rule as codeZero, for the ovulation loader: no showing dialog, no
                    // update.
                    if (statsLoadingDialog != null && statsLoadingDialog.isShowing()) {
                        try {
                            statsLoadingDialog.dismiss();
                        } catch (Exception e) {
                            ErrorReporter.getInstance().report(LogActivity104.this, e);
                        }
                        // Only the row list is applied, and only if ovulation mode is still
                        // active.
                        if (viewMode == 3) {
                            logAdapter.setPeriods((ArrayList<PeriodCompat>) msg.obj);
                            logAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case codeTwo:
                    // Replaces the projected list, then refreshReport redraws the report and,
                    // through refreshLogList, the period-mode list. loadData posts this after
                    // buildPeriodItems has posted codeThree, and the handler runs both in that
                    // order, so periodItems is already current here.
                    predictionItems = (ArrayList<PeriodCompat>) msg.obj;
                    refreshReport();
                    break;
                case codeThree:
                    // Lets applyCycleLength and buildPeriodItems, which also run on a worker
                    // thread, request an adapter refresh. buildPeriodItems sends the rows it built,
                    // which replace periodItems here, on the UI thread.
                    if (msg.obj != null) {
                        periodItems = (ArrayList<PeriodCompat>) msg.obj;
                        logAdapter.setPeriods(periodItems);
                    }
                    // The adapter is notified even when no list came, as with applyCycleLength's
                    // empty message, so a changed highlight index is redrawn.
                    logAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns the picked year, month and day into millis through calculator.getDateMillis and hands
     * them to the activity's own onDateSelected.
     */
    private DatePickerDialog.OnDateSelectedListener dateSetListener = new DatePickerDialog.OnDateSelectedListener() {
        @Override
        public void onDateSelected(DatePicker view, int year, int month, int dayOfMonth) {
            long selected = calculator.getDateMillis(year, month, dayOfMonth);
            LogActivity104.this.onDateSelected(selected);
        }
    };

    /**
     * Last list built by a prediction tab in fertile or ovulation mode. onResume skips its refresh
     * while this holds rows. Nothing in this file clears it, so after one nonempty build every
     * later resume skips the refresh.
     */
    ArrayList<PeriodCompat> predictedPeriods = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate, so they are already set while it runs.
        adUnitId = "YOUR_ADMOB_AD_UNIT_ID";
        fbBannerId = "YOUR_FACEBOOK_BANNER_ID";
        fbInterstitialId = "YOUR_FACEBOOK_INTERSTITIAL_ID";
        super.onCreate(savedInstanceState);
        setContentView(ThemeHelper.inflateThemeLayout(this, R.layout.log_104));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screens 320 pixels wide or narrower set isSmallScreen.
        if (dm.widthPixels <= 320) {
            isSmallScreen = true;
        }
        // The order matters. initData creates logAdapter, and setupListeners hands it to logList,
        // so swapping the two calls would set a null adapter.
        findViews();
        initData();
        setupListeners();
        TrackLogger.getInstance()
                .enter(this, "Log Page         ");
    }

    /**
     * Each lookup maps the layout id through ThemeHelper.getThemeId. If the inflated layout lacks
     * one of these ids, findViewById returns null and the later setup call on that field throws.
     */
    public void findViews() {
        backButton = (ImageButton) findViewById(ThemeHelper.getThemeId(this, R.id.bt_back));
        titleText = (TextView) findViewById(ThemeHelper.getThemeId(this, R.id.top_title_log));
        prevButton = (ImageButton) findViewById(ThemeHelper.getThemeId(this, R.id.bt_pre_log));
        nextButton = (ImageButton) findViewById(ThemeHelper.getThemeId(this, R.id.bt_next_log));
        periodTabLayout = (RelativeLayout) findViewById(ThemeHelper.getThemeId(this, R.id.period_tab_layout));
        fertileLayout = (LinearLayout) findViewById(ThemeHelper.getThemeId(this, R.id.fertile_layout));
        logPeriodView = (LinearLayout) findViewById(ThemeHelper.getThemeId(this, R.id.log_period_view));
        predictionButton = (Button) findViewById(ThemeHelper.getThemeId(this, R.id.bt_prediction));
        pastButton = (Button) findViewById(ThemeHelper.getThemeId(this, R.id.bt_past));
        prePointView = (ImageView) findViewById(ThemeHelper.getThemeId(this, R.id.point_pre));
        pastPointView = (ImageView) findViewById(ThemeHelper.getThemeId(this, R.id.point_past));
        logList = (ListView) findViewById(ThemeHelper.getThemeId(this, R.id.log_list));
        periodLengthLayout = (LinearLayout) findViewById(ThemeHelper.getThemeId(this, R.id.period_length_layout));
        periodLengthText = (TextView) findViewById(ThemeHelper.getThemeId(this, R.id.period_length));
        reportViewLayout = (LinearLayout) findViewById(ThemeHelper.getThemeId(this, R.id.report_period_view_layout));
        reportPeriodView = (LinearLayout) findViewById(ThemeHelper.getThemeId(this, R.id.report_period_view));
        addLayout = (RelativeLayout) findViewById(ThemeHelper.getThemeId(this, R.id.add_layout));
        reportMensesKey = (TextView) findViewById(ThemeHelper.getThemeId(this, R.id.report_mense_key));
        reportMensesValue = (TextView) findViewById(ThemeHelper.getThemeId(this, R.id.report_mense_value));
        reportCycleKey = (TextView) findViewById(ThemeHelper.getThemeId(this, R.id.report_cycle_key));
        reportCycleValue = (TextView) findViewById(ThemeHelper.getThemeId(this, R.id.report_cycle_value));
        logListButtonLayout = (LinearLayout) findViewById(ThemeHelper.getThemeId(this, R.id.log_list_button_layout));
        logPastButton = (Button) findViewById(ThemeHelper.getThemeId(this, R.id.log_bt_past));
        logPredictionButton = (Button) findViewById(ThemeHelper.getThemeId(this, R.id.log_bt_prediction));
        logListLayout = (LinearLayout) findViewById(ThemeHelper.getThemeId(this, R.id.log_list_layout));
    }

    /**
     * Wires every control. Previous and next change viewMode and call refreshView. The past and
     * prediction tabs flip isPastMode and reload only the list. The add area opens the date
     * picker. The two list buttons only redraw.
     */
    public void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToMain();
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewMode == 1) {
                    viewMode = 3;
                } else {
                    viewMode--;
                }
                AnalyticsTracker.getInstance()
                        .trackEventWithSettings(LogActivity104.this, pageName, "切换数据", "点击向左", null);
                refreshView();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewMode == 3) {
                    viewMode = 1;
                } else {
                    viewMode++;
                }
                AnalyticsTracker.getInstance()
                        .trackEventWithSettings(LogActivity104.this, pageName, "切换数据", "点击向右", null);
                refreshView();
            }
        });
        // With fertile display off, the mode buttons are hidden. viewMode is changed nowhere else,
        // so the screen stays in period mode.
        if(!AppSettings.isShowFertile(this)){
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
        predictionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance()
                        .trackEventWithSettings(LogActivity104.this, pageName, "点击预测", "", null);
                // Unlike previous and next, the tab buttons skip refreshView, so the title, legend
                // and summary strip keep their state.
                isPastMode = false;
                updateTabColors();
                updateList();
            }
        });
        pastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance()
                        .trackEventWithSettings(LogActivity104.this, pageName, "点击历史", "", null);
                isPastMode = true;
                updateTabColors();
                updateList();
            }
        });
        logList.setAdapter(logAdapter);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.getInstance()
                        .trackEventWithSettings(LogActivity104.this, pageName, "输入_经期开始", "点击开始按钮", null);
                showDatePicker();
            }
        });
        logPastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only redraws logListLayout from the lists already built; nothing is reloaded.
                showPastList = true;
                refreshLogList();
            }
        });
        logPredictionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPastList = false;
                refreshLogList();
            }
        });
        reportPeriodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isDialogShowing flag keeps a second tap from stacking another dialog on top
                // of an open one.
                if (isDialogShowing) {
                    return;
                }
                AnalyticsTracker.getInstance()
                        .trackEventWithSettings(LogActivity104.this, pageName, "点击periodview弹出dialog", "", null);
                isDialogShowing = true;
                // Opened for adapter index 0 with false. The row taps in addPeriodItems pass their
                // own index and true. Either way, onDone refreshes the whole screen.
                PeriodEditDialog dialog = new PeriodEditDialog(LogActivity104.this, logAdapter, 0, false);
                dialog.setListener(new ActionCallback() {

                    @Override
                    public void onDone() {
                        refreshView();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    /**
     * Takes the shared database and date helper from AppSettings and builds the adapter over
     * AppSettings.periodList for the current viewMode. It then sets the highlight from the saved
     * cycle length text.
     */
    public void initData() {
        noteRepository = AppSettings.periodDatabase;
        calculator = AppSettings.dateFormatter;
        logAdapter = new PeriodLogAdapter(this, calculator, AppSettings.periodList, viewMode);
        String cycleText = AppSettings.getCycleLengthText(this);
        applyCycleLength(cycleText);
    }

    /**
     * Parses the cycle text into the adapter's highlight index, defaulting to 29. "28" gives 28,
     * while "/" or text that is not a number gives 29, and the second case is also reported. The
     * empty codeThree message makes the UI thread redraw, which is why loadData can call this from
     * its worker.
     */
    private void applyCycleLength(String cycleText) {
        int length = 29;
        try {
            if (!cycleText.equals("/")) {
                length = Integer.parseInt(cycleText);
            }
        } catch (NumberFormatException e) {
            ErrorReporter.getInstance()
                    .report(this, e);
        }
        logAdapter.setHighlightIndex(length);
        uiHandler.sendEmptyMessage(codeThree);
    }

    @Override
    public void onPause() {
        try {
            // Closes a picker left open. An exception from dismiss is reported, not thrown, so
            // super.onPause still runs.
            if (dateSelectDialog != null && dateSelectDialog.isShowing()) {
                dateSelectDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorReporter.getInstance()
                    .report(this, e);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on each resume unless predictedPeriods holds rows, so returning to a shown
        // prediction tab does not reset it to past.
        if (predictedPeriods == null || predictedPeriods.size() <= 0) {
            refreshView();
        }
    }

    /**
     * Tells the adapter the mode, then fills it. Mode 1 goes through loadData. The past tabs of
     * modes 2 and 3 clear the rows and load them on a worker. Their prediction tabs build rows at
     * once on the UI thread and keep them in predictedPeriods.
     */
    private void updateList() {
        logAdapter.setViewType(viewMode);
        switch (viewMode) {
            case 1:
                loadData();
                break;
            case 2:
                if (isPastMode) {
                    // Empties the list before the progress dialog opens, so rows of the previous
                    // mode are not seen under it while loading.
                    logAdapter.setPeriods(new ArrayList<PeriodCompat>());
                    logAdapter.notifyDataSetChanged();
                    loadFertileList();
                } else {
                    predictedPeriods = buildPeriodPredictions();
                    logAdapter.setPeriods(predictedPeriods);
                    logAdapter.notifyDataSetChanged();
                }
                break;
            case 3:
                if (isPastMode) {
                    logAdapter.setPeriods(new ArrayList<PeriodCompat>());
                    logAdapter.notifyDataSetChanged();
                    loadOvulationList();
                } else {
                    predictedPeriods = buildOvulationPredictions();
                    logAdapter.setPeriods(predictedPeriods);
                    logAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the title, its size by language, and the legend views for viewMode, then goes back to
     * the past tab and reloads everything. Every edit dialog's onDone and each successful save
     * call this.
     */
    public void refreshView() {
        // currentLocale comes from the base class. Its lowercased language code picks a smaller
        // title size for the codes listed in each case below.
        String lang = currentLocale.getLanguage()
                .toLowerCase();
        switch (viewMode) {
            case 1:
                periodTabLayout.setVisibility(View.VISIBLE);
                fertileLayout.setVisibility(View.GONE);
                AnalyticsTracker.getInstance()
                        .trackEventWithSettings(LogActivity104.this, pageName, "数据模式统计", "经期", null);
                titleText.setText(getString(R.string.legend_period));
                if (lang.equals("it") || lang.equals("cs") || lang.equals("sv") || lang.equals("ru") || lang.equals("nb")) {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ThemeHelper.getThemeInteger(this, R.integer.log_title_size_smail));
                } else {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ThemeHelper.getThemeInteger(this, R.integer.log_title_size_big));
                }
                periodLengthLayout.setVisibility(View.GONE);
                periodLengthText.setVisibility(View.VISIBLE);
                periodLengthText.setText(getString(R.string.duration));
                break;
            case 2:
                periodTabLayout.setVisibility(View.GONE);
                fertileLayout.setVisibility(View.VISIBLE);
                AnalyticsTracker.getInstance()
                        .trackEventWithSettings(LogActivity104.this, pageName, "数据模式统计", "受孕期", null);
                titleText.setText(getString(R.string.legend_fertile));
                if (lang.equals("ru") || lang.equals("nb")) {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ThemeHelper.getThemeInteger(this, R.integer.log_title_size_smail));
                } else if (lang.equals("ja")) {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ThemeHelper.getThemeInteger(this, R.integer.log_title_size_x_smail));
                } else {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ThemeHelper.getThemeInteger(this, R.integer.log_title_size_big));
                }
                periodLengthLayout.setVisibility(View.VISIBLE);
                periodLengthText.setVisibility(View.GONE);
                break;
            case 3:
                periodTabLayout.setVisibility(View.GONE);
                fertileLayout.setVisibility(View.VISIBLE);

                AnalyticsTracker.getInstance()
                        .trackEventWithSettings(LogActivity104.this, pageName, "数据模式统计", "排卵日", null);
                titleText.setText(getString(R.string.legend_ovulation));
                if (lang.equals("nb")) {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ThemeHelper.getThemeInteger(this, R.integer.log_title_size_smail));
                } else {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ThemeHelper.getThemeInteger(this, R.integer.log_title_size_big));
                }
                periodLengthLayout.setVisibility(View.VISIBLE);
                periodLengthText.setVisibility(View.VISIBLE);
                periodLengthText.setText(getString(R.string.cycle_legth));
                break;
            default:
                break;
        }
        // Resetting to past before updateList means any mode switch or refresh opens the past tab.
        isPastMode = true;
        updateTabColors();
        updateList();
        refreshLogPeriodView();
    }

    /**
     * Rebuilds the summary strip from the saved menses and cycle texts. When a text is "/", it
     * falls back to the date helper's defaults. With no saved periods, the strip is only emptied
     * and its visibility is left as it was.
     */
    private void refreshLogPeriodView() {
        try {
            logPeriodView.removeAllViews();
            String cycle = AppSettings.getCycleLengthText(this);
            // Also refreshes the adapter highlight from the same cycle text, through
            // applyCycleLength's redraw message.
            applyCycleLength(cycle);
            String mensesText = AppSettings.getMensesLengthText();
            if (AppSettings.getPeriodList()
                    .size() > 0) {
                if (!mensesText.equals("/")) {
                    logPeriodView.setVisibility(View.VISIBLE);
                    if (cycle.equals("/")) {
                        // A known menses length with an unknown cycle uses the default period
                        // length from a blank PeriodCompat.
                        LogPeriodView v2 = new LogPeriodView(this, Integer.parseInt(mensesText), AppSettings.dateFormatter.getDefaultPeriodLength(this, new PeriodCompat()));
                        logPeriodView.addView(v2);
                    } else {
                        LogPeriodView v2 = new LogPeriodView(this, Integer.parseInt(mensesText), Integer.parseInt(cycle));
                        logPeriodView.addView(v2);
                    }
                } else {
                    // Without a saved menses text, the default menses length plus one is passed,
                    // as the list rows also pass menses + 1. Visibility is not changed here.
                    LogPeriodView v2 = new LogPeriodView(this, AppSettings.dateFormatter.getMensesLength(this) + 1, AppSettings.dateFormatter.getDefaultPeriodLength(this, new PeriodCompat()));
                    logPeriodView.addView(v2);
                }
            }
        } catch (Exception e) {
            // A text that is neither "/" nor a number makes parseInt throw. The strip is then
            // hidden and the error reported.
            logPeriodView.setVisibility(View.GONE);
            ErrorReporter.getInstance()
                    .report(this, e);
        }
    }

    /**
     * Shows the dot under the selected tab and swaps the on and off text colors between the
     * prediction and past buttons.
     */
    private void updateTabColors() {
        if (isPastMode) {
            AnalyticsTracker.getInstance()
                    .trackEventWithSettings(LogActivity104.this, pageName, "点击预测", "", null);

            prePointView.setVisibility(View.GONE);
            pastPointView.setVisibility(View.VISIBLE);
            predictionButton.setTextColor(ThemeHelper.getThemeColor(this, R.color.text_color_log_pre));
            pastButton.setTextColor(ThemeHelper.getThemeColor(this, R.color.text_color_log_pre_on));
        } else {
            AnalyticsTracker.getInstance()
                    .trackEventWithSettings(LogActivity104.this, pageName, "点击过去", "", null);

            prePointView.setVisibility(View.VISIBLE);
            pastPointView.setVisibility(View.GONE);
            predictionButton.setTextColor(ThemeHelper.getThemeColor(this, R.color.text_color_log_pre_on));
            pastButton.setTextColor(ThemeHelper.getThemeColor(this, R.color.text_color_log_pre));
        }
    }

    /**
     * Shows a progress dialog, then on a worker computes one fertile window per saved cycle and
     * posts the list with codeZero. The result is applied only if the dialog is still up and the
     * mode is still fertile.
     */
    private void loadFertileList() {
        fertileLoadingDialog = new ProgressDialog(LogActivity104.this);
        fertileLoadingDialog.setMessage(getString(R.string.loding));
        fertileLoadingDialog.setCanceledOnTouchOutside(false);
        fertileLoadingDialog.show();
        fertileLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back during loading dismisses the dialog, so the handler drops the pending
                // result, and leaves for the main screen.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        fertileLoadingDialog.dismiss();
                    } catch (Exception e) {
                        ErrorReporter.getInstance()
                                .report(LogActivity104.this, e);
                    }
                    backToMain();
                    return true;
                } else {
                    return false;
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PeriodCompat> tempItemList = new ArrayList<>();
                // An empty saved list still posts an empty result, so the handler dismisses the
                // dialog and clears nothing further.
                int size = AppSettings.periodList.size();
                if (size <= 0) {
                    Message msg = Message.obtain();
                    msg.what = codeZero;
                    msg.obj = tempItemList;
                    uiHandler.sendMessage(msg);
                } else {
                    long lastStart = 0;
                    // Starts at 1, so the entry at index 0 gets no window in this list. Pregnancy
                    // entries are skipped as well.
                    for (int i = 1; i < size; i++) {
                        PeriodCompat period = AppSettings.periodList.get(i);
                        if (period.isPregnancy()) {
                            continue;
                        }
                        int luteal = calculator.getLutealLength(LogActivity104.this, noteRepository, period);
                        int cycle = period.getPeriod_length();
                        int menses = Math.abs(period.getMensesLength(true));
                        // Days from the period start to the luteal phase. The window ends there.
                        // Example: cycle 28, luteal 14 and menses 5 give 14.
                        int tempFertileDays = cycle - luteal;
                        PeriodCompat newPeriod = new PeriodCompat();
                        // An entry is dropped when its luteal length is negative, its cycle is
                        // under 21 days, or the luteal phase starts before the day after menses.
                        if (luteal < 0 || cycle < 21 || tempFertileDays < menses + 1) {
                            continue;
                        }
                        // With room for six days after menses, the window is the five days before
                        // that point plus the day itself. With 14 and menses 5, 14 >= 11, so it
                        // starts at offset 9 with length 6.
                        if (tempFertileDays >= menses + 1 + 5) {
                            newPeriod.setMenses_start(calculator.addDays(period.getMenses_start(), tempFertileDays - 5));
                            newPeriod.setMenses_length(6);
                        } else {
                            // Otherwise the window runs from the day after menses to that point.
                            // Cycle 24, luteal 14 and menses 5 give 10, so it starts at offset 6
                            // with length 10 - 5 - 1 + 1 = 5.
                            newPeriod.setMenses_start(calculator.addDays(period.getMenses_start(), menses + 1));
                            newPeriod.setMenses_length(tempFertileDays - menses - 1 + 1);
                        }
                        // Every kept window except the first gets, as its cycle, the day count
                        // from its start to the previously kept window's start.
                        if (lastStart != 0) {
                            newPeriod.setPeriod_length(calculator.daysBetween(newPeriod.getMenses_start(), lastStart));
                        }
                        lastStart = newPeriod.getMenses_start();
                        tempItemList.add(newPeriod);
                    }
                    Message msg = Message.obtain();
                    msg.what = codeZero;
                    msg.obj = tempItemList;
                    uiHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    // 根据体温记录推算排卵日，没有记录时按黄体期长度估算
    private void loadOvulationList() {
        // Uses the same progress dialog and back handling as loadFertileList and posts its list
        // with codeOne.
        statsLoadingDialog = new ProgressDialog(LogActivity104.this);
        statsLoadingDialog.setMessage(getString(R.string.loding));
        statsLoadingDialog.setCanceledOnTouchOutside(false);
        statsLoadingDialog.show();
        statsLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        statsLoadingDialog.dismiss();
                    } catch (Exception e) {
                        ErrorReporter.getInstance()
                                .report(LogActivity104.this, e);
                    }
                    backToMain();
                    return true;
                } else {
                    return false;
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PeriodCompat> realPeriods = new ArrayList<>();
                int size = AppSettings.periodList.size();
                // With no saved entries, an empty list and an average of 0 are posted so the
                // dialog closes.
                if (size <= 0) {
                    Message msg = Message.obtain();
                    msg.what = codeOne;
                    msg.obj = realPeriods;
                    msg.arg1 = 0;
                    uiHandler.sendMessage(msg);
                } else {
                    // Temperature notes are fetched once for the whole span: from the start of the
                    // last list entry to the menses end of the first.
                    long min = AppSettings.periodList.get(size - 1)
                            .getMenses_start();
                    long max = calculator.addDays(AppSettings.periodList.get(0)
                            .getMenses_start(), Math.abs(AppSettings.periodList.get(0)
                            .getMensesLength(true)));
                    ArrayList<NoteCompat> originalTemps = noteRepository.getNotesWithTemperature(LogActivity104.this, min, max);
                    ArrayList<NoteCompat> temps = new ArrayList<>();
                    // Only notes with a temperature above zero take part.
                    for (int i = 0; i < originalTemps.size(); i++) {
                        if (originalTemps.get(i)
                                .getTemperatureValue() > 0) {
                            temps.add(originalTemps.get(i));
                        }
                    }
                    originalTemps.clear();
                    int defaultPeriodLength = AppSettings.dateFormatter.getDefaultPeriodLength(LogActivity104.this, new PeriodCompat());
                    // As in loadFertileList, index 0 and pregnancy entries are skipped.
                    for (int i = 1; i < size; i++) {
                        PeriodCompat period = AppSettings.periodList.get(i);
                        if (period.isPregnancy()) {
                            continue;
                        }
                        long start = period.getMenses_start();
                        // The window for an entry runs from its start to its start plus its cycle
                        // length.
                        long end = calculator.addDays(period.getMenses_start(), period.getPeriod_length());
                        PeriodCompat realPeriod = new PeriodCompat();
                        boolean foundTempDuringPeriod = false;
                        boolean isFirst = true;
                        // Notes before the window are skipped and the scan stops at the first note
                        // after it. This holds only if temps is in ascending date order.
                        for (NoteCompat note : temps) {
                            if (note.getDate() >= start && note.getDate() <= end) {
                                // The first note in the window sets the start, with a length that
                                // reaches the window end.
                                if (isFirst) {
                                    isFirst = false;
                                    realPeriod.setMenses_start(note.getDate());
                                    realPeriod.setMenses_length(calculator.daysBetween(note.getDate(), end));
                                    foundTempDuringPeriod = true;
                                } else {
                                    // A later note replaces the length when its distance to the
                                    // end is nearer the default period length. Example: default
                                    // 14, current 16, and a note 13 days from the end give |14 -
                                    // 13| = 1 < 2, so 13 is kept.
                                    int tempInterval = calculator.daysBetween(note.getDate(), end);
                                    int myInterval = Math.abs(realPeriod.getMensesLength(true));
                                    if (Math.abs(defaultPeriodLength - tempInterval) < Math.abs(defaultPeriodLength - myInterval)) {
                                        realPeriod.setMenses_length(tempInterval);
                                    }
                                    // Each later note also sets period_length to the days from the
                                    // first note to itself, so the last note in the window decides
                                    // it.
                                    realPeriod.setPeriod_length(calculator.daysBetween(realPeriod.getMenses_start(), note.getDate()));
                                }
                            } else if (note.getDate() <= end) {
                                continue;
                            } else {
                                break;
                            }
                        }
                        // An entry with a temperature in its window keeps that result and skips
                        // the estimate below.
                        if (foundTempDuringPeriod) {
                            realPeriods.add(realPeriod);
                            continue;
                        }
                        int luteal = calculator.getLutealLength(LogActivity104.this, noteRepository, period);
                        int cycle = period.getPeriod_length();
                        int tempFertileDays = cycle - luteal;
                        // Without temperatures, the day lies at offset cycle minus luteal. It is
                        // kept only when the cycle is at least 21 days, luteal is not negative,
                        // and the offset passes the default menses length. Cycle 28 and luteal 14
                        // give offset 14 with length 14.
                        if (cycle >= 21 && luteal >= 0 && tempFertileDays >= AppSettings.dateFormatter.getMensesLength(LogActivity104.this) + 1) {
                            realPeriod.setMenses_start(calculator.addDays(period.getMenses_start(), tempFertileDays));
                            realPeriod.setMenses_length(luteal);
                            realPeriods.add(realPeriod);
                        }
                    }
                    // Averages the lengths, rounded half up to whole days. Example: 13, 14 and 14
                    // give 41 / 3 = 13.67, so 14.
                    double avg = 0;
                    for (int i = 0; i < realPeriods.size(); i++) {
                        avg = avg + Math.abs(realPeriods.get(i)
                                .getMensesLength(true));
                    }
                    int averageLength = 0;
                    if (realPeriods.size() > 0) {
                        BigDecimal b = new BigDecimal(avg / realPeriods.size());
                        double rlt = b.setScale(0, BigDecimal.ROUND_HALF_UP)
                                .doubleValue();
                        averageLength = (int) rlt;
                    }
                    Message msg = Message.obtain();
                    msg.what = codeOne;
                    msg.obj = realPeriods;
                    msg.arg1 = averageLength;
                    uiHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Builds fertile windows on the UI thread from the newest entry only: one window from that
     * entry's own luteal length, then eleven more one cycle apart from the default luteal and
     * menses lengths. The result is empty when there are no entries, fertile display is off, the
     * newest entry is a pregnancy, or its cycle is under 21 days.
     */
    private ArrayList<PeriodCompat> buildPeriodPredictions() {
        ArrayList<PeriodCompat> predicted = new ArrayList<>();
        if (AppSettings.periodList.size() > 0 && AppSettings.isShowFertile(this)) {
            PeriodCompat period = AppSettings.periodList.get(0);
            if (!period.isPregnancy()) {
                int luteal = calculator.getLutealLength(this, noteRepository, period);
                int cycle = period.getPeriod_length();
                int menses = Math.abs(period.getMensesLength(true));
                int tempFertileDays = cycle - luteal;
                if (cycle < 21) {
                    return predicted;
                }
                // Uses the same window rule as loadFertileList. When too few days precede the
                // luteal phase, no first window is added, but the repeats below are still tried.
                if (tempFertileDays >= menses + 1 + 5) {
                    PeriodCompat newPeriod = new PeriodCompat();
                    newPeriod.setMenses_start(calculator.addDays(period.getMenses_start(), tempFertileDays - 5));
                    newPeriod.setMenses_length(6);
                    newPeriod.setPeriod_length(cycle);
                    predicted.add(newPeriod);
                } else if (tempFertileDays >= menses + 1) {
                    PeriodCompat newPeriod = new PeriodCompat();
                    newPeriod.setMenses_start(calculator.addDays(period.getMenses_start(), menses + 1));
                    newPeriod.setMenses_length(tempFertileDays - menses - 1 + 1);
                    newPeriod.setPeriod_length(cycle);
                    predicted.add(newPeriod);
                }
                // Null is passed instead of an entry for the luteal length. The repeats also use
                // the default menses length but keep this entry's cycle.
                luteal = calculator.getLutealLength(this, noteRepository, null);
                int menses2 = AppSettings.dateFormatter.getMensesLength(this);
                tempFertileDays = cycle - luteal;
                if (tempFertileDays >= menses2 + 1 + 5) {
                    new PeriodCompat();
                    // The first repeat starts one cycle after this cycle's window. With cycle 28,
                    // luteal 14 and menses 5, it starts at offset 9 + 28 = 37, then 65, 93, and so
                    // on.
                    long nextStart = calculator.addDays(calculator.addDays(period.getMenses_start(), tempFertileDays - 5), cycle);
                    // i runs from 1 to 11, giving eleven repeated windows.
                    for (int i = 1; i < 12; i++) {
                        PeriodCompat newPeriod = new PeriodCompat();
                        newPeriod.setMenses_start(nextStart);
                        newPeriod.setMenses_length(6);
                        newPeriod.setPeriod_length(cycle);
                        predicted.add(newPeriod);
                        nextStart = calculator.addDays(newPeriod.getMenses_start(), cycle);
                    }
                } else if (tempFertileDays >= menses2 + 1) {
                    new PeriodCompat();
                    // Shorter windows start the day after the default menses, one cycle on. len is
                    // the same for every repeat.
                    long nextStart = calculator.addDays(calculator.addDays(period.getMenses_start(), menses2 + 1), cycle);
                    int len = tempFertileDays - menses2 - 1 + 1;
                    for (int i = 1; i < 12; i++) {
                        PeriodCompat newPeriod = new PeriodCompat();
                        newPeriod.setMenses_start(nextStart);
                        newPeriod.setMenses_length(len);
                        newPeriod.setPeriod_length(cycle);
                        predicted.add(newPeriod);
                        nextStart = calculator.addDays(newPeriod.getMenses_start(), cycle);
                    }
                }
            }
        }

        return predicted;
    }

    /**
     * Builds ovulation days on the UI thread from the newest entry, each row being a start date
     * with period_length 0. The first comes from the entry's own luteal length, then eleven more a
     * whole cycle apart from the default luteal length. This needs ovulation display on, a newest
     * entry that is not a pregnancy, and a cycle of at least 21 days.
     */
    private ArrayList<PeriodCompat> buildOvulationPredictions() {
        ArrayList<PeriodCompat> predicted = new ArrayList<>();
        if (AppSettings.periodList.size() > 0 && AppSettings.isShowOvulation(this)) {
            PeriodCompat period = AppSettings.periodList.get(0);
            if (period.isPregnancy()) {
                return predicted;
            }
            int luteal = calculator.getLutealLength(this, noteRepository, period);
            int cycle = period.getPeriod_length();
            // This menses already includes the + 1, so the test below equals tempFertileDays >=
            // menses + 1 elsewhere.
            int menses = Math.abs(period.getMensesLength(true)) + 1;
            int tempFertileDays = cycle - luteal;
            if (cycle < 21) {
                return predicted;
            }
            if (tempFertileDays >= menses) {
                // Cycle 28 and luteal 14 place the day at offset 14 from the period start.
                long originalDate = calculator.addDays(period.getMenses_start(), tempFertileDays);
                PeriodCompat newPeriod = new PeriodCompat();
                newPeriod.setMenses_start(originalDate);
                newPeriod.setPeriod_length(0);
                predicted.add(newPeriod);
                period = AppSettings.periodList.get(0);
            }
            luteal = calculator.getLutealLength(this, noteRepository, null);
            menses = AppSettings.dateFormatter.getMensesLength(this);
            tempFertileDays = cycle - luteal;
            if (tempFertileDays >= menses + 1) {
                // Repeats sit at offsets of cycle * i from the default-luteal day. With cycle 28
                // and default luteal 14, they fall at offsets 42, 70 and on to 14 + 28 * 11 = 322.
                long originalDate = calculator.addDays(period.getMenses_start(), tempFertileDays);
                for (int i = 1; i < 12; i++) {
                    PeriodCompat newPeriod = new PeriodCompat();
                    newPeriod.setMenses_start(calculator.addDays(originalDate, cycle * i));
                    newPeriod.setPeriod_length(0);
                    predicted.add(newPeriod);
                }
            }
        }
        return predicted;
    }

    /**
     * Decides what a picked start means against the saved periods, checking in order: already a
     * start, near a start, inside or just after an earlier period, or close before a later one.
     * canInsert stays true only when none applied, and a plain save follows. While pregnant, or
     * with no saved periods, every pick is saved directly.
     */
    private void onDateSelected(long selected) {
        // 当天已存在例假 或者 期间选择过该日期
        boolean canInsert = true;
        if (!AppSettings.isPregnant(this) && AppSettings.periodList != null && AppSettings.periodList.size() > 0) {
            // 当天已存在例假
            PeriodCompat test = AppSettings.dateFormatter.getPeriodByDate(this, selected);
            // 已存在 不能保存
            int daysBetweenSelectAndStart = Integer.MAX_VALUE;
            // Integer.MAX_VALUE stands for no containing period, so neither branch below fires.
            if (test != null) {
                daysBetweenSelectAndStart = AppSettings.dateFormatter.daysBetween(test.getMenses_start(), selected);
            }

            // A pick on the start day itself changes nothing. A pick up to three days either side
            // moves that start through MensesStartUpdater instead of adding a period.
            if (daysBetweenSelectAndStart == 0) {
                return;
            } else if (Math.abs(daysBetweenSelectAndStart) < 4) {
                MensesStartUpdater changer = new MensesStartUpdater();
                changer.updateMensesStart(this, test, daysBetweenSelectAndStart, null, RequestCodes.getInstance().code50000);
                canInsert = false;
            }

            // 期间选择过
            if (canInsert) {
                PeriodCompat tempPeriod = null;
                PeriodCompat preStartPeriod = null;
                PeriodCompat nextPeriod = null;
                int i = 0;
                // Assuming periodList is newest first, as loadOvulationList's date range also
                // does, the scan stops at the latest period that started before the pick.
                // The entry before it in the list, if any, is the one that starts after it.
                for (; i < AppSettings.periodList.size(); i++) {
                    tempPeriod = AppSettings.periodList.get(i);
                    if (tempPeriod.getMenses_start() >= selected) {
                        continue;
                    }
                    nextPeriod = tempPeriod;
                    if (i != 0) {
                        preStartPeriod = AppSettings.periodList.get(i - 1);
                    }
                    break;
                }
                // When the scan left no later period, the last list entry serves if the pick is
                // before its start. A pick after the newest start leaves none.
                if (preStartPeriod == null) {
                    if (AppSettings.periodList.size() > 0) {
                        preStartPeriod = AppSettings.periodList.get(AppSettings.periodList.size() - 1);
                        if (selected >= preStartPeriod.getMenses_start()) {
                            preStartPeriod = null;
                        }
                    }
                }
                // Checks against the earlier period, whose end is its start plus its menses
                // length. Example: a start on the 1st with length 5 ends on the 6th. A pick up to
                // the 6th overlaps and shows PeriodExistDialog, the 7th or 8th is taken as the
                // end, the 9th to the 16th asks first, and later picks go on to the later-period
                // check.
                if (nextPeriod != null) {
                    long nextStart = nextPeriod.getMenses_start();

                    long nextEnd = AppSettings.dateFormatter.addDays(nextStart, Math.abs(nextPeriod.getMensesLength(true)));

                    if (selected <= nextEnd) {
                        canInsert = false;
                        PeriodExistDialog exist = new PeriodExistDialog();
                        exist.showPeriodExistError(this, RequestCodes.getInstance().code50000, nextPeriod.getMenses_start(), Math.abs(nextPeriod.getMensesLength(true)), selected);
                    } else if (selected <= AppSettings.dateFormatter.addDays(nextEnd, 2)) {
                        // The end is logged to the trackers only when canAddPeriodEnd returns
                        // true. The screen refreshes either way and no period is inserted.
                        if (AppSettings.dateFormatter.canAddPeriodEnd(this, AppSettings.periodDatabase, selected)) {
                            TrackLogger.getInstance()
                                    .addPeriodEnd(LogActivity104.this, selected);
                            AnalyticsTracker.getInstance()
                                    .trackPeriodEnd(LogActivity104.this, pageName, selected);
                        }
                        canInsert = false;
                        refreshView();
                    } else if (selected <= AppSettings.dateFormatter.addDays(nextEnd, 10)) {
                        canInsert = false;
                        int days = AppSettings.dateFormatter.daysBetween(nextPeriod.getMenses_start(), selected);
                        // days counts from the earlier start to the pick. Continuing saves the
                        // pick as a separate new period.
                        new TwoPeriodDialog().showTwoPeriodTip(LogActivity104.this, RequestCodes.getInstance().code50000, nextPeriod.getMenses_start(), Math.abs(nextPeriod.getMensesLength(true)), days, new TwoPeriodDialog.ContinueListener() {
                            @Override
                            public void onContinue() {
                                PeriodCompat newPeriod = new PeriodCompat();
                                newPeriod.setMenses_start(selected);
                                if (calculator.savePeriod(LogActivity104.this, noteRepository, newPeriod)) {
                                    refreshView();
                                    TrackLogger.getInstance()
                                            .addPeriod(LogActivity104.this, selected, 0L);
                                    AnalyticsTracker.getInstance()
                                            .trackPeriodStart(LogActivity104.this, pageName, selected);
                                }
                            }
                        });
                    }
                }
                if (canInsert && preStartPeriod != null) {
                    // Checked only when the earlier period did not take the pick.
                    // The new period is assumed to last the default period length from the pick.
                    // The later period counts as close when it starts within 10 days of that
                    // assumed end, and as touching within 2 days. Example: default 5, pick on the
                    // 1st, assumed end the 6th: a start on the 8th is merged, while a start on the
                    // 12th asks and then saves separately.
                    long selectMensesEnd = AppSettings.dateFormatter.addDays(selected, AppSettings.dateFormatter.getMensesLength(LogActivity104.this));
                    long preStart = preStartPeriod.getMenses_start();
                    // preStartPeriod参数的开始时间在选中日期的结束日期后两天以内
                    final boolean preStartPeriodStartsWithin2DaysFromEnd = preStart <= AppSettings.dateFormatter.addDays(selectMensesEnd, 2);
                    if (preStart <= AppSettings.dateFormatter.addDays(selectMensesEnd, 10)) {
                        canInsert = false;
                        // days counts from the pick to the later start and is shown in the tip.
                        int days = AppSettings.dateFormatter.daysBetween(selected, preStart);
                        final PeriodCompat lastPeriodStartAt = preStartPeriod;
                        new TwoPeriodDialog().showTwoPeriodTip(LogActivity104.this, RequestCodes.getInstance().code50000, selected, AppSettings.dateFormatter.getMensesLength(LogActivity104.this), days, new TwoPeriodDialog.ContinueListener() {
                            @Override
                            public void onContinue() {
                                // Merging rebuilds the later period so it begins at the pick while
                                // keeping its menses end and cycle end.
                                if (preStartPeriodStartsWithin2DaysFromEnd) {
                                    PeriodCompat newPeriod = new PeriodCompat();
                                    newPeriod.setMenses_start(selected);
                                    // The menses length spans from the pick to the later period's
                                    // menses end. Example: a later start on the 8th with 5 days
                                    // ends on the 13th, so a pick on the 1st gives 12.
                                    newPeriod.setMenses_length(AppSettings.dateFormatter.daysBetween(selected, AppSettings.dateFormatter.addDays(lastPeriodStartAt.getMenses_start(), Math.abs(lastPeriodStartAt.getMenses_length()))));
                                    newPeriod.setPeriod_length(AppSettings.dateFormatter.daysBetween(selected, AppSettings.dateFormatter.addDays(lastPeriodStartAt.getMenses_start(), lastPeriodStartAt.getPeriod_length())));
                                    // source is set before saving, and the merge event below
                                    // reports it.
                                    AppSettings2.getInstance().source = "log";
                                    // 先删除再更新
                                    AppSettings.dateFormatter.deletePeriod(LogActivity104.this, AppSettings.periodDatabase, lastPeriodStartAt);
                                    if (AppSettings.dateFormatter.updatePeriod(LogActivity104.this, AppSettings.periodDatabase, newPeriod, true)) {
                                        AnalyticsTracker.getInstance()
                                                .trackPeriodStart(LogActivity104.this, pageName, selected);
                                        TrackLogger.getInstance()
                                                .addPeriod(LogActivity104.this, selected, 0L);
                                    }
                                    refreshView();
                                    AnalyticsTracker.getInstance()
                                            .trackEventWithTracker(LogActivity104.this, "经期合并统计", AppSettings2.getInstance().source, "", null);
                                } else {
                                    // Not close enough to merge, so the pick is saved as its own
                                    // period.
                                    PeriodCompat newPeriod = new PeriodCompat();
                                    newPeriod.setMenses_start(selected);
                                    if (calculator.savePeriod(LogActivity104.this, noteRepository, newPeriod)) {
                                        refreshView();
                                        TrackLogger.getInstance()
                                                .addPeriod(LogActivity104.this, selected, 0L);
                                        AnalyticsTracker.getInstance()
                                                .trackPeriodStart(LogActivity104.this, pageName, selected);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
        // Reached when no check above claimed the pick. The refresh and tracking follow only a
        // successful save.
        if (canInsert) {
            PeriodCompat period = new PeriodCompat();
            period.setMenses_start(selected);
            if (calculator.savePeriod(this, noteRepository, period)) {
                refreshView();
                TrackLogger.getInstance()
                        .addPeriod(LogActivity104.this, selected, 0L);
                AnalyticsTracker.getInstance()
                        .trackPeriodStart(LogActivity104.this, pageName, selected);
            }
        }
    }

    /**
     * Opens the picker on today's date. The stored dialog lets onPause close it, and
     * dateSetListener routes the pick to onDateSelected.
     */
    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        dateSelectDialog = new DatePickerDialog(this, dateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0L, AppSettings.dateFormatter.addDays(System.currentTimeMillis(), 1), RequestCodes.getInstance().code50000);
        dateSelectDialog.setLabels(getString(R.string.period_start_date), getString(R.string.main_period_start), getString(R.string.cancel));
        dateSelectDialog.setFirstDayOfWeek(7);
        dateSelectDialog.show();
    }

    /**
     * Starts the main screen and finishes this one. The back key, the back button and both loading
     * dialogs' back handling all use it.
     */
    private void backToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes to the main screen through backToMain. Other keys keep the base
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMain();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setPageName() {
        pageName = "log页面";
    }

    /**
     * Draws the report bar only when the user is not pregnant and loadData's worker has set all
     * three dates. The period list is redrawn in every case.
     */
    private void refreshReport() {
        if (!AppSettings.isPregnant(this)) {
            if (reportStartDate != 0 && reportMensesEnd != 0 && reportCycleEnd != 0) {
                reportPeriodView.setVisibility(View.VISIBLE);
                reportPeriodView.removeAllViews();
                ReportPeriodView view = new ReportPeriodView(this, reportStartDate, reportMensesEnd, reportCycleEnd, reportFirst, reportSecond, reportThird, 0);
                reportPeriodView.addView(view);
            }
            // These texts were set by loadData's worker before it posted codeTwo.
            reportMensesValue.setText(mensesText + " " + getString(R.string.days));
            reportCycleValue.setText(cycleText + " " + getString(R.string.days));
        }
        refreshLogList();
    }

    /**
     * Clears and redraws logListLayout for the list that showPastList selects. An empty theme name
     * gets fixed text colors and press or default backgrounds; other themes take both text colors
     * from ThemeHelper.
     */
    private void refreshLogList() {
        logListLayout.removeAllViews();

        if (showPastList) {
            if (ThemeHelper.getThemeName(LogActivity104.this)
                    .equals("")) {
                logPastButton.setTextColor(Color.parseColor("#e76972"));
                logPastButton.setBackgroundResource(ThemeHelper.getThemeDrawableId(LogActivity104.this, R.drawable.report_press));
                logPredictionButton.setTextColor(Color.parseColor("#c2b6aa"));
                logPredictionButton.setBackgroundResource(ThemeHelper.getThemeDrawableId(LogActivity104.this, R.drawable.report_default));
            } else {
                logPredictionButton.setTextColor(ThemeHelper.getThemeColor(this, R.color.text_color_log_pre));
                logPastButton.setTextColor(ThemeHelper.getThemeColor(this, R.color.text_color_log_pre_on));
            }
            addPeriodItems();
        } else {
            if (ThemeHelper.getThemeName(LogActivity104.this)
                    .equals("")) {
                logPastButton.setTextColor(Color.parseColor("#c2b6aa"));
                logPastButton.setBackgroundResource(ThemeHelper.getThemeDrawableId(LogActivity104.this, R.drawable.report_default));
                logPredictionButton.setTextColor(Color.parseColor("#e76972"));
                logPredictionButton.setBackgroundResource(ThemeHelper.getThemeDrawableId(LogActivity104.this, R.drawable.report_press));
            } else {
                logPredictionButton.setTextColor(ThemeHelper.getThemeColor(this, R.color.text_color_log_pre_on));
                logPastButton.setTextColor(ThemeHelper.getThemeColor(this, R.color.text_color_log_pre));
            }
            addPredictionItems();
        }
    }

    /**
     * Inflates one row per periodItems entry, each with a bar view and a tap that opens an editor,
     * then a more row when hasMore is set. Every part of a row starts hidden, and each branch
     * shows only what it needs.
     */
    private void addPeriodItems() {
        for (int i = 0; i < periodItems.size(); i++) {
            PeriodCompat item = periodItems.get(i);

            int menses = Math.abs(item.getMensesLength(true));
            int cycle = item.getPeriod_length();

            View view = ThemeHelper.inflateThemeLayout(this, R.layout.log_list_item_96);
            TextView dateText = (TextView) view.findViewById(ThemeHelper.getThemeId(this, R.id.menses_start));
            TextView pregantText = (TextView) view.findViewById(ThemeHelper.getThemeId(this, R.id.length));
            LinearLayout periodView = (LinearLayout) view.findViewById(ThemeHelper.getThemeId(this, R.id.item_period_view));
            ImageView arrowImage = (ImageView) view.findViewById(ThemeHelper.getThemeId(this, R.id.arrow));
            dateText.setVisibility(View.GONE);
            pregantText.setVisibility(View.GONE);
            periodView.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
            // isPredicted and the adapter's highlight index are passed on to every bar view.
            boolean isPredicted = item.isPredicted();
            if (item.isPregnancy()) {
                // Rows whose menses length reads as Integer.MAX_VALUE, such as the pregnancy
                // markers from buildPeriodItems, show the pregnant label and a day count.
                if (item.getMensesLength(true) == Integer.MAX_VALUE) {
                    pregantText.setVisibility(View.VISIBLE);
                    pregantText.setText("");
                    // The first row during a current pregnancy shows no count and opens
                    // showPregnancyOptions. Other marker rows show cycle minus pregnancy days:
                    // cycle 200 with 20 pregnancy days shows 180 days.
                    if (AppSettings.isPregnant(LogActivity104.this) && i == 0) {
                        pregantText.setText("");
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedIndex = 0;
                                if (isDialogShowing) {
                                    return;
                                }
                                isDialogShowing = true;
                                showPregnancyOptions();
                            }
                        });
                    } else {
                        pregantText.setText(cycle - item.getPregnancyDays() + " " + getString(R.string.days));
                        final int index = i;
                        // 对怀孕状态的周期添加点击事件
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedIndex = index;
                                if (isDialogShowing) {
                                    return;
                                }
                                isDialogShowing = true;
                                PregnancyEditDialog dialog = new PregnancyEditDialog(LogActivity104.this, logAdapter, index);
                                dialog.setSaveListener(new ActionCallback() {

                                    @Override
                                    public void onDone() {
                                        refreshView();
                                    }
                                });
                                dialog.show();
                                AnalyticsTracker.getInstance()
                                        .trackEventWithSettings(LogActivity104.this, pageName, "弹出编辑经期对话框", "怀孕编辑", null);
                            }
                        });
                    }
                    dateText.setVisibility(View.VISIBLE);
                    dateText.setText(getString(R.string.pregnant));
                    // Markers draw a bar with a fixed first argument of 4 and a length of cycle
                    // minus pregnancy days.
                    LogItemPeriodView102 periodview = new LogItemPeriodView102(this, 4, cycle - item.getPregnancyDays(), -1, item.getMenses_start(), isPredicted, logAdapter.getHighlightIndex());
                    periodView.addView(periodview);
                } else {
                    // The stored pregnancy entry right after its marker gets a bar of cycle minus
                    // pregnancy days and opens the period editor for its own index.
                    periodView.setVisibility(View.VISIBLE);
                    pregantText.setVisibility(View.GONE);
                    LogItemPeriodView102 periodview = new LogItemPeriodView102(this, menses + 1, cycle - item.getPregnancyDays(), -1, item.getMenses_start(), isPredicted, logAdapter.getHighlightIndex());
                    periodView.addView(periodview);
                    final int index = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedIndex = index;
                            if (isDialogShowing) {
                                return;
                            }
                            isDialogShowing = true;
                            PeriodEditDialog dialog = new PeriodEditDialog(LogActivity104.this, logAdapter, index, true);
                            dialog.setListener(new ActionCallback() {

                                @Override
                                public void onDone() {
                                    refreshView();
                                }
                            });
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            AnalyticsTracker.getInstance()
                                    .trackEventWithSettings(LogActivity104.this, pageName, "弹出编辑经期对话框", "经期编辑", null);
                        }
                    });
                }
            } else {
                periodView.setVisibility(View.VISIBLE);
                // Normal rows pass menses + 1 and the full cycle. The first row passes -2 where
                // the others pass 0.
                LogItemPeriodView102 periodview = new LogItemPeriodView102(this, menses + 1, cycle, i == 0 ? -2 : 0, item.getMenses_start(), isPredicted, logAdapter.getHighlightIndex());
                periodView.addView(periodview);
                final int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedIndex = index;
                        if (isDialogShowing) {
                            return;
                        }
                        isDialogShowing = true;
                        PeriodEditDialog dialog = new PeriodEditDialog(LogActivity104.this, logAdapter, index, true);
                        dialog.setListener(new ActionCallback() {

                            @Override
                            public void onDone() {
                                refreshView();
                            }
                        });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        AnalyticsTracker.getInstance()
                                .trackEventWithSettings(LogActivity104.this, pageName, "弹出编辑经期对话框", "经期编辑", null);
                    }
                });
            }
            logListLayout.addView(view);
        }
        // The extra row loads one more page: pageIndex rises and loadData rebuilds both lists from
        // scratch.
        if (hasMore) {
            View view = ThemeHelper.inflateThemeLayout(this, R.layout.log_list_item_more);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pageIndex++;
                    loadData();
                }
            });
            logListLayout.addView(view);
        }
    }

    /**
     * Draws predictionItems with the same bar views as addPeriodItems, but with the arrow hidden
     * and no tap handlers, so projected rows cannot be edited here.
     */
    private void addPredictionItems() {
        for (int i = 0; i < predictionItems.size(); i++) {
            PeriodCompat item = predictionItems.get(i);
            int menses = Math.abs(item.getMensesLength(true));
            int cycle = item.getPeriod_length();
            View view = ThemeHelper.inflateThemeLayout(this, R.layout.log_list_item_96);
            TextView dateText = (TextView) view.findViewById(ThemeHelper.getThemeId(this, R.id.menses_start));
            TextView pregantText = (TextView) view.findViewById(ThemeHelper.getThemeId(this, R.id.length));
            LinearLayout periodView = (LinearLayout) view.findViewById(ThemeHelper.getThemeId(this, R.id.item_period_view));
            ImageView arrowImage = (ImageView) view.findViewById(ThemeHelper.getThemeId(this, R.id.arrow));
            dateText.setVisibility(View.GONE);
            pregantText.setVisibility(View.GONE);
            periodView.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
            boolean isPredicted = item.isPredicted();
            if (item.isPregnancy()) {
                if (item.getMensesLength(true) == Integer.MAX_VALUE) {
                    pregantText.setVisibility(View.VISIBLE);
                    pregantText.setText("");
                    if (AppSettings.isPregnant(LogActivity104.this) && i == 0) {
                        pregantText.setText("");
                    } else {
                        pregantText.setText(cycle + " " + getString(R.string.days));
                    }
                    dateText.setVisibility(View.VISIBLE);
                    dateText.setText(getString(R.string.pregnant));
                    LogItemPeriodView102 periodview = new LogItemPeriodView102(this, 4, cycle, -1, item.getMenses_start(), isPredicted, logAdapter.getHighlightIndex());
                    periodView.addView(periodview);
                } else {
                    periodView.setVisibility(View.VISIBLE);
                    pregantText.setVisibility(View.GONE);
                    LogItemPeriodView102 periodview = new LogItemPeriodView102(this, menses + 1, cycle, -1, item.getMenses_start(), isPredicted, logAdapter.getHighlightIndex());
                    periodView.addView(periodview);
                }
            } else {
                periodView.setVisibility(View.VISIBLE);
                LogItemPeriodView102 periodview = new LogItemPeriodView102(this, menses + 1, cycle, i == 0 ? -2 : 0, item.getMenses_start(), isPredicted, logAdapter.getHighlightIndex());
                periodView.addView(periodview);
            }
            logListLayout.addView(view);
        }

    }

    /**
     * Resets both lists and sets the add area, report and list buttons for the empty, pregnant and
     * normal cases. It then uses a worker to read the saved texts, fill the report fields from the
     * newest entry, and build both lists.
     */
    public void loadData() {
        // Clearing first means the refreshLogList call in the empty case draws nothing from older
        // lists.
        periodItems.clear();
        predictionItems.clear();
        reportViewLayout.setVisibility(View.VISIBLE);
        // With no saved periods, nothing is loaded: the report shows placeholder values and the
        // list is redrawn empty.
        if (AppSettings.periodList.size() == 0) {
            addLayout.setVisibility(View.VISIBLE);
            reportPeriodView.setVisibility(View.GONE);
            logListButtonLayout.setVisibility(View.GONE);
            reportMensesValue.setText("\\ " + getString(R.string.day));
            reportCycleValue.setText("\\ " + getString(R.string.day));
            refreshLogList();
        } else {
            logListButtonLayout.setVisibility(View.VISIBLE);
            // While pregnant, the whole report and the add area are hidden; the lists are still
            // built below.
            if (AppSettings.isPregnant(this)) {
                reportViewLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.GONE);
                reportMensesValue.setText("\\ " + getString(R.string.day));
                reportCycleValue.setText("\\ " + getString(R.string.day));
            } else {
                addLayout.setVisibility(View.VISIBLE);
                reportPeriodView.setVisibility(View.GONE);
            }
            new Thread() {
                @Override
                public void run() {
                    // Runs on the worker. The highlight change reaches the screen through the
                    // codeThree message that applyCycleLength sends.
                    applyCycleLength(AppSettings.getCycleLengthText(LogActivity104.this));
                    cycleText = AppSettings.getCycleLengthText(LogActivity104.this);
                    mensesText = AppSettings.getMensesLengthText();

                    PeriodCompat period = AppSettings.periodList.get(0);
                    // A pregnancy at the top leaves the report fields as they were, 0 before the
                    // first fill, so refreshReport then skips the bar.
                    if (!period.isPregnancy()) {
                        reportStartDate = period.getMenses_start();
                        reportMensesEnd = AppSettings.dateFormatter.addDays(reportStartDate, Math.abs(period.getMensesLength(true)));
                        reportCycleEnd = AppSettings.dateFormatter.addDays(reportStartDate, period.getPeriod_length());
                        ArrayList<Integer> dimensions = reportDays(period);
                        if (dimensions != null && dimensions.size() == 3) {
                            reportFirst = dimensions.get(0);
                            reportSecond = dimensions.get(1);
                            reportThird = dimensions.get(2);
                        }
                    }

                    // buildPeriodItems posts codeThree before codeTwo is posted here. The handler
                    // runs them in that order, so refreshReport sees the new periodItems.
                    buildPeriodItems();
                    uiHandler.obtainMessage(codeTwo, buildPredictionItems()).sendToTarget();
                }
            }.start();
        }
    }

    /**
     * Copies up to pageIndex * pageSize entries from AppSettings.periodList into a new row list,
     * inserts a pregnancy marker before each pregnancy entry, marks which rows show their year,
     * and posts the list with codeThree. Example: 15 entries on page 2 give 12 entries plus
     * markers, with hasMore set.
     */
    private void buildPeriodItems() {
        ArrayList<PeriodCompat> items = new ArrayList<>();
        int allSize = AppSettings.periodList.size();
        int maxSize = pageIndex * pageSize;
        if (allSize <= maxSize) {
            hasMore = false;
        } else {
            hasMore = true;
            allSize = maxSize;
        }
        for (int i = 0; i < allSize; i++) {
            PeriodCompat item = AppSettings.periodList.get(i);
            if (item.isPregnancy()) {
                PeriodCompat pregnantPeriod = new PeriodCompat();
                // The marker copies the entry's dates and uid but takes Integer.MAX_VALUE as its
                // menses length, which is what the row drawing tests. The stored entry follows it,
                // so showPregnancyOptions reads index + 1.
                pregnantPeriod.setMenses_length(Integer.MAX_VALUE);
                pregnantPeriod.setMenses_start(item.getMenses_start());
                pregnantPeriod.setPeriod_length(item.getPeriod_length());
                pregnantPeriod.setPregnancy(item.isPregnancy());
                pregnantPeriod.setUid(item.getUid());
                pregnantPeriod.setShowYear(false);
                pregnantPeriod.setPregnancyDays(item.getPregnancyDays());
                items.add(pregnantPeriod);
            }
            // The last row always shows its year. Any other row shows it when the following entry
            // starts in another year: years Y, Y, Y-1 give hide, show, show. These flags are
            // written onto the AppSettings.periodList objects themselves; only the markers are new
            // objects.
            if (i == allSize - 1) {
                item.setShowYear(true);
            } else {
                Calendar c_item1 = Calendar.getInstance();
                c_item1.setTimeInMillis(item.getMenses_start());
                int year_item1 = c_item1.get(Calendar.YEAR);

                Calendar c_item2 = Calendar.getInstance();
                c_item2.setTimeInMillis(AppSettings.periodList.get(i + 1)
                        .getMenses_start());
                int year_item2 = c_item2.get(Calendar.YEAR);
                if (year_item1 != year_item2) {
                    item.setShowYear(true);
                } else {
                    item.setShowYear(false);
                }
            }
            items.add(item);
        }
        uiHandler.obtainMessage(codeThree, items).sendToTarget();
    }

    /**
     * Projects six future periods from the newest entry when it is not a pregnancy, each one cycle
     * after the previous, using the default menses length. Ovulation display must be on. Cycle 28
     * from start S gives starts S+28 through S+168.
     */
    private ArrayList<PeriodCompat> buildPredictionItems() {
        ArrayList<PeriodCompat> items = new ArrayList<>();
        if (AppSettings.periodList.size() > 0 && AppSettings.isShowOvulation(this)) {
            PeriodCompat period = AppSettings.periodList.get(0);
            if (!period.isPregnancy()) {
                long lastStart = period.getMenses_start();
                int length = period.getPeriod_length();
                // Stored negated. The row drawing takes Math.abs of getMensesLength(true) before
                // using it.
                int periodLength = -AppSettings.dateFormatter.getMensesLength(this);
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(period.getMenses_start());
                int startYear = c.get(Calendar.YEAR);
                for (int i = 1; i < 7; i++) {
                    PeriodCompat newPeriod = new PeriodCompat();
                    newPeriod.setMenses_start(calculator.addDays(lastStart, length));
                    newPeriod.setMenses_length(periodLength);
                    newPeriod.setPeriod_length(length);
                    c = Calendar.getInstance();
                    c.setTimeInMillis(newPeriod.getMenses_start());
                    int end = c.get(Calendar.YEAR);

                    // The first row always shows its year. A later row shows it when its year
                    // differs from the last row that showed one.
                    if (i == 1 || startYear != end) {
                        newPeriod.setShowYear(true);
                        startYear = end;
                    }
                    items.add(newPeriod);
                    lastStart = newPeriod.getMenses_start();
                }
            }
        }
        return items;
    }


    /**
     * Offers edit or remove for the current pregnancy. Picking either item, or cancelling the
     * list, clears isDialogShowing.
     */
    private void showPregnancyOptions() {
        AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
        String[] options = new String[]{getString(R.string.edit), getString(R.string.remove_pregnancy)};
        builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isDialogShowing = false;
                        switch (which) {
                            case 0:
                                // Edit opens PregnancyActivity with from set to 2 and finishes
                                // this screen.
                                Intent intent = new Intent(LogActivity104.this, PregnancyActivity.class);
                                intent.putExtra("from", 2);
                                startActivity(intent);
                                dialog.dismiss();
                                finish();
                                break;
                            case 1:
                                AlertDialogHelper.Builder deleteBuilder = new AlertDialogHelper.Builder(LogActivity104.this);
                                deleteBuilder.setTitle(getString(R.string.tip));
                                deleteBuilder.setMessage(getString(R.string.delete_pregnancy_tip));
                                deleteBuilder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Removal resets the pregnancy settings, turns the stored
                                        // entry back into a normal period with the default cycle
                                        // length, saves it, and reloads. The entry sits at
                                        // selectedIndex + 1 because buildPeriodItems places the
                                        // marker just before it.
                                        if (periodItems != null && periodItems.size() > 0) {
                                            SettingsUtils.setPregnancyFlag(LogActivity104.this, false);
                                            DateUtils.setPregnancyState(LogActivity104.this, true);

                                            PeriodCompat period = periodItems.get(selectedIndex + 1);
                                            period.setPregnancy(false);

                                            period.setPeriod_length(AppSettings.dateFormatter.getDefaultPeriodLength(LogActivity104.this, period));
                                            AppSettings.dateFormatter.savePeriod(LogActivity104.this, period);

                                            loadData();
                                        }
                                    }
                                });
                                deleteBuilder.setNegativeButton(getString(R.string.cancel), null);
                                AlertDialog deleteDialog = deleteBuilder.create();
                                deleteDialog.show();
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isDialogShowing = false;
            }
        });
        builder.create()
                .show();
    }


    /**
     * Days of the cycle (1-based from the period start) drawn on the report: the first fertile day,
     * the ovulation day and the last fertile day (fertile = 5 days before ovulation to 1 after).
     */
    private ArrayList<Integer> reportDays(PeriodCompat period) {
        // getOvulationDay's result is shifted to 1-based. A result of 13 gives day 14 and the list
        // 9, 14, 15. A result of 2 gives day 3 and the list 1, 3, 4, since the first value is held
        // at 1.
        int ovulation = AppSettings.dateFormatter.getOvulationDay(this, noteRepository, period) + 1;
        ArrayList<Integer> days = new ArrayList<>();
        days.add(Math.max(1, ovulation - 5));
        days.add(ovulation);
        days.add(ovulation + 1);
        return days;
    }
}
