/*
 * Shows one month of a period tracker as a grid of day cells, with a side panel for the selected
 * day's records. loadMonth builds the month's Cell list and the day-to-number map on a worker
 * thread, then posts refreshWhat to uiHandler, and showMonth redraws the grid on the main thread
 * from those fields. Tapping a cell calls showCellInfo, which fills the weight, temperature, mood
 * and symptom rows directly and starts loadNoteInfoTexts; that worker builds the text rows and
 * hands them back through uiHandler to showNoteInfoViews. A second tap on the same cell, or a long
 * press, sets needRefresh, and chooseCellDialog then picks an action list from where the date
 * falls against the recorded periods (DateUtils.periods, newest first). The actions write through
 * PeriodCalculator and PeriodDao and then call loadMonth again. findView, initData and initView
 * must run in that order, and the merger listeners registered in onCreate are removed again in
 * onDestroy.
 */
package com.dralavia.periodcalendar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.data.AppRefreshHelper;
import app.data.SymptomRecord;
import app.data.TemperatureData;
import app.data.WeightData;

import app.braravex.FlowDataMerger;
import app.braravex.PeriodDataMerger;
import app.braravex.BraraVexManager;
import app.braravex.TempDataMerger;
import app.braravex.WaterDataMerger;
import app.braravex.WeightDataMerger;

import app.log.CrashReportManager;
import app.log.CrashReporter;
import app.log.PeriodTrackLogger;

import app.core.AppSettings;
import app.core.DateUtils;
import app.core.PeriodCalculator;
import app.core.PeriodDao;
import app.core.WaterUtils;

import app.remoteconfig.SettingsUtils;

import app.theme.ThemeResources;

import app.ads2.AdConfigs;

import app.pill.PillNoteFormatter;

import app.backup2.CalendarCellBuilder;
import backup2.DecimalFormatter;
import app.backup2.DeviceInfo;
import app.backup2.EventReporter;
import app.backup2.LanguageUtils;
import app.backup2.RequestCodes;
import app.backup2.ToastHelper;
import app.backup2.Throttle;
import app.backup2.VibratorHelper;

import action.Action;

import com.google.ads.ADRequestList;
import com.dralavia.periodcalendar.ads.MainPageBannerAd;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model.Note;
import com.dralavia.periodcalendar.model.Period;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.period.PeriodStartCalendarActivity;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.setting.CalendarLegendActivity;
import com.dralavia.periodcalendar.subnote.NotePillActivity;
import com.dralavia.periodcalendar.view.CalendarCell;
import com.dralavia.periodcalendar.view.CalendarCellForDefault;
import com.dralavia.periodcalendar.view.CalendarCellForHolo;
import com.dralavia.periodcalendar.view.MoodCatalog;
import com.dralavia.periodcalendar.view.SymptomTypeData;

import dialog.CycleLengthDialog;
import dialog.DatePickerDialog;
import dialog.MensesStartUpdater;
import dialog.PeriodEndHelper;
import dialog.PeriodExistDialog;
import dialog.PregnancyTurnOffDialog;
import dialog.ReinstallDialog;
import dialog.ThemedAlertDialog;
import dialog.TwoPeriodDialog;
import dialog.UpdateDialogHelper;

import util.DateUtil;

import adlayout.AdSize;

import adrequest.AdRequestConfig;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;

/**
 * Implements OnTouchListener so that the calendar container and every day cell pass their touch
 * events to the same fling detector, which turns horizontal swipes into month changes.
 */
public class CalendarActivity extends BaseActivity implements View.OnTouchListener {
    private TextView topTitle;
    private LinearLayout calendarLayout;
    private LinearLayout noteListLayout;
    private LinearLayout noteTextLayout;
    private ScrollView noteScrollLayout;
    private ImageButton btPre, btNext, btBack;
    private ImageButton btTimeLine;
    private ImageView btTimeLineNew;
    private RelativeLayout todayLayout;
    private TextView todayText;
    private TextView weightText;
    private TextView tempText;
    private LinearLayout weightLayout;
    private LinearLayout tempLayout;
    private LinearLayout moodLayout;
    private ImageButton btIconInfo;
    private ProgressBar progressBar;

    private LinearLayout moodList;
    private LinearLayout symptomList;

    /**
     * Display size in pixels, read once in initData. Each day cell view is sized from it, and
     * showNoteInfoViews uses it to decide whether a banner fits under the grid.
     */
    private int screenHeight;
    private int screenWidth;

    // 右侧新样式
    private LinearLayout infoLayout;
    private LinearLayout newInfoLayout;
    private TextView ovulationText;
    private RelativeLayout addNoteLayout;
    private TextView dateText;
    private ImageButton btNewIconInfo;
    private ProgressBar newProgressBar;

    /**
     * Day of month (1 to 31) of the highlighted cell in the shown month, or noDaySelected. Cell
     * views use the day number as their view id, so findViewById(selectedDay) finds the
     * highlighted cell again.
     */
    private int selectedDay;
    private GestureDetector gestureDetector;
    /**
     * One Cell per day of the shown month, where day d sits at index d - 1. The loadMonth worker
     * replaces it, and showMonth reads it on the main thread after the refresh message arrives.
     */
    private ArrayList<Cell> cells;
    /**
     * Day number to a count taken from the builder's dayNumberByDay. showMonth passes the count to
     * setMenseNum for each day that has an entry.
     */
    private HashMap<Integer, Integer> menseMap;
    /**
     * The two message codes handled by uiHandler: one redraws the grid with a first-of-month time,
     * the other draws the info panel for a Cell.
     */
    private final int refreshWhat = 100;
    private final int showNoteWhat = 101;
    /**
     * Marks that no cell of the shown month is selected. No view id or day index in showMonth can
     * equal Integer.MIN_VALUE, so nothing is highlighted and showMonth falls back to the today
     * cell.
     */
    private final int noDaySelected = Integer.MIN_VALUE;

    /**
     * The shared calculator and DAO held by DateUtils, copied into fields in initData. Every
     * period read or write on this screen goes through these two objects.
     */
    private PeriodCalculator dateUtil;
    private PeriodDao periodStore;
    /**
     * showCellInfo sets this to true and fillNoteInfo returns it. showNoteInfoViews allows the
     * banner only while it is true.
     */
    private boolean adVisible = true;
    /**
     * Taken from the locale in initData. When true, cells are inserted at the front of each row
     * and the week labels are written in reverse order, so days run right to left.
     */
    private boolean rtlLayout;
    private ArrayList<Pill> pills;
    /**
     * The seven weekday header views, filled by refreshWeekLabels according to the week-start
     * setting and the layout direction.
     */
    private TextView[] weekLabels = new TextView[7];

    /**
     * Number of week rows drawn by the last showMonth. A month needs 4 to 6 rows, and 6 is only
     * the value before the first draw. The banner space estimate in showNoteInfoViews multiplies
     * by it.
     */
    private int weekRowCount = 6;
    /**
     * Set when inflating the layout throws in onCreate. The rest of the setup and the reload in
     * onResume are then skipped, because the views were never found.
     */
    private boolean loadFailed = false;
    /**
     * Codes for the eight action lists that showCellDialog can build. chooseCellDialog picks one
     * from the cell's date, the recorded periods and hasNote.
     */
    private final int dialogTypeOne = 1;
    private final int dialogTypeTwo = 2;
    private final int dialogTypeThree = 3;
    private final int dialogTypeFour = 4;
    private final int dialogTypeFive = 5;
    private final int dialogTypeSix = 6;
    private final int dialogTypeSeven = 7;
    private final int dialogTypeEight = 8;
    /**
     * Whether the selected day holds any record. showCellInfo resets it, fillNoteInfo and the
     * loadNoteInfoTexts worker set it, and the dialogs use it to label the first item as edit or
     * add note.
     */
    private boolean hasNote;
    /**
     * True from the start of loadMonth until the refresh message has been handled or the worker
     * has failed. loadMonth returns at once while it is true, so only one month build runs at a
     * time.
     */
    private boolean refreshing = false;
    /**
     * Set in onDestroy, before the superclass teardown. uiHandler checks it so that a refresh
     * result arriving after destruction does not touch views.
     */
    private boolean destroyed = false;

    /**
     * Keys of infoTexts. Each key fills one text row of the note panel in showNoteInfoViews, and
     * each has a matching view id there.
     */
    private final String ovulationTestKey = "ovulation_test";
    private final String noteKey = "note";
    private final String medicineKey = "medicine";
    private final String moodKey = "mood";
    private final String symptomKey = "symptom";
    private final String chanceKey = "chance";
    private final String intercourseKey = "intercourse";
    /**
     * Used only when the day has no records. Its value is the single fertile, ovulation or
     * pregnancy-chance line, and when it is the only key the compact panel shows it in
     * ovulationText.
     */
    private final String onlyOvulationKey = "only ovulation";
    private final String waterKey = "water";
    /**
     * Replaced on the main thread by the map the worker in loadNoteInfoTexts builds. Read on the
     * main thread in showNoteInfoViews after the showNoteWhat message.
     */
    private HashMap<String, String> infoTexts = new HashMap<>();
    /**
     * Set by showMonth when the drawn month contains today. todayTime is today's toMillis value
     * and is compared with selectedTime to decide whether the today button shows.
     */
    private Cell todayCell = null;
    private long todayTime = 0;
    /**
     * Millisecond date of the selected day. It is passed to the note editor as the date extra, and
     * the compact panel's date label is built from it.
     */
    private long selectedTime = 0;

    /**
     * The from extra, default 1. Only 1 lets the timeline button open TimeLineActivity.
     * openNoteEditor forwards 1 as 2 and 2 as 3 to the editor.
     */
    private int fromType;

    /**
     * Day-start time inside the month on screen. Month navigation moves it, and each listener and
     * loadMonth call reloads from it. Only its year and month decide the month that is drawn.
     */
    public long currentTime;

    /**
     * Listener object registered with WaterDataMerger in onCreate. The field keeps the same
     * instance so that onDestroy can remove it.
     */
    private WaterDataMerger.WaterDataListener periodUpdateListener;
    /**
     * Set by a second tap on the selected cell or by a long press. showCellInfo uses it once to
     * open the action dialog and then clears it.
     */
    private boolean needRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout inflation is guarded. If it throws, the reinstall dialog is shown, the exception
        // is recorded and loadFailed stops any view setup.
        try {
            EventReporter.getInstance().reportEvent(this, "calender", "calender页_展示", "");
            super.onCreate(savedInstanceState);
            // The default theme uses the plain layout resource. Other themes get their layout
            // inflated through ThemeResources, which is also why findView resolves every id
            // through ThemeResources.getIdId.
            if (ThemeResources.isDefaultTheme(this)) {
                setContentViewCustom(R.layout.calendar);
            } else {
                setContentViewCustom(ThemeResources.inflateLayout(this, R.layout.calendar));
            }

        } catch (Exception e) {
            loadFailed = true;
            ReinstallDialog rd = new ReinstallDialog(this);
            rd.showDialog("日历layout加载");
            CrashReporter.getInstance().recordException2(this, e);
        }
        if (!loadFailed) {
            // The order matters: initData registers the touch listener on calendarLayout, which
            // findView looks up, and initView wires listeners that use dateUtil and fields set by
            // initData.
            findView();
            initData();
            initView();
            new UpdateDialogHelper().checkUpdate(this);
            // The cycle-length prompt shows only for data type 1, when the app is neither locked
            // nor protected by a password and exactly one period is on record.
            if (DateUtils.getDataType(this) == 1 && !DateUtils.isAppLocked(this)
                    && !DateUtils.isPasswordSet(this)
                    && DateUtils.periods != null
                    && DateUtils.periods.size() == 1) {
                CycleLengthDialog dialog = new CycleLengthDialog(this);
                dialog.show();
            }
        }
        // Water updates reload the month only when currentTime falls on today, compared after both
        // times pass through toDayStart. The reload goes through runOnUiThread, so loadMonth
        // starts on the main thread whatever thread delivers the callback.
        periodUpdateListener = new WaterDataMerger.WaterDataListener() {
            @Override
            public void onWaterMerged(long entryId, String entryName, long formId) {
                Log.e("CalendarActivity", "onUpdate");
                // Both sides pass through toDayStart, so any time on today's date matches, while a
                // shown date in another month or on another day skips the reload.
                if (dateUtil.toDayStart(DateUtils.periodCalculator.getToday()) == dateUtil.toDayStart(currentTime)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Exceptions from the reload are printed and dropped, so a failed
                                // refresh leaves the current grid on screen.
                                loadMonth(currentTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        };
        WaterDataMerger.COMPANION.getInstance().addListener(periodUpdateListener);

        // Period merges reload the month whatever date is shown, because a period change can alter
        // the marks on any day of the grid.
        settingsUpdateListener = new PeriodDataMerger.PeriodDataListener() {
            @Override
            public void onPeriodMerged() {
                Log.e("CalendarActivity", "onUpdate");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadMonth(currentTime);
                    }
                });
            }
        };
        PeriodDataMerger.COMPANION.getInstance().addListener(settingsUpdateListener);

