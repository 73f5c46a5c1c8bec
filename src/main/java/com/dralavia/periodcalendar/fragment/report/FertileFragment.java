/*
 * Shows a fertile-window report: a graph of the newest cycle, and a list that switches between the
 * fertile windows of earlier cycles and projected ones. onCreateView binds the views, attaches an
 * empty list and calls loadPeriodData. That method reads AppSettings.periodList on a new thread,
 * fills the graph fields and builds both lists in buildLogItems. The thread posts the lists as
 * message 0 to messageHandler, which stores them, then calls showReportView to add the graph and
 * refreshList to show one list. The two buttons flip showPrediction and call refreshList again,
 * which only changes the adapter's data.
 */
package com.dralavia.periodcalendar.fragment.report;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.a.AppSettings;
import com.dralavia.periodcalendar.adapter.LogListAdapter;
import com.dralavia.periodcalendar.d.ResourceHelper;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.ReportItem;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import com.dralavia.periodcalendar.view.ReportPeriodView;

import java.util.ArrayList;
import java.util.Calendar;

public class FertileFragment extends Fragment {

    private final int sourceType = 0;
    /**
     * Sent as the page argument with both button click events.
     */
    private final String pageName = "report 受孕期页面";
    private BaseActivity activity;
    private View rootView;
    private LinearLayout logPeriodView;
    private Button predictionButton;
    private Button pastButton;
    private ImageView prePointView;
    private ImageView pastPointView;
    private ListView logList;
    private LogListAdapter adapter;
    private ArrayList<ReportItem> predictionItems;
    private ArrayList<ReportItem> pastItems;
    // 用于画图

    private long periodStart;
    /**
     * Written by the loader thread like periodStart; showReportView treats 0 in any of the three
     * as not loaded and draws no graph.
     */
    private long ovulationDate;
    private long periodEnd;

    /**
     * These stay -1 unless getFertileDayList returns exactly three values, and they are passed to
     * ReportPeriodView as they are.
     */
    private int fertileStartDay = -1;
    private int ovulationDay = -1;
    private int fertileEndDay = -1;

    /**
     * True makes refreshList show predictionItems (the earlier cycles), false shows pastItems;
     * since it starts true, the first refresh shows earlier cycles.
     */
    private boolean showPrediction = true;
    /**
     * Bound to the looper of the thread that builds the fragment, so message 0 from the loader
     * thread runs showReportView there, not on the worker. Message 0 carries the two lists the
     * loader built, which replace predictionItems and pastItems there.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                predictionItems = ((ArrayList<ReportItem>[]) msg.obj)[0];
                pastItems = ((ArrayList<ReportItem>[]) msg.obj)[1];
                showReportView();
                break;

            default:
                break;
            }

        }

    };

    /**
     * Must be set before onCreateView, which passes it to every resource lookup, the adapter, the
     * analytics calls and the loader.
     */
    public void setActivity(BaseActivity a) {
        activity = a;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views must be bound before the adapter is attached to logList and the
        // listeners are set, and loadPeriodData runs last because it hides logPeriodView and
        // starts the thread.
        rootView = ResourceHelper.getLayout(activity, R.layout.fragment_f_o);
        initViews();
        initAdapter();
        setClickListeners();
        loadPeriodData();
        return rootView;
    }

    private void initViews() {
        logPeriodView = (LinearLayout) rootView.findViewById(ResourceHelper.getViewId(activity,
                R.id.log_period_view));
        predictionButton = (Button) rootView.findViewById(ResourceHelper.getViewId(activity,
                R.id.bt_prediction));
        pastButton = (Button) rootView.findViewById(ResourceHelper
                .getViewId(activity, R.id.bt_past));
        prePointView = (ImageView) rootView.findViewById(ResourceHelper.getViewId(activity,
                R.id.point_pre));
        pastPointView = (ImageView) rootView.findViewById(ResourceHelper.getViewId(activity,
                R.id.point_past));
        logList = (ListView) rootView.findViewById(ResourceHelper
                .getViewId(activity, R.id.log_list));

    }

    private void initAdapter() {
        // The adapter starts on this empty list; because the handler later replaces the list
        // fields with new objects, refreshList must hand them over with setData.
        predictionItems = new ArrayList<>();
        pastItems = new ArrayList<>();
        adapter = new LogListAdapter(activity, predictionItems);
        logList.setAdapter(adapter);
    }

