/*
 * Lets the user view and edit one day's record (menses start and end, flow level, notes, pills,
 * symptoms, moods, intimacy, weight, temperature and water) and writes changes through the shared
 * calculator and data source held in DateUtils. onCreate inflates the layout, then runs findView,
 * initData and initView in that order, which loads a Cell for currentDate and builds the row list
 * in refreshNoteList. Sub-screens report back through onActivityResult, which patches the cached
 * Cell and sets dataChanged. saveNote reads the checkbox rows back, applies the period rules in
 * handleMensesStart, persists the note, then reloads the Cell and rebuilds the list. Six merger
 * listeners registered in onCreate and removed in onDestroy push background-merged data onto the
 * UI thread.
 */
package com.dralavia.periodcalendar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import app.ads2.AdConfigs;
import app.log.CrashReporter;
import app.log.PeriodTrackLogger;
import app.theme.ThemeResources;

import com.google.ads.ADRequestList;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.subnote.NotePillActivity;
import com.dralavia.periodcalendar.subnote.NoteWaterActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import app.core.DateUtils;
import app.core.GlobalState;
import app.core.PeriodCalculator;
import app.core.PeriodDao;
import app.core.TemperatureUtils;
import app.core.WaterUtils;

import dialog.MensesStartUpdater;
import dialog.PeriodExistDialog;
import dialog.ReinstallDialog;
import dialog.TwoPeriodDialog;

import app.backup2.DeviceInfo;
import app.backup2.EventReporter;
import app.backup2.ForumLocale;
import app.backup2.HttpUtil;
import app.backup2.RequestCodes;

import app.remoteconfig.SettingsUtils;

import adlayout.AdSize;
import adrequest.AdRequestConfig;
import util.DateUtil;

/**
 * Suppressing NewApi turns off lint's minimum-SDK warnings for the whole class, including the
 * View.setBackground calls used below without a version check.
 */
@SuppressLint("NewApi")
public class CalendarEntryActivity extends BaseActivity {
    // 传递过来的当前的date
    public long currentDate;
    /**
     * Set by result handling, merges and saveNote's own parsing; saveNote writes the note to
     * storage only while this is true.
     */
    public boolean dataChanged;
    /**
     * The date the screen was opened with; back() returns the calendar to this day even after the
     * previous/next buttons have moved currentDate.
     */
    private long originalDate;
    /**
     * The "from" intent extra, defaulting to 1; back() opens CalendarActivity only when it is not
     * 1, and forwards 3 as "from" 2.
     */
    private int fromSource;
    /**
     * Set when inflating the layout throws; findView, initData and initView are then skipped, so
     * the view fields and cell stay null.
     */
    private boolean layoutFailed = false;
    /**
     * Set by handleMensesStart whenever it shows a dialog instead of finishing the save;
     * saveAndExit clears it before saving and reads it afterwards to decide whether to leave.
     */
    private boolean mensesDialogShown = false;
    private ImageButton backButton;
    private TextView titleView;
    private ImageButton saveButton;
    private LinearLayout prevDateLayout;
    private TextView dateText;
    private LinearLayout nextDateLayout;
    private LinearLayout listLayout;
    /**
     * Copied from DateUtils.dataSource in initData; handleMensesStart and several calls in
     * saveNote use DateUtils directly, so both must refer to the same store.
     */
    private PeriodDao dataSource;
    /**
     * The current day's record; it is replaced by a fresh getCell result after each save, date
     * change, period merge and some activity results, while field edits go into cell.getNote().
     */
    private Cell cell;
    /**
     * Copied from DateUtils.calculator in initData and used for cell loading, period saving and
     * date arithmetic.
     */
    private PeriodCalculator dataHelper;
    private com.dralavia.periodcalendar.view.NoteListBuilder noteView;
    /**
     * Raised when a merged flow level arrives in onSymptomsUpdated; saveNote uses it once to
     * decide whether to auto-mark the period end, then clears it.
     */
    public boolean symptomsChanged = false;
    /**
     * Base address that fetchServerPage prefixes to each path; loadServerUrl fills it before
     * starting the request thread.
     */
    private String serverUrl = "";
    /**
     * Listener fields are kept so onDestroy can remove the same instances from the singleton
     * managers they were added to.
     */
    private WaterDataMerger.WaterDataListener noteUpdateListener;
    private PeriodDataMerger.PeriodDataListener cycleUpdateListener;
    private BraraVexManager.SyncCallback routineUpdateListener;
    private WeightDataMerger.WeightDataListener moodUpdateListener;
    private TempDataMerger.TempDataListener temperatureUpdateListener;
    private FlowDataMerger.FlowDataListener symptomUpdateListener;

    /**
     * Applies a weight merged in the background: adopts the row id passed by the merger so later
     * updateNote calls target that row, stores the time and value, then redraws weight row 7
     * through updateWeightView.
     */
    private void updateWeight(long newId, long newWeightUpdateTime, WeightData weightData) {
        cell.getNote().setId(newId);
        cell.getNote().weightUpdateTime = newWeightUpdateTime;
        cell.getNote().setWeight(weightData.getWeight());

        updateWeightView();
    }

    /**
     * Leaves the screen without saving: refreshes app-wide state, optionally reopens the calendar
     * on the original day, then finishes.
     */
    private void back() {
        AppRefreshHelper.refresh(this);

        if (fromSource != 1) {
            Intent intent = new Intent(this, CalendarActivity.class);
            if (fromSource == 1) {
                intent.putExtra("from", 1);
            } else if (fromSource == 3) {
                intent.putExtra("from", 2);
            }
            // The calendar receives the day of month of originalDate as "last_id" and the full
            // millisecond value as "current_time".
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(originalDate);
            intent.putExtra("last_id", c.get(Calendar.DATE));
            intent.putExtra("current_time", originalDate);
            startActivity(intent);
        }
        this.finish();
    }

