/*
 * Shows one day's note entry screen: a list of rows (period start and end, star rating, note,
 * pills, symptoms, moods, weight, temperature and others) for the day held in date. It loads that
 * day's Cell from the shared period store, lets the user step one day back or forward, and writes
 * checkbox and star changes back when the save button is pressed. Results from the row editors
 * arrive in onActivityResult, which updates the in-memory note and sets noteChanged so that
 * saveNoteChanges persists it. Marking a period start runs markMensesStart, which may merge
 * periods or ask the user through dialogs. On leaving, it always returns to the main or calendar
 * screen for the date it opened with.
 */
package com.dralavia.periodcalendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.analytics.TrackLogger;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.config.AppSettings2;
import com.dralavia.periodcalendar.config.DateFormatter;
import app.core.PeriodDao;
import dialog.TwoPeriodDialog;
import com.dralavia.periodcalendar.dialog.ErrorDialog;
import dialog.MensesStartUpdater;
import dialog.PeriodExistDialog;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.subnote.NotePillActivity;
import com.dralavia.periodcalendar.theme.ThemeHelper;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import com.dralavia.periodcalendar.utils.NetworkHelper;
import com.dralavia.periodcalendar.utils.RequestCodes;
import com.dralavia.periodcalendar.view.MoodCatalog;
import com.dralavia.periodcalendar.view.NoteListViewBuilder;
import com.dralavia.periodcalendar.view.SymptomTypeData;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

/**
 * 日历项
 */
@SuppressLint("NewApi")
public class CalendarEntryActivity134 extends BaseActivity {

    /**
     * View references bound by findViews; they stay null when the layout fails to inflate, which
     * is why onCreate skips the setup steps in that case.
     */
    private ImageButton backButton;
    private TextView titleText;

    private ImageButton rightButton;
    private LinearLayout datePreLayout;
    private TextView dateText;
    private LinearLayout dateNextLayout;

    private LinearLayout listLayout;

    /**
     * Data for the day being shown: its note plus period, prediction and start and end flags. It
     * is replaced from the store every time date changes or a save or result needs a reload.
     */
    private Cell cell;
    /**
     * Rebuilt on each refreshView from the current cell; it builds the row views, keyed by row
     * number, that get added to listLayout.
     */
    private NoteListViewBuilder itemViewBuilder;

    /**
     * Both come from AppSettings in initData, so this screen shares its period store and date
     * helper with the rest of the app.
     */
    private PeriodDao dataStore;
    private DateFormatter calendarManager;
    // 日历最终显示的日期
    public long date;

    /**
     * Set only when inflating the themed layout throws; it stops findViews, initData and
     * setupListeners from running on a screen without views.
     */
    private boolean layoutFailed = false;

    /**
     * When true, the next saveNoteChanges may also mark a period end from a star rating; it is
     * cleared at the end of that check so the check runs once per setting.
     */
    public boolean needsMensesCheck = false;

    /**
     * Host chosen by initBaseUrl from the locale; fetchRemoteData adds its path to this prefix.
     */
    private String baseUrl = "";

    // 入口来源
    private int fromSource;

    /**
     * Set whenever an edit touches the note; saveNoteChanges writes the note to the store only
     * while this is true. No shown code sets it back to false.
     */
    public boolean noteChanged;