        // A completed BraraVexManager sync also reloads the month whatever date is shown.
        reminderUpdateListener = new BraraVexManager.SyncCallback() {
            @Override
            public void onSyncComplete() {
                Log.e("CalendarActivity", "onUpdate");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadMonth(currentTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        BraraVexManager.Companion.getInstance().addListener(reminderUpdateListener);
        // Sets the logger's tag for entries written while this screen is in use.
        PeriodTrackLogger.getInstance().setTagAndLogEntry(this, "Calendar         ");

        // Flow updates follow the same rule as water updates: the grid reloads only when the shown
        // date is today.
        syncUpdateListener = new FlowDataMerger.FlowDataListener() {
            @Override
            public void onFlowMerged(long entryId, SymptomRecord symptom, long formId) {
                if (dateUtil.toDayStart(DateUtils.periodCalculator.getToday()) == dateUtil.toDayStart(currentTime)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadMonth(currentTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        };
        FlowDataMerger.COMPANION.getInstance().addListener(syncUpdateListener);

        // Weight updates reload only when the shown date is today.
        dataUpdateListener = new WeightDataMerger.WeightDataListener() {
            @Override
            public void onWeightMerged(long entryId, WeightData weight, long formId) {
                if (dateUtil.toDayStart(DateUtils.periodCalculator.getToday()) == dateUtil.toDayStart(currentTime)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadMonth(currentTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        };
        WeightDataMerger.COMPANION.getInstance().addListener(dataUpdateListener);

        // Temperature updates reload only when the shown date is today.
        recordUpdateListener = new TempDataMerger.TempDataListener() {
            @Override
            public void onTempMerged(long entryId, TemperatureData temp, long formId) {
                if (dateUtil.toDayStart(DateUtils.periodCalculator.getToday()) == dateUtil.toDayStart(currentTime)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadMonth(currentTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        };
        TempDataMerger.COMPANION.getInstance().addListener(recordUpdateListener);
    }

    /**
     * The listener objects are kept in fields so that onDestroy passes the same instances to
     * removeListener. Each field stays null only if onCreate did not reach its registration.
     */
    private BraraVexManager.SyncCallback reminderUpdateListener;
    private FlowDataMerger.FlowDataListener syncUpdateListener;
    private WeightDataMerger.WeightDataListener dataUpdateListener;
    private TempDataMerger.TempDataListener recordUpdateListener;
    private PeriodDataMerger.PeriodDataListener settingsUpdateListener;

    /**
     * Unregisters the water, period, pill, flow, weight and temperature listeners. It sets
     * destroyed before the superclass
     * teardown, so a refresh message still pending is not drawn.
     */
    @Override
    public void onDestroy() {
        if (periodUpdateListener != null) {
            WaterDataMerger.COMPANION.getInstance().removeListener(periodUpdateListener);
        }
        if (settingsUpdateListener != null) {
            PeriodDataMerger.COMPANION.getInstance().removeListener(settingsUpdateListener);
        }
        if (reminderUpdateListener != null) {
            BraraVexManager.Companion.getInstance().removeListener(reminderUpdateListener);
        }
        if (syncUpdateListener != null) {
            FlowDataMerger.COMPANION.getInstance().removeListener(syncUpdateListener);
        }
        if (dataUpdateListener != null) {
            WeightDataMerger.COMPANION.getInstance().removeListener(dataUpdateListener);
        }
        if (recordUpdateListener != null) {
            TempDataMerger.COMPANION.getInstance().removeListener(recordUpdateListener);
        }
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Calls the base ad check first. For non-default themes that have both an ad container and the
     * info panel, it then anchors the panel above the ad so the banner does not cover the day's
     * records.
     */
    @Override
    protected void checkAd() {
        super.checkAd();
        if (!ThemeResources.isDefaultTheme(this)
                && ad_layout != null
                && infoLayout != null) {
            RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
            infoParams.addRule(RelativeLayout.ABOVE, ad_layout.getId());
            infoLayout.setLayoutParams(infoParams);
        }
    }

    @Override
    public void findView() {
        btBack = findViewById(ThemeResources.getIdId(this, R.id.bt_back));
        btTimeLine = findViewById(ThemeResources.getIdId(this, R.id.bt_time_line));
        btTimeLineNew = findViewById(ThemeResources.getIdId(this, R.id.bt_time_line_new));
        // The today button and its label are looked up inside a try. When they are missing,
        // todayLayout stays null, and setTodayVisible and initView both check for that before
        // using it.
        try {
            todayLayout = findViewById(ThemeResources.getIdId(this, R.id.bt_today));
            todayText = findViewById(ThemeResources.getIdId(this, R.id.bt_today_text));
        } catch (Exception e) {
            e.printStackTrace();
        }

        topTitle = findViewById(ThemeResources.getIdId(this, R.id.top_title));
        calendarLayout = findViewById(ThemeResources.getIdId(this, R.id.calendar_layout));
        noteListLayout = findViewById(ThemeResources.getIdId(this, R.id.note_list_layout));
        noteTextLayout = findViewById(ThemeResources.getIdId(this, R.id.note_text_layout));
        noteScrollLayout = findViewById(ThemeResources.getIdId(this, R.id.note_scroll_layout));
        weightLayout = findViewById(ThemeResources.getIdId(this, R.id.weight_layout));
        weightText = findViewById(ThemeResources.getIdId(this, R.id.weight_text));
        tempLayout = findViewById(ThemeResources.getIdId(this, R.id.temp_layout));
        tempText = findViewById(ThemeResources.getIdId(this, R.id.temp_text));
        moodLayout = findViewById(ThemeResources.getIdId(this, R.id.mood_layout));
        moodList = findViewById(ThemeResources.getIdId(this, R.id.mood_list));
        symptomList = findViewById(ThemeResources.getIdId(this, R.id.sypm_list));
        btIconInfo = findViewById(ThemeResources.getIdId(this, R.id.bt_icon_info));
        progressBar = findViewById(ThemeResources.getIdId(this, R.id.progress_bar));
        weekLabels[0] = findViewById(
                ThemeResources.getIdId(this, R.id.first_of_week));
        weekLabels[1] = findViewById(
                ThemeResources.getIdId(this, R.id.second_of_week));
        weekLabels[2] = findViewById(
                ThemeResources.getIdId(this, R.id.third_of_week));
        weekLabels[3] = findViewById(
                ThemeResources.getIdId(this, R.id.fourth_of_week));
        weekLabels[4] = findViewById(
                ThemeResources.getIdId(this, R.id.fifth_of_week));
        weekLabels[5] = findViewById(
                ThemeResources.getIdId(this, R.id.sixth_of_week));
        weekLabels[6] = findViewById(
                ThemeResources.getIdId(this, R.id.seventh_of_week));

        infoLayout = findViewById(ThemeResources.getIdId(this, R.id.info_layout));
        newInfoLayout = findViewById(ThemeResources.getIdId(this, R.id.new_info_layout));
        ovulationText = findViewById(ThemeResources.getIdId(this, R.id.ovulation_text));
        addNoteLayout = findViewById(ThemeResources.getIdId(this, R.id.add_note_layout));
        dateText = findViewById(ThemeResources.getIdId(this, R.id.new_date));
        btNewIconInfo = findViewById(ThemeResources.getIdId(this, R.id.new_bt_icon_info));
        newProgressBar = findViewById(ThemeResources.getIdId(this, R.id.new_progress_bar));

        // The previous and next buttons exist only in the default theme. They stay null otherwise,
        // and initView wires them only under the same theme check.
        if (ThemeResources.isDefaultTheme(this)) {
            btPre = findViewById(ThemeResources.getIdId(this, R.id.bt_pre));
            btNext = findViewById(ThemeResources.getIdId(this, R.id.bt_next));
        }

        // 隐藏提示
        progressBar.setVisibility(View.GONE);
        // Both first-use help indicators start hidden. updateHelpVisibility, called from initView,
        // then shows the right help control for each panel from the stored preference.
        newProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Layout direction comes from locale, which the base class holds. rtlLayout changes how
        // showMonth inserts cells and how refreshWeekLabels writes the headers.
        rtlLayout = DateUtils.isRtlLayout(locale);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        periodStore = DateUtils.periodDao;
        dateUtil = DateUtils.periodCalculator;
        // Of all the gesture callbacks only onFling acts. onDown returns false, so a plain press
        // is not consumed here and the cells' own click and long-click listeners still work.
        gestureDetector = new GestureDetector(this,
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        // Swipe distances are in pixels, and at least 100 in either direction
                        // changes month. For example, a fling from x=400 to x=250 gives 150, so
                        // the next month loads, while a move from x=400 to x=350 does nothing.
                        if (e1.getX() - e2.getX() >= 100) { // swipe left: next month
                            currentTime = dateUtil
                                    .nextMonth(currentTime);
                            // updateSelectedDay runs before loadMonth, so the redraw either
                            // highlights today's day number in the current month or shows nothing
                            // selected in any other month.
                            updateSelectedDay(currentTime);
                            loadMonth(currentTime);
                            return true;
                        }
                        if (e2.getX() - e1.getX() >= 100) { // swipe right: previous month
                            currentTime = dateUtil
                                    .prevMonth(currentTime);
                            updateSelectedDay(currentTime);
                            loadMonth(currentTime);
                            return true;
                        }

                        return false;
                    }
                });

        // The container must be clickable and focusable to keep receiving the touch stream. Its
        // touch listener is this activity's onTouch, which feeds the gesture detector.
        calendarLayout.setClickable(true);
        calendarLayout.setFocusable(true);
        calendarLayout.setOnTouchListener(this);

        Calendar cal = Calendar.getInstance();
        // Without extras the selection is today's day of the month. The last_id extra overrides
        // it, and the current_time extra sets the month, defaulting to now and cut to day start.
        selectedDay = cal.get(Calendar.DAY_OF_MONTH);

        Intent intent = getIntent();
        selectedDay = intent.getIntExtra("last_id", selectedDay);
        fromType = intent.getIntExtra("from", 1);
        long cDateTime = intent.getLongExtra("current_time", cal.getTimeInMillis());
        currentTime = dateUtil.toDayStart(cDateTime);

        // Both catalogs map an id to a map whose img and name entries are resource ids.
        // fillNoteInfo uses the images and the loadNoteInfoTexts worker uses the names.
        MoodCatalog moodCatalog = new MoodCatalog(this);
        moodInfo = moodCatalog.getAllMoods();
        SymptomTypeData symptomData = new SymptomTypeData(this);
        symptomInfo = symptomData.getSymptoms();
    }

    /**
     * The today button and the timeline button take turns: when one is visible the other is gone.
     * If the today button is missing from the layout, nothing changes.
     */
    private void setTodayVisible(boolean isVisible) {
        if (todayLayout != null) {
            if (isVisible) {
                todayLayout.setVisibility(View.VISIBLE);
                btTimeLine.setVisibility(View.GONE);
            } else {
                todayLayout.setVisibility(View.GONE);
                btTimeLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies the picked date: it becomes currentTime at day start and its day becomes the
     * selection, so the reload draws that month with that day highlighted. The month argument is
     * passed to toMillis as the picker gives it.
     */
    DatePickerDialog.OnDateSelectedListener datePickListener = new DatePickerDialog.OnDateSelectedListener() {
        @Override
        public void onDateSelected(DatePicker view, int year, int month,
                                   int day) {
            currentTime = dateUtil.toDayStart(dateUtil.toMillis(year, month, day));
            selectedDay = day;
            loadMonth(currentTime);
        }
    };

    @Override
    public void initView() {
        // The detailed panel starts hidden. showNoteInfoViews decides later whether it, the
        // compact panel or neither is shown.
        infoLayout.setVisibility(View.GONE);

        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                back();
            }
        });
        // The month title opens a date picker seeded with currentTime's year, month and day. Its
        // result goes to datePickListener.
        topTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(currentTime);
                DatePickerDialog dialog = new DatePickerDialog(CalendarActivity.this,
                        datePickListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH), 0L, 0L, RequestCodes.getInstance().requestCodeA);
                dialog.setLimitMaxDate(true);
                dialog.setLabels("",
                        getString(R.string.date_time_set), getString(R.string.cancel));
                dialog.show();
            }
        });
        // The timeline button opens TimeLineActivity only when this screen was opened with from 1,
        // and it passes the selection along. In every case the screen then finishes.
        btTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (fromType == 1) {
                    EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "timeline点击", "");
                    EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开时间轴", "");
                    Intent intent = new Intent(CalendarActivity.this, TimeLineActivity.class);
                    intent.putExtra("last_id", selectedDay);
                    intent.putExtra("current_time", currentTime);
                    startActivity(intent);
                }
                finish();
            }
        });
        // The today button shows today's day number. Tapping it selects today, moves currentTime
        // to today's day start and reloads, so the grid jumps back to the current month.
        if (todayLayout != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            todayText.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
            todayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Calendar cal = Calendar.getInstance();
                    selectedDay = cal.get(Calendar.DAY_OF_MONTH);
                    currentTime = dateUtil.toDayStart(cal.getTimeInMillis());
                    loadMonth(currentTime);

                    EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "back to today点击", "");
                    EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "点击today", "");
                }
            });
        }

        // The help icon of the detailed panel opens the legend screen.
        btIconInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "help点击", "");
                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "老用户");
                openLegend();
            }
        });
        // The spinner stands in for the help icon until the user has opened help once. Its click
        // stores has_click_help as true before opening the legend, so updateHelpVisibility swaps
        // both panels to the plain icon.
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "help点击", "");
                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "新用户");
                DateUtils.getPrefs(CalendarActivity.this).edit().putBoolean("has_click_help", true).apply();
                updateHelpVisibility();
                openLegend();
            }
        });
        updateHelpVisibility();

        refreshWeekLabels();

        // The compact panel's help icon, which behaves the same as the detailed panel's.
        btNewIconInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "help点击", "");
                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "老用户");
                openLegend();
            }
        });
        // The compact panel's first-use spinner. It stores the same preference as the other
        // spinner, so both panels switch together.
        newProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "新用户");
                DateUtils.getPrefs(CalendarActivity.this).edit().putBoolean("has_click_help", true).apply();
                updateHelpVisibility();
                openLegend();
            }
        });

        // Button navigation exists only in the default theme. Other themes change month only
        // through swipes.
        if (ThemeResources.isDefaultTheme(this)) {
            btPre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    currentTime = dateUtil
                            .prevMonth(currentTime);
                    updateSelectedDay(currentTime);
                    loadMonth(currentTime);
                }
            });
            btNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    currentTime = dateUtil
                            .nextMonth(currentTime);
                    updateSelectedDay(currentTime);
                    loadMonth(currentTime);
                }
            });
        }
        // Runs only on a fresh start, since isRestart is set by the base class. A nonzero
        // notification_pill_model means the launch came from a pill notification, and the pill
        // note screen opens on top.
        if (!isRestart) {
            Intent pre_intent = getIntent();
            if (pre_intent != null) {
                int id = pre_intent.getIntExtra("notification_id", 0);
                int notificationModel = pre_intent.getIntExtra("notification_pill_model", 0);
                if (notificationModel != 0) {
                    long date = pre_intent.getLongExtra("date", System.currentTimeMillis());

                    // Only one instance is kept in AppSettings.calendarActivity: an older
                    // registered instance is finished before this one registers.
                    if (AppSettings.getInstance().calendarActivity != null) {
                        AppSettings.getInstance().calendarActivity.finish();
                        AppSettings.getInstance().calendarActivity = null;
                    }
                    AppSettings.getInstance().calendarActivity = this;
                    Intent intent = new Intent(this, NotePillActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("pill_id", notificationModel);
                    intent.putExtra("date", date);
                    startActivity(intent);
                }
            }
        }

        // The add-note row, the empty note area and the note list all open the same editor for the
        // selected date.
        addNoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "添加备注", "点击添加备注");
                openNoteEditor();
            }
        });

        noteTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "添加备注", "点击空白区域");
                openNoteEditor();
            }
        });

        // The scroll area counts as a tap only when press and release are under 100 ms apart. For
        // example, a release 80 ms after the press opens the editor, while one at 150 ms is
        // treated as a scroll. Returning false lets the scroll view still handle the motion.
        noteScrollLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        long now = System.currentTimeMillis();
                        if (now - lastTouchTime < 100) {
                            EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "添加备注", "触摸备注");
                            openNoteEditor();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        noteListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "添加备注", "点击右侧列表");
                openNoteEditor();
            }
        });
    }

    /**
     * Time of the last press on the note scroll area, used by its touch listener to tell a tap
     * from a scroll.
     */
    private long lastTouchTime;

    /**
     * Mood and symptom catalogs keyed by id, each entry holding the img and name resource ids.
     * Both are read on the main thread and by the loadNoteInfoTexts worker.
     */
    private LinkedHashMap<Integer, HashMap<String, Integer>> moodInfo;
    private LinkedHashMap<Integer, HashMap<String, Integer>> symptomInfo;

    /**
     * The common exit path for the back button and the hardware back key: it records the
     * last-opened flag and triggers an app refresh before finishing.
     */
    private void back() {
        DateUtils.markLastOpened(this, true);
        AppRefreshHelper.refresh(this);
        finish();
    }

    /**
     * Takes the tapped day's time. If periods exist and the time is before the newest period's
     * start (index 0, as the list runs newest first), an error dialog explains that the end is too
     * early. Otherwise the date is rebuilt through toMillis and passed to applyPeriodEnd.
     */
    private void setPeriodEnd(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (DateUtils.periods.size() > 0 && time < DateUtils.periods.get(0).getMenses_start()) {
            showPeriodEndError(time);
            return;
        }
        applyPeriodEnd(dateUtil.toMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Saves endDate as the end of a period, with three possible detours. Without any period, or
     * before the oldest start, a toast asks for a start date first. In pregnancy mode, with the
     * end on or after the newest start, the turn-off confirmation shows instead. If
     * PeriodEndHelper reports the period as overdue, a tip shows and the save waits for its
     * continue button.
     */
    private void applyPeriodEnd(final long endDate) {
        if (DateUtils.periods.size() > 0) {
            ArrayList<PeriodCompat> periods = DateUtils.periods;
            if (endDate >= periods.get(periods.size() - 1).getMenses_start()) {
                if (SettingsUtils.isPregnancyMode(this) && DateUtils.periods.size() > 0
                        && endDate >= DateUtils.periods.get(0).getMenses_start()) {
                    PregnancyTurnOffDialog turnOffDialog = new PregnancyTurnOffDialog();
                    turnOffDialog.setListener(new PregnancyTurnOffDialog.TurnOffListener() {
                        @Override
                        public void onTurnOff() {
                            loadMonth(currentTime);
                        }
                    });
                    turnOffDialog.showTurnOffConfirm(this, 0);
                    return;
                }
                PeriodEndHelper endHelper = new PeriodEndHelper();
                if (endHelper.isPeriodOverdue(this, endDate)) {
                    endHelper.showPeriodEndTip(this, null, new PeriodEndHelper.OnContinueListener() {
                        @Override
                        public void onClick() {
                            // Both save paths reload the grid even when the save fails. The app
                            // refresh and the end-date log run only when savePeriodEnd reports
                            // success.
                            boolean saved = dateUtil.savePeriodEnd(CalendarActivity.this, periodStore, endDate);
                            loadMonth(currentTime);
                            if (saved) {
                                AppRefreshHelper.refresh(CalendarActivity.this);
                                PeriodTrackLogger.getInstance().logPeriodEnd(CalendarActivity.this, endDate);
                            }
                        }
                    }, endDate, RequestCodes.getInstance().requestCodeA);
                    return;
                }
                boolean saved = dateUtil.savePeriodEnd(this, periodStore, endDate);
                loadMonth(currentTime);
                if (saved) {
                    AppRefreshHelper.refresh(this);
                    PeriodTrackLogger.getInstance().logPeriodEnd(this, endDate);
                }
                return;
            }
        }
        // Reached with an empty period list, or with an end date before the oldest recorded start.
        ToastHelper.showToastOnce(new WeakReference<>(this), getString(R.string.no_start_tip),
                "显示toast/日历页/先填写经期开始日");
    }

    /**
     * Records the tapped day as a period start, or redirects it. Depending on where the date
     * falls, it may turn off pregnancy mode, show an existing-period error, move an earlier start
     * or end, warn about two close periods, or merge with a later period. Only when none of these
     * applies is a new period added.
     */
    private void setPeriodStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // startDate is the day rebuilt through toMillis. All later comparisons against stored
        // starts use this value.
        final long startDate = dateUtil.toMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // In pregnancy mode, a start on or after the newest recorded start cannot be entered
        // directly. The user must confirm turning pregnancy mode off, after which the grid
        // reloads.
        if (SettingsUtils.isPregnancyMode(this) && DateUtils.periods.size() > 0
                && time >= DateUtils.periods.get(0).getMenses_start()) {
            PregnancyTurnOffDialog turnOffDialog = new PregnancyTurnOffDialog();
            turnOffDialog.setListener(new PregnancyTurnOffDialog.TurnOffListener() {
                @Override
                public void onTurnOff() {
                    loadMonth(currentTime);
                }
            });
            turnOffDialog.showTurnOffConfirm(this, 0);
            return;
        }
        // A tap within three days of an existing start is rejected. For example, with a start on
        // the 10th, tapping the 12th gives offset 2 and shows PeriodExistDialog, while tapping the
        // 14th gives offset 4 and goes on.
        PeriodCompat nearPeriod = DateUtils.periodCalculator.findPeriodContaining(this, startDate);
        if (nearPeriod != null) {
            int offset = DateUtils.periodCalculator.daysBetween(nearPeriod.getMenses_start(), startDate);
            if (Math.abs(offset) < 4) {
                new PeriodExistDialog().showPeriodExistError(this, RequestCodes.getInstance().requestCodeA, nearPeriod.getMenses_start(), offset, 0L);
                return;
            }
        }
        // periods are ordered from newest to oldest
        int index = 0;
        PeriodCompat laterPeriod;
        PeriodCompat earlierPeriod;
        // The loop skips every period that starts on or after startDate. It stops at the first one
        // that starts before it (earlierPeriod) and takes the next newer one as laterPeriod. For
        // starts [Mar 1, Feb 1, Jan 1] and a tap on Feb 15, it skips Mar 1 and stops at Feb 1, so
        // earlier is Feb 1 and later is Mar 1.
        while (true) {
            int size = DateUtils.periods.size();
            laterPeriod = null;
            if (index >= size) {
                earlierPeriod = null;
                break;
            }
            earlierPeriod = DateUtils.periods.get(index);
            // The stored start goes through normalizeTime before the comparison, so a stored start
            // on the same day as startDate is skipped as not earlier.
            if (DateUtils.periodCalculator.normalizeTime(earlierPeriod.getMenses_start()) >= startDate) {
                index++;
                continue;
            }
            if (index != 0) {
                laterPeriod = DateUtils.periods.get(index - 1);
            }
            break;
        }
        // With no newer neighbour, the oldest period is the candidate only if startDate lies
        // before it. That happens when every period starts after the tap. When the tap is after
        // the newest start, the oldest start is earlier and the candidate becomes null.
        PeriodCompat followingPeriod;
        if (laterPeriod == null && DateUtils.periods.size() > 0) {
            followingPeriod = DateUtils.periods.get(DateUtils.periods.size() - 1);
            if (startDate >= followingPeriod.getMenses_start()) {
                followingPeriod = null;
            }
        } else {
            followingPeriod = laterPeriod;
        }
        if (earlierPeriod != null) {
            // earlierEnd is the earlier period's start plus its bleeding length; the absolute
            // value is used because a negative stored length is also accepted. A start on or
            // before that end falls inside the earlier period, so MensesStartUpdater offers to
            // move the earlier start instead.
            long earlierEnd = DateUtils.periodCalculator.addDays(earlierPeriod.getMenses_start(),
                    Math.abs(earlierPeriod.getMensesLengthSafe(true)));
            if (startDate <= earlierEnd) {
                new MensesStartUpdater().show(this, RequestCodes.getInstance().requestCodeA,
                        earlierPeriod.getMenses_start(), Math.abs(earlierPeriod.getMensesLengthSafe(true)), startDate);
                return;
            }
            // A start within two days after the earlier end extends that period's end. For
            // example, a start of Jan 1 with length 5 ends on Jan 6, so a tap on Jan 7 or Jan 8
            // saves Jan 7 or Jan 8 as the end.
            if (startDate <= DateUtils.periodCalculator.addDays(earlierEnd, 2)) {
                boolean saved = DateUtils.periodCalculator.savePeriodEnd(this, DateUtils.periodDao, startDate);
                loadMonth(currentTime);
                if (saved) {
                    PeriodTrackLogger.getInstance().logPeriodEnd(this, startDate);
                }
                AppRefreshHelper.refresh(this);
                return;
            }
            // A start 3 to 10 days after the earlier end shows the two-period tip with the day gap
            // from the earlier start. Continuing adds a separate new period.
            if (startDate <= DateUtils.periodCalculator.addDays(earlierEnd, 10)) {
                int days = DateUtils.periodCalculator.daysBetween(earlierPeriod.getMenses_start(), startDate);
                new TwoPeriodDialog().showTwoPeriodTip(this, RequestCodes.getInstance().requestCodeA, earlierPeriod.getMenses_start(),
                        Math.abs(earlierPeriod.getMensesLengthSafe(true)), days,
                        new TwoPeriodDialog.ContinueListener() {
                            @Override
                            public void onContinue() {
                                PeriodCompat newPeriod = new PeriodCompat();
                                newPeriod.setMenses_start(startDate);
                                AppSettings.getInstance().inputSource = "日历";
                                if (dateUtil.addPeriod(CalendarActivity.this, periodStore, newPeriod)) {
                                    loadMonth(currentTime);
                                    PeriodTrackLogger.getInstance().logPeriodStart(CalendarActivity.this, startDate, 0L);
                                }
                                AppRefreshHelper.refresh(CalendarActivity.this);
                            }
                        });
                return;
            }
        }
        // Checks against the later neighbour, using the default bleeding length from the tapped
        // day. If the later start is within newEnd plus 10 days, the tip shows. Within newEnd plus
        // 2 days, continuing merges the two periods instead of adding one.
        if (followingPeriod != null) {
            PeriodCalculator calculator = DateUtils.periodCalculator;
            long newEnd = calculator.addDays(startDate, calculator.getMensesLength(this));
            if (followingPeriod.getMenses_start() <= DateUtils.periodCalculator.addDays(newEnd, 10)) {
                // For example, with a length of 5 and a tap on Mar 1, newEnd is Mar 6. A later
                // start on Mar 7 or Mar 8 merges. A start on Mar 14 warns but adds a separate
                // period. A start on Mar 20 skips the tip and falls through to the plain add.
                final boolean merge = followingPeriod.getMenses_start() <= DateUtils.periodCalculator.addDays(newEnd, 2);
                int days = DateUtils.periodCalculator.daysBetween(startDate, followingPeriod.getMenses_start());
                final PeriodCompat mergeTarget = followingPeriod;
                new TwoPeriodDialog().showTwoPeriodTip(this, RequestCodes.getInstance().requestCodeA, startDate,
                        DateUtils.periodCalculator.getMensesLength(this), days, new TwoPeriodDialog.ContinueListener() {
                            @Override
                            public void onContinue() {
                                if (merge) {
                                    PeriodCompat newPeriod = new PeriodCompat();
                                    newPeriod.setMenses_start(startDate);
                                    PeriodCalculator calc = DateUtils.periodCalculator;
                                    // The merged period keeps startDate and stretches to the later
                                    // period's end. Its bleeding length is the day count from
                                    // startDate to the later start plus that period's absolute
                                    // length, and the period length is computed the same way.
                                    newPeriod.setMenses_length(calc.daysBetween(startDate,
                                            calc.addDays(mergeTarget.getMenses_start(), Math.abs(mergeTarget.getMenses_length()))));
                                    newPeriod.setPeriod_length(calc.daysBetween(startDate,
                                            calc.addDays(mergeTarget.getMenses_start(), mergeTarget.getPeriod_length())));
                                    AppSettings.getInstance().inputSource = "日历";
                                    // The later period is deleted before the merged one is
                                    // inserted. The insert result decides only whether the start
                                    // is logged; the grid reloads either way.
                                    DateUtils.periodCalculator.deletePeriod(CalendarActivity.this, DateUtils.periodDao, mergeTarget);
                                    if (DateUtils.periodCalculator.insertPeriod(CalendarActivity.this, DateUtils.periodDao, newPeriod, true)) {
                                        PeriodTrackLogger.getInstance().logPeriodStart(CalendarActivity.this, startDate, 0L);
                                    }
                                    loadMonth(currentTime);
                                    EventReporter.getInstance().reportEvent(CalendarActivity.this, "经期合并统计",
                                            AppSettings.getInstance().inputSource, "");
                                } else {
                                    PeriodCompat newPeriod = new PeriodCompat();
                                    newPeriod.setMenses_start(startDate);
                                    AppSettings.getInstance().inputSource = "日历";
                                    if (dateUtil.addPeriod(CalendarActivity.this, periodStore, newPeriod)) {
                                        loadMonth(currentTime);
                                        PeriodTrackLogger.getInstance().logPeriodStart(CalendarActivity.this, startDate, 0L);
                                    }
                                }
                                AppRefreshHelper.refresh(CalendarActivity.this);
                            }
                        });
                return;
            }
        }
        // No neighbour conflict was found, so a plain period is added with only its start set.
        // Reload, log and app refresh all wait for addPeriod to succeed.
        PeriodCompat newPeriod = new PeriodCompat();
        newPeriod.setMenses_start(startDate);
        AppSettings.getInstance().inputSource = "日历";
        if (dateUtil.addPeriod(this, periodStore, newPeriod)) {
            loadMonth(currentTime);
            PeriodTrackLogger.getInstance().logPeriodStart(this, startDate, 0L);
            AppRefreshHelper.refresh(this);
        }
    }

    /**
     * A recorded (not predicted) period start cell gets the choice between removing just the
     * period and deleting everything. Any other cell goes straight to the delete confirmation.
     */
    private void handleDeleteTap(Cell cell) {
        if (cell.isMensesStart() && !cell.isPrediction()) {
            showDeletePeriodDialog(cell);
        } else {
            showDeleteNoteDialog(cell);
        }
    }

    /**
     * Asks for confirmation and then removes the day's data. A period-start cell loses its whole
     * period, clearing pregnancy mode if that was the newest period. A period-end cell loses that
     * day from its period. In both cases the note row is deleted afterwards.
     */
    private void showDeleteNoteDialog(final Cell cell) {
        try {
            AlertDialog.Builder dialog = new ThemedAlertDialog.ThemedBuilder(this);
            dialog.setTitle(getString(R.string.tip));
            dialog.setMessage(getString(R.string.delete_info_tip,
                    dateUtil.formatDate(this, cell.getNote().getDate(), locale)));
            dialog.setPositiveButton(getString(R.string.delete),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg,
                                            int which) {
                            // isPeriodChanged tracks whether the period part did anything, so that
                            // a day without a note row still counts as deleted when its period
                            // changed.
                            boolean isPeriodChanged = false;
                            if (cell.isMensesStart()) {
                                PeriodCompat period = dateUtil
                                        .findPeriodOn(CalendarActivity.this, cell.getNote().getDate());
                                // Pregnancy mode is switched off only when the deleted period is
                                // the newest one, compared by start time.
                                if (DateUtils.periods.size() > 0 && SettingsUtils.isPregnancyMode(CalendarActivity.this)
                                        && DateUtils.periods.get(0).getMenses_start() == period.getMenses_start()) {
                                    SettingsUtils.setPregnancyMode(CalendarActivity.this, false);
                                }
                                // ok,delete it
                                long delDate = period.getMenses_start();
                                boolean succeed = dateUtil
                                        .deletePeriod(CalendarActivity.this, periodStore, period, null);
                                // isPeriodChanged is true only when the deletion succeeded and at
                                // least one period still remains in DateUtils.periods afterwards.
                                isPeriodChanged = DateUtils.periods.size() > 0 && succeed;
                                if (succeed) {
                                    AppRefreshHelper.refresh(CalendarActivity.this);
                                    PeriodTrackLogger.getInstance().deletePeriodStart(CalendarActivity.this, delDate);
                                }
                            } else if (cell.isMensesEnd()) {
                                if (DateUtils.periods.size() > 0) {
                                    isPeriodChanged = dateUtil
                                            .deletePeriodDay(CalendarActivity.this, periodStore,
                                                    cell.getNote().getDate());
                                }
                                AppRefreshHelper.refresh(CalendarActivity.this);
                            }

                            // Whether the note had text is read before the row is deleted.
                            // Together with DateUtil.isRecent it decides whether an extra app
                            // refresh runs.
                            boolean hasNoteContent = !TextUtils.isEmpty(cell.getNote().getNote());
                            boolean deleteSucc = periodStore.deleteNote(CalendarActivity.this, cell.getNote());
                            // The failure toast shows only when neither the note delete nor the
                            // period change succeeded. Otherwise the grid reloads.
                            if (!deleteSucc && !isPeriodChanged) {
                                ToastHelper.showToastOnce(new WeakReference<>(CalendarActivity.this),
                                        getString(R.string.delete_cell_failed),
                                        "显示toast/日历页/删除cell失败");
                            } else {
                                loadMonth(currentTime);
                                if (hasNoteContent && DateUtil.isRecent(System.currentTimeMillis())) {
                                    AppRefreshHelper.refresh(CalendarActivity.this);
                                }
                            }
                        }
                    });
            dialog.setNegativeButton(getString(R.string.cancel), null);
            dialog.create();
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            CrashReporter.getInstance().recordException2(this, e);
        }
    }

    /**
     * Offers three items. Index 0 removes only the period and keeps the day's notes. Index 1 moves
     * on to the full delete confirmation. Index 2, cancel, does nothing.
     */
    private void showDeletePeriodDialog(final Cell cell) {
        try {
            AlertDialog.Builder dialog = new ThemedAlertDialog.ThemedBuilder(this);
            dialog.setTitle(getString(R.string.calendar_delete_title));
            dialog.setItems(new String[]{getString(R.string.remove_period),
                    getString(R.string.delete_all),
                    getString(R.string.cancel)}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int index) {
                    switch (index) {
                        case 0:
                            removePeriod(cell);
                            break;
                        case 1:
                            showDeleteNoteDialog(cell);
                            break;
                        default:
                            break;
                    }
                }
            });

            dialog.create();
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            CrashReporter.getInstance().recordException2(this, e);
        }
    }

    /**
     * Deletes the period containing the cell's date without touching notes, and clears pregnancy
     * mode first if that period is the newest one. The reload, the log entry and the app refresh
     * run only when the deletion succeeds.
     */
    private void removePeriod(Cell cell) {
        boolean succeed = false;

        PeriodCompat period = DateUtils.periodCalculator.findPeriodOn(this, cell.getNote().getDate());
        if (DateUtils.periods.size() > 0 && SettingsUtils.isPregnancyMode(this)
                && DateUtils.periods.get(0).getMenses_start() == period.getMenses_start()) {
            SettingsUtils.setPregnancyMode(this, false);
        }
        long delDate = period.getMenses_start();
        // With an empty period list nothing is deleted, succeed stays false and the screen stays
        // as it is.
        if (DateUtils.periods.size() > 0) {
            succeed = dateUtil.deletePeriod(this, periodStore,
                    period, null);
        }
        if (succeed) {
            loadMonth(currentTime);
            PeriodTrackLogger.getInstance().deletePeriodStart(this, delDate);
            AppRefreshHelper.refresh(this);
        }
    }

    /**
     * Sets selectedDay from the month of the given time compared with the device's current month.
     * In the same month, selectedDay becomes today's day number; in any other month it becomes
     * noDaySelected. For example, with today on Mar 15, moving to April clears the selection, and
     * moving back to March selects the 15th.
     */
    private void updateSelectedDay(long selectedTime) {
        Calendar calS = Calendar.getInstance();
        calS.setTimeInMillis(selectedTime);
        // calSelected holds the current moment, not the parameter, so the day chosen is always
        // today's day of the month.
        Calendar calSelected = Calendar.getInstance();
        int year = calSelected.get(Calendar.YEAR);
        int month = calSelected.get(Calendar.MONTH);
        int day = calSelected.get(Calendar.DAY_OF_MONTH);
        if (calS.get(Calendar.YEAR) == year
                && calS.get(Calendar.MONTH) == month) {
            selectedDay = day;
        } else {
            selectedDay = noDaySelected;
        }
        // The selectedTime field, as distinct from the parameter, is reset to today's date once
        // showMonth has seen today at least once.
        if (todayTime != 0) {
            this.selectedTime = todayTime;
        }
    }

    /**
     * Opens the entry editor for selectedTime, choosing one editor class for the default theme and
     * another for the rest. It forwards the from value, clears the cached pill list so the next
     * panel build reloads it, and finishes this screen.
     */
    private void openNoteEditor() {
        Intent intentNote;
        if (ThemeResources.isDefaultTheme(CalendarActivity.this)) {
            intentNote = new Intent(CalendarActivity.this, CalendarEntryActivity134.class);
        } else {
            intentNote = new Intent(CalendarActivity.this, CalendarEntryActivity.class);
        }
        intentNote.putExtra("date", selectedTime);
        if (fromType == 1) {
            intentNote.putExtra("from", 2);
        } else if (fromType == 2) {
            intentNote.putExtra("from", 3);
        }
        CalendarActivity.this.startActivity(intentNote);
        pills = null;
        CalendarActivity.this.finish();
    }

    /**
     * Builds and shows the action list for the cell according to dialogType. Each click handler
     * switches on the item's position in its own array, so when items are reordered or added the
     * cases must follow the same order. mOnButtonClicked, from the base class, lets only one
     * dialog open at a time.
     */
    private void showCellDialog(final Cell cell, int dialogType) {
        EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "日历格子双击弹窗_展示", "");

        try {
            final AlertDialog.Builder dialog = new ThemedAlertDialog.ThemedBuilder(this);
            switch (dialogType) {
                // Type 1, a day without a note: add note, legend, edit period, with period start
                // in front unless the date is in the future.
                case dialogTypeOne:
                    // addDays(now, 1) is a moment exactly one day ahead, not a day start. For
                    // example, at 14:00, tomorrow's day-start date is smaller, so tomorrow still
                    // offers period start, while the day after tomorrow does not.
                    if (cell.getNote().getDate() > dateUtil.addDays(
                            System.currentTimeMillis(), 1)) {
                        dialog.setItems(new String[]{
                                getString(R.string.add_more),
                                getString(R.string.legend_title),
                                getString(R.string.edit_period)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlg,
                                                        int which) {
                                        // Clearing the guard on every item click lets the next tap
                                        // open a new dialog.
                                        mOnButtonClicked = false;
                                        switch (which) {
                                            case 0:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "add note点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "添加备注", "单元格选项");
                                                openNoteEditor();
                                                break;
                                            case 1:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "help点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "单元格选项");
                                                openLegend();
                                                break;
                                            case 2:
                                                openEditPeriod(cell);
                                                break;
                                        }
                                        dlg.dismiss();
                                    }
                                });
                    } else {
                        dialog.setItems(new String[]{
                                getString(R.string.main_period_start),
                                getString(R.string.add_more),
                                getString(R.string.legend_title),
                                getString(R.string.edit_period)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlg,
                                                        int which) {
                                        mOnButtonClicked = false;
                                        switch (which) {
                                            case 0:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "经期开始点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "输入_经期开始", "单元格选项");

                                                // The cell's date is rebuilt from currentTime's year
                                                // and month and the cell's day. setPeriodStart
                                                // passes it through toMillis again, so the time of
                                                // day does not matter.
                                                Calendar calendar =
                                                        Calendar.getInstance();
                                                calendar.setTimeInMillis(currentTime);
                                                calendar.set(
                                                        calendar.get(Calendar.YEAR),
                                                        calendar.get(Calendar.MONTH), cell.getDay());
                                                long time = calendar.getTimeInMillis();
                                                setPeriodStart(time);

                                                break;
                                            case 1:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "add note点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "添加备注", "单元格选项");
                                                openNoteEditor();
                                                break;
                                            case 2:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "help点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "单元格选项");
                                                openLegend();
                                                break;
                                            case 3:
                                                openEditPeriod(cell);
                                                break;
                                        }
                                        dlg.dismiss();
                                    }
                                });
                    }
                    break;
                // Type 2, a day with a note: edit, legend, delete, edit period, with period start
                // in front unless the date is more than a day ahead.
                case dialogTypeTwo:
                    if (cell.getNote().getDate() > dateUtil.addDays(
                            System.currentTimeMillis(), 1)) {
                        dialog.setItems(new String[]{
                                getString(R.string.edit),
                                getString(R.string.legend_title),
                                getString(R.string.delete),
                                getString(R.string.edit_period)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlg,
                                                        int which) {
                                        mOnButtonClicked = false;
                                        switch (which) {
                                            case 0:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "编辑备注", "单元格选项");
                                                openNoteEditor();
                                                break;
                                            case 1:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "help点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "单元格选项");
                                                openLegend();
                                                break;
                                            case 2:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "删除信息", "单元格选项");
                                                handleDeleteTap(cell);
                                                break;
                                            case 3:
                                                openEditPeriod(cell);
                                                break;
                                        }
                                        dlg.dismiss();
                                    }
                                });
                    } else {
                        dialog.setItems(new String[]{
                                getString(R.string.main_period_start),
                                getString(R.string.edit),
                                getString(R.string.legend_title),
                                getString(R.string.delete),
                                getString(R.string.edit_period)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlg,
                                                        int which) {
                                        mOnButtonClicked = false;
                                        switch (which) {
                                            case 0:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "经期开始点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "输入_经期开始", "单元格选项");

                                                Calendar calendar =
                                                        Calendar.getInstance();
                                                calendar.setTimeInMillis(currentTime);
                                                calendar.set(
                                                        calendar.get(Calendar.YEAR),
                                                        calendar.get(Calendar.MONTH), cell.getDay());
                                                long time = calendar.getTimeInMillis();
                                                setPeriodStart(time);

                                                break;
                                            case 1:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "编辑备注", "单元格选项");
                                                openNoteEditor();
                                                break;
                                            case 2:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "help点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "单元格选项");
                                                openLegend();
                                                break;
                                            case 3:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "删除信息", "单元格选项");
                                                handleDeleteTap(cell);
                                                break;
                                            case 4:
                                                openEditPeriod(cell);
                                                break;
                                        }
                                        dlg.dismiss();
                                    }
                                });
                    }

                    break;
                // Type 3, a day without a note within 10 days after the newest period's end. The
                // list shrinks as the date moves further into the future.
                case dialogTypeThree:
                    // Three tiers from now: more than 7 days ahead shows no start or end item,
                    // more than 1 day ahead adds period end only, and otherwise both period end
                    // and period start are offered.
                    if (cell.getNote().getDate() > dateUtil.addDays(
                            System.currentTimeMillis(), 7)) {
                        dialog.setItems(new String[]{
                                getString(R.string.add_more),
                                getString(R.string.legend_title),
                                getString(R.string.edit_period)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlg,
                                                        int which) {
                                        mOnButtonClicked = false;
                                        switch (which) {
                                            case 0:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "add note点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "添加备注", "单元格选项");
                                                openNoteEditor();
                                                break;
                                            case 1:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "help点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "单元格选项");
                                                openLegend();
                                                break;
                                            case 2:
                                                openEditPeriod(cell);
                                                break;
                                        }
                                        dlg.dismiss();
                                    }
                                });
                    } else if (cell.getNote().getDate() > dateUtil.addDays(
                            System.currentTimeMillis(), 1)) {
                        // Between one and seven days ahead only period end is added, listed first.
                        // Its handler sends the rebuilt date to setPeriodEnd.
                        dialog.setItems(new String[]{
                                getString(R.string.main_period_end),
                                getString(R.string.add_more),
                                getString(R.string.legend_title),
                                getString(R.string.edit_period)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlg,
                                                        int which) {
                                        mOnButtonClicked = false;
                                        switch (which) {
                                            case 0:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "经期结束点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "输入_经期结束", "单元格选项");

                                                Calendar calendar =
                                                        Calendar.getInstance();
                                                calendar.setTimeInMillis(currentTime);
                                                calendar.set(
                                                        calendar.get(Calendar.YEAR),
                                                        calendar.get(Calendar.MONTH), cell.getDay());
                                                long time = calendar.getTimeInMillis();
                                                setPeriodEnd(time);

                                                break;
                                            case 1:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "add note点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "添加备注", "单元格选项");
                                                openNoteEditor();
                                                break;
                                            case 2:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "help点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "单元格选项");
                                                openLegend();
                                                break;
                                            case 3:
                                                openEditPeriod(cell);
                                                break;
                                        }
                                        dlg.dismiss();
                                    }
                                });
                    } else {
                        // Today or earlier both end and start are offered. Period start sits at
                        // index 3 after legend, so its case is 3 and edit period moves to 4.
                        dialog.setItems(new String[]{
                                getString(R.string.main_period_end),
                                getString(R.string.add_more),
                                getString(R.string.legend_title),
                                getString(R.string.main_period_start),
                                getString(R.string.edit_period)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlg,
                                                        int which) {
                                        mOnButtonClicked = false;
                                        switch (which) {
                                            case 0:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "经期结束点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "输入_经期结束", "单元格选项");

                                                Calendar calendar =
                                                        Calendar.getInstance();
                                                calendar.setTimeInMillis(currentTime);
                                                calendar.set(
                                                        calendar.get(Calendar.YEAR),
                                                        calendar.get(Calendar.MONTH), cell.getDay());
                                                long time = calendar.getTimeInMillis();
                                                setPeriodEnd(time);

                                                break;
                                            case 1:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "add note点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "添加备注", "单元格选项");
                                                openNoteEditor();
                                                break;
                                            case 2:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "help点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "单元格选项");
                                                openLegend();
                                                break;
                                            case 3:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "经期开始点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "输入_经期开始", "单元格选项");

                                                Calendar startCalendar =
                                                        Calendar.getInstance();
                                                startCalendar.setTimeInMillis(currentTime);
                                                startCalendar.set(
                                                        startCalendar.get(Calendar.YEAR),
                                                        startCalendar.get(Calendar.MONTH), cell.getDay());
                                                long startTime = startCalendar.getTimeInMillis();
                                                setPeriodStart(startTime);

                                                break;
                                            case 4:
                                                openEditPeriod(cell);
                                                break;
                                        }
                                        dlg.dismiss();
                                    }
                                });
                    }
                    break;
                // Type 4, the note-holding counterpart of type 3, with the same three tiers. Edit
                // and delete replace add note.
                case dialogTypeFour:
                    if (cell.getNote().getDate() > dateUtil.addDays(
                            System.currentTimeMillis(), 7)) {
                        dialog.setItems(new String[]{
                                getString(R.string.edit),
                                getString(R.string.legend_title),
                                getString(R.string.delete),
                                getString(R.string.edit_period)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlg,
                                                        int which) {
                                        mOnButtonClicked = false;
                                        switch (which) {
                                            case 0:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "编辑备注", "单元格选项");
                                                openNoteEditor();
                                                break;
                                            case 1:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "help点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "单元格选项");
                                                openLegend();
                                                break;
                                            case 2:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "删除信息", "单元格选项");
                                                handleDeleteTap(cell);
                                                break;
                                            case 3:
                                                openEditPeriod(cell);
                                                break;
                                        }
                                        dlg.dismiss();
                                    }
                                });
                    } else if (cell.getNote().getDate() > dateUtil.addDays(
                            System.currentTimeMillis(), 1)) {
                        dialog.setItems(new String[]{
                                getString(R.string.main_period_end),
                                getString(R.string.edit),
                                getString(R.string.legend_title),
                                getString(R.string.delete),
                                getString(R.string.edit_period)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlg,
                                                        int which) {
                                        mOnButtonClicked = false;
                                        switch (which) {
                                            case 0:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "经期结束点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "输入_经期结束", "单元格选项");

                                                Calendar calendar =
                                                        Calendar.getInstance();
                                                calendar.setTimeInMillis(currentTime);
                                                calendar.set(
                                                        calendar.get(Calendar.YEAR),
                                                        calendar.get(Calendar.MONTH),
                                                        cell.getDay());
                                                long time = calendar.getTimeInMillis();
                                                setPeriodEnd(time);

                                                break;
                                            case 1:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "编辑备注", "单元格选项");
                                                openNoteEditor();
                                                break;
                                            case 2:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "help点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "单元格选项");
                                                openLegend();
                                                break;
                                            case 3:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "删除信息", "单元格选项");
                                                handleDeleteTap(cell);
                                                break;
                                            case 4:
                                                openEditPeriod(cell);
                                                break;
                                        }
                                        dlg.dismiss();
                                    }
                                });
                    } else {
                        // The fullest list, with six items. Period start is at index 4 and edit
                        // period at index 5.
                        dialog.setItems(new String[]{
                                getString(R.string.main_period_end),
                                getString(R.string.edit),
                                getString(R.string.legend_title),
                                getString(R.string.delete),
                                getString(R.string.main_period_start),
                                getString(R.string.edit_period)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlg,
                                                        int which) {
                                        mOnButtonClicked = false;
                                        switch (which) {
                                            case 0:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "经期结束点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "输入_经期结束", "单元格选项");

                                                Calendar calendar =
                                                        Calendar.getInstance();
                                                calendar.setTimeInMillis(currentTime);
                                                calendar.set(
                                                        calendar.get(Calendar.YEAR),
                                                        calendar.get(Calendar.MONTH),
                                                        cell.getDay());
                                                long time = calendar.getTimeInMillis();
                                                setPeriodEnd(time);

                                                break;
                                            case 1:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "编辑备注", "单元格选项");
                                                openNoteEditor();
                                                break;
                                            case 2:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "help点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "单元格选项");
                                                openLegend();
                                                break;
                                            case 3:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "删除信息", "单元格选项");
                                                handleDeleteTap(cell);
                                                break;
                                            case 4:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "经期开始点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "输入_经期开始", "单元格选项");

                                                Calendar startCalendar =
                                                        Calendar.getInstance();
                                                startCalendar.setTimeInMillis(currentTime);
                                                startCalendar.set(
                                                        startCalendar.get(Calendar.YEAR),
                                                        startCalendar.get(Calendar.MONTH),
                                                        cell.getDay());
                                                long startTime = startCalendar.getTimeInMillis();
                                                setPeriodStart(startTime);

                                                break;
                                            case 5:
                                                openEditPeriod(cell);
                                                break;
                                        }
                                        dlg.dismiss();
                                    }
                                });
                    }

                    break;
                // Type 5, a day without a note less than 4 days before the oldest period, or
                // between the oldest and newest periods on a day that is not a bleeding day. No
                // start or end item is offered.
                case dialogTypeFive:
                    dialog.setItems(new String[]{
                            getString(R.string.add_note),
                            getString(R.string.legend_title),
                            getString(R.string.edit_period)},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dlg, int which) {
                                    mOnButtonClicked = false;
                                    switch (which) {
                                        case 0:
                                            EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "add note点击", "");
                                            EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "添加备注", "单元格选项");
                                            openNoteEditor();
                                            break;
                                        case 1:
                                            EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "help点击", "");
                                            EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "单元格选项");
                                            openLegend();
                                            break;
                                        case 2:
                                            openEditPeriod(cell);
                                            break;
                                    }
                                    dlg.dismiss();
                                }
                            });

                    break;
                // Type 6, the default of chooseCellDialog: a day with a note when no other type
                // applies. It offers edit, legend, delete and edit period.
                case dialogTypeSix:
                    dialog.setItems(new String[]{
                            getString(R.string.edit),
                            getString(R.string.legend_title),
                            getString(R.string.delete),
                            getString(R.string.edit_period)},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dlg, int which) {
                                    mOnButtonClicked = false;
                                    switch (which) {
                                        case 0:
                                            EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "add note点击", "");
                                            EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "编辑备注", "单元格选项");
                                            openNoteEditor();
                                            break;
                                        case 1:
                                            EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "help点击", "");
                                            EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "单元格选项");
                                            openLegend();
                                            break;
                                        case 2:
                                            EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "删除信息", "单元格选项");
                                            handleDeleteTap(cell);
                                            break;
                                        case 3:
                                            openEditPeriod(cell);
                                            break;
                                    }
                                    dlg.dismiss();
                                }
                            });

                    break;
                // Type 7, a recorded bleeding day on or after the newest period's start. The first
                // item says edit or add note according to hasNote, and its delete item removes the
                // whole period.
                case dialogTypeSeven:
                    if (cell.getNote().getDate() > dateUtil.addDays(
                            System.currentTimeMillis(), 7)) {
                        dialog.setItems(new String[]{
                                hasNote ? getString(R.string.edit) : getString(R.string.add_note),
                                getString(R.string.legend_title),
                                getString(R.string.remove_period),
                                getString(R.string.edit_period)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlg,
                                                        int which) {
                                        mOnButtonClicked = false;
                                        switch (which) {
                                            case 0:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "add note点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, hasNote ? "编辑备注" : "添加备注", "单元格选项");
                                                openNoteEditor();
                                                break;
                                            case 1:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "help点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "单元格选项");
                                                openLegend();
                                                break;
                                            case 2:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "delete点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "删除周期", "单元格选项");
                                                removePeriod(cell);
                                                break;
                                            case 3:
                                                openEditPeriod(cell);
                                                break;
                                        }
                                        dlg.dismiss();
                                    }
                                });
                    } else {
                        // Up to seven days ahead, period end comes first so the current period can
                        // be closed on this day.
                        dialog.setItems(new String[]{
                                getString(R.string.main_period_end),
                                hasNote ? getString(R.string.edit) : getString(R.string.add_note),
                                getString(R.string.legend_title),
                                getString(R.string.remove_period),
                                getString(R.string.edit_period)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlg,
                                                        int which) {
                                        mOnButtonClicked = false;
                                        switch (which) {
                                            case 0:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "经期结束点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "输入_经期结束", "单元格选项");

                                                Calendar calendar =
                                                        Calendar.getInstance();
                                                calendar.setTimeInMillis(currentTime);
                                                calendar.set(
                                                        calendar.get(Calendar.YEAR),
                                                        calendar.get(Calendar.MONTH),
                                                        cell.getDay());
                                                long time = calendar.getTimeInMillis();
                                                setPeriodEnd(time);

                                                break;
                                            case 1:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "add note点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, hasNote ? "编辑备注" : "添加备注", "单元格选项");
                                                openNoteEditor();
                                                break;
                                            case 2:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "help点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "单元格选项");
                                                openLegend();
                                                break;
                                            case 3:
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "delete点击", "");
                                                EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "删除周期", "单元格选项");
                                                removePeriod(cell);
                                                break;
                                            case 4:
                                                openEditPeriod(cell);
                                                break;
                                        }
                                        dlg.dismiss();
                                    }
                                });
                    }
                    break;
                // Type 8, a bleeding day of an older period, before the newest start. It offers no
                // end or start item, only note, legend, remove period and edit.
                case dialogTypeEight:
                    dialog.setItems(new String[]{
                            hasNote ? getString(R.string.edit) : getString(R.string.add_note),
                            getString(R.string.legend_title),
                            getString(R.string.remove_period),
                            getString(R.string.edit_period)},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dlg, int which) {
                                    mOnButtonClicked = false;
                                    switch (which) {
                                        case 0:
                                            EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "add note点击", "");
                                            EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, hasNote ? "编辑备注" : "添加备注", "单元格选项");
                                            openNoteEditor();
                                            break;
                                        case 1:
                                            EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "help点击", "");
                                            EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "打开帮助", "单元格选项");
                                            openLegend();
                                            break;
                                        case 2:
                                            EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "delete点击", "");
                                            EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "删除周期", "单元格选项");
                                            removePeriod(cell);
                                            break;
                                        case 3:
                                            openEditPeriod(cell);
                                            break;
                                    }
                                    dlg.dismiss();
                                }
                            });

                    break;
                default:
                    break;
            }

            // Cancelling also clears the guard, so dismissing with back or an outside tap does not
            // block later dialogs.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    mOnButtonClicked = false;
                }
            });
            // While a dialog from this screen is open the flag stays true, and later requests only
            // build their lists without showing them.
            if (!mOnButtonClicked) {
                mOnButtonClicked = true;
                dialog.show();
            }
        } catch (Throwable arg3) {
            CrashReporter.getInstance().recordException2(this, arg3);
        }
    }

    /**
     * In pregnancy mode, editing a period first needs the turn-off confirmation, followed by a
     * reload. Otherwise the period editor screen opens with the cell's date as edit_time.
     */
    private void openEditPeriod(Cell cell) {
        EventReporter.getInstance().reportEvent(CalendarActivity.this, "calender", "edit点击", "");
        EventReporter.getInstance().reportEvent(CalendarActivity.this, "period输入", "日历格子输入", "");
        if (SettingsUtils.isPregnancyMode(CalendarActivity.this)) {
            PregnancyTurnOffDialog turnOffDialog = new PregnancyTurnOffDialog();
            turnOffDialog.setListener(new PregnancyTurnOffDialog.TurnOffListener() {
                @Override
                public void onTurnOff() {
                    loadMonth(currentTime);
                }
            });
            turnOffDialog.showTurnOffConfirm(CalendarActivity.this, 0);
        } else {
            Intent intent = new Intent(CalendarActivity.this, PeriodStartCalendarActivity.class);
            intent.putExtra("edit_time", cell.getNote().getDate());
            CalendarActivity.this.startActivity(intent);
        }
    }

    /**
     * DateUtils.isNewLegend(locale) decides which of the two legend screens opens.
     */
    private void openLegend() {
        Intent intent;
        if (DateUtils.isNewLegend(locale)) {
            intent = new Intent(CalendarActivity.this,
                    CalendarLegendActivity.class);
        } else {
            intent = new Intent(CalendarActivity.this, LegendActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Explains that the chosen end is before the newest start, showing both dates in red and an
     * error code. The code is requestCodeA plus requestCodeAB; it is also sent as an event and
     * written to the crash log.
     */
    private void showPeriodEndError(long date) {
        try {
            AlertDialog.Builder dialog = new ThemedAlertDialog.ThemedBuilder(this);
            dialog.setTitle(R.string.tip);
            int code = RequestCodes.getInstance().requestCodeA + RequestCodes.getInstance().requestCodeAB;
            // Newlines in the string resource become br tags, because Html.fromHtml treats raw
            // newlines as plain whitespace.
            String text = String.format(
                    getString(R.string.period_input_end_date_early),
                    "<font color=\"red\">" + dateUtil.formatDate(this, DateUtils.periods.get(0).getMenses_start(), locale)
                            + "</font>",
                    "<font color=\"red\">" + dateUtil.formatDate(this, date, locale) + "</font>")
                    .replace("\n", "<br>");
            String errorCode = "<br>" + "<br>" + getString(R.string.error_code) + " : " +
                    "<font color='red'>" + code + "</font>";
            dialog.setMessage(Html.fromHtml(text + errorCode));
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.create().show();
            EventReporter.getInstance().reportEvent(CalendarActivity.this, "ErrorCode", code + "", "");
            CrashReportManager.getInstance().writeLog(CalendarActivity.this, code + "");
        } catch (WindowManager.BadTokenException e) {
            CrashReporter.getInstance().recordException2(this, e);
        }
    }

    /**
     * Picks the dialog type from the cell's date against the oldest start (last in the list) and
     * the newest start (index 0). The branches are: no periods at all, before the oldest start, on
     * or after the newest start, and between the two. hasNote then splits most cases.
     */
    private void chooseCellDialog(Cell cell) {
        int dialogType = dialogTypeSix;
        if (DateUtils.periods.size() == 0) {
            if (hasNote) {
                dialogType = dialogTypeTwo;
            } else {
                dialogType = dialogTypeOne;
            }
        } else {
            PeriodCompat lastPeriod = DateUtils.periods.get(DateUtils.periods.size() - 1);
            long lastPeriodTime = lastPeriod.getMenses_start();

            PeriodCompat firstPeriod = DateUtils.periods.get(0);
            long firstPeriodTime = firstPeriod.getMenses_start();
            long cTime = cell.getNote().getDate();

            // Before the oldest start, a date at least 4 days earlier gets type 1 or 2. Closer
            // dates get type 5 without a note, and type 6 with one.
            if (cTime < lastPeriodTime) {
                int cycleLength = dateUtil.daysBetween(cTime, lastPeriodTime);
                if (cycleLength >= 4) {
                    if (hasNote) {
                        dialogType = dialogTypeTwo;
                    } else {
                        dialogType = dialogTypeOne;
                    }
                } else if (!hasNote) {
                    dialogType = dialogTypeFive;
                }

            } else if (cTime >= firstPeriodTime) {
                // On or after the newest start, a recorded bleeding day gets type 7. Otherwise the
                // distance from that period's end decides. For example, with a start of Mar 1 and
                // length 5 the end is Mar 6: a tap on Mar 12 gives 6 days, which is under 10, so
                // type 3 or 4; a tap on Mar 20 gives 14, so type 1 or 2.
                if (cell.isMensesDay() && !cell.isPrediction()) {
                    dialogType = dialogTypeSeven;
                } else {
                    int mensesLength = firstPeriod.getMensesLengthSafe(true);
                    long periodEnd = dateUtil.addDays(firstPeriodTime, Math.abs(mensesLength));
                    if (dateUtil.daysBetween(periodEnd, cTime) < 10) {
                        if (hasNote) {
                            dialogType = dialogTypeFour;
                        } else {
                            dialogType = dialogTypeThree;
                        }
                    } else {
                        if (hasNote) {
                            dialogType = dialogTypeTwo;
                        } else {
                            dialogType = dialogTypeOne;
                        }
                    }
                }
            } else {
                // Between the oldest and newest starts, a bleeding day gets type 8. Other days get
                // type 5 without a note and keep type 6 with one.
                if (cell.isMensesDay()) {
                    dialogType = dialogTypeEight;
                } else if (!hasNote) {
                    dialogType = dialogTypeFive;
                }
            }
        }
        showCellDialog(cell, dialogType);
    }

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, the
     * main thread. A grid refresh is drawn only while the activity is alive, but refreshing is
     * cleared in every case so later loads can run.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refreshWhat:
                    if (!destroyed) {
                        long time = (Long) msg.obj;
                        showMonth(time);
                    }
                    refreshing = false;
                    break;
                case showNoteWhat:
                    Cell cell = (Cell) msg.obj;
                    showNoteInfoViews(cell);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Redraws the grid for the month whose first day is showTime. It lays cells into rows after
     * the leading blanks, restores the highlight, marks today and shows the selected or today's
     * info. It must run on the main thread after cells and menseMap have been filled for the same
     * month.
     */
    private synchronized void showMonth(long showTime) {
        setTodayVisible(true);

        topTitle.setText(dateUtil.formatMonth(CalendarActivity.this, showTime, locale));

        Calendar calCurrentFirstDay = Calendar.getInstance();
        calCurrentFirstDay.setTimeInMillis(showTime);
        // DAY_OF_WEEK runs from 1 for Sunday, so pos runs from 0 for Sunday to 6 for Saturday, the
        // same numbering as the week-start setting.
        int pos = calCurrentFirstDay.get(Calendar.DAY_OF_WEEK);
        pos--;
        int dayCount = dateUtil
                .daysInMonth(calCurrentFirstDay.get(Calendar.YEAR),
                        calCurrentFirstDay.get(Calendar.MONTH));


        // Consistency checks only: a first day that is not the 1st, or a cell count that differs
        // from the month's length, is reported, and drawing goes on regardless.
        if (calCurrentFirstDay.get(Calendar.DAY_OF_MONTH) != 1) {
            EventReporter.getInstance().reportEvent(this, "日历错误", "不是1号", calCurrentFirstDay.get(Calendar.DAY_OF_MONTH) + "");
            CrashReportManager.getInstance().sendReport(this, "不是1号\n" + cells.size() + "/" + dayCount + "/" + showTime + "/" + calCurrentFirstDay.get(Calendar.MONTH), false);

        } else {
            if (cells.size() != dayCount) {
                EventReporter.getInstance().reportEvent(this, "日历错误", "月份天数不对", cells.size() + "/" + dayCount + "/" + showTime + "/" + calCurrentFirstDay.get(Calendar.MONTH));
                CrashReportManager.getInstance().sendReport(this, "月份天数不对\n" + cells.size() + "/" + dayCount + "/" + showTime + "/" + calCurrentFirstDay.get(Calendar.MONTH), false);
            }
        }

        int space;

        int weekFirstDay = SettingsUtils.getWeekStart(CalendarActivity.this);

        // empty cells before the first day of the month
        if (pos < weekFirstDay) {
            // Both branches give the number of blank cells before day 1. For example, with a
            // Monday start (1) and a month beginning on Sunday (0), space = 7 - 1 + 0 = 6. With a
            // Sunday start and a Wednesday first day, space = 3 - 0 = 3.
            space = 7 - weekFirstDay + pos;
        } else {
            space = pos - weekFirstDay;
        }

        int weekCount;
        // Rows are blanks plus days, divided by 7 and rounded up. For example, 6 + 31 = 37 needs 6
        // rows, while 0 + 28 = 28 needs exactly 4.
        int cellCount = space + dayCount;
        if (cellCount % 7 == 0) {
            weekCount = cellCount / 7;
        } else {
            weekCount = cellCount / 7 + 1;
        }
        weekRowCount = weekCount;

        // All rows are rebuilt each time, which also drops the old cells' listeners.
        calendarLayout.removeAllViews();
        int day;
        for (int i = 0; i < weekCount; i++) {
            LinearLayout row = new LinearLayout(CalendarActivity.this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 7; j++) {

                Cell content = null;

                // Both formulas reduce to i*7 + j + 1 - space. With space 6, row 0 column 6 is day
                // 1. Results of 0 or less, or beyond dayCount, are blank cells whose content stays
                // null.
                if (pos < weekFirstDay) {
                    day = i * 7 + j + 1 - pos - (7 - weekFirstDay);
                } else {
                    day = i * 7 + j + 1 - pos + weekFirstDay;
                }
                if (day > 0 && day <= dayCount) {
                    content = cells.get(day - 1);
                }

                CalendarCell view;
                if (!ThemeResources.isDefaultTheme(this)) {
                    view = new CalendarCellForHolo(this, content,
                            screenWidth, screenHeight);
                } else {
                    view = new CalendarCellForDefault(this, content,
                            screenWidth, screenHeight);
                }
                // Only real days get their day number as view id, their Cell as tag, the touch
                // listener and the click handlers. Blank cells are drawn with null content and do
                // nothing.
                if (day > 0 && day <= dayCount) {
                    view.setId(day);
                    view.setTag(content);
                    view.setOnTouchListener(CalendarActivity.this);
                    final CalendarCell cell = view;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The tap's work runs through Throttle.runThrottled with 100, as a
                            // Kotlin Action that returns null.
                            Throttle.runThrottled(100, new Action<Unit>() {
                                @Override
                                public Unit invoke() {
                                    CalendarCell vc = findViewById(selectedDay);
                                    if (vc != null) {
                                        vc.setHighlighted(false);
                                    }
                                    cell.setHighlighted(true);
                                    // The first tap only moves the highlight and shows the panel.
                                    // A second tap on the already selected day sets needRefresh,
                                    // so showCellInfo also opens the action dialog.
                                    if (selectedDay == v.getId()) {
                                        EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "点击单元格", "单击");
                                        needRefresh = true;
                                    }
                                    selectedDay = v.getId();
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTimeInMillis(currentTime);
                                    // selectedTime is rebuilt from currentTime's year and month
                                    // and the tapped day. The today button is then shown for any
                                    // date other than todayTime.
                                    selectedTime = dateUtil.toMillis(
                                            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), selectedDay);
                                    showCellInfo((Cell) v.getTag());

                                    if (selectedTime != todayTime) {
                                        setTodayVisible(true);
                                    } else {
                                        setTodayVisible(false);
                                    }
                                    return null;
                                }
                            });
                        }
                    });
                    // A long press vibrates, selects the cell and always sets needRefresh, so the
                    // action dialog opens on the first press. It returns false, leaving the event
                    // unconsumed.
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            VibratorHelper.getInstance().vibrate(CalendarActivity.this);
                            EventReporter.getInstance().reportEvent(CalendarActivity.this, TAG, "点击单元格", "长按");
                            CalendarCell vc = findViewById(selectedDay);
                            if (vc != null) {
                                vc.setHighlighted(false);
                            }
                            CalendarCell cell = (CalendarCell) v;
                            cell.setHighlighted(true);

                            selectedDay = v.getId();
                            needRefresh = true;
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(currentTime);
                            selectedTime = dateUtil.toMillis(
                                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), selectedDay);
                            showCellInfo((Cell) v.getTag());

                            if (selectedTime != todayTime) {
                                setTodayVisible(true);
                            } else {
                                setTodayVisible(false);
                            }
                            return false;
                        }
                    });
                    // 设置该月的经期天数
                    if (menseMap.containsKey(day)) {
                        int m = menseMap.get(day);
                        view.setMenseNum(m);
                    }
                }

                // In right-to-left layouts each cell goes to the front of the row, so day order
                // runs right to left without changing the day formula.
                if (rtlLayout) {
                    row.addView(view, 0);
                } else {
                    row.addView(view);
                }
                // After a rebuild the remembered day is highlighted again and its panel refreshed.
                // When that day does not exist in this month, content is null and showCellInfo
                // returns at once.
                if (selectedDay == day) {
                    view.setHighlighted(true);
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(currentTime);
                    selectedTime = dateUtil.toMillis(
                            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), selectedDay);
                    showCellInfo(content);
                }
                Calendar cal = Calendar.getInstance();
                int curYear = cal.get(Calendar.YEAR);
                int curMonth = cal.get(Calendar.MONTH);
                int curDay = cal.get(Calendar.DAY_OF_MONTH);
                // A cell whose year, month and day equal the device's date is marked as today, and
                // todayCell and todayTime are recorded for updateSelectedDay and the no-selection
                // fallback.
                if (calCurrentFirstDay.get(Calendar.YEAR) == curYear
                        && calCurrentFirstDay.get(Calendar.MONTH) == curMonth
                        && day == curDay) {
                    view.setToday(true);
                    todayCell = content;
                    Calendar todayCal = Calendar.getInstance();
                    todayCal.setTimeInMillis(currentTime);
                    todayTime = dateUtil.toMillis(
                            todayCal.get(Calendar.YEAR), todayCal.get(Calendar.MONTH), day);
                }

                // The today button is hidden when the highlighted cell's day number equals today's
                // day number.
                if (view.isHighlighted() && selectedDay == curDay) {
                    setTodayVisible(false);
                }

                view.setBackgroundColor(Color.TRANSPARENT);

            }
            calendarLayout.addView(row);
        }

        // With no selection, the panel shows todayCell, which keeps its value from the last build
        // that contained today, and selectedTime is set to that date.
        if (selectedDay == noDaySelected && todayCell != null) {
            showCellInfo(todayCell);
            selectedTime = todayTime;
        }
    }

    /**
     * Both panels switch together: before help is first used the spinners show in place of the
     * help icons, and afterwards only the icons show.
     */
    private void updateHelpVisibility() {
        boolean clickedHelp = DateUtils.getPrefs(this).getBoolean("has_click_help", false);
        if (clickedHelp) {
            btIconInfo.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            btNewIconInfo.setVisibility(View.VISIBLE);
            newProgressBar.setVisibility(View.GONE);
        } else {
            btIconInfo.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            btNewIconInfo.setVisibility(View.GONE);
            newProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the weight, temperature, mood and symptom rows of the detailed panel directly from the
     * note and sets hasNote when any of them has data. Row backgrounds alternate by adIndex: an
     * even count uses the plain background and an odd count the list background. It returns
     * adVisible without changing it.
     */
    private boolean fillNoteInfo(Cell cell) {
        int adIndex = 0;

        int tempUnit = SettingsUtils.getTempUnit(CalendarActivity.this);
        int weightUnit = SettingsUtils.getWeightUnit(CalendarActivity.this);
        boolean isSpanish = locale.getLanguage().equals("es");
        Note note = cell.getNote();
        if (note.getTemperature() != 0) {
            tempLayout.setVisibility(View.VISIBLE);
            tempLayout.setBackgroundDrawable(ThemeResources.getDrawable2(
                    CalendarActivity.this, R.drawable.bg_calendar_info_list_null));
            BigDecimal temperature = new BigDecimal(cell.getNote().getTemperature());
            // A nonzero unit converts the stored value with C × 9 / 5 + 32 before rounding to two
            // decimals. For example, 36.5 becomes 97.70; with unit 0 the stored value is shown as
            // it is.
            if (tempUnit != 0) {
                temperature = temperature.multiply(new BigDecimal(9.0))
                        .divide(new BigDecimal(5.0), 5, BigDecimal.ROUND_HALF_UP).add(new BigDecimal(32.0));
            }
            temperature = temperature.setScale(2, BigDecimal.ROUND_HALF_UP);

            String[] tempUnitArr = getResources().getStringArray(R.array.temperature_unit);
            // Spanish puts a space between the number and the unit; other languages join them
            // directly. The unit text is taken by index from the temperature_unit array.
            tempText.setText(DecimalFormatter.localizeDecimals(2, temperature.doubleValue()) + (isSpanish ? " " : "") + tempUnitArr[tempUnit]);
            adIndex++;
            hasNote = true;
        } else {
            tempLayout.setVisibility(View.GONE);
        }
        if (note.getWeight() != 0) {
            weightLayout.setVisibility(View.VISIBLE);
            if (adIndex % 2 == 0) {
                weightLayout.setBackgroundDrawable(ThemeResources.getDrawable2(
                        CalendarActivity.this, R.drawable.bg_calendar_info_list_null));
            } else {
                weightLayout.setBackgroundDrawable(ThemeResources.getDrawable2(
                        CalendarActivity.this, R.drawable.bg_calendar_info_list));
            }
            BigDecimal weight = new BigDecimal(cell.getNote().getWeight());
            // A nonzero unit multiplies the stored value by 0.45359237 and labels it kg, so the
            // stored figure is treated as pounds. For example, 130 becomes 58.97 kg; unit 0 shows
            // 130.00 lb.
            if (weightUnit != 0) {
                weight = weight.multiply(new BigDecimal(0.45359237)).setScale(2, BigDecimal.ROUND_HALF_UP);
                weightText.setText(DecimalFormatter.localizeDecimals(2, weight.doubleValue()) + (isSpanish ? " " : "") + getString(R.string.kg));
            } else {
                weight = weight.setScale(2, BigDecimal.ROUND_HALF_UP);
                weightText.setText(DecimalFormatter.localizeDecimals(2, weight.doubleValue()) + (isSpanish ? " " : "") + getString(R.string.lb));
            }
            adIndex++;
            hasNote = true;
        } else {
            weightLayout.setVisibility(View.GONE);
        }
        moodList.removeAllViews();
        // Moods are ids separated by commas, optionally after a leading #. The # is removed here,
        // and a lone # counts as no moods.
        String moods = "" + note.getMoods();
        if (moods.startsWith("#")) {
            if (moods.length() > 1) {
                moods = moods.substring(1);
            } else {
                moods = "";
            }
        }
        if (!moods.equals("")) {
            moodLayout.setVisibility(View.VISIBLE);
            if (adIndex % 2 == 0) {
                moodLayout.setBackgroundDrawable(ThemeResources.getDrawable2(
                        CalendarActivity.this, R.drawable.bg_calendar_info_list_null));
            } else {
                moodLayout.setBackgroundDrawable(ThemeResources.getDrawable2(
                        CalendarActivity.this, R.drawable.bg_calendar_info_list));
            }
            int index = 0;
            StringTokenizer tokenizer = new StringTokenizer(moods, ",");
            // at most 6 mood icons
            while (tokenizer.hasMoreElements() && ++index <= 6) {
                // Each token must parse as an integer that the mood catalog knows. The icon is a
                // square of 30 density-independent pixels.
                HashMap<String, Integer> mood_info = moodInfo.get(Integer.valueOf("" + tokenizer.nextElement()));
                ImageView iv = new ImageView(CalendarActivity.this);
                int size = (int) (DateUtils.getDensity(CalendarActivity.this) * 30);
                iv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                iv.setBackgroundDrawable(ThemeResources.getDrawable2(CalendarActivity.this, mood_info.get("img")));

                moodList.addView(iv);
            }
            adIndex++;
            hasNote = true;
        } else {
            moodLayout.setVisibility(View.GONE);
        }

        symptomList.removeAllViews();
        // Symptoms are id:level pairs separated by #, split at the last colon. For example,
        // "3:2#24:4" gives {3→2, 24→4}. A repeated id keeps the last level.
        String symptoms = "" + note.getSymptoms();
        if (!TextUtils.isEmpty(symptoms)) {
            HashMap<Integer, Integer> sypm_type = new HashMap<>();
            StringTokenizer tokenizer = new StringTokenizer(symptoms, "#");
            HashMap<String, Integer> pm_info;
            int sypm_id;
            int count = 0;
            while (tokenizer.hasMoreElements()) {
                String enumStr = tokenizer.nextElement().toString();
                sypm_id = Integer.valueOf(enumStr.substring(0, enumStr.lastIndexOf(":")));
                int level = Integer.valueOf(enumStr.substring(enumStr.lastIndexOf(":") + 1));
                sypm_type.put(sypm_id, level);
            }

            // symptom 24 is always listed first
            if (sypm_type.containsKey(24)) {
                // Symptom 24 counts toward the limit of six rows before any other symptom is
                // added.
                count++;
                int level = sypm_type.get(24);
                pm_info = symptomInfo.get(24);
                LinearLayout layout = (LinearLayout) ThemeResources.inflateLayout(CalendarActivity.this, R.layout.calendar_info_list_sypm);
                if (adIndex % 2 == 0) {
                    layout.setBackgroundDrawable(ThemeResources.getDrawable2(
                            CalendarActivity.this, R.drawable.bg_calendar_info_list_null));
                } else {
                    layout.setBackgroundDrawable(ThemeResources.getDrawable2(
                            CalendarActivity.this, R.drawable.bg_calendar_info_list));
                }
                adIndex++;
                ImageView iv = layout.findViewById(ThemeResources.getIdId(CalendarActivity.this, R.id.sypm_img));
                iv.setBackgroundDrawable(ThemeResources.getDrawable2(CalendarActivity.this, pm_info.get("img")));
                ImageView star2 = layout.findViewById(ThemeResources.getIdId(CalendarActivity.this, R.id.star_2));
                ImageView star3 = layout.findViewById(ThemeResources.getIdId(CalendarActivity.this, R.id.star_3));
                ImageView star4 = layout.findViewById(ThemeResources.getIdId(CalendarActivity.this, R.id.star_4));
                // Levels show as stars: level 1 leaves one star, 2 leaves two, 3 leaves three, and
                // 4 or any other value keeps all four.
                switch (level) {
                    case 1:
                        star2.setVisibility(View.GONE);
                        star3.setVisibility(View.GONE);
                        star4.setVisibility(View.GONE);
                        break;
                    case 2:
                        star3.setVisibility(View.GONE);
                        star4.setVisibility(View.GONE);
                        break;
                    case 3:
                        star4.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                symptomList.addView(layout);
            }
            // Other ids follow in HashMap iteration order, not sorted, until six rows exist. Ids
            // without a catalog entry add no row and do not count toward the six.
            for (int key : sypm_type.keySet()) {
                if (count >= 6) {
                    break;
                }
                if (key != 24) {
                    int level = sypm_type.get(key);
                    pm_info = symptomInfo.get(key);
                    if (pm_info != null) {
                        count++;
                        LinearLayout layout = (LinearLayout) ThemeResources.inflateLayout(CalendarActivity.this, R.layout.calendar_info_list_sypm);
                        if (adIndex % 2 == 0) {
                            layout.setBackgroundDrawable(ThemeResources.getDrawable2(
                                    CalendarActivity.this, R.drawable.bg_calendar_info_list_null));
                        } else {
                            layout.setBackgroundDrawable(ThemeResources.getDrawable2(
                                    CalendarActivity.this, R.drawable.bg_calendar_info_list));
                        }
                        adIndex++;
                        ImageView iv = layout.findViewById(ThemeResources.getIdId(CalendarActivity.this, R.id.sypm_img));
                        iv.setBackgroundDrawable(ThemeResources.getDrawable2(CalendarActivity.this, pm_info.get("img")));
                        ImageView star2 = layout.findViewById(ThemeResources.getIdId(CalendarActivity.this, R.id.star_2));
                        ImageView star3 = layout.findViewById(ThemeResources.getIdId(CalendarActivity.this, R.id.star_3));
                        ImageView star4 = layout.findViewById(ThemeResources.getIdId(CalendarActivity.this, R.id.star_4));
                        switch (level) {
                            case 1:
                                star2.setVisibility(View.GONE);
                                star3.setVisibility(View.GONE);
                                star4.setVisibility(View.GONE);
                                break;
                            case 2:
                                star3.setVisibility(View.GONE);
                                star4.setVisibility(View.GONE);
                                break;
                            case 3:
                                star4.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                        symptomList.addView(layout);
                    }

                }
                hasNote = true;
            }
        }

        return adVisible;
    }

    /**
     * Shows the panel for a cell, returning at once for the null content of blank cells. It resets
     * adVisible and hasNote, starts the text worker, fills the measure rows, adds the note, pill,
     * ovulation-test, intimacy and water flags, and opens the action dialog when needRefresh asks
     * for it.
     */
    private synchronized void showCellInfo(Cell cell) {
        if (cell == null) {
            return;
        }
        adVisible = true;
        hasNote = false;
        ovulationText.setText("");
        // The text worker starts before fillNoteInfo and delivers its rows later through
        // uiHandler, so the measure rows appear first and the note texts follow.
        loadNoteInfoTexts(this, cell);
        fillNoteInfo(cell);
        NoteCompat n = cell.getNote();
        if (!TextUtils.isEmpty(n.getNote()) || !TextUtils.isEmpty(n.getPillNames())
                || n.getOvulationTest() != 0 || n.isIntimate() || WaterUtils.getWaterTotal(this, n) > 0) {
            hasNote = true;
        }
        // The dialog type depends on hasNote, so the dialog is chosen only after both the measure
        // rows and the flags above have been checked.
        if (needRefresh) {
            chooseCellDialog(cell);
            needRefresh = false;
        }

    }

    /**
     * Clears the current texts and starts a worker that turns the cell's note into labelled
     * strings keyed by the key fields. The worker also sets the cell's pregnancy chance and, when
     * the day has no records, a single fertile or chance line. Its result reaches the main thread
     * through uiHandler.
     */
    private synchronized void loadNoteInfoTexts(final Context context, final Cell cell) {
        infoTexts.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean hasNote = false;
                boolean hasPillnames = false;
                final HashMap<String, String> texts = new HashMap<>();
                boolean hasMood = false;
                boolean hasSymptoms = false;
                boolean hasOvulation = false;
                boolean hasWater = false;
                boolean isProtected = false;

                // Local flags for each kind of record. Unlike fillNoteInfo, null and empty strings
                // both count as absent here.
                NoteCompat n = cell.getNote();
                if (n.getNote() != null && !n.getNote().equals("")) {
                    hasNote = true;
                }
                if (n.getPillNames() != null && !n.getPillNames().equals("")) {
                    hasPillnames = true;
                }
                if (n.getMoods() != null && !n.getMoods().equals("")) {
                    hasMood = true;
                }
                if (n.getSymptoms() != null && !n.getSymptoms().equals("")) {
                    hasSymptoms = true;
                }
                if (n.getOvulationTest() != 0) {
                    hasOvulation = true;
                }
                int waterTotal = WaterUtils.getWaterTotal(context, cell.getNote());
                if (waterTotal > 0) {
                    hasWater = true;
                }

                // a leading "#" in moods marks protected intercourse
                if (hasMood) {
                    String moods = n.getMoods();
                    if (moods.startsWith("#")) {
                        isProtected = true;
                        // A lone # means protected intercourse with no moods selected, so the mood
                        // row is dropped.
                        if (moods.length() <= 1) {
                            hasMood = false;
                        }
                    }
                }
                boolean notNull = hasNote || hasPillnames || hasMood || hasSymptoms
                        || hasOvulation || hasWater;

                // The pill list is loaded on first use for the current user and kept in the pills
                // field until openNoteEditor clears it.
                if (pills == null) {
                    pills = DateUtils.pillDao.getPills(context, SettingsUtils.getUserId(context));
                }
                String pillNotes = PillNoteFormatter.describePills(context, pills, cell.getNote(), locale, notNull);
                boolean hasPill = !TextUtils.isEmpty(pillNotes);
                // Detail rows are built only when some text record, a pill description or intimacy
                // exists. Weight and temperature alone do not create rows here.
                if (notNull || hasPill || n.isIntimate()) {
                    CalendarActivity.this.hasNote = true;
                    // The intercourse row joins, with ", ", a protected or unprotected label (only
                    // when protection is tracked), an orgasm label when getOrgansm() is 2, and the
                    // count with its plural word when the count is above zero. An empty result
                    // adds no row.
                    if (n.isIntimate() && SettingsUtils.isIntimateTracking(context)) {
                        StringBuffer intimate = new StringBuffer();
                        if (SettingsUtils.isProtectionTracked(context)) {
                            if (isProtected) {
                                intimate.append(getString(R.string.protected_text));
                            } else {
                                intimate.append(getString(R.string.unprotected));
                            }
                        }

                        if (n.getOrgansm() == 2) {
                            if (intimate.length() > 0) {
                                intimate.append(", ");
                            }
                            intimate.append(getString(R.string.orgasm));
                        }
                        if (n.getSextimes() > 0) {
                            if (intimate.length() > 0) {
                                intimate.append(", ");
                            }
                            intimate.append(n.getSextimes() + " " + LanguageUtils.getTimesText(context, n.getSextimes()));
                        }

                        if (intimate.length() > 0) {
                            texts.put(intercourseKey, intimate.toString());
                        }
                    }
                    if (hasOvulation) {
                        StringBuffer OvulationTestSb = new StringBuffer();
                        OvulationTestSb.append(getResources()
                                .getString(R.string.notelist_ovulation_test));
                        OvulationTestSb.append(":").append("  ");
                        // A positive ovulation-test value is shown as the positive result and a
                        // negative one as the negative result. A zero value never reaches this
                        // point.
                        if (n.getOvulationTest() > 0) {
                            OvulationTestSb.append(getResources().getString(R.string.result_position));
                        } else {
                            OvulationTestSb.append(getResources().getString(R.string.result_negative));
                        }
                        if (OvulationTestSb.length() > 0) {
                            texts.put(ovulationTestKey, OvulationTestSb.toString());
                        }
                    }
                    if (hasNote) {
                        StringBuffer note = new StringBuffer();
                        note.append(getResources().getString(R.string.notelist_note));
                        note.append(":").append("  ").append(n.getNote());
                        texts.put(noteKey, note.toString());
                    }
                    if (hasPillnames || hasPill) {
                        StringBuffer pill = new StringBuffer();
                        if (hasPill) {
                            pill.append(pillNotes);
                        }
                        if (hasPillnames) {
                            if (pill.length() > 0) {
                                pill.append("\n");
                            }
                            // Commas are widened, the text is trimmed and its last character
                            // removed. For example, "A,B," becomes "A,  B,  ", then "A,  B," after
                            // trim, then "A,  B".
                            String pillNames = n.getPillNames().replace(",", ",  ").trim();
                            pill.append(getResources().getString(R.string.notelist_pill));
                            pill.append(":").append("  ");
                            pill.append(pillNames.substring(0, pillNames.length() - 1));
                        }

                        texts.put(medicineKey, pill.toString());
                    }
                    if (hasMood) {
                        StringBuffer mood = new StringBuffer();
                        String moods = n.getMoods();
                        if (moods.startsWith("#")) {
                            if (moods.length() > 1) {
                                moods = moods.substring(1);
                            } else {
                                moods = "";
                            }
                        }
                        StringTokenizer tokenizer = new StringTokenizer(moods, ",");
                        StringBuffer moodSb = new StringBuffer();

                        // user-defined mood names, stored as JSON
                        String moodJson = DateUtils.getMoodRenameJson(context);
                        // With no rename JSON every mood uses its catalog name. Each name is
                        // followed by ",  ", and after trimming the final comma is cut off, so two
                        // moods give "A,  B".
                        if (moodJson.equals("")) {
                            while (tokenizer.hasMoreElements()) {
                                String mood_id = tokenizer.nextElement() + "";
                                HashMap<String, Integer> mood_info = moodInfo.get(Integer.valueOf(mood_id));
                                moodSb.append(getResources().getString(mood_info.get("name")));
                                moodSb.append(",").append("  ");
                            }
                        } else {
                            try {
                                // The rename list is an array of objects keyed by the mood id as a
                                // string. The first object holding the id supplies the name, and
                                // ids found in no object fall back to the catalog name.
                                JSONObject jsonObj = new JSONObject(moodJson);
                                JSONArray moodArr = jsonObj.getJSONArray("mood_rename_list");
                                while (tokenizer.hasMoreElements()) {
                                    String mood_id = tokenizer.nextElement() + "";
                                    boolean isRenamed = false;
                                    for (int i = 0; i < moodArr.length(); i++) {
                                        JSONObject moodObj = moodArr.getJSONObject(i);
                                        if (moodObj.has(mood_id)) {
                                            moodSb.append(moodObj.get(mood_id).toString());
                                            moodSb.append(",").append("  ");
                                            isRenamed = true;
                                            break;
                                        }
                                    }
                                    if (!isRenamed) { // 未命名用默认
                                        HashMap<String, Integer> mood_info = moodInfo.get(Integer.valueOf(mood_id));
                                        moodSb.append(getResources().getString(mood_info.get("name")));
                                        moodSb.append(",").append("  ");
                                    }
                                }
                            } catch (JSONException e) {
                                CrashReporter.getInstance().recordException2(context, e);
                            }
                        }

                        String moodSbs = moodSb.toString().trim();

                        mood.append(getResources().getString(R.string.notelist_mood));
                        mood.append(":").append("  ").append(moodSbs.substring(0, moodSbs.length() - 1));
                        texts.put(moodKey, mood.toString());
                    }
                    if (hasSymptoms) {
                        StringBuffer Symptom = new StringBuffer();
                        String symptoms = n.getSymptoms();
                        // Symptom names are sorted into four buffers by level and written from
                        // level 4 down to 1, each group under a header of as many plus signs as
                        // its level. Levels outside 1 to 4 and unknown ids are skipped.
                        StringTokenizer SymptomTokenizer = new StringTokenizer(symptoms, "#");
                        int sypm_id;
                        StringBuffer SymptomSb1 = new StringBuffer();
                        StringBuffer SymptomSb2 = new StringBuffer();
                        StringBuffer SymptomSb3 = new StringBuffer();
                        StringBuffer SymptomSb4 = new StringBuffer();

                        // user-defined symptom names, stored as JSON
                        String symptomJson = DateUtils.getSymptomRenameJson(context);
                        if (symptomJson.equals("")) {
                            while (SymptomTokenizer.hasMoreElements()) {
                                String enumStr = SymptomTokenizer.nextElement() + "";
                                sypm_id = Integer.valueOf(enumStr.substring(0, enumStr.lastIndexOf(":")));
                                int level = Integer.valueOf(enumStr.substring(enumStr.lastIndexOf(":") + 1));
                                HashMap<String, Integer> pm_info = symptomInfo.get(sypm_id);
                                if (pm_info != null) {
                                    switch (level) {
                                        case 1:
                                            SymptomSb1.append(getResources().getString(pm_info.get("name")));
                                            SymptomSb1.append(",").append("  ");
                                            break;
                                        case 2:
                                            SymptomSb2.append(getResources().getString(pm_info.get("name")));
                                            SymptomSb2.append(",").append("  ");
                                            break;
                                        case 3:
                                            SymptomSb3.append(getResources().getString(pm_info.get("name")));
                                            SymptomSb3.append(",").append("  ");
                                            break;
                                        case 4:
                                            SymptomSb4.append(getResources().getString(pm_info.get("name")));
                                            SymptomSb4.append(",").append("  ");
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        } else {
                            try {
                                JSONObject jsonObj = new JSONObject(symptomJson);
                                JSONArray symptomArr = jsonObj.getJSONArray("symp_rename_list");
                                while (SymptomTokenizer.hasMoreElements()) {
                                    boolean isRenamed = false;
                                    String enumStr = SymptomTokenizer.nextElement() + "";
                                    sypm_id = Integer.valueOf(enumStr.substring(0, enumStr.lastIndexOf(":")));
                                    int level = Integer.valueOf(enumStr.substring(enumStr.lastIndexOf(":") + 1));
                                    for (int i = 0; i < symptomArr.length(); i++) {
                                        JSONObject moodObj = symptomArr.getJSONObject(i);
                                        // The renamed name goes into the buffer for its level,
                                        // just as the catalog name would, so renaming never
                                        // changes a symptom's group.
                                        if (moodObj.has(sypm_id + "")) {
                                            switch (level) {
                                                case 1:
                                                    SymptomSb1.append(moodObj.get(sypm_id + "").toString());
                                                    SymptomSb1.append(",").append("  ");
                                                    break;
                                                case 2:
                                                    SymptomSb2.append(moodObj.get(sypm_id + "").toString());
                                                    SymptomSb2.append(",").append("  ");
                                                    break;
                                                case 3:
                                                    SymptomSb3.append(moodObj.get(sypm_id + "").toString());
                                                    SymptomSb3.append(",").append("  ");
                                                    break;
                                                case 4:
                                                    SymptomSb4.append(moodObj.get(sypm_id + "").toString());
                                                    SymptomSb4.append(",").append("  ");
                                                    break;
                                                default:
                                                    break;
                                            }
                                            isRenamed = true;
                                            break;
                                        }
                                    }
                                    if (!isRenamed) { // 未命名用默认
                                        HashMap<String, Integer> pm_info = symptomInfo.get(sypm_id);
                                        if (pm_info != null) {
                                            switch (level) {
                                                case 1:
                                                    SymptomSb1.append(getResources().getString(pm_info.get("name")));
                                                    SymptomSb1.append(",").append("  ");
                                                    break;
                                                case 2:
                                                    SymptomSb2.append(getResources().getString(pm_info.get("name")));
                                                    SymptomSb2.append(",").append("  ");
                                                    break;
                                                case 3:
                                                    SymptomSb3.append(getResources().getString(pm_info.get("name")));
                                                    SymptomSb3.append(",").append("  ");
                                                    break;
                                                case 4:
                                                    SymptomSb4.append(getResources().getString(pm_info.get("name")));
                                                    SymptomSb4.append(",").append("  ");
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }

                                }
                            } catch (JSONException e) {
                                CrashReporter.getInstance().recordException2(context, e);
                            }
                        }
                        Symptom.append(getResources().getString(R.string.notelist_symptom));
                        Symptom.append(":").append("\n");

                        String symptomSb4 = SymptomSb4.toString().trim();
                        if (symptomSb4.length() > 0) {
                            Symptom.append("++++").append("\n")
                                    .append(symptomSb4.substring(0, symptomSb4.length() - 1))
                                    .append("\n");
                        }
                        String symptomSb3 = SymptomSb3.toString().trim();
                        if (symptomSb3.length() > 0) {
                            Symptom.append("+++").append("\n")
                                    .append(symptomSb3.substring(0, symptomSb3.length() - 1))
                                    .append("\n");
                        }
                        String symptomSb2 = SymptomSb2.toString().trim();
                        if (symptomSb2.length() > 0) {
                            Symptom.append("++").append("\n")
                                    .append(symptomSb2.substring(0, symptomSb2.length() - 1))
                                    .append("\n");
                        }
                        String symptomSb1 = SymptomSb1.toString().trim();
                        if (symptomSb1.length() > 0) {
                            Symptom.append("+").append("\n")
                                    .append(symptomSb1.substring(0, symptomSb1.length() - 1))
                                    .append("\n");
                        }

                        // The final newline is dropped before the text is stored under the symptom
                        // key.
                        if (Symptom.length() > 1) {
                            texts.put(symptomKey, Symptom.substring(0, Symptom.length() - 1));
                        }
                    }
                    // Water shows the day's total and unit, with "/target" added only when the
                    // cell is today. The unit is millilitres when the water unit setting is 0 and
                    // fluid ounces otherwise.
                    if (hasWater) {
                        int target = DateUtils.getWaterTarget(context);
                        String unitS = CalendarActivity.this.getString(DateUtils.getWaterUnit(context) == 0 ? R.string.unit_ml : R.string.unit_floz);
                        boolean today = cell.getNote().getDate() == DateUtils.periodCalculator.getToday();
                        StringBuffer water = new StringBuffer();
                        water.append(waterTotal).append(today ? "/" + target : "").append(" ").append(unitS);
                        texts.put(waterKey, water.toString());
                    }
                }
                // The local flag is recomputed to also count weight, temperature, pills, intimacy
                // and water. It decides below whether the chance goes into its own row or into the
                // single line for an empty day.
                hasNote = hasNote || hasPillnames || hasMood || hasSymptoms
                        || hasOvulation || n.getWeight() != 0 || n.getTemperature() != 0 || hasPill
                        || n.isIntimate() || hasWater;
                // The cell's pregnancy chance is forced to -1, so no chance text appears, unless
                // the feature is on, periods exist, the date is on or after the oldest start, and
                // it is not in a pregnancy period. When no period covers the date, pregnancy mode
                // must also be off.
                if (DateUtils.isPregnancyEnabled(context)) {
                    if (DateUtils.periods != null && DateUtils.periods.size() != 0) {
                        if (cell.getNote().getDate() >= DateUtils.periods.get(DateUtils.periods.size() - 1).getMenses_start()) {
                            Period period = dateUtil.findPeriodOn(context, cell.getNote().getDate());
                            if (period != null && period.isPregnancy() || period == null && SettingsUtils.isPregnancyMode(context)) {
                                cell.setPregnancy_chance(-1);
                            }
                        } else {
                            cell.setPregnancy_chance(-1);
                        }
                    } else {
                        cell.setPregnancy_chance(-1);
                    }
                } else {
                    cell.setPregnancy_chance(-1);
                }
                // The worker reapplies the app language from settings and stores the result in the
                // activity's locale field, which the text choices below then read.
                locale = LanguageUtils.setAppLocale(context,
                        SettingsUtils.getLanguageIndex(context));
                if (hasNote) {
                    if (DateUtils.isPregnancyEnabled(context)) {
                        // Chances 0, 1 and 2 map to low, medium and high. Turkish joins the title
                        // and level with a space, other languages with ": ". Any other value,
                        // including -1, adds no row.
                        switch (cell.getPregnancy_chance()) {
                            case 0:
                                texts.put(chanceKey,
                                        CalendarActivity.this.getString(R.string.pregnancy_chance)
                                                + (!locale.getLanguage().toLowerCase().equals("tr") ? ": "
                                                : " ")
                                                + CalendarActivity.this.getString(R.string.low));
                                break;
                            case 1:
                                texts.put(
                                        chanceKey,
                                        CalendarActivity.this.getString(R.string.pregnancy_chance)
                                                + (!locale.getLanguage().toLowerCase().equals("tr") ? ": "
                                                : " ")
                                                + CalendarActivity.this.getString(R.string.medium));
                                break;
                            case 2:
                                texts.put(
                                        chanceKey,
                                        CalendarActivity.this.getString(R.string.pregnancy_chance)
                                                + (!locale.getLanguage().toLowerCase().equals("tr") ? ": "
                                                : " ")
                                                + CalendarActivity.this.getString(R.string.high));
                                break;
                        }
                    }
                } else {
                    StringBuffer sb = new StringBuffer();
                    // On a day without records the line starts with the ovulation-day or fertile
                    // label, if fertile days are shown, followed by the chance. Most languages put
                    // the level first ("level - title"), Turkish uses "title level", and Ukrainian
                    // uses a lowercase title joined by a single space.
                    boolean fertile = SettingsUtils.isFertileShown(context) && (cell.isFertile() || cell.isOvulation());
                    if (fertile) {
                        if (cell.isOvulation()) {
                            sb.append(CalendarActivity.this.getString(R.string.ovulation_day));
                        } else {
                            sb.append(CalendarActivity.this.getString(R.string.fertile_active));
                        }
                    }
                    String chanceTitle = CalendarActivity.this.getString(R.string.pregnancy_chance);
                    String separator = " - ";
                    if (locale.getLanguage().equals("uk")) {
                        chanceTitle = chanceTitle.toLowerCase();
                        separator = " ";
                    }
                    if (DateUtils.isPregnancyEnabled(context)) {
                        switch (cell.getPregnancy_chance()) {
                            case 0:
                                if (sb.length() > 0) {
                                    sb.append(", ");
                                }
                                if (locale.getLanguage().toLowerCase().equals("tr")) {
                                    sb.append(chanceTitle);
                                    sb.append(" ");
                                    sb.append(CalendarActivity.this.getString(R.string.low));
                                } else {
                                    sb.append(CalendarActivity.this.getString(R.string.low));
                                    sb.append(separator);
                                    sb.append(chanceTitle);
                                }
                                break;
                            case 1:
                                if (sb.length() > 0) {
                                    sb.append(", ");
                                }
                                if (locale.getLanguage().toLowerCase().equals("tr")) {
                                    sb.append(chanceTitle);
                                    sb.append(" ");
                                    sb.append(CalendarActivity.this.getString(R.string.medium));
                                } else {
                                    sb.append(CalendarActivity.this.getString(R.string.medium));
                                    sb.append(separator);
                                    sb.append(chanceTitle);
                                }
                                break;
                            case 2:
                                if (sb.length() > 0) {
                                    sb.append(", ");
                                }
                                if (locale.getLanguage().toLowerCase().equals("tr")) {
                                    sb.append(chanceTitle);
                                    sb.append(" ");
                                    sb.append(CalendarActivity.this.getString(R.string.high));
                                } else {
                                    sb.append(CalendarActivity.this.getString(R.string.high));
                                    sb.append(separator);
                                    sb.append(chanceTitle);
                                }
                                break;
                        }
                    }
                    if (sb.length() > 0) {
                        texts.put(onlyOvulationKey, sb.toString());
                    }
                }

                // Hands the built map and the cell to the main thread, where showNoteInfoViews
                // reads infoTexts.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CalendarActivity.this.infoTexts = texts;
                    }
                });
                // The runnable that stores the map was posted to the same handler first, and a
                // handler runs its queue in order, so infoTexts already holds this map when
                // showNoteWhat is handled.
                Message msg = Message.obtain();
                msg.what = showNoteWhat;
                msg.obj = cell;
                uiHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Chooses one of three layouts from infoTexts. A lone fertile or chance line goes into the
     * compact panel. Any other rows go into the detailed panel with one row per key. With no rows,
     * the detailed panel is shown only for weight or temperature, otherwise the compact panel with
     * the date. It then decides whether the banner fits.
     */
    private synchronized void showNoteInfoViews(final Cell cell) {
        boolean showDate;

        if (infoTexts.size() == 1 && infoTexts.containsKey(onlyOvulationKey)) {
            noteScrollLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            newInfoLayout.setVisibility(View.VISIBLE);
            ovulationText.setVisibility(View.VISIBLE);

            String ovulationTextStr = infoTexts.get(onlyOvulationKey);
            // The icon is chosen by how the line starts: ovulation day, fertile, or neither, in
            // which case a chance-only line gets its drawables cleared.
            if (ovulationTextStr.startsWith(getString(R.string.ovulation_day))) {
                ovulationText.setCompoundDrawablesWithIntrinsicBounds(
                        ThemeResources.getDrawable2(CalendarActivity.this, R.drawable.icon_ovulation), null, null, null);
            } else if (ovulationTextStr.startsWith(getString(R.string.fertile_active))) {
                ovulationText.setCompoundDrawablesWithIntrinsicBounds(
                        ThemeResources.getDrawable2(CalendarActivity.this, R.drawable.icon_fertile), null, null, null);
            } else {
                ovulationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            ovulationText.setText(ovulationTextStr);
            ovulationText.requestFocus();

            showDate = true;
        } else if (infoTexts.size() > 0) {
            hasNote = true;

            noteScrollLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            newInfoLayout.setVisibility(View.GONE);
            ovulationText.setVisibility(View.GONE);

            LinearLayout noteTextRoot = noteScrollLayout.findViewById(
                    R.id.note_text_root_layout);
            // The text rows are inflated only the first time and later found again by their root
            // id. The right-to-left variant follows the locale, and the small water row is used on
            // screens 480 pixels wide or less.
            if (noteTextRoot == null) {
                if (LanguageUtils.isRtlLocale(locale)) {
                    noteTextRoot = (LinearLayout) LayoutInflater.from(CalendarActivity.this).inflate(
                            R.layout.calendar_note_text_rtl, null);
                } else {
                    noteTextRoot = (LinearLayout) LayoutInflater.from(CalendarActivity.this).inflate(
                            R.layout.calendar_note_text, null);
                }

                if (getResources().getDisplayMetrics().widthPixels <= 480) {
                    if (LanguageUtils.isRtlLocale(locale)) {
                        noteTextRoot.addView(LayoutInflater.from(CalendarActivity.this).inflate(
                                R.layout.calendar_note_water_item_small_rtl, null));
                    } else {
                        noteTextRoot.addView(LayoutInflater.from(CalendarActivity.this).inflate(
                                R.layout.calendar_note_water_item_small, null));
                    }
                } else {
                    if (LanguageUtils.isRtlLocale(locale)) {
                        noteTextRoot.addView(LayoutInflater.from(CalendarActivity.this).inflate(
                                R.layout.calendar_note_water_item_rtl, null));
                    } else {
                        noteTextRoot.addView(LayoutInflater.from(CalendarActivity.this).inflate(
                                R.layout.calendar_note_water_item, null));
                    }
                }
                noteScrollLayout.removeAllViews();
                noteScrollLayout.addView(noteTextRoot);
            }
            // Every row is hidden first and then shown again only for keys present in this map, so
            // rows from a previous day cannot remain.
            noteTextRoot.findViewById(R.id.ovulation_text_layout).setVisibility(View.GONE);
            noteTextRoot.findViewById(R.id.note_note_text_layout).setVisibility(View.GONE);
            noteTextRoot.findViewById(R.id.medicine_text_layout).setVisibility(View.GONE);
            noteTextRoot.findViewById(R.id.mood_text_layout).setVisibility(View.GONE);
            noteTextRoot.findViewById(R.id.symptom_text_layout).setVisibility(View.GONE);
            noteTextRoot.findViewById(R.id.pregnancy_text_layout).setVisibility(View.GONE);
            noteTextRoot.findViewById(R.id.intercourse_text_layout).setVisibility(View.GONE);
            noteTextRoot.findViewById(R.id.water_text_layout).setVisibility(View.GONE);
            if (infoTexts.containsKey(ovulationTestKey)) {
                noteTextRoot.findViewById(R.id.ovulation_text_layout).setVisibility(View.VISIBLE);
                ((TextView) noteTextRoot.findViewById(R.id.ovulation_text))
                        .setText(infoTexts.get(ovulationTestKey));
            }
            if (infoTexts.containsKey(noteKey)) {
                noteTextRoot.findViewById(R.id.note_note_text_layout).setVisibility(View.VISIBLE);
                ((TextView) noteTextRoot.findViewById(R.id.note_note_text))
                        .setText(infoTexts.get(noteKey));
            }
            if (infoTexts.containsKey(medicineKey)) {
                noteTextRoot.findViewById(R.id.medicine_text_layout).setVisibility(View.VISIBLE);
                ((TextView) noteTextRoot.findViewById(R.id.medicine_text))
                        .setText(infoTexts.get(medicineKey));
            }
            if (infoTexts.containsKey(moodKey)) {
                noteTextRoot.findViewById(R.id.mood_text_layout).setVisibility(View.VISIBLE);
                ((TextView) noteTextRoot.findViewById(R.id.mood_text))
                        .setText(infoTexts.get(moodKey));
            }
            if (infoTexts.containsKey(symptomKey)) {
                noteTextRoot.findViewById(R.id.symptom_text_layout).setVisibility(View.VISIBLE);
                ((TextView) noteTextRoot.findViewById(R.id.symptom_text))
                        .setText(infoTexts.get(symptomKey));
                if (DateUtils.isRtlLayout(locale)) {
                    ((TextView) noteTextRoot.findViewById(R.id.symptom_text))
                            .setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                }
            }
            if (infoTexts.containsKey(chanceKey)) {
                noteTextRoot.findViewById(R.id.pregnancy_text_layout).setVisibility(View.VISIBLE);
                ((TextView) noteTextRoot.findViewById(R.id.pregnancy_text))
                        .setText(infoTexts.get(chanceKey));
            }
            if (infoTexts.containsKey(intercourseKey)) {
                noteTextRoot.findViewById(R.id.intercourse_text_layout).setVisibility(View.VISIBLE);
                ((TextView) noteTextRoot.findViewById(R.id.intercourse_text))
                        .setText(infoTexts.get(intercourseKey));
            }
            if (infoTexts.containsKey(waterKey)) {
                noteTextRoot.findViewById(R.id.water_text_layout).setVisibility(View.VISIBLE);
                ((TextView) noteTextRoot.findViewById(R.id.water_text))
                        .setText(infoTexts.get(waterKey));
                ((TextView) noteTextRoot.findViewById(R.id.drink_water_text))
                        .setText(getString(R.string.drink_water) + ":");
                int current = WaterUtils.getWaterTotal(this, cell.getNote());
                int target = DateUtils.getWaterTarget(this);
                // The target star appears only for today once the total reaches the target. For
                // example, 2000 of 2000 shows it, while 1500 of 2000 or any past day does not.
                if (cell.getNote().getDate() == DateUtils.periodCalculator.getToday() && current >= target) {
                    noteTextRoot.findViewById(R.id.target_star).setVisibility(View.VISIBLE);
                } else {
                    noteTextRoot.findViewById(R.id.target_star).setVisibility(View.GONE);
                }
            }
            showDate = false;
        } else {
            // Weight and temperature rows live in the detailed panel and were already filled by
            // fillNoteInfo, so only the old text rows are removed here.
            boolean hasMeasure = cell.getNote().getWeight() != 0 || cell.getNote().getTemperature() != 0;
            if (hasMeasure) {
                noteScrollLayout.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.VISIBLE);
                newInfoLayout.setVisibility(View.GONE);
                ovulationText.setVisibility(View.GONE);

                noteScrollLayout.removeAllViews();

                showDate = false;
            } else {
                noteScrollLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
                newInfoLayout.setVisibility(View.VISIBLE);
                ovulationText.setVisibility(View.GONE);

                showDate = true;
            }
        }

        // The date label uses selectedTime's year and month with the cell's day.
        if (showDate) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(selectedTime);
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cell.getDay());
            dateText.setText(dateUtil.formatDate(CalendarActivity.this, cal.getTimeInMillis(), locale));
        }

        if (ad_layout != null) {
            // banner only on tall screens with enough free space under the calendar
            if (screenWidth / (float) screenHeight < 0.6666667f && screenHeight >= 800) {
                if (adVisible) {
                    float dh = screenHeight / getResources().getDisplayMetrics().density - 232 - (screenWidth / getResources().getDisplayMetrics().density / 7.f * weekRowCount);
                    if (dh > 90) {
                        ad_layout.setVisibility(View.VISIBLE);
                        if (MainPageBannerAd.getInstance().isLoaded(this)) {
                            MainPageBannerAd.getInstance().show(ad_layout);
                        }
                    } else {
                        ad_layout.setVisibility(View.GONE);
                    }
                } else {
                    ad_layout.setVisibility(View.GONE);
                }
            } else {
                ad_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        int res = getRequestedOrientation();
        if (res != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
        if (!loadFailed) {
            loadMonth(currentTime);
            btTimeLineNew.setVisibility(View.GONE);
        }
    }

    /**
     * 加上同步块， 每次只有一个进程在执行
     */
    public synchronized void loadMonth(final long showTime) {
        // A call made while a build is running is dropped, not queued. The next call after the
        // refresh message has been handled will draw whatever currentTime holds then.
        if (refreshing) {
            return;
        }
        refreshing = true;
        // The grid and the cells are built from the first day of showTime's month.
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(showTime);
        // Only the year and month of showTime are used, so firstDay is the 1st of that month. It
        // also travels in the message to showMonth.
        final long firstDay = dateUtil.toMillis(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
        // The cell build runs off the main thread. cells and menseMap are assigned there before
        // the message is sent, and showMonth reads them only after the message has been handled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CalendarCellBuilder calendarCellBuilder = new CalendarCellBuilder();
                    cells = calendarCellBuilder.buildMonthCells(CalendarActivity.this, dateUtil, periodStore, firstDay);
                    menseMap = calendarCellBuilder.dayNumberByDay;
                    Message message = Message.obtain();
                    message.what = refreshWhat;
                    message.obj = firstDay;
                    uiHandler.sendMessage(message);
                } catch (Exception e) {
                    CrashReporter.getInstance().recordException2(CalendarActivity.this, e);
                    refreshing = false;
                }
            }
        }).start();
    }

    /**
     * Passes touches to the swipe detector while holding the activity's monitor, the same lock
     * used by the synchronized methods above. When the detector or the event is missing, or the
     * detector throws, the base activity's touch handling is used instead.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        try {
            synchronized (CalendarActivity.this) {
                if (gestureDetector == null || arg1 == null) {
                    return super.onTouchEvent(arg1);
                } else {
                    return gestureDetector.onTouchEvent(arg1);
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(this, e);
            return super.onTouchEvent(arg1);
        }
    }

    /**
     * The hardware back key takes the same exit as the back button, which records the last-opened
     * flag and triggers an app refresh before finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets up the native banner request for this page: style 3, AdSize(-1f), the two layout
     * resources and mode 0. The calendar ad set is built twice, once for its adapters and once for
     * its config array.
     */
    @Override
    public void setADRequestList() {
        AdRequestConfig config = new AdRequestConfig();
        config.setStyle(3);
        config.setAdSize(new AdSize(-1f));
        config.setLayoutId(R.layout.ad_fan_native_banner);
        config.setRootLayoutId(R.layout.ad_native_banner_root);
        config.setMode(0);
        adRequestList = new ADRequestList();
        adRequestList.addAll(AdConfigs.buildCalendarAds(this, DeviceInfo.getInstance(this).getAdTagsJson(this), config).getAdapters());
        adRequestList.d(AdConfigs.buildCalendarAds(this, DeviceInfo.getInstance(this).getAdTagsJson(this), config).getConfigArray());
    }

    /**
     * TAG names this page in the event reports sent from its handlers.
     */
    @Override
    public void setTAG() {
        TAG = "日历界面";
    }

    /**
     * Writes the weekday headers for week starts 0 (Sunday), 1 (Monday) and 6 (Saturday), the same
     * numbering showMonth uses for its offset. Right-to-left layouts fill the labels from the end
     * with short names, others use full names from the start. Any other week-start value leaves
     * the labels unchanged.
     */
    private void refreshWeekLabels() {
        if (rtlLayout) {
            switch (SettingsUtils.getWeekStart(this)) {
                case 0:
                    // [日 一 二 三 四 五 六]
                    weekLabels[6].setText(getString(R.string.sun));
                    weekLabels[5].setText(getString(R.string.mon));
                    weekLabels[4].setText(getString(R.string.tues));
                    weekLabels[3].setText(getString(R.string.wed));
                    weekLabels[2].setText(getString(R.string.thu));
                    weekLabels[1].setText(getString(R.string.fri));
                    weekLabels[0].setText(getString(R.string.sat));
                    break;
                case 1:
                    // [一 二 三 四 五 六 日]
                    weekLabels[6].setText(getString(R.string.mon));
                    weekLabels[5].setText(getString(R.string.tues));
                    weekLabels[4].setText(getString(R.string.wed));
                    weekLabels[3].setText(getString(R.string.thu));
                    weekLabels[2].setText(getString(R.string.fri));
                    weekLabels[1].setText(getString(R.string.sat));
                    weekLabels[0].setText(getString(R.string.sun));
                    break;
                case 6:
                    // [六 日 一 二 三 四 五]
                    weekLabels[6].setText(getString(R.string.sat));
                    weekLabels[5].setText(getString(R.string.sun));
                    weekLabels[4].setText(getString(R.string.mon));
                    weekLabels[3].setText(getString(R.string.tues));
                    weekLabels[2].setText(getString(R.string.wed));
                    weekLabels[1].setText(getString(R.string.thu));
                    weekLabels[0].setText(getString(R.string.fri));
                    break;
                default:
                    break;

            }
        } else {
            switch (SettingsUtils.getWeekStart(this)) {
                case 0:
                    // [日 一 二 三 四 五 六]
                    weekLabels[0].setText(getString(R.string.sunday));
                    weekLabels[1].setText(getString(R.string.monday));
                    weekLabels[2].setText(getString(R.string.tuesday));
                    weekLabels[3].setText(getString(R.string.wednesday));
                    weekLabels[4].setText(getString(R.string.thursday));
                    weekLabels[5].setText(getString(R.string.friday));
                    weekLabels[6].setText(getString(R.string.saturday));
                    break;
                case 1:
                    // [一 二 三 四 五 六 日]
                    weekLabels[0].setText(getString(R.string.monday));
                    weekLabels[1].setText(getString(R.string.tuesday));
                    weekLabels[2].setText(getString(R.string.wednesday));
                    weekLabels[3].setText(getString(R.string.thursday));
                    weekLabels[4].setText(getString(R.string.friday));
                    weekLabels[5].setText(getString(R.string.saturday));
                    weekLabels[6].setText(getString(R.string.sunday));
                    break;
                case 6:
                    // [六 日 一 二 三 四 五]
                    weekLabels[0].setText(getString(R.string.saturday));
                    weekLabels[1].setText(getString(R.string.sunday));
                    weekLabels[2].setText(getString(R.string.monday));
                    weekLabels[3].setText(getString(R.string.tuesday));
                    weekLabels[4].setText(getString(R.string.wednesday));
                    weekLabels[5].setText(getString(R.string.thursday));
                    weekLabels[6].setText(getString(R.string.friday));
                    break;
                default:
                    break;
            }
        }
    }

}