    /**
     * 开始 - 经期
     */
    private void handleMensesStart(PeriodCompat period) {
        // 该日附近已有经期开始时直接更新
        PeriodCompat periodOn = DateUtils.calculator.getPeriodOn(this, cell.getNote().getDate());
        // If a recorded period starts within three days either side of this date (|offset| < 4),
        // that period's start is moved through MensesStartUpdater instead of creating a new one;
        // for example, a start on the 10th and a tap on the 12th gives offset 2.
        if (periodOn != null) {
            int offset = DateUtils.calculator.daysBetween(periodOn.getMenses_start(), cell.getNote().getDate());
            if (Math.abs(offset) < 4) {
                mensesDialogShown = true;
                new MensesStartUpdater().updateMensesStart(this, periodOn, offset,
                        null, RequestCodes.getInstance().requestCodeC);
                return;
            }
        }
        // Walking the period list from index 0, the first period whose day start precedes this
        // date becomes minimumNext, and the entry just before it in the list becomes
        // anteNextPeriod.
        long y_m_d = cell.getNote().getDate();
        PeriodCompat minimumNext = null;
        //找 y_m_d 之前的一次经期start
        PeriodCompat anteNextPeriod = null;
        for (int i = 0; i < DateUtils.periodList.size(); ++i) {
            PeriodCompat p = DateUtils.periodList.get(i);
            if (DateUtils.calculator.getDayStart(p.getMenses_start()) < y_m_d) {
                minimumNext = p;
                if (i != 0) {
                    anteNextPeriod = DateUtils.periodList.get(i - 1);
                }
                break;
            }
        }
        // When no neighbour was found at a lower index and the date precedes the start of the last
        // list entry, that last entry is used as anteNextPeriod.
        if (anteNextPeriod == null && DateUtils.periodList.size() > 0) {
            PeriodCompat p = DateUtils.periodList.get(DateUtils.periodList.size() - 1);
            if (y_m_d < p.getMenses_start()) {
                anteNextPeriod = p;
            }
        }

        //检查输入数据是否与前一次月经周期重叠
        if (minimumNext != null) {
            // minimum is the earlier period's start plus its absolute menses length. For example,
            // a start on day 1 with length 5 gives day 6: days up to 6 report an overlap, days 7
            // and 8 only mark that period's end, and days 9 to 16 show the two-period tip.
            long minimum = DateUtils.calculator.addDays(minimumNext.getMenses_start(), Math.abs(minimumNext.getMensesLengthSafe(true)));
            // A date inside the earlier period cannot start a new one, so an error dialog is shown
            // and nothing is saved.
            if (y_m_d <= minimum) {
                mensesDialogShown = true;
                new PeriodExistDialog().showPeriodExistError(this, RequestCodes.getInstance().requestCodeC, minimumNext.getMenses_start(), Math.abs(minimumNext.getMensesLengthSafe(true)), y_m_d);
                return;
            } else if (y_m_d <= DateUtils.calculator.addDays(minimum, 2)) {
                if (DateUtils.calculator.markPeriodEnd(this, DateUtils.dataSource, y_m_d)) {
                    PeriodTrackLogger.getInstance().addPeriodEnd(this, y_m_d);
                }
                return;
            } else if (y_m_d <= DateUtils.calculator.addDays(minimum, 10)) {
                int offset = DateUtils.calculator.daysBetween(minimumNext.getMenses_start(), y_m_d);
                mensesDialogShown = true;
                new TwoPeriodDialog().showTwoPeriodTip(this,
                        RequestCodes.getInstance().requestCodeC,
                        minimumNext.getMenses_start(),
                        Math.abs(minimumNext.getMensesLengthSafe(true)),
                        offset,
                        new TwoPeriodDialog.ContinueListener() {
                            @Override
                            public void onContinue() {
                                cell.setMensesStart(true);
                                GlobalState.getInstance().editSource = "entry";
                                if (dataHelper.savePeriod(CalendarEntryActivity.this, dataSource, period)) {
                                    refreshNoteList();
                                    PeriodTrackLogger.getInstance().addPeriod(CalendarEntryActivity.this, period.getMenses_start(), 0);
                                }
                            }
                        });
                return;
            }
        }
        //检查两次月经周期是否相隔较近，适当处理


        if (anteNextPeriod != null) {
            // p is this date plus the configured cycle length. With a 28-day cycle and a tap on
            // day 0, p is day 28: a later period starting by day 38 triggers the tip, and one
            // starting by day 30 sets mark, so on confirmation the two are merged.
            long p = DateUtils.calculator.addDays(y_m_d, DateUtils.calculator.getCycleLength(this));
            boolean mark = anteNextPeriod.getMenses_start() <= DateUtils.calculator.addDays(p, 2);
            if (anteNextPeriod.getMenses_start() <= DateUtils.calculator.addDays(p, 10)) {
                int offset = DateUtils.calculator.daysBetween(y_m_d, anteNextPeriod.getMenses_start());
                final PeriodCompat mergedPeriod = anteNextPeriod;
                mensesDialogShown = true;
                new TwoPeriodDialog().showTwoPeriodTip(this,
                        RequestCodes.getInstance().requestCodeC,
                        y_m_d,
                        DateUtils.calculator.getCycleLength(this),
                        offset,
                        new TwoPeriodDialog.ContinueListener() {
                            @Override
                            public void onContinue() {
                                if (mark) {
                                    // The combined period starts on y_m_d and keeps mergedPeriod's
                                    // end days. For example, if mergedPeriod starts on day 30 with
                                    // menses length 5, its menses end on day 35, so the new menses
                                    // length is 35.
                                    PeriodCompat new_ = new PeriodCompat();
                                    new_.setMenses_start(y_m_d);
                                    new_.setMenses_length(DateUtils.calculator.daysBetween(y_m_d, DateUtils.calculator.addDays(mergedPeriod.getMenses_start(), Math.abs(mergedPeriod.getMenses_length()))));
                                    new_.setPeriod_length(DateUtils.calculator.daysBetween(y_m_d, DateUtils.calculator.addDays(mergedPeriod.getMenses_start(), mergedPeriod.getPeriod_length())));
                                    GlobalState.getInstance().editSource = "entry";
                                    // The later period is deleted before the combined record is
                                    // written through updatePeriod.
                                    DateUtils.calculator.deletePeriod(CalendarEntryActivity.this, DateUtils.dataSource, mergedPeriod);
                                    if (DateUtils.calculator.updatePeriod(CalendarEntryActivity.this, DateUtils.dataSource, new_, true)) {
                                        refreshNoteList();
                                        PeriodTrackLogger.getInstance().addPeriod(CalendarEntryActivity.this, y_m_d, 0);
                                    }
                                    cell.setMensesStart(true);
                                    // Reports the merge with the current editSource value.
                                    EventReporter.getInstance().reportEvent(CalendarEntryActivity.this, "经期合并统计", GlobalState.getInstance().editSource, "");
                                } else {
                                    cell.setMensesStart(true);
                                    GlobalState.getInstance().editSource = "entry";
                                    if (dataHelper.savePeriod(CalendarEntryActivity.this, dataSource, period)) {
                                        refreshNoteList();
                                        PeriodTrackLogger.getInstance().addPeriod(CalendarEntryActivity.this, period.getMenses_start(), 0);
                                    }
                                }
                            }
                        });
                return;
            }
        }

        // No neighbouring period conflicts, so the start is recorded and saved at once without a
        // dialog.
        cell.setMensesStart(true);
        GlobalState.getInstance().editSource = "entry";
        if (dataHelper.savePeriod(this, dataSource, period)) {
            PeriodTrackLogger.getInstance().addPeriod(this, period.getMenses_start(), 0);
        }
    }

    /**
     * Resolves the forum base address for the current locale, then requests one fixed API path on
     * a background thread.
     */
    private void loadServerUrl() {

        serverUrl = ForumLocale.getForumUrl(this);

        fetchServerPage("/api.php?m=ap");
    }