    /**
     * The day the screen was opened with, kept apart from date so that returning always lands the
     * calendar on the starting day, even after paging through other days.
     */
    private long originalDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate runs, so they already hold these values
        // while the base class's onCreate executes.
        adUnitId = "ca-app-pub-0000000000000000/0000000000";
        fbBannerId = "YOUR_FB_BANNER_ID";
        fbNativeId = "YOUR_FB_NATIVE_ID";
        super.onCreate(savedInstanceState);
        try {
            // The layout is inflated through ThemeHelper so the active skin supplies it; a null
            // view is passed to setContentView but skips the layer tweak.
            View view = ThemeHelper.inflateThemeLayout(this, R.layout.note);
            setContentView(view);
            if (null != view) {
                try {
                    // Software layering is forced only on API level 21 exactly; any other level
                    // keeps the default layer type.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                } catch (Exception layerException) {
                    ErrorReporter.getInstance().report(this, layerException);
                }
            }
        } catch (Exception e) {
            // On a layout failure the user sees an error dialog, the exception is reported, and
            // the activity stays open without views or listeners.
            layoutFailed = true;
            ErrorDialog dialog = new ErrorDialog(this);
            dialog.show("日历项layout加载");
            ErrorReporter.getInstance().report(this, e);
        }
        // Order matters: findViews binds views, initData loads date and cell, and setupListeners
        // ends with refreshView, which needs both the views and the cell.
        if (!layoutFailed) {
            findViews();
            initData();
            setupListeners();
        }
        // Logged even when the layout failed.
        TrackLogger.getInstance().enter(this, "Entry            ");
    }

    // 恢复当前的日历显示状态
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Shared settings are restored before the saved date is used, because getCell reads from
        // the shared store and date helper.
        super.onRestoreInstanceState(savedInstanceState);
        AppSettings.restoreSettings(this);
        // Only a bundle written by onSaveInstanceState holds "date"; without it, the date and cell
        // from initData stay as they are.
        if (savedInstanceState.containsKey("date")) {
            date = savedInstanceState.getLong("date", System.currentTimeMillis());
            cell = calendarManager.getCell(this, dataStore, date);
            refreshView();
        }
    }

    // 保存当前的日历显示状态
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the shown day is saved; the cell is rebuilt from the store on restore rather than
        // being put into the bundle.
        savedInstanceState.putLong("date", date);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * 界面恢复，刷新当前cell
     */
    @Override
    public void onResume() {
        super.onResume();
        // NotePillActivity.needRefresh is a static flag shared with that screen; clearing it
        // before reloading means it triggers a single reload per setting.
        if (NotePillActivity.needRefresh) {
            NotePillActivity.needRefresh = false;
            cell = calendarManager.getCell(this, dataStore, date);
            refreshView();
        }
    }

    //绑定布局控件
    public void findViews() {
        // Every id goes through ThemeHelper.getThemeId, so the active skin's layout can supply the
        // views under its own ids.
        backButton = findViewById(ThemeHelper.getThemeId(this, R.id.bt_back));
        titleText = findViewById(ThemeHelper.getThemeId(this, R.id.top_title));
        rightButton = findViewById(ThemeHelper.getThemeId(this, R.id.bt_right));
        datePreLayout = findViewById(ThemeHelper.getThemeId(this, R.id.date_pre_layout));
        dateText = findViewById(ThemeHelper.getThemeId(this, R.id.date_text));
        dateNextLayout = findViewById(ThemeHelper.getThemeId(this, R.id.date_next_layout));
        listLayout = findViewById(ThemeHelper.getThemeId(this, R.id.list_layout));

    }

    //设置布局监听
    public void setupListeners() {
        // The back button leaves without saving; only rightButton runs saveNoteChanges first.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToCalendar();
            }
        });
        titleText.setText(getString(R.string.main_add_note));
        // Only the two holo skin packages make the title act as a back control; other skins leave
        // the title with no click action.
        if (ThemeHelper.getThemePackageName(this)
                .equals("com.dralavia.periodcalendar.skin.holo.blue")
                || ThemeHelper.getThemePackageName(this)
                .equals("com.dralavia.periodcalendar.skin.holo.green")) {
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnToCalendar();
                }
            });
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventWithSettings(CalendarEntryActivity134.this, pageName, "点击右上角保存", "", null);
                saveAndReturn();
            }
        });
        datePreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventWithSettings(CalendarEntryActivity134.this, pageName, "点击前一天", "", null);
                // Paging one day back reloads the cell for the new date and redraws every row from
                // the store.
                date = calendarManager.addDays(date, -1);
                cell = calendarManager.getCell(CalendarEntryActivity134.this, dataStore, date);
                refreshView();
            }
        });
        dateNextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventWithSettings(CalendarEntryActivity134.this, pageName, "点击下一天", "", null);
                // Same as the previous-day handler, one day forward.
                date = calendarManager.addDays(date, 1);
                cell = calendarManager.getCell(CalendarEntryActivity134.this, dataStore, date);
                refreshView();
            }
        });
        // Draws the first screen once all views and listeners are ready.
        refreshView();
    }

    /**
     * Must run before setupListeners, because refreshView there reads date, cell and
     * calendarManager.
     */
    public void initData() {
        calendarManager = AppSettings.dateFormatter;
        dataStore = AppSettings.periodDb;
        Intent intent = getIntent();
        // Source code 1 is the default, so an intent without "from" returns to MainActivity in
        // returnToCalendar.
        fromSource = intent.getIntExtra("from", 1);
        // Without a "date" extra, the screen opens on the start of the current day; the same value
        // is then kept in originalDate.
        date = intent.getLongExtra("date", calendarManager.getDayStart(System.currentTimeMillis()));
        //首次获取原始日期
        originalDate = date;
        //获取当前条目的cell对象
        cell = calendarManager.getCell(this, dataStore, date);
        // Starts the background remote fetch once the locale-based host is picked.
        initBaseUrl();
    }

    /**
     * 刷新界面布局
     */
    synchronized private void refreshView() {
        //界面日期显示
        if (date == AppSettings.dateFormatter.today()) {
            // Today, tomorrow and yesterday get word labels; any other day is formatted with the
            // activity's locale.
            dateText.setText(getString(R.string.today));
        } else if (date == AppSettings.dateFormatter.addDays(AppSettings.dateFormatter.today(), 1)) {
            dateText.setText(getString(R.string.tomorrow));
        } else if (date == AppSettings.dateFormatter
                .addDays(AppSettings.dateFormatter.today(), -1)) {
            dateText.setText(getString(R.string.yesterday));
        } else {
            dateText.setText(calendarManager.formatDate(this, date, locale));
        }
        //初始化条目列表
        if (listLayout == null) listLayout = findViewById(ThemeHelper.getThemeId(this, R.id.list_layout));
        // Every refresh removes all rows and adds them again from a new builder, so edits shown
        // only on views that were not stored are lost.
        listLayout.removeAllViews();
        //初始化条目视图集合
        if (cell != null) {
            // A null cell leaves the list empty, showing only the date.
            itemViewBuilder = new NoteListViewBuilder(this, cell);
            HashMap<Integer, View> noteViewMap = itemViewBuilder.buildNoteViews();
            // A date more than one day ahead of the current moment counts as future and gets no
            // period-start row; the comparison uses the current time, not the day start.
            boolean isFuture = date > AppSettings.dateFormatter.addDays(System.currentTimeMillis(), 1);
            //经期开始条目
            if (!isFuture) {
                // A period with a negative menses length is handled like no period data, so the
                // start row is shown.
                if (cell.getPeriod() != null && cell.getPeriod().getMenses_length() >= 0) {
                    //存在经期数据
                    PeriodCompat period = cell.getPeriod();
                    // The start row appears once the date is more than two days past the menses
                    // end, or on the start day itself. Example: a start on day D with length 5
                    // gives a cutoff of D+7, so D+8 shows the row while D+3 shows it only if it is
                    // the start.
                    if (AppSettings.dateFormatter.addDays(period.getMenses_start(), Math.abs(period.calcMensesLength(true)) + 2) < date) {
                        listLayout.addView(noteViewMap.get(1));
                    } else {
                        if (cell.isMensesStart()) listLayout.addView(noteViewMap.get(1));
                    }
                } else {
                    //没有经期数据
                    listLayout.addView(noteViewMap.get(1));
                }
            }

            //星级条目
            listLayout.addView(noteViewMap.get(12));

            //经期结束条目
            if (date <= AppSettings.dateFormatter.addDays(System.currentTimeMillis(), 7)) {
                // The period-end row is offered only up to seven days after the current moment.
                listLayout.addView(noteViewMap.get(2));
            }

            //备注条目
            listLayout.addView(noteViewMap.get(3));

            //服药条目
            listLayout.addView(noteViewMap.get(4));

            //同房条目
            if (AppSettings.isPillEnabled(this)) {
                // Row 9 is added only when the pill setting is enabled.
                listLayout.addView(noteViewMap.get(9));
            }

            //症状及心情条目
            listLayout.addView(noteViewMap.get(5));
            // Rows 5 and 6 (symptoms and moods) are always shown when a cell exists.
            listLayout.addView(noteViewMap.get(6));

            // Row 10 appears when ovulation tests are enabled, except on a recorded menses day;
            // predicted menses days still show it.
            if (AppSettings.isOvulationTestEnabled(this)) {
                if (cell.isMensesDay() && !cell.isPrediction()) {
                    //经期内不显示
                } else {
                    listLayout.addView(noteViewMap.get(10));
                }
            }

            //体重和体温条目
            listLayout.addView(noteViewMap.get(7));
            // Row numbers used here are the same ones saveNoteChanges and onActivityResult pass to
            // findViewById.
            listLayout.addView(noteViewMap.get(8));
        }
    }

    /**
     * Saves before leaving, so the store is updated before the other screen is started.
     */
    private void saveAndReturn() {
        saveNoteChanges();
        returnToCalendar();
    }

    /**
     * 返回日历界面
     */
    private void returnToCalendar() {
        // Source 1 goes to MainActivity; every other value, 3 included, goes to CalendarActivity.
        switch (fromSource) {
            case 1: //主界面
                Intent intent = new Intent(CalendarEntryActivity134.this, MainActivity.class);
                startActivity(intent);
                break;
            case 3:
            default:
                //日历界面
                Intent calendarIntent = new Intent(CalendarEntryActivity134.this, CalendarActivity.class);
                // Only source 3 gets an extra here ("from" set to 2); case 1 cannot reach this
                // branch, so other sources send no "from" extra.
                switch (fromSource) {
                    case 1:
                        calendarIntent.putExtra("from", 1);
                        break;
                    case 3:
                        calendarIntent.putExtra("from", 2);
                        break;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(originalDate);
                // The calendar gets the day of month of the starting date as last_id plus its full
                // time. Example: an entry opened on the 14th sends last_id 14, whatever day is
                // shown now.
                calendarIntent.putExtra("last_id", calendar.get(Calendar.DAY_OF_MONTH));
                calendarIntent.putExtra("current_time", originalDate);
                startActivity(calendarIntent);
                break;
        }
        // The entry screen always closes itself after starting the next screen.
        finish();
    }

    /**
     * 保存用户设置
     */
    public void saveNoteChanges() {
        // Template period starting on the note's date; markMensesStart and deletePeriod take it to
        // add or remove the period starting on this day.
        PeriodCompat p = new PeriodCompat();
        p.setMenses_start(cell.getNote().getDate());

        //经期开始结束
        View mensesStartView = findViewById(1);
        // Each row is looked up by its number; a null result means no view with that id is in the
        // layout, and the block is skipped.
        if (null != mensesStartView) {
            CheckBox checkBox =
                    mensesStartView.findViewById(ThemeHelper.getThemeId(this, R.id.is_selected));
            // A checked start row adds a period unless this day is already a recorded,
            // non-predicted start; a predicted start counts as unrecorded.
            if (checkBox.isChecked()) {
                if (!cell.isMensesStart() || cell.isPrediction()) {
                    markMensesStart(p);
                }
            } else {
                // Unchecking removes the period only for a recorded start, never for a predicted
                // one; the deletion is logged only when deletePeriod reports success.
                if (cell.isMensesStart() && !cell.isPrediction()) {
                    cell.setMensesStart(false);
                    long startDate = p.getMenses_start();
                    if (calendarManager.deletePeriod(CalendarEntryActivity134.this, dataStore, p)) {
                        TrackLogger.getInstance().deletePeriod(CalendarEntryActivity134.this, startDate);
                    }
                }
            }
        }

        View mensesEndView = findViewById(2);
        if (null != mensesEndView) {
            CheckBox checkBox =
                    mensesEndView.findViewById(ThemeHelper.getThemeId(this, R.id.is_selected));
            if (checkBox.isChecked()) {
                // Checking the end row records an end only if none is set; the source tag "entry"
                // is set before the store call, and logging runs only when addPeriodEnd succeeds.
                if (!cell.isMensesEnd()) {
                    cell.setMensesEnd(true);
                    AppSettings2.getInstance().source = "entry";
                    if (calendarManager.addPeriodEnd(CalendarEntryActivity134.this, dataStore,
                            cell.getNote().getDate())) {
                        TrackLogger.getInstance()
                                .addPeriodEnd(CalendarEntryActivity134.this, cell.getNote().getDate());
                        AnalyticsTracker.getInstance().trackMensesLengthDistribution(CalendarEntryActivity134.this, pageName, cell.getNote().getDate());
                    }
                }
            } else {
                // Unchecking removes only a recorded end; predicted ends are left as they are.
                if (cell.isMensesEnd() && !cell.isPrediction()) {
                    cell.setMensesEnd(false);
                    AppSettings2.getInstance().source = "entry";
                    if (calendarManager.deletePeriodEnd(CalendarEntryActivity134.this, dataStore,
                            cell.getNote().getDate())) {
                        TrackLogger.getInstance()
                                .deletePeriodEnd(CalendarEntryActivity134.this, cell.getNote().getDate());
                    }
                }
            }
        }

        // 星级设置
        View symptomsView = findViewById(12);
        // The star row turns into a level from 0 to 4; the highest checked star wins, so star3
        // checked with star4 unchecked gives 3 whatever star1 and star2 hold.
        if (null != symptomsView) {
            CheckBox star1 =
                    symptomsView.findViewById(ThemeHelper.getThemeId(this, R.id.star_1));
            CheckBox star2 =
                    symptomsView.findViewById(ThemeHelper.getThemeId(this, R.id.star_2));
            CheckBox star3 =
                    symptomsView.findViewById(ThemeHelper.getThemeId(this, R.id.star_3));
            CheckBox star4 =
                    symptomsView.findViewById(ThemeHelper.getThemeId(this, R.id.star_4));
            String symptom = cell.getNote().getSymptoms();
            //根据选中情况设置星级
            int level;
            // Level 0 means no star is checked and leads to removing the rating entry below.
            if (star4.isChecked()) {
                level = 4;
            } else if (star3.isChecked()) {
                level = 3;
            } else if (star2.isChecked()) {
                level = 2;
            } else if (star1.isChecked()) {
                level = 1;
            } else {
                level = 0;
            }
            //检测周期
            if (needsMensesCheck) {
                // Automatic end marking is limited to dates no later than one day after the
                // current moment, and only for a day with period data.
                if (date <= AppSettings.dateFormatter.addDays(System.currentTimeMillis(), 1)) {
                    if (cell.getPeriod() != null) {
                        PeriodCompat period = cell.getPeriod();
                        //经期结束后两天的日期
                        long periodEnd =
                                AppSettings.dateFormatter.addDays(period.getMenses_start(), Math.abs(period.calcMensesLength(true)) + 2);
                        //该日期晚于或者等于当前日期
                        if (periodEnd >= date) {
                            //相差不到两天
                            if (calendarManager.daysBetween(date, periodEnd) < 2) {
                                //星级不为0
                                if (level != 0) {
                                    //不存在月经结束状态
                                    if (!cell.isMensesEnd()) {
                                        //添加月经结束状态
                                        cell.setMensesEnd(true);
                                        // A nonzero rating on a day within less than two days
                                        // before the start plus menses length plus two adds a
                                        // period end, unless one is already set.
                                        if (calendarManager.addPeriodEnd(CalendarEntryActivity134.this, dataStore,
                                                cell.getNote().getDate())) {
                                            TrackLogger.getInstance().addPeriodEnd(CalendarEntryActivity134.this,
                                                    cell.getNote().getDate());
                                            AnalyticsTracker.getInstance().trackMensesLengthDistribution(CalendarEntryActivity134.this,
                                                    pageName, cell.getNote().getDate());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Cleared whether or not an end was added, so the automatic check does not repeat
                // on later saves.
                needsMensesCheck = false;
            }

            // Symptoms are stored as "id:level#" pairs, and the star rating is the pair with id
            // 24. Each pair is split at its last colon.
            if (symptom != null && !symptom.equals("")) {
                HashMap<Integer, Integer> map = new HashMap<>();
                StringTokenizer st = new StringTokenizer(symptom, "#");
                while (st.hasMoreElements()) {
                    String symptom_str = st.nextElement().toString();
                    int id = Integer.valueOf(symptom_str.substring(0, symptom_str.lastIndexOf(":")));
                    int level_tmp = Integer.valueOf(symptom_str.substring(symptom_str.lastIndexOf(":") + 1));
                    map.put(id, level_tmp);
                }
                // A missing id 24 counts as level 0, so a note without a rating and an unrated
                // save compare equal and nothing changes.
                int lastLevel = 0;
                if (map.containsKey(24)) {
                    lastLevel = map.get(24);
                }
                //星级与原始数据不符合
                if (lastLevel != level) {
                    // Example: "3:2#24:1#" saved with three stars gives the map {3=2, 24=3}, and
                    // the string is rebuilt in HashMap iteration order, which may not match the
                    // old order.
                    noteChanged = true;
                    if (level == 0) {
                        //如果选中的状态为不选中，则移除星级这个数据
                        map.remove(24);
                    } else {
                        map.put(24, level);
                    }
                    //更新数据保存回cell对象
                    String newSymptom = "";
                    // Every pair, including the last, ends with "#", matching the format that the
                    // parsing above expects.
                    for (int id : map.keySet()) {
                        newSymptom += id + ":" + map.get(id) + "#";
                    }
                    cell.getNote().setSymptoms(newSymptom);
                }
            } else {
                //如果没有任何症状但是星级选择了，则添加星级
                if (level != 0) {
                    // With no symptoms stored, a nonzero rating becomes the only pair, for example
                    // "24:2#".
                    noteChanged = true;
                    cell.getNote().setSymptoms(24 + ":" + level + "#");
                }
            }
        }

        // Unchecking row 9 clears the intimate flag and count, and strips one leading "#" from the
        // moods string. Example: "#1,3" becomes "1,3", and a lone "#" becomes empty.
        View intimateView = findViewById(9);
        if (null != intimateView) {
            CheckBox checkBox =
                    intimateView.findViewById(ThemeHelper.getThemeId(this, R.id.is_selected));
            // Only a change from set to cleared is handled; checking the box here has no effect.
            if (!checkBox.isChecked() && cell.getNote().isIntimate()) {
                noteChanged = true;
                cell.getNote().setIntimate(0);

                String mood = cell.getNote().getMoods();
                if (mood != null) {
                    if (mood.startsWith("#")) {
                        if (mood.length() > 1) {
                            mood = mood.substring(1, mood.length());
                        } else {
                            mood = "";
                        }
                        cell.getNote().setMoods(mood);
                    }
                }
                cell.getNote().setIntimateCount(0);
            }
        }

        // The note is written only when some edit set noteChanged; the cell is always reloaded
        // afterwards so the rows show what the store now holds.
        if (noteChanged) {
            calendarManager.saveNote(CalendarEntryActivity134.this, dataStore, cell.getNote());
        }
        cell = calendarManager.getCell(CalendarEntryActivity134.this, dataStore, date);
        refreshView();
    }

    /**
     * Adds a period starting on the note's date, asking the user first when the date sits inside,
     * or close to, an existing period. Every path ends after adding, showing a dialog or handing
     * off to another class.
     */
    private void markMensesStart(final PeriodCompat p) {
        // 先查看当前的日期是否属于某个周期的经期日期
        PeriodCompat currentPeriod = AppSettings.dateFormatter.findPeriodOn(this, cell.getNote().getDate());
        // A date less than four days from the start of the period found on it is treated as a move
        // of that start and passed to MensesStartUpdater instead of creating a new period.
        if (null != currentPeriod) {
            int days = AppSettings.dateFormatter.daysBetween(currentPeriod.getMenses_start(), cell.getNote().getDate());
            if (Math.abs(days) < 4) {
                new MensesStartUpdater().updateMensesStart(this, currentPeriod, days, null, RequestCodes.getInstance().periodChangeCode);
                return;
            }
        }

        // 说明不是在经期里面，要分别检测是否与前后的周期是否需要合并
        long newTime = cell.getNote().getDate();
        // If periodList is ordered newest first, the loop leaves pNext as the latest period
        // starting before the date and pPrevious as the entry just before it in the list, which
        // starts after the date.
        long origStart = -1;
        int index = -1;
        //得到下一个周期以及上一个
        PeriodCompat pNext = null;
        PeriodCompat pPrevious = null;
        //遍历周期列表数据
        for (index = 0; index < AppSettings.periodList.size(); index++) {
            //得到当前项的周期
            PeriodCompat period = AppSettings.periodList.get(index);
            //获取周期的开始天数
            origStart = AppSettings.dateFormatter.getDayStart(period.getMenses_start());

            //找到第一个开始日期早于当前日期的周期
            if (origStart < newTime) {
                // Day starts are compared, so a period starting earlier on the same day as newTime
                // is not counted as earlier unless newTime is later than that day start.
                pNext = period;
                //不是第一项
                if (index != 0) {
                    pPrevious = AppSettings.periodList.get(index - 1);
                }
                break;
            }
        }

        // When the loop found no later neighbour, the last list entry is used if the date lies
        // before its start, for example when the date is earlier than every stored period.
        if (pPrevious == null) {
            if (AppSettings.periodList.size() > 0) {
                PeriodCompat tmp = AppSettings.periodList.get(AppSettings.periodList.size() - 1);
                if (newTime < tmp.getMenses_start()) {
                    pPrevious = tmp;
                }
            }
        }

        // The date is compared with the end of pNext (start plus the absolute menses length).
        // Example: a period starting on the 1st with length 5 ends on the 6th; the 7th or 8th
        // records an end, the 9th to 16th ask, and later dates go on to pPrevious.
        if (pNext != null) {
            //经期结束日期
            long end = AppSettings.dateFormatter.addDays(pNext.getMenses_start(), Math.abs(pNext.calcMensesLength(true)));
            //当前时间小于等于结束时间
            if (newTime <= end) {
                // 本来就在经期内，需要咨询用户
                new PeriodExistDialog().showPeriodExistError(this, RequestCodes.getInstance().requestCodeC,
                        pNext.getMenses_start(), Math.abs(pNext.calcMensesLength(true)), newTime);
                // The date falls inside an existing period, so a dialog shows that period and
                // nothing is added here.
                return;
            } else if (newTime <= AppSettings.dateFormatter.addDays(end, 2)) {
                // 在经期结束后两天内，记为经期结束
                if (AppSettings.dateFormatter.addPeriodEnd(CalendarEntryActivity134.this, AppSettings.periodDb, newTime)) {
                    // Within two days after the end, the date becomes the new end of that period
                    // instead of a new start.
                    TrackLogger.getInstance().addPeriodEnd(CalendarEntryActivity134.this, newTime);
                    AnalyticsTracker.getInstance().trackMensesLengthDistribution(CalendarEntryActivity134.this, pageName, newTime);
                }
                return;
            } else if (newTime <= AppSettings.dateFormatter.addDays(end, 10)) {
                // 在经期结束后十天内，询问用户
                int diff = AppSettings.dateFormatter.daysBetween(pNext.getMenses_start(), newTime);
                // Between three and ten days after the end, the period is added only if the user
                // continues in the dialog; the dialog gets the days from that period's start to
                // the date.
                new TwoPeriodDialog().showTwoPeriodTip(CalendarEntryActivity134.this,
                        RequestCodes.getInstance().requestCodeC, pNext.getMenses_start(), Math.abs(pNext.calcMensesLength(true)),
                        diff, new TwoPeriodDialog.ContinueListener() {

                            @Override
                            public void onContinue() {
                                cell.setMensesStart(true);
                                AppSettings2.getInstance().source = "entry";
                                if (calendarManager.addPeriod(CalendarEntryActivity134.this, dataStore, p)) {
                                    refreshView();
                                    AnalyticsTracker.getInstance().trackPeriodLengthDistribution(CalendarEntryActivity134.this, pageName, p.getMenses_start());
                                    TrackLogger.getInstance().addPeriod(CalendarEntryActivity134.this, p.getMenses_start(), 0L);
                                }
                            }
                        });
                return;
            }
        }

        // 否则检测上一个周期
        if (pPrevious != null) {
            // maxStart is the date plus the configured cycle length. Example: a 28-day cycle gives
            // day 28, so a later period starting by day 30 can be merged and one by day 38
            // triggers the dialog.
            long maxStart = AppSettings.dateFormatter.addDays(newTime, AppSettings.dateFormatter.getCycleLength(this));
            boolean merge = false;
            // 可以合并
            if (pPrevious.getMenses_start() <= AppSettings.dateFormatter.addDays(maxStart, 2)) {
                // Merge is allowed only within two days after maxStart; within ten days the user
                // is asked but the continue path adds a separate period.
                merge = true;
            }
            // 询问
            if (pPrevious.getMenses_start() <= AppSettings.dateFormatter.addDays(maxStart, 10)) {
                // Later periods starting more than ten days after maxStart skip the dialog and
                // fall through to the plain add at the end.
                int diff = AppSettings.dateFormatter.daysBetween(newTime, pPrevious.getMenses_start());
                final boolean canMergeCopy = merge;
                final PeriodCompat prevCopy = pPrevious;
                new TwoPeriodDialog().showTwoPeriodTip(CalendarEntryActivity134.this,
                        RequestCodes.getInstance().requestCodeC, newTime, AppSettings.dateFormatter.getCycleLength(this),
                        diff, new TwoPeriodDialog.ContinueListener() {

                            @Override
                            public void onContinue() {
                                if (canMergeCopy) {
                                    // Merged period: starts on the new date and stretches both
                                    // lengths to cover the later period. Example: a later period
                                    // 30 days on with menses length 5 gives a menses length of 35
                                    // days.
                                    PeriodCompat newItem = new PeriodCompat();
                                    // 合并
                                    newItem.setMenses_start(newTime);
                                    // Length is measured from the new date to the later period's
                                    // start plus its absolute menses length.
                                    newItem.setMenses_length(AppSettings.dateFormatter.daysBetween(newTime,
                                            AppSettings.dateFormatter.addDays(prevCopy.getMenses_start(),
                                                    Math.abs(prevCopy.getMenses_length()))));
                                    // The period length here uses the later period's period length
                                    // without Math.abs, unlike the menses length.
                                    newItem.setPeriod_length(AppSettings.dateFormatter.daysBetween(newTime,
                                            AppSettings.dateFormatter.addDays(prevCopy.getMenses_start(),
                                                    prevCopy.getPeriod_length())));
                                    AppSettings2.getInstance().source = "entry";
                                    // The later period is deleted before the merged one is
                                    // inserted; the delete result is not checked, and the refresh
                                    // and logging run only when the insert succeeds.
                                    AppSettings.dateFormatter.deletePeriod(CalendarEntryActivity134.this,
                                            AppSettings.periodDb, prevCopy);
                                    if (AppSettings.dateFormatter.insertPeriod(CalendarEntryActivity134.this,
                                            AppSettings.periodDb, newItem, true)) {
                                        refreshView();
                                        AnalyticsTracker.getInstance().trackPeriodLengthDistribution(CalendarEntryActivity134.this, pageName, newTime);
                                        TrackLogger.getInstance().addPeriod(CalendarEntryActivity134.this, newTime, 0L);
                                    }
                                    cell.setMensesStart(true);
                                    // The merge statistic uses whatever source value is set at
                                    // this point, "entry" from a few steps before.
                                    AnalyticsTracker.getInstance().trackEventWithTracker(CalendarEntryActivity134.this,
                                            "经期合并统计", AppSettings2.getInstance().source, "", null);
                                } else {
                                    cell.setMensesStart(true);
                                    AppSettings2.getInstance().source = "entry";
                                    // Without a merge, the continue path adds the plain period
                                    // built in saveNoteChanges.
                                    if (calendarManager.addPeriod(CalendarEntryActivity134.this, dataStore, p)) {
                                        refreshView();
                                        AnalyticsTracker.getInstance().trackPeriodLengthDistribution(CalendarEntryActivity134.this, pageName, p.getMenses_start());
                                        TrackLogger.getInstance().addPeriod(CalendarEntryActivity134.this, p.getMenses_start(), 0L);
                                    }
                                }
                            }
                        });
                return;
            }
        }

        // No nearby period needs a decision, so the period is added directly; saveNoteChanges
        // redraws afterwards, so no refreshView is needed here.
        cell.setMensesStart(true);
        AppSettings2.getInstance().source = "entry";
        if (calendarManager.addPeriod(CalendarEntryActivity134.this, dataStore, p)) {
            AnalyticsTracker.getInstance().trackPeriodLengthDistribution(CalendarEntryActivity134.this, pageName, p.getMenses_start());
            TrackLogger.getInstance().addPeriod(CalendarEntryActivity134.this, p.getMenses_start(), 0L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 结果回调
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK results are handled; request codes 2 to 9 match the row numbers of the
        // editors that started them.
        super.onActivityResult(requestCode, resultCode, intent);
        //日历项中一些Activity的返回请求
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    //重新加载cell
                    cell = calendarManager.getCell(CalendarEntryActivity134.this, dataStore, date);
                    // Request 2 (and 9 below) simply reload the day from the store and redraw.
                    refreshView();
                    break;
                case 3:
                    View noteView = findViewById(3);

                    //更新note值
                    String note_str = intent.getStringExtra("note");
                    // The note text is compared with equals on the stored note, which is expected
                    // to be non-null; an equal text leaves noteChanged untouched.
                    if (!cell.getNote().getNote().equals(note_str)) {
                        cell.getNote().setNote(note_str);
                        noteChanged = true;
                    }
                    //显示最新note内容
                    TextView textView = noteView.findViewById(ThemeHelper.getThemeId(this, R.id.note_pill));
                    textView.setText(note_str);

                    // The editor may have created the note record; its id is adopted only when the
                    // note has none (-1) and the result carries one.
                    long _id = intent.getLongExtra("_id", -1);
                    if (cell.getNote().getId() == -1 && _id != -1) {
                        cell.getNote().setId(_id);
                    }
                    break;
                case 4:
                    View pillView = findViewById(4);

                    String pill_str = intent.getStringExtra("pill");
                    String pill_new_str = intent.getStringExtra("pill_new");
                    String frequency_str = intent.getStringExtra("frequency");
                    // Any difference in pill, new pill or frequency replaces all three and marks
                    // the note changed.
                    if (!cell.getNote().getPill().equals(pill_str)
                            || !cell.getNote().getPillNew().equals(pill_new_str)
                            || !cell.getNote().getFrequency().equals(frequency_str)) {
                        cell.getNote().setPill(pill_str);
                        cell.getNote().setPillNew(pill_new_str);
                        cell.getNote().setFrequency(frequency_str);
                        noteChanged = true;
                    }
                    TextView pillView_textView = pillView.findViewById(ThemeHelper.getThemeId(this, R.id.note_pill));
                    pillView_textView.setText(cell.getNote().getPillText());

                    TextView pillView_tipTextView = pillView.findViewById(ThemeHelper.getThemeId(this, R.id.note_pill_tip));
                    // A new-pill flag of 0 shows the "new" icon at the end of the tip text with 10
                    // px padding; any other value removes the icon and padding.
                    if (AppSettings.getNewPillFlag(this) == 0) {
                        pillView_tipTextView.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                ThemeHelper.getThemeDrawable(this, R.drawable.icon_new),
                                null);
                        pillView_tipTextView.setCompoundDrawablePadding(10);
                    } else {
                        pillView_tipTextView.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                0,
                                0);
                        pillView_tipTextView.setCompoundDrawablePadding(0);
                    }

                    long _id_1 = intent.getLongExtra("_id", -1);
                    if (cell.getNote().getId() == -1 && _id_1 != -1) {
                        cell.getNote().setId(_id_1);
                    }
                    break;
                case 5:
                    View symptomView = findViewById(5);
                    LinearLayout show_symptom = symptomView.findViewById(ThemeHelper.getThemeId(this, R.id.sptom_mood));
                    CheckBox star1 = null;
                    CheckBox star2 = null;
                    CheckBox star3 = null;
                    CheckBox star4 = null;
                    //清空数据
                    View starView = findViewById(12);
                    // All four stars are cleared first, so a symptom list without id 24 leaves the
                    // rating empty.
                    if (null != starView) {
                        star1 = starView.findViewById(ThemeHelper.getThemeId(this, R.id.star_1));
                        star2 = starView.findViewById(ThemeHelper.getThemeId(this, R.id.star_2));
                        star3 = starView.findViewById(ThemeHelper.getThemeId(this, R.id.star_3));
                        star4 = starView.findViewById(ThemeHelper.getThemeId(this, R.id.star_4));
                        star1.setChecked(false);
                        star2.setChecked(false);
                        star3.setChecked(false);
                        star4.setChecked(false);
                    }

                    // Icons are rebuilt from the "id:level#" string that the symptom editor
                    // returned.
                    show_symptom.removeAllViews();
                    int count_symptom = 0;
                    String symptom = intent.getStringExtra("symptom");
                    SymptomTypeData symptompicker = new SymptomTypeData(this);
                    StringTokenizer st_symptom = new StringTokenizer(symptom, "#");
                    LinkedHashMap<Integer, HashMap<String, Integer>> map = symptompicker
                            .getSymptoms();
                    //循环一次拆出一个症状数据，然后如果<=2 则显示这个的图标（保留3份）
                    while (st_symptom.hasMoreElements()) {
                        String symptom_str = st_symptom.nextElement().toString();
                        int id = Integer.valueOf(symptom_str.substring(0, symptom_str.lastIndexOf(":")));
                        int level_tmp = Integer.valueOf(symptom_str.substring(symptom_str.lastIndexOf(":") + 1));
                        // At most three icons are drawn; ids unknown to SymptomTypeData draw
                        // nothing and do not count toward the three.
                        if (count_symptom <= 2) {
                            HashMap<String, Integer> tmp = map.get(id);
                            if (tmp != null) {
                                count_symptom++;
                                ImageView img = new ImageView(CalendarEntryActivity134.this);
                                float density = AppSettings.getDensity(CalendarEntryActivity134.this);
                                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                                        (int) (density * 30),
                                        (int) (density * 30));
                                img.setLayoutParams(lp);
                                img.setImageResource((tmp.get("img")));
                                show_symptom.addView(img);
                            }
                            // The rating pair (id 24) checks stars 1 to its level; a level outside
                            // 1 to 4 leaves all stars clear. A rating pair after the third icon
                            // does not reach this step.
                            if (id == 24 && null != star1 && null != star2 && null != star3 && null != star4) {
                                switch (level_tmp) {
                                    case 1:
                                        star1.setChecked(true);
                                        star2.setChecked(false);
                                        star3.setChecked(false);
                                        star4.setChecked(false);
                                        break;
                                    case 2:
                                        star1.setChecked(true);
                                        star2.setChecked(true);
                                        star3.setChecked(false);
                                        star4.setChecked(false);
                                        break;
                                    case 3:
                                        star1.setChecked(true);
                                        star2.setChecked(true);
                                        star3.setChecked(true);
                                        star4.setChecked(false);
                                        break;
                                    case 4:
                                        star1.setChecked(true);
                                        star2.setChecked(true);
                                        star3.setChecked(true);
                                        star4.setChecked(true);
                                        break;
                                }
                            }
                        } else {
                            // After three icons the count "(n)" is shown: the token just read,
                            // plus the tokens left, plus the three shown. Example: five symptoms
                            // with icons show three icons and "(5)".
                            TextView tv = new TextView(CalendarEntryActivity134.this);
                            tv.setTextColor(-8822459);
                            tv.setText("(" + (4 + st_symptom.countTokens()) + ")");
                            show_symptom.addView(tv);
                            break;
                        }
                    }
                    // The returned string replaces the stored symptoms as it is, and refreshView
                    // then rebuilds every row from the updated note.
                    cell.getNote().setSymptoms(symptom);
                    long _id_2 = intent.getLongExtra("_id", -1);
                    if (cell.getNote().getId() == -1 && _id_2 != -1) {
                        cell.getNote().setId(_id_2);
                    }
                    noteChanged = true;
                    refreshView();

                    break;
                case 6:
                    View moodView = findViewById(6);
                    LinearLayout show_mood = moodView.findViewById(ThemeHelper.getThemeId(this, R.id.sptom_mood));

                    show_mood.removeAllViews();
                    int count_mood = 0;
                    String mood = intent.getStringExtra("mood");
                    MoodCatalog moodpicker = new MoodCatalog(this);
                    // The raw mood string, leading "#" included, is stored; only the displayed
                    // copy loses that first "#".
                    cell.getNote().setMoods(mood);
                    if (mood.startsWith("#")) {
                        if (mood.length() > 1) {
                            mood = mood.substring(1, mood.length());
                        } else {
                            mood = "";
                        }
                    }
                    // Moods are comma-separated ids; each of the first three is looked up in
                    // MoodCatalog for its icon.
                    StringTokenizer st_moods = new StringTokenizer(mood, ",");
                    while (st_moods.hasMoreElements()) {
                        // The fourth token is counted but not read, so it is still among the
                        // remaining tokens. Example: five moods show three icons and "(5)".
                        count_mood++;
                        if (count_mood <= 3) {
                            ImageView img = new ImageView(CalendarEntryActivity134.this);
                            float density = AppSettings.getDensity(CalendarEntryActivity134.this);
                            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                                    (int) (density * 30),
                                    (int) (density * 30));
                            img.setLayoutParams(lp);
                            img.setImageResource((moodpicker.getAllMoods()
                                    .get(Integer.valueOf(st_moods.nextElement()
                                            .toString())).get("img")));
                            show_mood.addView(img);
                        } else {
                            TextView tv = new TextView(CalendarEntryActivity134.this);
                            tv.setTextColor(-8822459);
                            tv.setText("(" + (3 + st_moods.countTokens()) + ")");
                            show_mood.addView(tv);
                            break;
                        }
                    }
                    noteChanged = true;
                    long _id_3 = intent.getLongExtra("_id", -1);
                    if (cell.getNote().getId() == -1 && _id_3 != -1) {
                        cell.getNote().setId(_id_3);
                    }
                    break;
                case 7:
                    View weightView = findViewById(7);
                    // The weight is stored as returned; unlike the other editor results, this case
                    // does not set noteChanged.
                    TextView tv = weightView.findViewById(ThemeHelper.getThemeId(this, R.id.weight_temp));
                    double weight_tmp = intent.getDoubleExtra("weight", 0);
                    double height_tmp = intent.getDoubleExtra("height", 0);
                    cell.getNote().setWeight(weight_tmp);
                    cell.getNote().setHeight(height_tmp);
                    tv.setBackgroundColor(Color.TRANSPARENT);
                    // Unit 0 shows the stored value as pounds rounded to two places; otherwise it
                    // is converted to kilograms. Example: 150 gives 150 × 0.45359237 = 68.04 kg.
                    if (AppSettings.getWeightUnit(this) == 0) {
                        tv.setText(new BigDecimal(cell.getNote().getWeight())
                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                                .doubleValue()
                                + getString(R.string.lb));
                    } else {
                        tv.setText(new BigDecimal(cell.getNote().getWeight())
                                .multiply(new BigDecimal(0.45359237))
                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                                .doubleValue()
                                + getString(R.string.kg));
                    }
                    // A weight of 0 counts as not set: the text is cleared and the arrow drawable
                    // is shown instead.
                    if (cell.getNote().getWeight() == 0) {
                        tv.setBackgroundDrawable(ThemeHelper.getThemeDrawable(this, R.drawable.button_next_arrow));
                        tv.setText("");
                    }
                    long _id_4 = intent.getLongExtra("_id", -1);
                    if (cell.getNote().getId() == -1 && _id_4 != -1) {
                        cell.getNote().setId(_id_4);
                    }
                    break;
                case 8:
                    View temperatureView = findViewById(8);
                    TextView tv1 = temperatureView.findViewById(ThemeHelper.getThemeId(this, R.id.weight_temp));
                    double temperature = intent.getDoubleExtra("temp", 0);
                    cell.getNote().setTemperature(temperature);
                    tv1.setBackgroundColor(Color.TRANSPARENT);
                    // Temperatures are stored in Celsius; unit 0 shows them rounded to two places,
                    // and any other unit converts to Fahrenheit. Example: 37 gives 37 × 9 / 5 + 32
                    // = 98.6.
                    if (AppSettings.getTemperatureUnit(this) == 0) {
                        tv1.setText(new BigDecimal(cell.getNote().getTemperature()).setScale(2, BigDecimal.ROUND_HALF_UP)
                                .doubleValue()
                                + getResources().getString(R.string.C));
                    } else {
                        tv1.setText(new BigDecimal(cell.getNote().getTemperature())
                                .multiply(new BigDecimal(9))
                                .divide(new BigDecimal(5), 5, BigDecimal.ROUND_HALF_UP)
                                .add(new BigDecimal(32))
                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                                .doubleValue()
                                + getResources().getString(R.string.F));
                    }
                    // A temperature of 0 counts as not set and shows the arrow drawable with no
                    // text.
                    if (cell.getNote().getTemperature() == 0) {
                        tv1.setBackgroundDrawable(ThemeHelper.getThemeDrawable(this, R.drawable.button_next_arrow));
                        tv1.setText("");
                    }
                    noteChanged = true;
                    long _id_5 = intent.getLongExtra("_id", -1);
                    if (cell.getNote().getId() == -1 && _id_5 != -1) {
                        cell.getNote().setId(_id_5);
                    }
                    break;
                case 9:
                    // Request 9 reloads and redraws the same way as request 2.
                    cell = calendarManager.getCell(CalendarEntryActivity134.this, dataStore, date);
                    refreshView();
                    break;
            }
        }
    }

    /**
     * The request runs on a new thread because Android does not allow network calls on the main
     * thread; whatever getHttpContent returns is stored through AppSettings.
     */
    private void fetchRemoteData(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The full address is baseUrl plus the given path, so initBaseUrl must set baseUrl
                // before this is called.
                String content = NetworkHelper.getHttpContent(CalendarEntryActivity134.this, baseUrl + url);
                AppSettings.saveRemoteContent(CalendarEntryActivity134.this, content);
            }
        }).start();
    }

    /**
     * Language checks come first, so the country (CN or TW) is consulted only when the language is
     * none of the five before it; any locale not matched gets the default host.
     */
    private void initBaseUrl() {
        if (locale.getLanguage().toLowerCase().equals("ja")) {
            baseUrl = "https://jp.app-site.example";
        } else if (locale.getLanguage().toLowerCase().equals("ru")) {
            baseUrl = "https://ru.app-site.example";
        } else if (locale.getLanguage().toLowerCase().equals("de")) {
            baseUrl = "https://de.app-site.example";
        } else if (locale.getLanguage().toLowerCase().equals("fr")) {
            baseUrl = "https://fr.app-site.example";
        } else if (locale.getLanguage().toLowerCase().equals("it")) {
            baseUrl = "https://it.app-site.example";
        } else if (locale.getCountry().toLowerCase().equals("cn")) {
            baseUrl = "https://zh-cn.app-site.example";
        } else if (locale.getCountry().toLowerCase().equals("tw")) {
            baseUrl = "https://zh-tw.app-site.example";
        } else if (locale.getLanguage().toLowerCase().equals("es")) {
            baseUrl = "https://es.app-site.example";
        } else if (locale.getLanguage().toLowerCase().equals("ko")) {
            baseUrl = "https://kr.app-site.example";
        } else if (locale.getLanguage().toLowerCase().equals("pt")) {
            baseUrl = "https://pt.app-site.example";
        } else {
            baseUrl = "https://en.app-site.example";
        }
        // The fetch is started every time initData runs, that is once per onCreate whose layout
        // loaded.
        fetchRemoteData("/api.php?m=ap");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the back button: it returns to the source screen without saving, and
        // true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToCalendar();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setPageName() {
        // This name is passed to every analytics event this screen sends.
        pageName = "日历项页面";
    }
}