    private void setClickListeners() {
        predictionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.getInstance().sendEvent(
                        activity,
                        pageName,
                        "点击预测",
                        "",
                        null);
                // Setting false makes refreshList show pastItems, which holds the newest cycle and
                // its projected cycles.
                showPrediction = false;
                refreshList();
            }
        });
        pastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().sendEvent(
                        activity,
                        pageName,
                        "点击历史",
                        "",
                        null);
                // Setting true makes refreshList show predictionItems, the windows of earlier
                // cycles.
                showPrediction = true;
                refreshList();
            }
        });
    }

    private void loadPeriodData() {
        // With no periods nothing is loaded: the graph is hidden, no thread starts, and the list
        // keeps its empty initial data without refreshList being called.
        if (AppSettings.periodList.size() == 0) {
            logPeriodView.setVisibility(View.GONE);
        } else {
            // Hidden up front when the setting is on; showReportView checks the same setting, so
            // the graph stays hidden after loading too.
            if (AppSettings.isFertileHidden(activity)) {
                logPeriodView.setVisibility(View.GONE);
            }
            new Thread() {
                public void run() {
                    // Index 0 supplies the graph. Example: start S, ovulation offset -14 and
                    // period length 28 give ovulationDate S+14 and periodEnd S+28, because
                    // Math.abs drops the offset's sign.
                    PeriodCompat pp = AppSettings.periodList.get(0);
                    periodStart = pp.getMenses_start();
                    ovulationDate = AppSettings.dateUtils
                            .addDays(periodStart,
                                    Math.abs(pp.getOvulationOffset(true)));
                    periodEnd = AppSettings.dateUtils.addDays(periodStart,
                            pp.getPeriod_length());
                    ArrayList<Integer> dayList = AppSettings.dateUtils.getFertileDayList(activity, pp);
                    if (dayList != null && dayList.size() == 3) {
                        fertileStartDay = dayList.get(0);
                        ovulationDay = dayList.get(1);
                        fertileEndDay = dayList.get(2);
                    }

                    // The lists are built into new objects, not the fields, so the UI thread keeps
                    // showing the old lists until the handler swaps these in.
                    ArrayList<ReportItem> prediction = new ArrayList<>(), past = new ArrayList<>();
                    buildLogItems(prediction, past);
                    // The array order [prediction, past] is the order handleMessage reads back as
                    // indices 0 and 1.
                    messageHandler.obtainMessage(0, new ArrayList[]{prediction, past}).sendToTarget();

                }
            }.start();
        }
    }

    private void refreshList() {
        // The point views and colors mark the active side: while predictionItems is shown,
        // pastPointView is visible and pastButton gets the _on color; the other state mirrors
        // this.
        if (showPrediction) {
            prePointView.setVisibility(View.GONE);
            pastPointView.setVisibility(View.VISIBLE);
            predictionButton.setTextColor(ResourceHelper.getColorValue(activity, R.color.text_color_log_pre));
            pastButton.setTextColor(ResourceHelper.getColorValue(activity, R.color.text_color_log_pre_on));
            adapter.setData(predictionItems);
        } else {
            prePointView.setVisibility(View.VISIBLE);
            pastPointView.setVisibility(View.GONE);
            predictionButton.setTextColor(ResourceHelper.getColorValue(activity, R.color.text_color_log_pre_on));
            pastButton.setTextColor(ResourceHelper.getColorValue(activity, R.color.text_color_log_pre));
            adapter.setData(pastItems);
        }
        adapter.notifyDataSetChanged();
    }

    private void showReportView() {
        if (!AppSettings.isFertileHidden(activity)) {
            // All three values are 0 until the loader has run, so this stops an empty graph from
            // being drawn; removeAllViews keeps repeated calls from stacking graphs.
            if (periodStart != 0 && ovulationDate != 0 && periodEnd != 0) {
                logPeriodView.setVisibility(View.VISIBLE);
                logPeriodView.removeAllViews();
                ReportPeriodView reportView = new ReportPeriodView(activity,
                        periodStart, ovulationDate, periodEnd, fertileStartDay,
                        ovulationDay, fertileEndDay, 1);
                logPeriodView.addView(reportView);
            }

        }
        // Runs even when the graph is hidden, so the list is shown once loading finishes.
        refreshList();
    }


    /**
     * Builds both lists into the given new ones. predictionItems gets one entry per earlier cycle
     * (index 1 onward); pastItems gets the newest cycle plus eleven projected cycles. In every
     * branch a fertile window ends at offset period_length - menstruation_length + 1 from its
     * cycle start.
     */
    private void buildLogItems(ArrayList<ReportItem> predictionItems, ArrayList<ReportItem> pastItems) {
        // Clearing makes the result independent of whatever the given lists already held.
        predictionItems.clear();
        pastItems.clear();

        // 计算历史项
        // 条目类型：1 为年份标题，0 为受孕期条目

        int size = AppSettings.periodList.size();
        if (size > 0) {
            PeriodCompat first = AppSettings.periodList.get(0);

            // Notes are fetched once for the whole span, from the start of the last entry to the
            // first entry's start plus its ovulation offset. They are then reduced to bleeding
            // notes, those with a flow level above 0.
            long firstDate = AppSettings.periodList
                    .get(size - 1).getMenses_start();
            long lastDate = AppSettings.dateUtils.addDays(AppSettings.periodList
                    .get(0).getMenses_start(), AppSettings.periodList.get(0)
                    .getOvulationOffset(true));
            // 获取所有note
            ArrayList<NoteCompat> noteList = AppSettings.localDataSource
                    .getNotesBetween(activity, firstDate, lastDate);
            ArrayList<NoteCompat> bleedNoteList = new ArrayList<NoteCompat>();
            for (int i = 0; i < noteList.size(); i++) {
                if (noteList.get(i).getFlowLevel() > 0) {
                    bleedNoteList.add(noteList.get(i));
                }
            }
            noteList.clear();
            // Reference length: a later bleeding note's remaining days are compared against it
            // when choosing periodInfo1's menses length.
            int preferenceMenLenth = AppSettings.getCycleLength(activity);
            // Starts at 0, which no Calendar YEAR here matches, so the first item added still gets
            // a year title even if index 1 was skipped.
            int previousYear = 0;
            // Index 0 is left to the projection part below; each later entry adds at most one
            // fertile item, plus a title when the year changes.
            for (int i = 1; i < size; i++) {
                PeriodCompat periodInfo = AppSettings.periodList.get(i);
                // 怀孕过程不计入受孕期
                if (periodInfo.isPregnancy()) {
                    continue;
                }
                long menstruation_start = periodInfo.getMenses_start();
                boolean note_exist = false;
                long menstruation_end = AppSettings.dateUtils
                        .addDays(periodInfo.getMenses_start(), periodInfo
                                .getPeriod_length());
                // Only periodInfo1's menses start reaches the item, as its end date; it comes from
                // bleeding notes inside the cycle, or is derived when there are none.
                PeriodCompat periodInfo1 = new PeriodCompat();
                boolean isFirstday = true;
                // The first bleeding note inside menstruation_start to menstruation_end sets the
                // start and the days left to menstruation_end. Later notes inside the range may
                // replace that length when it is closer to preferenceMenLenth. Each later note
                // also sets period_length to its distance from the start. Breaking on the first
                // note past the end treats the list as sorted by ascending date.
                for (NoteCompat note : bleedNoteList) {
                    if (note.getDate() >= menstruation_start
                            && note.getDate() <= menstruation_end) {
                        note_exist = true;
                        if (isFirstday == true) {
                            periodInfo1.setMenses_start(note.getDate());
                            periodInfo1.setMenses_length(AppSettings.dateUtils
                                    .daysBetween(note.getDate(), menstruation_end));
                            isFirstday = false;
                        } else {
                            int now_length = AppSettings.dateUtils.daysBetween(
                                    note.getDate(), menstruation_end);
                            if (Math.abs(preferenceMenLenth - now_length) < Math
                                    .abs(preferenceMenLenth
                                            - Math.abs(periodInfo1
                                            .getOvulationOffset(true)))) {
                                periodInfo1.setMenses_length(now_length);
                            }
                            periodInfo1.setPeriod_length(AppSettings.dateUtils
                                    .daysBetween(
                                            periodInfo1.getMenses_start(),
                                            note.getDate()));
                        }
                    } else if (note.getDate() <= menstruation_end) {
                        // Only notes before menstruation_start reach this branch.
                        continue;
                    } else {
                        // note的时间已经超过了月经结束时间了，无需继续判断
                        break;
                    }
                }
                // Without notes, the start is placed period_length - menstruation_length days
                // after the cycle start; for example, 28 and 14 give start+14. Cycles under 21
                // days, a negative duration, or a gap below getPeriodOffset + 1 are skipped.
                if (!note_exist) {
                    int menstruation_length = AppSettings.dateUtils
                            .getPeriodDuration(activity,
                                    AppSettings.localDataSource, periodInfo);
                    int period_length = periodInfo.getPeriod_length();
                    if (period_length < 21 || menstruation_length < 0 || period_length
                            - menstruation_length < AppSettings.dateUtils
                            .getPeriodOffset(activity) + 1) {
                        continue;
                    }
                    periodInfo1.setMenses_start(AppSettings.dateUtils
                            .addDays(periodInfo.getMenses_start(),
                                    period_length - menstruation_length));
                    periodInfo1.setMenses_length(menstruation_length);
                }
                // The checks are repeated with the cycle's own ovulation offset, which can differ
                // from getPeriodOffset, and this time they also apply to cycles that had notes.
                int menstruation_length = AppSettings.dateUtils
                        .getPeriodDuration(activity,
                                AppSettings.localDataSource, periodInfo);
                int period_length = periodInfo.getPeriod_length();
                int ovulation_length = Math.abs(periodInfo
                        .getOvulationOffset(true));
                if (menstruation_length < 0 || period_length < 21 || period_length
                        - menstruation_length < ovulation_length + 1) {
                    continue;
                }
                ReportItem item = new ReportItem();
                // If the gap P - M leaves at least five days beyond ovulation_length + 1, the
                // window opens five days before offset P - M and spans six days; otherwise it
                // opens at ovulation_length + 1. Example: P 28, M 14, O 5 give start offset 9 and
                // fertile end 15. With M 20 the gap of 8 is under 11, so start offset 6, end 9.
                if (period_length - menstruation_length >= ovulation_length + 1 + 5) {
                    long start = AppSettings.dateUtils
                            .addDays(periodInfo.getMenses_start(), period_length
                                    - menstruation_length - 5);
                    // A year title goes before the item at index 1, and before any item whose
                    // start year differs from the last title's year.
                    if (i == 1) {
                        ReportItem title = new ReportItem();
                        title.setType(1);
                        title.setDate(start);
                        predictionItems.add(title);
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(start);
                        previousYear = c.get(Calendar.YEAR);
                    } else {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(start);
                        int year = c.get(Calendar.YEAR);
                        if (previousYear != year) {
                            ReportItem title = new ReportItem();
                            title.setType(1);
                            title.setDate(start);
                            predictionItems.add(title);
                            previousYear = year;
                        }
                    }
                    item.setType(0);
                    item.setDate(start);
                    item.setEndDate(periodInfo1.getMenses_start());
                    item.setFertileEnd(AppSettings.dateUtils.addDays(start, 6));
                    predictionItems.add(item);
                } else {
                    long start = AppSettings.dateUtils.addDays(
                            periodInfo.getMenses_start(), ovulation_length + 1);
                    if (i == 1) {
                        ReportItem title = new ReportItem();
                        title.setType(1);
                        title.setDate(start);
                        predictionItems.add(title);
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(start);
                        previousYear = c.get(Calendar.YEAR);
                    } else {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(start);
                        int year = c.get(Calendar.YEAR);
                        if (previousYear != year) {
                            ReportItem title = new ReportItem();
                            title.setType(1);
                            title.setDate(start);
                            predictionItems.add(title);
                            previousYear = year;
                        }
                    }
                    item.setType(0);
                    item.setDate(start);
                    item.setEndDate(periodInfo1.getMenses_start());
                    item.setFertileEnd(AppSettings.dateUtils.addDays(start,
                            period_length - menstruation_length - ovulation_length - 1 + 1));
                    predictionItems.add(item);
                }

            }

            // 计算预测项目
            PeriodCompat periodInfo = first;
            // A newest entry marked as pregnancy yields no projections, which leaves pastItems
            // empty.
            if (!periodInfo.isPregnancy()) {
                int menstruation_length = AppSettings.dateUtils
                        .getPeriodDuration(activity,
                                AppSettings.localDataSource, periodInfo);
                int period_length = periodInfo.getPeriod_length();
                int ovulation_length = Math.abs(periodInfo.getOvulationOffset(true));
                long end = AppSettings.dateUtils
                        .addDays(periodInfo.getMenses_start(), period_length
                                - menstruation_length);
                // Returns before anything is added, so a newest cycle shorter than 21 days leaves
                // pastItems empty.
                if (period_length < 21) {
                    return;
                }

                // previousYear1 tracks the year of the last title in pastItems, starting from the
                // newest cycle's start year.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(periodInfo.getMenses_start());
                int previousYear1 = c.get(Calendar.YEAR);
                ReportItem title = new ReportItem();
                title.setType(1);
                title.setDate(periodInfo.getMenses_start());
                pastItems.add(title);

                // The newest cycle's own window uses its own duration and ovulation offset, by the
                // same rule as the history loop; if neither condition holds, only the title is
                // added.
                if (period_length - menstruation_length >= ovulation_length + 1 + 5) {

                    ReportItem item = new ReportItem();
                    item.setType(0);
                    item.setDate(AppSettings.dateUtils
                            .addDays(periodInfo.getMenses_start(), period_length
                                    - menstruation_length - 5));
                    item.setEndDate(end);
                    item.setFertileEnd(AppSettings.dateUtils.addDays(
                            AppSettings.dateUtils.addDays(
                                    periodInfo.getMenses_start(), period_length
                                            - menstruation_length - 5), 6));
                    pastItems.add(item);

                } else if (period_length - menstruation_length >= ovulation_length + 1) {
                    // 添加

                    ReportItem item = new ReportItem();
                    item.setType(0);
                    item.setDate(AppSettings.dateUtils.addDays(
                            periodInfo.getMenses_start(), ovulation_length + 1));
                    item.setEndDate(end);
                    item.setFertileEnd(AppSettings.dateUtils.addDays(
                            AppSettings.dateUtils.addDays(
                                    periodInfo.getMenses_start(),
                                    ovulation_length + 1),
                            period_length - menstruation_length
                                    - ovulation_length - 1 + 1));
                    pastItems.add(item);
                }

                // Projections switch to the values that getPeriodDuration gives for null and to
                // getPeriodOffset, so they can differ from the newest cycle's window;
                // period_length stays the newest cycle's length.
                menstruation_length = AppSettings.dateUtils.getPeriodDuration(
                        activity, AppSettings.localDataSource, null);
                ovulation_length = AppSettings.dateUtils
                        .getPeriodOffset(activity);
                end = AppSettings.dateUtils.addDays(periodInfo
                        .getMenses_start(), period_length
                        - menstruation_length);
                // Each of the eleven projections (i from 1 to 11) moves the window start and the
                // end date forward by period_length per cycle. Example: P 28 and M 14 give the
                // first start at offset 28 + 9 = 37 and its end date at 14 + 28 = 42. If neither
                // condition holds, no projections are added.
                if (period_length - menstruation_length >= ovulation_length + 1 + 5) {
                    // 前5天，后一天的排卵期模式
                    long start = AppSettings.dateUtils.addDays(AppSettings.dateUtils.addDays(
                            periodInfo.getMenses_start(), period_length
                                    - menstruation_length - 5), period_length);
                    for (int i = 1; i < 12; i++) {
                        Calendar c1 = Calendar.getInstance();
                        c1.setTimeInMillis(start);
                        int previousYear2 = c1.get(Calendar.YEAR);
                        // A title is added only when a projected start falls in a year different
                        // from the last title's year.
                        if (previousYear1 != previousYear2) {
                            ReportItem title1 = new ReportItem();
                            title1.setType(1);
                            title1.setDate(start);
                            pastItems.add(title1);
                            previousYear1 = previousYear2;
                        }
                        // 添加
                        ReportItem item = new ReportItem();
                        item.setType(0);
                        item.setDate(start);
                        item.setEndDate(AppSettings.dateUtils.addDays(end, period_length * i));
                        item.setFertileEnd(AppSettings.dateUtils.addDays(start, 6));
                        pastItems.add(item);
                        start = AppSettings.dateUtils.addDays(start, period_length);
                    }
                } else if (period_length - menstruation_length >= ovulation_length + 1) {
                    // 添加，后面的排卵期模式
                    long start = AppSettings.dateUtils.addDays(AppSettings.dateUtils.addDays(
                            periodInfo.getMenses_start(), ovulation_length + 1), period_length);
                    for (int i = 1; i < 12; i++) {
                        Calendar c1 = Calendar.getInstance();
                        c1.setTimeInMillis(start);
                        int previousYear2 = c1.get(Calendar.YEAR);

                        if (previousYear1 != previousYear2) {

                            ReportItem title1 = new ReportItem();
                            title1.setType(1);
                            title1.setDate(start);
                            pastItems.add(title1);
                            previousYear1 = previousYear2;
                        }

                        // 添加
                        ReportItem item = new ReportItem();
                        item.setType(0);
                        item.setDate(start);
                        item.setEndDate(AppSettings.dateUtils.addDays(end,
                                period_length * i));
                        item.setFertileEnd(AppSettings.dateUtils.addDays(start,
                                period_length - menstruation_length
                                        - ovulation_length - 1 + 1));
                        pastItems.add(item);
                        start = AppSettings.dateUtils.addDays(start, period_length);
                    }
                }

            }

        }
    }
}