    /**
     * Each call starts a new thread, because the HTTP GET must not run on the main thread; the
     * response is handed to settings.AppSettings.handleServerResponse on that same background
     * thread. serverUrl must already be set.
     */
    private void fetchServerPage(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = HttpUtil.httpGet(CalendarEntryActivity.this, serverUrl + url);
                settings.AppSettings.handleServerResponse(CalendarEntryActivity.this, json);
            }
        }).start();
    }

    /**
     * Opens the pill editor with the current cell; its result arrives in onActivityResult under
     * request code 4.
     */
    private void openNotePill() {
        Intent intent = new Intent(this, NotePillActivity.class);
        intent.putExtra("cell", cell);
        intent.putExtra("activity_note_pill", true);
        startActivityForResult(intent, 4);
    }

    /**
     * Rebuilds every row from cell. The integer keys from createNoteViews are the numbers that
     * saveNote and onActivityResult later pass to listLayout.findViewById, so a row left out here
     * is also skipped by those methods. If cell is null, the list is left empty.
     */
    private synchronized void refreshNoteList() {
        updateDateText();
        if (listLayout == null) {
            listLayout = (LinearLayout) findViewById(ThemeResources.getIdId(this, R.id.list_layout));
        }
        listLayout.removeAllViews();
        if (cell == null) {
            return;
        }
        noteView = new com.dralavia.periodcalendar.view.NoteListBuilder(this, cell);
        HashMap<Integer, View> viewMap = noteView.createNoteViews();

        // A day counts as future when it lies more than one day after the current time.
        boolean future = currentDate > DateUtils.calculator.addDays(System.currentTimeMillis(), 1);

        if (!future) {
            // On non-future days the menses-start row 1 is shown when there is no period, when the
            // period length is negative, when the date falls more than |length| + 2 days after the
            // start, or on the start day itself. For a start on day 1 with length 5, days 2 to 8
            // hide the row unless that day is itself marked as a start.
            if (cell.getPeriod() == null || cell.getPeriod().getMenses_length() < 0) {
                listLayout.addView(viewMap.get(1));
            } else {
                PeriodCompat p = cell.getPeriod();
                if (DateUtils.calculator.addDays(p.getMenses_start(), Math.abs(p.getMensesLengthSafe(true)) + 2) < currentDate) {
                    listLayout.addView(viewMap.get(1));
                } else if (cell.isMensesStart()) {
                    listLayout.addView(viewMap.get(1));
                }
            }
        }

        // The flow row 12 is always present; the menses-end row 2 appears only for dates at most
        // seven days ahead.
        listLayout.addView(viewMap.get(12));
        if (currentDate <= DateUtils.calculator.addDays(System.currentTimeMillis(), 7)) {
            listLayout.addView(viewMap.get(2));
        }

        listLayout.addView(viewMap.get(3));
        listLayout.addView(viewMap.get(4));

        // Row 9 appears only when the intimate setting is on, so saveNote's intimate handling runs
        // only then.
        if (SettingsUtils.isIntimateEnabled(this)) {
            listLayout.addView(viewMap.get(9));
        }

        listLayout.addView(viewMap.get(5));
        listLayout.addView(viewMap.get(6));

        // Row 10 appears when pills are enabled and the day is not a menses day, or is only a
        // predicted one.
        if (SettingsUtils.isPillEnabled(this) && (!cell.isMensesDay() || cell.isPrediction())) {
            listLayout.addView(viewMap.get(10));
        }

        // Rows 7, 8 and 13 are the ones updateWeightView, updateTemperatureView and
        // updateWaterView look up, so those methods need this list to have been built first.
        listLayout.addView(viewMap.get(7));
        listLayout.addView(viewMap.get(8));
        listLayout.addView(viewMap.get(13));
    }

    /**
     * Saves, then leaves only when no period dialog was opened during the save; when one was, the
     * screen stays open while the dialog is handled.
     */
    private void saveAndExit() {
        mensesDialogShown = false;
        saveNote(false);
        if (!mensesDialogShown) {
            back();
        }
    }

    /**
     * Redraws temperature row 8, which must already be in listLayout. In unit 0 the stored value
     * is rounded half-up to two places and formatted with "0.00#", so 36.555 shows as "36.56" plus
     * the C label; otherwise it is converted to Fahrenheit, so 37.0 shows as "98.60" plus the F
     * label. Spanish adds a space before the unit.
     */
    private void updateTemperatureView() {
        Locale systemLocale = locale;
        boolean spanish = systemLocale.getLanguage().equals("es");
        View noteTemp = listLayout.findViewById(8);
        TextView temperatureView = (TextView) noteTemp.findViewById(ThemeResources.getIdId(this, R.id.weight_temp));
        temperatureView.setBackgroundColor(Color.TRANSPARENT);

        DecimalFormat df = new DecimalFormat("0.00#");
        if (SettingsUtils.getTemperatureUnit(this) == 0) {
            BigDecimal b1 = BigDecimal.valueOf(cell.getNote().getTemperature());
            b1 = b1.setScale(2, BigDecimal.ROUND_HALF_UP);
            temperatureView.setText(df.format(b1.doubleValue()) + (spanish ? " " : "") + this.getResources().getString(R.string.C));
        } else {
            double f = TemperatureUtils.celsiusToFahrenheit(cell.getNote().getTemperature());
            temperatureView.setText(df.format(f) + (spanish ? " " : "") + this.getResources().getString(R.string.F));
        }
        // A zero reading blanks the text and shows the arrow drawable, overriding the formatted
        // value set just above.
        if (cell.getNote().getTemperature() == 0) {
            temperatureView.setBackground(ThemeResources.getDrawable2(this, R.drawable.button_next_arrow));
            temperatureView.setText("");
        }
    }

    /**
     * Redraws weight row 7. In unit 0 the stored number is shown as pounds; otherwise it is
     * multiplied by 0.45359237 kg per lb and rounded half-up to two places, so 150 becomes
     * 68.0388555 and then "68.04" kg. Double.toString is used, so 150.00 shows as "150.0".
     */
    private void updateWeightView() {
        Locale systemLocale = locale;
        boolean spanish = systemLocale.getLanguage().equals("es");
        View weightView = listLayout.findViewById(7);
        TextView weightText = (TextView) weightView.findViewById(ThemeResources.getIdId(this, R.id.weight_temp));
        weightText.setBackgroundColor(Color.TRANSPARENT);
        if (SettingsUtils.getWeightUnit(this) == 0) {
            BigDecimal b = BigDecimal.valueOf(cell.getNote().getWeight());
            b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
            weightText.setText(b.doubleValue() + (spanish ? " " : "") + getString(R.string.lb));
        } else {
            BigDecimal weight = BigDecimal.valueOf(cell.getNote().getWeight());
            BigDecimal kg = weight.multiply(new BigDecimal("0.45359237"));
            kg = kg.setScale(2, BigDecimal.ROUND_HALF_UP);
            weightText.setText(kg.doubleValue() + (spanish ? " " : "") + getString(R.string.kg));
        }
        // A zero weight shows the arrow drawable with no text.
        if (cell.getNote().getWeight() == 0) {
            weightText.setBackground(ThemeResources.getDrawable2(this, R.drawable.button_next_arrow));
            weightText.setText("");
        }
    }

    /**
     * 只在_id == -1时从返回结果中设置一次id_
     */
    private void updateNoteTimeFromIntent(Intent data) {
        // An id of -1 means the note has no stored row yet; sub-screens return the row they wrote
        // as "_id". A missing extra also yields -1, which leaves the note unsaved.
        if (cell.getNote().getId() == -1) {
            long id_ = data.getLongExtra("_id", -1);
            cell.getNote().setId(id_);
        }
    }

    /**
     * Applies a flow or symptom merge. The id and update time are always adopted, but when flow
     * row 12 is absent the method returns before the symptoms are stored.
     */
    private void onSymptomsUpdated(long newId, long updateTime, SymptomRecord symptomRecord) {

        cell.getNote().setId(newId);
        cell.getNote().flowUpdateTime = updateTime;
        View view = listLayout.findViewById(12);
        if (view == null) {
            return;
        }
        cell.getNote().setSymptoms(symptomRecord.getSymptoms());
        symptomsChanged = true;

        CheckBox box1 = (CheckBox) view.findViewById(ThemeResources.getIdId(this, R.id.star_1));
        CheckBox box2 = (CheckBox) view.findViewById(ThemeResources.getIdId(this, R.id.star_2));
        CheckBox box3 = (CheckBox) view.findViewById(ThemeResources.getIdId(this, R.id.star_3));
        CheckBox box4 = (CheckBox) view.findViewById(ThemeResources.getIdId(this, R.id.star_4));

        String selectedSymptomNew = cell.getNote().getSymptoms();
        if (!TextUtils.isEmpty(selectedSymptomNew)) {
            // Tokens have the form "id:level" and are split at the last colon; only key 24 drives
            // the flow stars. For example, "24:3" checks boxes 1 to 3, and the loop stops at the
            // first key-24 token. Levels outside 1 to 4 leave the boxes unchanged.
            StringTokenizer st2 = new StringTokenizer(selectedSymptomNew, "#");
            while (st2.hasMoreElements()) {
                String tmp = st2.nextElement().toString();
                int id = Integer.valueOf(tmp.substring(0, tmp.lastIndexOf(":")));
                if (id == 24) {
                    int level = Integer.valueOf(tmp.substring(tmp.lastIndexOf(":") + 1));

                    switch (level) {
                        case 1:
                            box1.setChecked(true);
                            box2.setChecked(false);
                            box3.setChecked(false);
                            box4.setChecked(false);
                            symptomsChanged = true;
                            break;
                        case 2:
                            box1.setChecked(true);
                            box2.setChecked(true);
                            box3.setChecked(false);
                            box4.setChecked(false);
                            symptomsChanged = true;
                            break;
                        case 3:
                            box1.setChecked(true);
                            box2.setChecked(true);
                            box3.setChecked(true);
                            box4.setChecked(false);
                            symptomsChanged = true;
                            break;
                        case 4:
                            box1.setChecked(true);
                            box2.setChecked(true);
                            box3.setChecked(true);
                            box4.setChecked(true);
                            symptomsChanged = true;
                            break;
                    }
                    break;
                }
            }
        } else {
            // An empty symptom string clears all four stars and withdraws the pending period-end
            // check.
            box1.setChecked(false);
            box2.setChecked(false);
            box3.setChecked(false);
            box4.setChecked(false);
            symptomsChanged = false;
        }
        // Passing notifiedSave as true keeps the merger's flowUpdateTime instead of stamping a new
        // one, and skips sendPeriodData.
        dataChanged = true;
        saveNote(true);
    }

    /**
     * Applies a merged temperature: adopts the row id and time, stores the value, then redraws row
     * 8.
     */
    private void onTemperatureUpdated(long newId, long updateTime, TemperatureData temperatureData) {
        cell.getNote().setId(newId);
        cell.getNote().temperatureUpdateTime = updateTime;
        cell.getNote().setTemperature(temperatureData.getTemperature());
        updateTemperatureView();
    }

    /**
     * The labels match only when currentDate equals the calculator's day values exactly; any other
     * value falls back to the locale-formatted date.
     */
    private void updateDateText() {
        if (currentDate == DateUtils.calculator.getToday()) {
            dateText.setText(getString(R.string.today));
        } else if (currentDate == DateUtils.calculator.addDays(DateUtils.calculator.getToday(), 1)) {
            dateText.setText(getString(R.string.tomorrow));
        } else if (currentDate == DateUtils.calculator.addDays(DateUtils.calculator.getToday(), -1)) {
            dateText.setText(getString(R.string.yesterday));
        } else {
            dateText.setText(dataHelper.formatDate(this, currentDate, locale));
        }
    }

    /**
     * Redraws water row 13 if it exists. For today with a goal of 2000 and a total of 1500, it
     * shows "1500/2000" plus ml (unit 0) or fl oz, with the star hidden. On other days only the
     * total is shown, and the star appears only when today's total reaches the goal. A zero total
     * shows the arrow drawable.
     */
    private void updateWaterView() {

        View noteWater = listLayout.findViewById(13);
        if (noteWater == null) {
            return;
        }

        TextView waterText = (TextView) noteWater.findViewById(R.id.weight_temp);
        ImageView targetStarImg = (ImageView) noteWater.findViewById(R.id.target_star);
        int currentTotal = WaterUtils.getWaterTotal(this, cell.getNote());
        if (currentTotal == 0) {
            waterText.setBackground(ThemeResources.getDrawable2(this, R.drawable.button_next_arrow));
            waterText.setText("");
        } else {
            waterText.setBackgroundColor(Color.TRANSPARENT);
            int goalTotal = DateUtils.getWaterGoal(this);
            boolean isToday = cell.getNote().getDate() == DateUtils.calculator.getToday();
            waterText.setText(currentTotal + (isToday ? "/" + goalTotal : "") +
                    " " + getString(DateUtils.getWaterUnit(this) == 0 ? R.string.unit_ml : R.string.unit_floz));
            if (isToday && currentTotal >= goalTotal) {
                targetStarImg.setVisibility(View.VISIBLE);
            } else {
                targetStarImg.setVisibility(View.GONE);
            }
        }
        // Marks the note as changed even when the total is zero, so the next saveNote writes it.
        dataChanged = true;
    }

    /**
     * Must run after the content view is set; ids pass through ThemeResources.getIdId so themed
     * layouts resolve to their own views.
     */
    @Override
    public void findView() {
        backButton = (ImageButton) findViewById(ThemeResources.getIdId(this, R.id.bt_back));
        titleView = (TextView) findViewById(ThemeResources.getIdId(this, R.id.top_title));
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        saveButton = (ImageButton) findViewById(ThemeResources.getIdId(this, R.id.bt_right));
        prevDateLayout = (LinearLayout) findViewById(ThemeResources.getIdId(this, R.id.date_pre_layout));
        dateText = (TextView) findViewById(ThemeResources.getIdId(this, R.id.date_text));
        nextDateLayout = (LinearLayout) findViewById(ThemeResources.getIdId(this, R.id.date_next_layout));
        listLayout = (LinearLayout) findViewById(ThemeResources.getIdId(this, R.id.list_layout));
    }

    /**
     * Reads the launch extras: "from" defaults to 1 and "date" defaults to the start of today.
     * originalDate is fixed here and never changes afterwards. Then loads the cell, may open a
     * sub-screen, and starts the server request.
     */
    @Override
    public void initData() {
        dataHelper = DateUtils.calculator;
        dataSource = DateUtils.dataSource;
        Intent intent = getIntent();
        fromSource = intent.getIntExtra("from", 1);
        currentDate = intent.getLongExtra("date", dataHelper.getDayStart(System.currentTimeMillis()));
        originalDate = currentDate;
        cell = dataHelper.getCell(this, dataSource, currentDate);
        // The pill editor opens at once only when requested by the intent and GlobalState's
        // notePillOpened flag is not set.
        if (!GlobalState.getInstance().notePillOpened &&
                getIntent().getBooleanExtra("activity_note_pill", false)) {
            openNotePill();
        }
        // Launch type 11 opens the water screen straight away; its result returns under request
        // code 13.
        if (intent.getIntExtra("type", 0) == 11) {
            EventReporter.getInstance().reportEvent(this, TAG, "喝水", "通知");
            Intent noteWaterIntent = new Intent(this, NoteWaterActivity.class);
            noteWaterIntent.putExtra("cell", cell);
            startActivityForResult(noteWaterIntent, 13);
        }

        loadServerUrl();
    }

    @Override
    public void initView() {
        // Back leaves without calling saveNote.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(CalendarEntryActivity.this, "add note", "返回点击", "");
                back();
            }
        });

        titleView.setText(getString(R.string.main_add_note));
        // On non-default themes the title also acts as a back button.
        if (!ThemeResources.isDefaultTheme(this)) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }

        // The only button that saves before leaving.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(CalendarEntryActivity.this, "add note", "保存点击", "");
                saveAndExit();
            }
        });

        // The previous/next buttons reload the cell for the new day from storage and rebuild the
        // list, so checkbox changes not yet saved on the old day are replaced by the stored state.
        prevDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDate = dataHelper.addDays(currentDate, -1);
                cell = dataHelper.getCell(CalendarEntryActivity.this, dataSource, currentDate);
                refreshNoteList();
            }
        });

        nextDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDate = dataHelper.addDays(currentDate, 1);
                cell = dataHelper.getCell(CalendarEntryActivity.this, dataSource, currentDate);
                refreshNoteList();
            }
        });

        refreshNoteList();
    }

    /**
     * Reads the rows back into storage. notifiedSave is true when called after a background merge;
     * it then skips stamping flowUpdateTime and skips sendPeriodData. Each block runs only if its
     * row is in the list.
     */
    public void saveNote(boolean notifiedSave) {
        boolean updated = false;
        // Carries only the note's date as a start; handleMensesStart saves it, and the unchecked
        // branch below deletes by it.
        PeriodCompat updatePeriod = new PeriodCompat();
        updatePeriod.setMenses_start(cell.getNote().getDate());

        // 经期操作
        View mensesView = listLayout.findViewById(1);
        if (mensesView != null) {
            CheckBox checkMensesStart = (CheckBox) mensesView.findViewById(ThemeResources.getIdId(this, R.id.is_selected));
            // A checked start on a day that is not a real start (none, or only predicted) goes
            // through handleMensesStart's conflict rules. Unchecking a real start deletes the
            // period beginning here and logs the removal.
            if (checkMensesStart != null && checkMensesStart.isChecked()) {
                if (!cell.isMensesStart() || cell.isPrediction()) {
                    handleMensesStart(updatePeriod);
                }
            } else {
                if (cell.isMensesStart() && !cell.isPrediction()) {
                    cell.setMensesStart(false);
                    long mensesStart = updatePeriod.getMenses_start();
                    if (dataHelper.deletePeriod(this, dataSource, updatePeriod)) {
                        PeriodTrackLogger.getInstance().deletePeriodStart(this, mensesStart);
                    }
                }
            }
        }

        // 结束经期
        View mensesEndView = listLayout.findViewById(2);
        if (mensesEndView != null) {
            CheckBox checkMensesEnd = (CheckBox) mensesEndView.findViewById(ThemeResources.getIdId(this, R.id.is_selected));
            // Checking records the end on this date; unchecking removes an end only when it is
            // real, not predicted.
            if (checkMensesEnd.isChecked()) {
                if (!cell.isMensesEnd()) {
                    cell.setMensesEnd(true);
                    GlobalState.getInstance().editSource = "entry";
                    if (dataHelper.markPeriodEnd(this, dataSource, cell.getNote().getDate())) {
                        PeriodTrackLogger.getInstance().addPeriodEnd(this, cell.getNote().getDate());
                    }
                }
            } else {
                if (cell.isMensesEnd() && !cell.isPrediction()) {
                    cell.setMensesEnd(false);
                    GlobalState.getInstance().editSource = "entry";
                    if (dataHelper.unmarkPeriodEnd(this, dataSource, cell.getNote().getDate())) {
                        PeriodTrackLogger.getInstance().deletePeriodEnd(this, cell.getNote().getDate());
                    }
                }
            }
        }

        // 保存 flow & symptom
        View symptomView = listLayout.findViewById(12);
        if (symptomView != null) {
            CheckBox checkBox1 = (CheckBox) symptomView.findViewById(ThemeResources.getIdId(this, R.id.star_1));
            CheckBox checkBox2 = (CheckBox) symptomView.findViewById(ThemeResources.getIdId(this, R.id.star_2));
            CheckBox checkBox3 = (CheckBox) symptomView.findViewById(ThemeResources.getIdId(this, R.id.star_3));
            CheckBox checkBox4 = (CheckBox) symptomView.findViewById(ThemeResources.getIdId(this, R.id.star_4));

            // new value
            int flowType;
            // The flow level is the highest checked star: stars 1 and 2 give 2, no stars give 0.
            if (checkBox4.isChecked()) {
                flowType = 4;
            } else if (checkBox3.isChecked()) {
                flowType = 3;
            } else if (checkBox2.isChecked()) {
                flowType = 2;
            } else if (checkBox1.isChecked()) {
                flowType = 1;
            } else {
                flowType = 0;
            }

            // After a merged flow change, a flowed day within two days of the period's extended
            // end marks the period end automatically.
            if (symptomsChanged) {
                // 症状改变时，若日期临近经期结束则标记经期结束
                if (!(currentDate > DateUtils.calculator.addDays(System.currentTimeMillis(), 1))) {
                    if (cell.getPeriod() != null) {
                        PeriodCompat p = cell.getPeriod();
                        // Extended end is start + |length| + 2. For a start on day 1 with length 5
                        // it is day 8, so a flowed day 7 gives offset 1 and the period end is
                        // marked there.
                        long period_end_inclusive = DateUtils.calculator.addDays(p.getMenses_start(),
                                Math.abs(p.getMensesLengthSafe(true)) + 2);
                        if (period_end_inclusive >= currentDate) {
                            int offset = DateUtils.calculator.daysBetween(currentDate, period_end_inclusive);
                            if (offset < 2 && flowType != 0 && !cell.isMensesEnd()) {
                                cell.setMensesEnd(true);
                                if (dataHelper.markPeriodEnd(this, dataSource, cell.getNote().getDate())) {
                                    PeriodTrackLogger.getInstance().addPeriodEnd(this, cell.getNote().getDate());
                                }
                            }
                        }
                    }
                }
                symptomsChanged = false;
            }

            // Parses the stored symptoms into a map so that only key 24 is replaced. For example,
            // "5:2#24:1#" with flow 3 becomes {5:2, 24:3}; the string is rebuilt in HashMap
            // iteration order, not the original order. Flow 0 removes key 24.
            String history_raw = cell.getNote().getSymptoms();
            if (!TextUtils.isEmpty(history_raw)) {
                HashMap<Integer, Integer> symptomsMap = new HashMap<>();
                StringTokenizer st = new StringTokenizer(history_raw, "#");
                while (st.hasMoreElements()) {
                    String tmp = st.nextElement().toString();
                    int id = Integer.valueOf(tmp.substring(0, tmp.lastIndexOf(":")));
                    int level = Integer.valueOf(tmp.substring(tmp.lastIndexOf(":") + 1));
                    symptomsMap.put(id, level);
                }
                int old = 0;
                if (symptomsMap.containsKey(24)) {
                    old = symptomsMap.get(24);
                }

                int newValue = flowType;
                if (old != newValue) {
                    dataChanged = true;
                    if (newValue == 0) {
                        symptomsMap.remove(24);
                    } else {
                        symptomsMap.put(24, newValue);
                    }
                    String result = "";
                    for (int id : symptomsMap.keySet()) {
                        result += id + ":" + symptomsMap.get(id) + "#";
                    }
                    cell.getNote().setSymptoms(result);
                    // Only user-initiated saves stamp a new flow time and set updated, which
                    // allows the sendPeriodData call below.
                    if (!notifiedSave) {
                        cell.getNote().flowUpdateTime = System.currentTimeMillis();
                        updated = true;
                    }
                }
            } else {
                // With no stored symptoms, only a nonzero flow writes anything, as the single
                // token "24:n#".
                if (flowType != 0) {
                    dataChanged = true;
                    String result = 24 + ":" + flowType + "#";
                    cell.getNote().setSymptoms(result);
                    if (!notifiedSave) {
                        cell.getNote().flowUpdateTime = System.currentTimeMillis();
                        updated = true;
                    }
                }
            }
        }

        // Unchecking intimacy on an intimate note resets it to -1, zeroes the count, and strips a
        // leading '#' from the moods, so "#3,5" becomes "3,5" and "#" becomes "". Checking the box
        // changes nothing here.
        View intimateView = listLayout.findViewById(9);
        if (intimateView != null) {
            CheckBox checkBox = (CheckBox) intimateView.findViewById(ThemeResources.getIdId(this, R.id.is_selected));
            if (!checkBox.isChecked()) {
                if (cell.getNote().isIntimate()) {
                    dataChanged = true;
                    cell.getNote().setIntimate(-1);
                    String initMoods = cell.getNote().getMoods();
                    if (initMoods != null && initMoods.startsWith("#")) {
                        String str = "";
                        if (initMoods.length() > 1) {
                            str = initMoods.substring(1, initMoods.length());
                        }
                        cell.getNote().setMoods(str);
                    }
                    cell.getNote().setSextimes(0);
                }
            }
        }

        // The note is written only when dataChanged is set; period data is pushed out only for a
        // user save that changed flow on today's note.
        if (dataChanged) {
            dataHelper.updateNote(this, dataSource, cell.getNote());
            if (updated && !notifiedSave) {
                if (DateUtils.calculator.isSameDay(System.currentTimeMillis(), cell.getNote().getDate())) {
                    AppRefreshHelper.sendPeriodData(this);
                }
            }

        }

        // 更新界面
        cell = dataHelper.getCell(CalendarEntryActivity.this, dataSource, currentDate);
        refreshNoteList();
    }

    /**
     * Results other than RESULT_OK are ignored. Each request code patches the matching field of
     * the cached note and usually adopts a new row id via updateNoteTimeFromIntent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        boolean spanish = locale.getLanguage().equals("es");
        switch (requestCode) {
            // Codes 2 and 9 reload the whole cell from storage.
            case 2:
            case 9:
                cell = dataHelper.getCell(this, dataSource, currentDate);
                refreshNoteList();
                break;
            // Temperature result; a missing time extra falls back to the current time.
            case 8:
                double temp = data.getDoubleExtra("temp", 0);
                cell.getNote().setTemperature(temp);
                cell.getNote().temperatureUpdateTime = data.getLongExtra("temperature_update_time", System.currentTimeMillis());
                updateTemperatureView();
                dataChanged = true;
                updateNoteTimeFromIntent(data);
                updateDateText();
                break;
            // Weight result: stores weight and height along with their update time.
            case 7:
                double weight = data.getDoubleExtra("weight", 0);
                double height = data.getDoubleExtra("height", 0);
                cell.getNote().setWeight(weight);
                cell.getNote().setHeight(height);
                cell.getNote().weightUpdateTime = data.getLongExtra("weight_update_time", System.currentTimeMillis());
                updateWeightView();
                updateNoteTimeFromIntent(data);
                updateDateText();
                break;
            // Symptom result: clears the flow stars, then redraws the symptom icons from the
            // returned "id:level#" string.
            case 5:
                LinearLayout symptomsLayout_new = (LinearLayout) listLayout.findViewById(5)
                        .findViewById(ThemeResources.getIdId(this, R.id.sptom_mood));
                View symptomView =  listLayout.findViewById(12);
                CheckBox box1 = null, box2 = null, box3 = null, box4 = null;
                if (symptomView != null) {
                    box1 = (CheckBox) symptomView.findViewById(ThemeResources.getIdId(this, R.id.star_1));
                    box2 = (CheckBox) symptomView.findViewById(ThemeResources.getIdId(this, R.id.star_2));
                    box3 = (CheckBox) symptomView.findViewById(ThemeResources.getIdId(this, R.id.star_3));
                    box4 = (CheckBox) symptomView.findViewById(ThemeResources.getIdId(this, R.id.star_4));
                    box1.setChecked(false);
                    box2.setChecked(false);
                    box3.setChecked(false);
                    box4.setChecked(false);
                }
                symptomsLayout_new.removeAllViews();
                String new_symptom = data.getStringExtra("symptom");
                com.dralavia.periodcalendar.view.SymptomTypeData symptomCatalog_new = new com.dralavia.periodcalendar.view.SymptomTypeData(this);
                StringTokenizer st = new StringTokenizer(new_symptom, "#");
                LinkedHashMap<Integer, HashMap<String, Integer>> totalSymptoms = symptomCatalog_new.getSymptoms();
                int symptomsShownCounter = 0;
                while (st.hasMoreElements()) {
                    String tmp = st.nextElement().toString();
                    int id = Integer.valueOf(tmp.substring(0, tmp.lastIndexOf(":")));
                    int level = Integer.valueOf(tmp.substring(tmp.lastIndexOf(":") + 1));

                    // Up to three recognised symptoms get icons; unknown ids produce no icon and
                    // do not advance the counter.
                    if (symptomsShownCounter <= 2) {
                        HashMap<String, Integer> h = totalSymptoms.get(id);
                        if (h != null) {
                            ++symptomsShownCounter;
                            ImageView iv = new ImageView(this);
                            iv.setLayoutParams(new ViewGroup.LayoutParams((int) (30 * DateUtils.getDensity(this)), (int) (30 * DateUtils.getDensity(this))));
                            int img = h.get("img");
                            iv.setImageResource(img);
                            symptomsLayout_new.addView(iv);
                        }

                        // Stars follow the level of a key-24 token only if it is reached before
                        // the summary label; refreshNoteList below rebuilds the rows from the
                        // stored string anyway.
                        if (id == 24 && box1 != null && box2 != null && box3 != null && box4 != null) {
                            switch (level) {
                                case 1:
                                    box1.setChecked(true);
                                    box2.setChecked(false);
                                    box3.setChecked(false);
                                    box4.setChecked(false);
                                    break;
                                case 2:
                                    box1.setChecked(true);
                                    box2.setChecked(true);
                                    box3.setChecked(false);
                                    box4.setChecked(false);
                                    break;
                                case 3:
                                    box1.setChecked(true);
                                    box2.setChecked(true);
                                    box3.setChecked(true);
                                    box4.setChecked(false);
                                    break;
                                case 4:
                                    box1.setChecked(true);
                                    box2.setChecked(true);
                                    box3.setChecked(true);
                                    box4.setChecked(true);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // The label shows 4 plus the tokens still unread. With six recognised
                        // tokens, the fourth token leaves two unread, so it shows "(6)".
                        TextView tv = new TextView(this);
                        tv.setTextColor(Color.parseColor("#796145"));
                        tv.setText("(" + (4 + st.countTokens()) + ")");
                        symptomsLayout_new.addView(tv);
                        break;
                    }
                }
                cell.getNote().setSymptoms(new_symptom);
                cell.getNote().flowUpdateTime = data.getLongExtra("flow_update_time", System.currentTimeMillis());
                updateNoteTimeFromIntent(data);
                dataChanged = true;

                refreshNoteList();
                break;
            // Mood result: the mood string is stored as returned, but a leading '#' is stripped
            // before the comma-separated ids are drawn.
            case 6:

                LinearLayout moodsLayout_new = (LinearLayout) listLayout.findViewById(6).findViewById(ThemeResources.getIdId(this, R.id.sptom_mood));
                moodsLayout_new.removeAllViews();
                String new_mood = data.getStringExtra("mood");
                com.dralavia.periodcalendar.view.MoodCatalog moodCatalog_new = new com.dralavia.periodcalendar.view.MoodCatalog(this);
                cell.getNote().setMoods(new_mood);
                String mood_string = new_mood;
                if (new_mood.startsWith("#")) {
                    if (new_mood.length() > 1) {
                        mood_string = new_mood.substring(1);
                    } else {
                        mood_string = "";
                    }
                }
                StringTokenizer st_mood = new StringTokenizer(mood_string, ",");
                int i_mood = 0;
                while (st_mood.hasMoreElements()) {

                    i_mood++;
                    // Three icons at most; the fourth pass has not consumed its token, so 3 +
                    // countTokens counts it as well, and five moods show "(5)".
                    if (i_mood <= 3) {
                        ImageView iv = new ImageView(this);
                        iv.setLayoutParams(new ViewGroup.LayoutParams((int) (30 * DateUtils.getDensity(this)), (int) (30 * DateUtils.getDensity(this))));
                        HashMap<String, Integer> h_mood = moodCatalog_new.getAllMoods().get(Integer.valueOf(st_mood.nextElement().toString()));
                        int img = h_mood.get("img");
                        iv.setImageResource(img);
                        moodsLayout_new.addView(iv);
                    } else {
                        TextView tv = new TextView(this);
                        tv.setTextColor(Color.parseColor("#796145"));
                        tv.setText("(" + (3 + st_mood.countTokens()) + ")");
                        moodsLayout_new.addView(tv);
                        break;
                    }
                }
                dataChanged = true;
                updateNoteTimeFromIntent(data);
                break;
            // Note text result: dataChanged is set only if the text differs, but the row label is
            // always updated.
            case 3:
                View noteView = listLayout.findViewById(3);
                String msg = data.getStringExtra("note");
                if (!cell.getNote().getNote().equals(msg)) {
                    cell.getNote().setNote(msg);
                    dataChanged = true;
                }
                TextView note = (TextView) noteView.findViewById(ThemeResources.getIdId(this, R.id.note_pill));
                note.setText(msg);
                updateNoteTimeFromIntent(data);
                break;
            case 4:
                View pillView = listLayout.findViewById(4);
                String pillStr = data.getStringExtra("pill");
                String pillNewStr = data.getStringExtra("pill_new");
                String frequencyStr = data.getStringExtra("frequency");

                // Any difference among the pill, the new pill JSON or the frequency rewrites all
                // three together.
                if (!cell.getNote().getPill().equals(pillStr)
                        || !cell.getNote().getPillNewJson().equals(pillNewStr)
                        || !cell.getNote().getFrequencyTaken().equals(frequencyStr)) {
                    cell.getNote().setPill(pillStr);
                    cell.getNote().pillNewJson = pillNewStr;
                    cell.getNote().setFrequencyTaken(frequencyStr);
                    dataChanged = true;
                }

                TextView pill = (TextView) pillView.findViewById(ThemeResources.getIdId(this, R.id.note_pill));
                pill.setText(cell.getNote().getPillNames());
                TextView pill_tip = (TextView) pillView.findViewById(ThemeResources.getIdId(this, R.id.note_pill_tip));
                pill_tip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                pill_tip.setCompoundDrawablePadding(0);
                updateNoteTimeFromIntent(data);
                break;
            // Water result: a returned update time of 0 means none was provided, so the note's
            // previous waterUpdateTime is kept. The row is then redrawn the same way
            // updateWaterView draws it.
            case 13:
                View waterViewNew = listLayout.findViewById(13);
                TextView waterText = (TextView) waterViewNew.findViewById(R.id.weight_temp);
                ImageView targetStarIV = (ImageView) waterViewNew.findViewById(R.id.target_star);
                String newWater = data.getStringExtra("water");
                cell.getNote().setWater(newWater);
                long newWaterUpdateTime = data.getLongExtra("water_update_time", 0);
                if (newWaterUpdateTime != 0) {
                    cell.getNote().waterUpdateTime = newWaterUpdateTime;
                }
                int currentTotal = WaterUtils.getWaterTotal(this, cell.getNote());
                if (currentTotal == 0) {
                    waterText.setBackground(ThemeResources.getDrawable2(this, R.drawable.button_next_arrow));
                    waterText.setText("");
                } else {
                    waterText.setBackgroundColor(Color.TRANSPARENT);
                    int goalTotal = DateUtils.getWaterGoal(this);
                    boolean isToday = cell.getNote().getDate() == DateUtils.calculator.getToday();
                    waterText.setText(currentTotal + (isToday ? "/" + goalTotal : "") +
                            " " + getString(DateUtils.getWaterUnit(this) == 0 ? R.string.unit_ml : R.string.unit_floz));
                    if (isToday && currentTotal >= goalTotal) {
                        targetStarIV.setVisibility(View.VISIBLE);
                    } else {
                        targetStarIV.setVisibility(View.GONE);
                    }
                }
                dataChanged = true;
                updateNoteTimeFromIntent(data);
                updateDateText();
                break;
            default:
                break;
        }
    }

    /**
     * The layout must exist before findView, initData and initView run; listener registration
     * below runs even when inflation failed.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        EventReporter.getInstance().reportEvent(this, "add note", "入口_页面展示", "");

        try {
            View view = ThemeResources.inflateLayout(this, R.layout.note);
            setContentViewCustom(view);

            if (view != null) {
                try {
                    // On Lollipop alone the root view uses a software layer; failures here are
                    // reported and do not stop the screen.
                    final int SDK_INT = Build.VERSION.SDK_INT;
                    if (SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                } catch (Exception e) {
                    CrashReporter.getInstance().recordException2(this, e);
                }
            }
        } catch (Exception e) {
            layoutFailed = true;
            ReinstallDialog dialog = new ReinstallDialog(this);
            dialog.showDialog("日历项layout加载");
            CrashReporter.getInstance().recordException2(this, e);
        }

        if (!layoutFailed) {
            findView();
            initData();
            initView();
        }

        PeriodTrackLogger.getInstance().setTagAndLogEntry(this, "Entry            ");


        // Water merges are applied only when the cell exists and DateUtil.isFutureDate returns
        // true for the note's date. The update is posted to the UI thread because merger callbacks
        // touch views; exceptions are printed and not rethrown.
        this.noteUpdateListener = new WaterDataMerger.WaterDataListener() {
            @Override
            public void onWaterMerged(final long newWaterUpdateTime, final String water, final long newId) {
                Log.e("CalendarEntryActivity", "onUpdate");
                if (null == cell || !DateUtil.isFutureDate(cell.getNote().getDate())) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cell.getNote().setWater(water);
                        cell.getNote().setId(newId);
                        cell.getNote().waterUpdateTime = newWaterUpdateTime;
                        try {
                            updateWaterView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        WaterDataMerger.COMPANION.getInstance().addListener(this.noteUpdateListener);

        // A period merge can change cycle data, so the whole cell is reloaded and the list rebuilt
        // on the UI thread.
        this.cycleUpdateListener = new PeriodDataMerger.PeriodDataListener() {
            @Override
            public void onPeriodMerged() {
                Log.e("CalendarEntryActivity", "onUpdate");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cell = dataHelper.getCell(CalendarEntryActivity.this, dataSource, currentDate);
                        try {
                            refreshNoteList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        PeriodDataMerger.COMPANION.getInstance().addListener(this.cycleUpdateListener);

        // A finished sync is handled the same way as a period merge.
        this.routineUpdateListener = new BraraVexManager.SyncCallback() {
            @Override
            public void onSyncComplete() {
                Log.e("CalendarEntryActivity", "onUpdate");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cell = dataHelper.getCell(CalendarEntryActivity.this, dataSource, currentDate);
                        try {
                            refreshNoteList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        BraraVexManager.Companion.getInstance().addListener(this.routineUpdateListener);


        // Flow merges go through onSymptomsUpdated, which also saves the note via saveNote(true).
        this.symptomUpdateListener = new FlowDataMerger.FlowDataListener() {
            @Override
            public void onFlowMerged(final long newSymptomsUpdateTime, final SymptomRecord symptomRecord, final long newId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onSymptomsUpdated(newId, newSymptomsUpdateTime, symptomRecord);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        FlowDataMerger.COMPANION.getInstance().addListener(this.symptomUpdateListener);


        // Temperature merges update the note and row 8 on the UI thread.
        this.temperatureUpdateListener = new TempDataMerger.TempDataListener() {
            @Override
            public void onTempMerged(final long newTemperatureUpdateTime, final TemperatureData temperatureData, final long newId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onTemperatureUpdated(newId, newTemperatureUpdateTime, temperatureData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        TempDataMerger.COMPANION.getInstance().addListener(this.temperatureUpdateListener);


        // Despite its field name, this listener receives weight merges and passes them to
        // updateWeight.
        this.moodUpdateListener = new WeightDataMerger.WeightDataListener() {
            @Override
            public void onWeightMerged(final long newWeightUpdateTime, final WeightData weightData, final long newId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateWeight(newId, newWeightUpdateTime, weightData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        WeightDataMerger.COMPANION.getInstance().addListener(this.moodUpdateListener);
    }

    /**
     * Removes every listener added in onCreate so the singleton managers stop calling back into
     * this activity once it is destroyed.
     */
    @Override
    public void onDestroy() {
        if (this.noteUpdateListener != null) {
            WaterDataMerger.COMPANION.getInstance().removeListener(this.noteUpdateListener);
        }

        if (this.cycleUpdateListener != null) {
            PeriodDataMerger.COMPANION.getInstance().removeListener(this.cycleUpdateListener);
        }

        if (this.routineUpdateListener != null) {
            BraraVexManager.Companion.getInstance().removeListener(this.routineUpdateListener);
        }

        if (this.moodUpdateListener != null) {
            WeightDataMerger.COMPANION.getInstance().removeListener(this.moodUpdateListener);
        }

        if (this.temperatureUpdateListener != null) {
            TempDataMerger.COMPANION.getInstance().removeListener(this.temperatureUpdateListener);
        }

        if (this.symptomUpdateListener != null) {
            FlowDataMerger.COMPANION.getInstance().removeListener(this.symptomUpdateListener);
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key leaves through back(), which does not save, and consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restores the viewed day saved in onSaveInstanceState; dataHelper and dataSource were already
     * set by initData during onCreate, which runs first.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DateUtils.initLocale(this);
        if (savedInstanceState.containsKey("date")) {
            currentDate = savedInstanceState.getLong("date", System.currentTimeMillis());
            cell = dataHelper.getCell(this, dataSource, currentDate);
            refreshNoteList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A static flag raised elsewhere by NotePillActivity requests a reload; it is cleared
        // first, so one request causes one refresh.
        if (NotePillActivity.needRefresh) {
            NotePillActivity.needRefresh = false;

            cell = dataHelper.getCell(this, dataSource, currentDate);
            refreshNoteList();
        }
    }

    /**
     * Only the viewed date is kept across recreation; unsaved row states are rebuilt from storage.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("date", currentDate);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds this screen's native banner ad settings and fills adRequestList from
     * AdConfigs.buildEntryAds using the device's ad tags.
     */
    @Override
    public void setADRequestList() {
        AdRequestConfig config = new AdRequestConfig();
        config.setStyle(3);
        config.setAdSize(new AdSize(-1.0F));
        config.setLayoutId(R.layout.ad_fan_native_banner);
        config.setRootLayoutId(R.layout.ad_native_banner_root);
        config.setMode(0);
        adRequestList = new ADRequestList();
        adRequestList.addAll(AdConfigs.buildEntryAds(this, DeviceInfo.getInstance(this)
                .getAdTagsJson(CalendarEntryActivity.this), config).getAdapters());
        adRequestList.d(AdConfigs.buildEntryAds(this, DeviceInfo.getInstance(this)
                .getAdTagsJson(CalendarEntryActivity.this), config).getConfigArray());
    }

    /**
     * TAG is used as the event category, for example by the water notification report in initData.
     */
    @Override
    public void setTAG() {
        TAG = "日历项页面";
    }
}
