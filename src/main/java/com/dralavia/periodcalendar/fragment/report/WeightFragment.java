/*
 * Shows a weight chart in a fragment, with a month view and a week view, using the achartengine
 * library. Each redraw runs through showChart, which builds the dataset and then the renderer from
 * the shared fields selectedDate, chartMode and isCycleMode. Building the dataset also sets
 * minValue and maxValue, which the renderer settings then read, so the dataset must be built
 * first. The mode buttons and the previous/next buttons change those fields and redraw the chart.
 * In month mode the dataset also holds period, month-axis and, if enabled, fertile series.
 */
package com.dralavia.periodcalendar.fragment.report;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.ReportActivity;
import com.dralavia.periodcalendar.common.AppSettings;
import com.dralavia.periodcalendar.common.ChartDataHelper;
import com.dralavia.periodcalendar.common.CycleCalculator;
import com.dralavia.periodcalendar.resource.ResourceHelper;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class WeightFragment extends Fragment {
    /**
     * Mode codes stored in chartMode. A new fragment starts in monthMode, because chartMode
     * defaults to 0.
     */
    private final int monthMode = 0;
    private final int weekMode = 1;
    /**
     * Fallback weight range, used whenever no positive weight is found for the shown span.
     */
    private final double minWeight = 30;
    private final double maxWeight = 230;
    private final String reportTitle = "report 体重页面";
    private BaseActivity activity;
    private int chartMode;
    private View view;
    private ImageButton preButton;
    private ImageButton nextButton;
    private TextView bottomDate;
    private Button monthButton;
    private Button weekButton;
    private LinearLayout chartLayout;
    private LinearLayout chartXLayout;
    private TextView chartYUnit;
    private ChartDataHelper dataType;
    private CycleCalculator cycleCalculator;
    /**
     * Anchor date for every query and axis calculation. It starts at today and moves only through
     * the previous/next buttons.
     */
    private long selectedDate;
    /**
     * Y-axis bounds shared between buildWeightSeries, setRange and applyRendererSettings, so they
     * are valid only after the dataset has been built.
     */
    private double minValue;
    private double maxValue;
    /**
     * True until the user pages with previous/next. While true, month mode queries the cycle
     * range; once false, it queries the calendar month of selectedDate.
     */
    private boolean isCycleMode = true;

    /**
     * Must be called before the fragment's view is created, because every method here uses
     * activity, starting with the inflate in onCreateView.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container parameters are not used; the layout is inflated through
        // ResourceHelper. The order after that matters: views are looked up first, initData sets
        // the date and helpers, and showChart runs last.
        view = ResourceHelper.inflate(activity, R.layout.fragment_chart);
        findView();
        initData();
        setListener();
        showChart();

        // Makes the root view focusable and focused as soon as it is created.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.requestFocusFromTouch();

        return view;
    }

    private void findView() {
        monthButton = (Button) view.findViewById(ResourceHelper.getId(activity, R.id.bt_month_model));
        weekButton = (Button) view.findViewById(ResourceHelper.getId(activity, R.id.bt_week_model));
        bottomDate = (TextView) view.findViewById(ResourceHelper.getId(activity, R.id.bottom_date));
        preButton = (ImageButton) view.findViewById(ResourceHelper.getId(activity, R.id.bt_date_pre));
        nextButton = (ImageButton) view.findViewById(ResourceHelper.getId(activity, R.id.bt_date_next));

        chartLayout = (LinearLayout) view.findViewById(ResourceHelper.getId(activity, R.id.chart_layout));
        chartYUnit = (TextView) view.findViewById(ResourceHelper.getId(activity, R.id.chart_y_unit));
        chartXLayout = (LinearLayout) view.findViewById(ResourceHelper.getId(activity, R.id.chart_x_layout));
    }

    private void initData() {
        // Both helpers come from static fields on AppSettings and are shared with whatever else
        // reads those fields.
        dataType = AppSettings.LocalDataSource;
        cycleCalculator = AppSettings.DateUtils;
        // The year, month and day of the current time go through toMillis to give the starting
        // selectedDate. The starting bounds are the fallback range.
        Calendar c = Calendar.getInstance();
        selectedDate = cycleCalculator.toMillis(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        minValue = minWeight;
        maxValue = maxWeight;
    }

    private void setListener() {
        // Both mode buttons swap their drawables and text colours to show which one is active,
        // reset isCycleMode to true and redraw. They keep the current selectedDate.
        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //analytics
                AnalyticsTracker.getInstance().sendEvent(activity, reportTitle, "切换时间", "月", null);

                monthButton.setBackgroundDrawable(ResourceHelper.getDrawable(activity, R.drawable.btn_chart_left));
                monthButton.setTextColor(ResourceHelper.getColor(activity, R.color.chart_bar_text));
                weekButton.setBackgroundDrawable(ResourceHelper.getDrawable(activity, R.drawable.btn_chart_right_on));
                weekButton.setTextColor(ResourceHelper.getColor(activity, R.color.chart_bar_text_on));
                // Selecting month mode returns to the cycle-based range, even if the user had
                // paged to another month.
                chartMode = monthMode;
                isCycleMode = true;
                showChart();
            }
        });
        weekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //analytics
                AnalyticsTracker.getInstance().sendEvent(activity, reportTitle, "切换时间", "周", null);

                monthButton.setBackgroundDrawable(ResourceHelper.getDrawable(activity, R.drawable.btn_chart_left_on));
                monthButton.setTextColor(ResourceHelper.getColor(activity, R.color.chart_bar_text_on));
                weekButton.setBackgroundDrawable(ResourceHelper.getDrawable(activity, R.drawable.btn_chart_right));
                weekButton.setTextColor(ResourceHelper.getColor(activity, R.color.chart_bar_text));
                chartMode = weekMode;
                isCycleMode = true;
                showChart();
            }
        });

        // Pages back one month or seven days, depending on the mode. After paging, month mode
        // shows the calendar month instead of the cycle range.
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For any chartMode value other than the two modes, selectedDate stays as it is,
                // but the chart is still redrawn.
                switch (chartMode) {
                    case monthMode:
                        selectedDate = cycleCalculator.previousMonth(selectedDate);
                        break;
                    case weekMode:
                        selectedDate = cycleCalculator.addDays(selectedDate, -7);
                        break;
                }
                isCycleMode = false;
                showChart();
            }
        });

        // Mirrors the previous button, moving one month or seven days forward.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (chartMode) {
                    case monthMode:
                        selectedDate = cycleCalculator.nextMonth(selectedDate);
                        break;
                    case weekMode:
                        selectedDate = cycleCalculator.addDays(selectedDate, 7);
                        break;
                }
                isCycleMode = false;
                showChart();
            }
        });
    }

    private void showChart() {
        // Clears the old chart view so that only one chart is ever in the layout.
        chartLayout.removeAllViews();

        // The dataset is built before the renderer because buildWeightSeries updates minValue and
        // maxValue, and applyRendererSettings reads them when the renderer is built.
        XYMultipleSeriesDataset dataset = buildDataset(selectedDate, chartMode);
        XYMultipleSeriesRenderer renderer = buildRenderer();

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(selectedDate);

        View chartView = null;
        // Month mode passes an extra "dd" format and shows the year below the chart, with the
        // x-axis layout visible. Week mode shows the start and end dates of the week and hides
        // that layout.
        switch (chartMode) {
            case monthMode:
                chartView = org.achartengine.ChartFactory.a(activity, dataset, renderer, "dd");
                bottomDate.setText(c.get(Calendar.YEAR) + "");
                chartXLayout.setVisibility(View.VISIBLE);
                break;
            case weekMode:
                chartView = org.achartengine.ChartFactory.a(activity, dataset, renderer);
                long start = cycleCalculator.getWeekStart(selectedDate, activity);
                // The end label is six days after the week start, trimmed to the start of that
                // day. For example, a week starting Sunday the 3rd gives the range label 3rd--9th.
                long end = cycleCalculator.startOfDay(cycleCalculator.offsetDays(cycleCalculator.getWeekStart(selectedDate, activity), 6));
                String startStr = cycleCalculator.formatDate(activity, start, activity.locale);
                String endStr = cycleCalculator.formatDate(activity, end, activity.locale);
                bottomDate.setText(startStr + "--" + endStr);
                chartXLayout.setVisibility(View.GONE);
                break;
        }
        //设置图表禁用ViewPager左右滑动
        chartView.setOnTouchListener(new View.OnTouchListener() {
            // Only ACTION_DOWN and ACTION_UP change the pager: down blocks ReportActivity's
            // ViewPager from scrolling and up releases it. Returning false lets the chart still
            // receive the touch.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //禁止ViewPager滑动
                        if (activity instanceof ReportActivity) {
                            ((ReportActivity)activity).viewPager.setNoScroll(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        //启用ViewPager滑动
                        if (activity instanceof ReportActivity) {
                            ((ReportActivity)activity).viewPager.setNoScroll(false);
                        }
                        break;
                }
                return false;
            }
        });
        chartLayout.addView(chartView);

        // The weight title string is passed to the same renderer object that was handed to the
        // chart view.
        renderer.a(activity.getResources().getString(R.string.chart_weight_title));

        // The unit label is taken from the weight_unit array at the index given by the stored
        // weight unit setting.
        String[] weightUnit = activity.getResources().getStringArray(R.array.weight_unit);
        chartYUnit.setText(weightUnit[AppSettings.getWeightUnitIndex(activity)]);
    }

    /**
     * Always adds the weight series. Month mode also adds period and month-axis series, plus a
     * fertile series when that setting is on. Each kind of series goes to the dataset through its
     * own method.
     */
    private XYMultipleSeriesDataset buildDataset(long selected, int mode) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYSeries xySeries = buildWeightSeries(selected, mode);
        dataset.d(xySeries);
        if (mode == monthMode) {
            ArrayList<PeriodCompat> periods;
            // Cycle mode spans from getCycleRangeStart to the end of the cycle that contains the
            // selected date. Paged mode spans only the calendar month.
            if (isCycleMode) {
                periods = cycleCalculator.getPeriods(activity,
                        cycleCalculator.getCycleRangeStart(selected),
                        cycleCalculator.getCycleEnd(cycleCalculator.getCycleStartOf(selected)));
            } else {
                periods = cycleCalculator.getPeriods(activity,
                        cycleCalculator.getMonthStart(selected),
                        cycleCalculator.getMonthEnd(selected));
            }
            XYSeries monthAxisSeries = buildMonthAxisSeries();
            dataset.b(buildPeriodSeries(periods));
            dataset.c(monthAxisSeries);
            // The fertile series reuses the same periods list as the period series.
            if (AppSettings.isFertileVisible(activity)) {
                XYSeries fertileSeries = buildFertileSeries(periods);
                dataset.a(fertileSeries);
            }
        }
        return dataset;
    }

    /**
     * Loads a map from x value to weight for the current mode and range. It adds every positive
     * entry to the series and tracks the smallest and largest weight added.
     */
    private XYSeries buildWeightSeries(long selected, int mode) {
        HashMap<Double, Double> weightsMap;
        if (mode == monthMode) {
            if (isCycleMode) {
                weightsMap = cycleCalculator.getCycleWeights(activity, dataType, selected);
            } else {
                weightsMap = cycleCalculator.getMonthWeights(activity, dataType, selected);
            }
        } else {
            weightsMap = cycleCalculator.getWeekWeights(activity, dataType, selected);
        }

        // HashMap iteration order is not fixed, so points are added in no particular order.
        Iterator<Double> iterator = weightsMap.keySet().iterator();

        XYSeries series = new XYSeries("");
        minValue = minWeight;
        maxValue = maxWeight;
        // The first positive weight seeds both bounds, replacing the fallback 30/230. If none is
        // positive, the fallback range stays.
        boolean needInit = true;
        while (iterator.hasNext()) {
            double date = iterator.next();

            // Zero and negative weights are skipped. They add no point and do not affect the
            // bounds.
            if (weightsMap.get(date) > 0) {
                // When the unit index is not 0, the stored value is multiplied by 0.45359237 and
                // rounded half-up to 2 decimals. For example, 150 becomes 68.04.
                if (AppSettings.getWeightUnitIndex(activity) != 0) {
                    //从lb 转换为kg
                    BigDecimal bigDecimal = new BigDecimal(weightsMap.get(date));
                    BigDecimal bigDecimal2 = new BigDecimal(0.45359237);
                    BigDecimal transedValue = bigDecimal.multiply(bigDecimal2).setScale(2, BigDecimal.ROUND_HALF_UP);
                    series.a(date, transedValue.doubleValue());
                    if (needInit) {
                        minValue = transedValue.doubleValue();
                        maxValue = transedValue.doubleValue();
                        needInit = false;
                    }
                    if (transedValue.doubleValue() <= minValue) {
                        minValue = transedValue.doubleValue();
                    } else if (transedValue.doubleValue() >= maxValue) {
                        maxValue = transedValue.doubleValue();
                    }
                } else {
                    series.a(date, weightsMap.get(date));
                    if (needInit) {
                        minValue = weightsMap.get(date);
                        maxValue = weightsMap.get(date);
                        needInit = false;
                    }
                    if (weightsMap.get(date) <= minValue) {
                        minValue = weightsMap.get(date);
                    } else if (weightsMap.get(date) >= maxValue) {
                        maxValue = weightsMap.get(date);
                    }
                }
            }
        }
        // Widens the bounds before the renderer reads them. For example, weights of 52.7 to 58.3
        // give a y range of 51 to 59.
        setRange(minValue, maxValue);

        // Only an empty map gets the placeholder point at (-1, -1). A map that holds only
        // non-positive weights gives an empty series.
        if (weightsMap.size() <= 0) {
            series.a(-1.0, -1.0);
        }
        return series;
    }

    /**
     * Each period adds two points: its start with y 1.0, and the day after its last menses day
     * with y 2.0. For example, a 5-day period starting on day S gives points at S and at S plus 6
     * days, both converted with toChartX. An empty list gives null.
     */
    private XYSeries buildPeriodSeries(ArrayList<PeriodCompat> periods) {
        XYSeries series = null;
        if (periods.size() > 0) {
            series = new XYSeries("");
            for (PeriodCompat period : periods) {
                // The absolute value is taken so that a negative length still gives a forward
                // offset.
                int periodLength = Math.abs(period.getMensesLength(true));
                long endDate = cycleCalculator.addDays(period.getMenses_start(), periodLength + 1);
                series.a(cycleCalculator.toChartX(period.getMenses_start()), 1.0);
                series.a(cycleCalculator.toChartX(endDate), 2.0);
            }
        }

        return series;
    }

    /**
     * For each period, the count of records from countRecords is subtracted from the cycle length
     * to get fertileLength, and from it come up to three points, with y 1.0, 2.0 or 4.0, and 3.0.
     * An empty list gives null.
     */
    private XYSeries buildFertileSeries(ArrayList<PeriodCompat> periods) {
        XYSeries series = null;
        if (periods.size() > 0) {
            series = new XYSeries("");
            for (PeriodCompat period : periods) {
                int recordNum = cycleCalculator.countRecords(activity, dataType, period);
                int cycleLength = period.getPeriod_length();
                int fertileLength = cycleLength - recordNum;
                int periodLength = Math.abs(period.getMensesLength(true));
                // Skips cycles shorter than 21 days, and any cycle whose fertileLength would fall
                // inside the menses. For example, a 28-day cycle with 23 records gives
                // fertileLength 5, which is below a 5-day period plus one, so it is skipped.
                if (cycleLength < 21 || fertileLength < periodLength + 1) {
                    continue;
                }
                // Worked case: a 28-day cycle with 14 records and a 5-day period gives
                // fertileLength 14. That puts nextPeriod at start+14, ovulation at start+9,
                // fertileEnd at start+16, cycleEnd at start+28 and ovulationOrEnd at start+6.
                long nextPeriod = cycleCalculator.addDays(period.getMenses_start(), fertileLength);
                long ovulation = cycleCalculator.addDays(period.getMenses_start(), fertileLength - 5);
                long fertileEnd = cycleCalculator.addDays(period.getMenses_start(), fertileLength + 2);
                long cycleEnd = cycleCalculator.addDays(period.getMenses_start(), cycleLength);
                long ovulationOrEnd = cycleCalculator.addDays(period.getMenses_start(), periodLength + 1);
                // ovulation is never placed before the day after the menses, and fertileEnd is
                // never placed after the cycle end. In the worked case they stay at start+9 and
                // start+16.
                ovulation = ovulationOrEnd > ovulation ? ovulationOrEnd : ovulation;
                fertileEnd = cycleEnd < fertileEnd ? cycleEnd : fertileEnd;

                series.a(cycleCalculator.toChartX(nextPeriod), 1.0);
                // The two dates coincide only when fertileLength equals periodLength+1. For
                // example, a 5-day period with fertileLength 6 moves ovulation up to start+6,
                // which equals nextPeriod, so the point gets y 4.0 instead of 2.0.
                if (nextPeriod != ovulation) {
                    series.a(cycleCalculator.toChartX(ovulation), 2.0);
                } else {
                    series.a(cycleCalculator.toChartX(ovulation), 4.0);
                }
                series.a(cycleCalculator.toChartX(fertileEnd), 3.0);
            }
        }

        return series;
    }

    /**
     * Builds 12 points with y 6.0, one on the first day of each of 12 months. The January point is
     * moved to 06:00, while the other months keep the hour of the reference time.
     */
    private XYSeries buildMonthAxisSeries() {
        XYSeries series = new XYSeries("");
        //一月的刻度设在6点
        if (isCycleMode) {
            // In cycle mode the points start at the month of the cycle start and step back 11
            // months. For example, a cycle that starts in March gives March back to the previous
            // April.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(cycleCalculator.getCycleStartOf(selectedDate));
            // The hour is read before any change, so months after a January point return to the
            // original hour instead of keeping 6.
            int hour = c.get(Calendar.HOUR_OF_DAY);
            c.set(Calendar.DAY_OF_MONTH, 1);
            if (c.get(Calendar.MONTH) == Calendar.JANUARY) {
                c.set(Calendar.HOUR_OF_DAY, 6);
            }
            series.a(c.getTimeInMillis(), 6.0);
            for (int i = 0; i < 11; i++) {
                c.add(Calendar.MONTH, -1);
                c.set(Calendar.DAY_OF_MONTH, 1);
                if (c.get(Calendar.MONTH) == Calendar.JANUARY) {
                    c.set(Calendar.HOUR_OF_DAY, 6);
                } else {
                    c.set(Calendar.HOUR_OF_DAY, hour);
                }
                series.a(c.getTimeInMillis(), 6.0);
            }
        } else {
            // In paged mode the points cover January to December of selectedDate's year.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(selectedDate);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            for (int i = 0; i < 12; i++) {
                c.set(Calendar.MONTH, i);
                c.set(Calendar.DAY_OF_MONTH, 1);
                if (i == Calendar.JANUARY) {
                    c.set(Calendar.HOUR_OF_DAY, 6);
                } else {
                    c.set(Calendar.HOUR_OF_DAY, hour);
                }
                series.a(c.getTimeInMillis(), 6.0);
            }
        }
        return series;
    }

    /**
     * Drops the fraction and widens by one on each side, then stores the results in the fields and
     * clamps the minimum at 0. With no positive weights the range is 29 to 231.
     */
    private void setRange(double min, double max) {
        // The int cast truncates toward zero, so 52.7 becomes 52 and then the minimum becomes 51.
        min = (int)min - 1;
        max = (int)max + 1;
        minValue = min;
        maxValue = max;
        if (minValue <= 0) {
            minValue = 0;
        }
    }

    /**
     * Builds the renderer with sizes scaled by screen density and colours taken from resources.
     * The settings that depend on the mode are applied afterwards in applyRendererSettings.
     */
    private XYMultipleSeriesRenderer buildRenderer() {
        float density = AppSettings.getDensity(activity);

        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

        renderer.d(10 * density);
        renderer.a(16 * density);
        renderer.b(10 * density);
        renderer.c(false);
        renderer.e(3 * density);

        // One series renderer is bound to the chart, using the colour rgb(228, 54, 95) and a
        // circle point style.
        XYSeriesRenderer xyRenderer = new XYSeriesRenderer();
        xyRenderer.a(Color.rgb(228, 54, 95));
        xyRenderer.a(PointStyle.CIRCLE);
        xyRenderer.a(true);
        xyRenderer.a(2 * density);
        // 绑定series renderer
        renderer.a(xyRenderer);

        renderer.s(0xff898989);

        // 设置颜色
        renderer.c(ResourceHelper.getColor(activity, R.color.chart_text));
        renderer.b(ResourceHelper.getColor(activity, R.color.chart_text));

        renderer.a(false);

        renderer.r(ResourceHelper.getColor(activity, R.color.chart_bg));

        // 设置 margin
        int left = (int) (30 * density);
        int top = (int) (30 * density);
        int right = (int) (10 * density);
        int bottom = (int) (15 * density);
        // The four margins are density-scaled pixel values in the order left, top, right, bottom.
        // For example, at density 2 they are 60, 60, 20 and 30.
        renderer.a(new int[]{left, top, right, bottom});

        renderer.a(Paint.Align.CENTER);
        renderer.b(Paint.Align.RIGHT);

        renderer.a(false, false);

        // Month mode passes the activity locale and an "MMM" pattern, while week mode passes the
        // localized week string.
        if (chartMode == monthMode) {
            renderer.a(activity.locale);
            renderer.b("MMM");
        } else {
            renderer.c(activity.getResources().getString(R.string.week));
        }
        //对Series做一些设置
        applyRendererSettings(renderer);
        renderer.b(true);
        return renderer;
    }

    /**
     * First calls a(true) on every series renderer that the renderer reports, then sets the x
     * window, the y bounds from minValue and maxValue, and the limits for the current mode.
     */
    private void applyRendererSettings(XYMultipleSeriesRenderer renderer) {
        int length = renderer.c();
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.a(i);
            seriesRenderer.a(true);
        }
        switch (chartMode) {
            case monthMode:
                renderer.o(30);
                long start;
                long end;
                if (isCycleMode) {
                    start = cycleCalculator.getCycleRangeStart(selectedDate);
                    // One day in milliseconds is added so that the last day of the range is fully
                    // inside it.
                    end = cycleCalculator.getCycleEnd(cycleCalculator.getCycleStartOf(selectedDate)) + 86400000L;
                } else {
                    start = cycleCalculator.getMonthStart(selectedDate);
                    end = cycleCalculator.getMonthEnd(selectedDate) + 86400000L;
                }
                // The window is 29 days wide. If 14 days before the selected date falls before the
                // range start, the window is pinned to the start. If 15 days after it goes past
                // the end, it is pinned to the end. Otherwise it is centred from -14 to +15 days.
                // For example, a date 5 days after start gives start to start+29 days.
                if (selectedDate - 14 * 86400000L < start) {
                    renderer.a((double) start);
                    renderer.b((double) (start + 29 * 86400000L));
                } else if (selectedDate + 15 * 86400000L > end) {
                    renderer.a((double) (end - 29 * 86400000L));
                    renderer.b((double) end);
                } else {
                    renderer.a((double) (selectedDate - 14 * 86400000L));
                    renderer.b((double) (selectedDate + 15 * 86400000L));
                }
                renderer.d(false);
                renderer.c(minValue);
                renderer.d(maxValue);
                renderer.q(20);
                // The array holds the range start and end, then 0 and 10000.
                renderer.a(new double[]{start, end, 0, 10000});
                break;
            case weekMode:
                // Week mode uses x from 0 to 7 and puts labels at positions 1 to 7.
                renderer.o(7);
                renderer.d(false);
                renderer.a(0.0);
                renderer.b(7.0);
                // The labels are rotated by the week start day setting: 0 starts on Sunday, 1 on
                // Monday and 6 on Saturday. Any other value adds no labels.
                switch (AppSettings.getWeekStartDay(activity)) {
                    case 0:
                        renderer.a(1.0, activity.getResources().getString(R.string.sunday));
                        renderer.a(2.0, activity.getResources().getString(R.string.monday));
                        renderer.a(3.0, activity.getResources().getString(R.string.tuesday));
                        renderer.a(4.0, activity.getResources().getString(R.string.wednesday));
                        renderer.a(5.0, activity.getResources().getString(R.string.thursday));
                        renderer.a(6.0, activity.getResources().getString(R.string.friday));
                        renderer.a(7.0, activity.getResources().getString(R.string.saturday));
                        break;
                    case 1:
                        renderer.a(1.0, activity.getResources().getString(R.string.monday));
                        renderer.a(2.0, activity.getResources().getString(R.string.tuesday));
                        renderer.a(3.0, activity.getResources().getString(R.string.wednesday));
                        renderer.a(4.0, activity.getResources().getString(R.string.thursday));
                        renderer.a(5.0, activity.getResources().getString(R.string.friday));
                        renderer.a(6.0, activity.getResources().getString(R.string.saturday));
                        renderer.a(7.0, activity.getResources().getString(R.string.sunday));
                        break;
                    case 6:
                        renderer.a(1.0, activity.getResources().getString(R.string.saturday));
                        renderer.a(2.0, activity.getResources().getString(R.string.sunday));
                        renderer.a(3.0, activity.getResources().getString(R.string.monday));
                        renderer.a(4.0, activity.getResources().getString(R.string.tuesday));
                        renderer.a(5.0, activity.getResources().getString(R.string.wednesday));
                        renderer.a(6.0, activity.getResources().getString(R.string.thursday));
                        renderer.a(7.0, activity.getResources().getString(R.string.friday));
                        break;
                }
                renderer.c(minValue);
                renderer.d(maxValue);
                renderer.q(20);
                // The same array, 0 to 7 and 0 to 10000, is passed to both array setters.
                renderer.a(new double[]{0, 7, 0, 10000});
                renderer.b(new double[]{0, 7, 0, 10000});
                break;

        }
    }
}
