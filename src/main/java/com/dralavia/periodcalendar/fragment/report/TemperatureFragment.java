/*
 * Draws a body-temperature chart in a month or week mode, with period and fertile-window series
 * added in month mode. onCreateView finds the views, sets selectedTime to today and a default
 * y-range for the unit, attaches the listeners and draws the first chart. Each button press
 * changes viewMode, monthView or selectedTime and then calls refreshChart, which rebuilds the
 * dataset and renderer from scratch. buildDataset must run before buildRenderer, because
 * adjustRange stores minValue and maxValue during dataset building and configureRenderer reads
 * them. The temperature-unit setting chooses between Celsius and Fahrenheit in every step.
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

public class TemperatureFragment extends Fragment {

    /**
     * Values of viewMode. Because viewMode is an int field with no initializer, it starts at 0, so
     * the fragment opens in month mode.
     */
    private final int modeMonth = 0;
    private final int modeWeek = 1;
    /**
     * Starting y-range for each unit. It is used when no positive reading exists, and it seeds min
     * and max before the first reading replaces them.
     */
    private final double default_c_min = 36d;
    private final double default_c_max = 36d;
    private final double default_f_min = 96d;
    private final double default_f_max = 100d;
    /**
     * Outer limits for the y-range in each unit. adjustRange clamps to them, and configureRenderer
     * passes them in its four-value arrays.
     */
    private final double c_range_min = 29.5d;
    private final double c_range_max = 50.5d;
    private final double f_range_min = 85.1d;
    private final double f_range_max = 122.9d;
    /**
     * Y-range computed by adjustRange during buildDataset and read later by configureRenderer in
     * the same refreshChart pass.
     */
    private double minValue;
    private double maxValue;
    private int viewMode;
    private ChartDataHelper dbHelper;
    private CycleCalculator periodHelper;
    private BaseActivity act;
    private TextView bottomDate;
    private Button monthButton, weekButton;
    private LinearLayout chartLayout;
    private ImageButton datePrevButton, dateNextButton;
    /**
     * Day in milliseconds from periodHelper.getTime. The prev and next buttons move it by one
     * month or by 7 days, depending on the mode.
     */
    private long selectedTime;
    /**
     * Only read in month mode. True selects the window from getRecentStart to the month end of
     * getRecentEnd; false, set by any prev or next press, selects the whole year of selectedTime.
     */
    private boolean monthView = true;
    private LinearLayout chartXLayout;
    private TextView chartYUnit;
    private View rootView;
    /**
     * Screen label passed with every analytics event from this fragment.
     */
    private final String name = "report 体温页面";

    /**
     * act is used for inflation, every resource lookup and the locale, so it has to be set before
     * onCreateView runs.
     */
    public void setActivity(BaseActivity activity) {
        act = activity;
    }

    /**
     * Order matters: listeners need the views from initViews, and refreshChart needs selectedTime
     * and periodHelper from initData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = ResourceHelper.inflate(act, R.layout.fragment_chart);
        initViews();
        initData();
        initListeners();
        refreshChart();
        return rootView;
    }

    private void initViews() {
        monthButton = (Button) rootView.findViewById(ResourceHelper.getId(act, R.id.bt_month_model));
        weekButton = (Button) rootView.findViewById(ResourceHelper.getId(act, R.id.bt_week_model));
        bottomDate = (TextView) rootView.findViewById(ResourceHelper.getId(act, R.id.bottom_date));
        datePrevButton = (ImageButton) rootView.findViewById(ResourceHelper.getId(act, R.id.bt_date_pre));
        dateNextButton = (ImageButton) rootView.findViewById(ResourceHelper.getId(act, R.id.bt_date_next));
        chartLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getId(act, R.id.chart_layout));
        chartYUnit = (TextView) rootView.findViewById(ResourceHelper.getId(act, R.id.chart_y_unit));
        chartXLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getId(act, R.id.chart_x_layout));
    }

    /**
     * Data sources come from static AppSettings fields, so this fragment holds no copy of its own.
     */
    private void initData() {
        dbHelper = AppSettings.LocalDataSource;
        periodHelper = AppSettings.DateUtils;
        // selectedTime is built from only the year, month and day of now, so the clock time is
        // left to periodHelper.getTime.
        Calendar c = Calendar.getInstance();
        selectedTime = periodHelper.getTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        // A non-zero unit setting means Fahrenheit, matching the conversion in
        // buildTemperatureSeries. These values only last until adjustRange runs in the first
        // refreshChart.
        if (AppSettings.getTempUnit(act) != 0) {
            minValue = default_f_min;
            maxValue = default_f_max;
        } else {
            minValue = default_c_min;
            maxValue = default_c_max;
        }
    }

    /**
     * Both mode buttons reset monthView to true, so month mode returns to the recent window after
     * any browsing by year.
     */
    private void initListeners() {
        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().sendEvent(act, name, "切换时间", "月", null);
                // The month button takes the plain left drawable and text color and the week
                // button the "_on" versions; the week listener swaps these pairs.
                monthButton.setBackgroundDrawable(ResourceHelper
                        .getDrawable(act, R.drawable.btn_chart_left));
                monthButton.setTextColor(ResourceHelper.getColor(act,
                        R.color.chart_bar_text));
                weekButton.setBackgroundDrawable(ResourceHelper
                        .getDrawable(act, R.drawable.btn_chart_right_on));
                weekButton.setTextColor(ResourceHelper.getColor(act,
                        R.color.chart_bar_text_on));
                viewMode = modeMonth;
                monthView = true;
                refreshChart();
            }
        });

        // Same pattern as the month button, with the drawables reversed and viewMode set to
        // modeWeek.
        weekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().sendEvent(act, name, "切换时间", "周", null);
                monthButton.setBackgroundDrawable(ResourceHelper
                        .getDrawable(act, R.drawable.btn_chart_left_on));
                monthButton.setTextColor(ResourceHelper.getColor(act,
                        R.color.chart_bar_text_on));
                weekButton
                        .setBackgroundDrawable(ResourceHelper
                                .getDrawable(
                                        act,
                                        R.drawable.btn_chart_right));
                weekButton.setTextColor(ResourceHelper.getColor(act,
                        R.color.chart_bar_text));
                viewMode = modeWeek;
                monthView = true;
                refreshChart();
            }
        });

        datePrevButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Month mode steps a calendar month through periodHelper and week mode steps 7
                // days. Any other viewMode value leaves selectedTime unchanged.
                switch (viewMode) {
                    case modeMonth:
                        selectedTime = periodHelper.prevMonth(selectedTime);
                        break;
                    case modeWeek:
                        selectedTime = periodHelper.addDays(selectedTime, -7);
                        break;
                }
                // Clearing monthView makes month mode show the full year of the new selectedTime
                // instead of the recent window. In week mode the flag has no effect until the
                // month button sets it again.
                monthView = false;
                refreshChart();
            }

        });

        // Mirror of the previous button, moving selectedTime forward by one month or 7 days.
        dateNextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (viewMode) {
                    case modeMonth:
                        selectedTime = periodHelper.nextMonth(selectedTime);
                        break;
                    case modeWeek:
                        selectedTime = periodHelper.addDays(selectedTime, 7);
                        break;
                }
                monthView = false;
                refreshChart();
            }

        });
    }

    /**
     * The old chart view is removed first, so only one chart is ever attached. The dataset is
     * built before the renderer so that minValue and maxValue are current when configureRenderer
     * reads them.
     */
    private void refreshChart() {
        // 移除旧视图
        chartLayout.removeAllViews();
        // create multi-series数据
        XYMultipleSeriesDataset mDataset = buildDataset(selectedTime, viewMode);
        // create渲染器
        XYMultipleSeriesRenderer mRenderer = buildRenderer();

        // 日期
        Calendar c = Calendar.getInstance();
        // c is only read in month mode, where the bottom label shows just the year of
        // selectedTime.
        c.setTimeInMillis(selectedTime);

        View chartView = null;
        switch (viewMode) {
            case modeMonth:
                // Month mode passes an extra "dd" string to the factory and shows the x-axis
                // helper layout; week mode uses the shorter overload and hides that layout.
                chartView = org.achartengine.ChartFactory
                        .a(act, mDataset,
                                mRenderer, "dd");
                bottomDate.setText(c.get(Calendar.YEAR)
                        + "");
                chartXLayout.setVisibility(View.VISIBLE);
                break;
            case modeWeek:
                chartView = org.achartengine.ChartFactory.a(act, mDataset, mRenderer);
                // Week label runs from the week start to six days later, normalized to the start
                // of that day, with both dates formatted in the activity locale and joined by
                // "--".
                long time1 = periodHelper.getWeekStart(selectedTime, act);
                long time2 = periodHelper.toDayStart(periodHelper.shiftDays(periodHelper.getWeekStart(selectedTime, act), 6));
                String text = periodHelper.formatDate(act, time1, act.locale) + "--"
                        + periodHelper.formatDate(act, time2, act.locale);
                bottomDate.setText(text);
                chartXLayout.setVisibility(View.GONE);
                break;
        }
        // 设置触摸事件
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ReportActivity, a touch-down stops the view pager from scrolling so drags
                // reach the chart, and touch-up lets it scroll again. Returning false leaves the
                // event to the chart itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (act instanceof ReportActivity) {
                            ((ReportActivity) act).viewPager.setNoScroll(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (act instanceof ReportActivity) {
                            ((ReportActivity) act).viewPager.setNoScroll(false);
                        }
                        break;
                }
                return false;
            }

        });

        chartLayout.addView(chartView);
        mRenderer.a(act.getResources().getString(R.string.char_temp));

        // y轴单位
        String units[] = act.getResources().getStringArray(R.array.temperature_unit);
        // The setting is used directly as an index, so the unit string array needs an entry for
        // every unit value: 0 for Celsius and non-zero for Fahrenheit.
        int unitIndex = AppSettings.getTempUnit(act);
        String unit = units[unitIndex];
        chartYUnit.setText(unit);
    }

    private XYMultipleSeriesDataset buildDataset(long time, int type) {

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        // 体温曲线
        XYSeries trendSeries = buildTemperatureSeries(time, type);
        // The temperature series is always added. Period, month-marker and fertile series are
        // added only in month mode, and the fertile series only when the setting allows it.
        dataset.d(trendSeries);

        // 每天，显示出易孕期和经期
        ArrayList<PeriodCompat> list;
        // The period range matches the one buildTemperatureSeries and configureRenderer pick from
        // monthView: the recent window stretched to a month end, or the whole year.
        if (type == modeMonth) {
            if (monthView) {
                long start = periodHelper.getRecentStart(time);
                long end = periodHelper.getRecentEnd(time);
                end = periodHelper.getMonthEnd(end);
                list = periodHelper.getPeriods(act, start, end);
            } else {
                long start = periodHelper.getYearStart(time);
                long end = periodHelper.getYearEnd(time);
                list = periodHelper.getPeriods(act, start, end);
            }

            // 绘制经期段
            XYSeries periodSeries = buildPeriodSeries(list);
            // buildPeriodSeries and buildFertileSeries return null when the list is empty, and
            // that null is passed on here unchanged.
            dataset.b(periodSeries);

            // 绘制每月第一天
            XYSeries marks = buildMonthMarkers();
            dataset.c(marks);

            if (AppSettings.isFertileVisible(act)) {
                // 绘制易孕期段
                XYSeries fertileSeries = buildFertileSeries(list);
                dataset.a(fertileSeries);
            }
        }

        dataset.a(true);

        return dataset;
    }

    /**
     * Values are keyed by chart x and read as Celsius. Only values above zero are plotted, and min
     * and max track the plotted values in the chosen unit before being handed to adjustRange.
     */
    private XYSeries buildTemperatureSeries(long time, int type) {
        HashMap<Double, Double> data;
        if (type == modeMonth) {
            if (monthView) {
                data = periodHelper.getRecentTemperatures(act, dbHelper, time);
            } else {
                data = periodHelper.getYearTemperatures(act, dbHelper, time);
            }
        } else {
            data = periodHelper.getWeekTemperatures(act, dbHelper, time);
        }
        Iterator<Double> iter = data.keySet().iterator();
        XYSeries Series = new XYSeries("");

        // flag marks that no plotted value has been seen yet, so the first positive reading
        // replaces the unit defaults for both min and max.
        double min, max;
        boolean flag = true;
        if (AppSettings.getTempUnit(act) != 0) {
            min = default_f_min;
            max = default_f_max;
        } else {
            min = default_c_min;
            max = default_c_max;
        }
        while (iter.hasNext()) {
            double key = iter.next();
            // Zero or negative entries are skipped for plotting and for the range, so a map of
            // only such entries keeps the default range.
            if (data.get(key) > 0) {
                if (AppSettings.getTempUnit(act) != 0) {
                    // 摄氏度转换为华氏度
                    BigDecimal temp1 = new BigDecimal(data.get(key));
                    BigDecimal temp2 = new BigDecimal(9d);
                    BigDecimal temp3 = new BigDecimal(5d);
                    BigDecimal temp4 = new BigDecimal(32d);
                    // F = C × 9 / 5 + 32, dividing to 5 decimals and then rounding half-up to 2.
                    // For example, 36.6 gives 329.4, then 65.88000, then 97.88 after adding 32.
                    BigDecimal result = temp1.multiply(temp2).divide(temp3, 5, BigDecimal.ROUND_HALF_UP).add(temp4).setScale(2, BigDecimal.ROUND_HALF_UP);
                    Series.a(key, result.doubleValue());
                    if (flag) {
                        min = result.doubleValue();
                        max = result.doubleValue();
                        flag = false;
                    }
                    if (result.doubleValue() <= min) {
                        min = result.doubleValue();
                    } else if (result.doubleValue() >= max) {
                        max = result.doubleValue();
                    }
                } else {
                    Series.a(key, data.get(key));
                    if (flag) {
                        min = data.get(key);
                        max = data.get(key);
                        flag = false;
                    }
                    if (data.get(key) <= min) {
                        min = data.get(key);
                    } else if (data.get(key) >= max) {
                        max = data.get(key);
                    }
                }
            }
        }

        // The range is recomputed on every build, so minValue and maxValue always reflect the
        // period currently shown.
        adjustRange(min, max);

        // An empty map still yields a series with one point at (-1, -1). A map whose values are
        // all non-positive gets no point.
        if (data.size() <= 0) {
            Series.a(-1.0, -1.0);
        }
        return Series;
    }

    /**
     * Each period adds two points: its menses start at y 1.0, and the day |ovulation offset| + 1
     * after it at y 2.0. For example, an offset of -5 puts the second point 6 days after the
     * start.
     */
    private XYSeries buildPeriodSeries(ArrayList<PeriodCompat> rows) {
        // 构造数据模型，显示经期段
        XYSeries mSeries = null;
        if (rows.size() > 0) {
            mSeries = new XYSeries("");
            for (PeriodCompat p : rows) {
                int ovulation = Math.abs(p.getOvulationOffset(true));
                long d1 = periodHelper.addDays(p.getMenses_start(), ovulation + 1);
                mSeries.a(periodHelper.toChartX(p.getMenses_start()), 1.0);
                mSeries.a(periodHelper.toChartX(d1), 2.0);
            }
        }

        return mSeries;
    }

    /**
     * Each kept period adds three points: the day days − luteal at y 1.0, a start point at y 2.0
     * (4.0 when it falls on that same day), and an end point at y 3.0.
     */
    private XYSeries buildFertileSeries(ArrayList<PeriodCompat> rows) {

        XYSeries mSeries = null;
        if (rows.size() > 0) {
            mSeries = new XYSeries("");
            for (PeriodCompat p : rows) {
                int luteal = periodHelper.getLutealLength(act, dbHelper, p);
                int days = p.getPeriod_length();
                int ovulation = Math.abs(p.getOvulationOffset(true));
                // Cycles shorter than 21 days are skipped, as are cycles where days − luteal would
                // fall on or before the day at ovulation + 1 used by the period series.
                if (days < 21 || days - luteal < ovulation + 1) {
                    continue;
                }
                // Take days 28, luteal 14 and ovulation 5: d1 is +14, d2 is +9, d5 is +6, so d2
                // stays +9, and d6 is min(+16, +28), which is +16.
                long d1 = periodHelper.addDays(p.getMenses_start(), days - luteal);
                long d2 = periodHelper.addDays(p.getMenses_start(), days - luteal - 5);
                long d3 = periodHelper.addDays(p.getMenses_start(), days - luteal + 2);
                long d4 = periodHelper.addDays(p.getMenses_start(), days);
                // 考虑特殊情况
                long d5 = periodHelper.addDays(p.getMenses_start(), ovulation + 1);
                // d2 may not come before d5. With days 21, luteal 14 and ovulation 6, d2 would be
                // +2 but moves to d5 at +7, which equals d1, so it is plotted at y 4.0.
                if (d5 > d2) {
                    d2 = d5;
                }
                long d6 = d3 < d4 ? d3 : d4;
                mSeries.a(periodHelper.toChartX(d1), 1.0);
                if (d1 != d2) {
                    mSeries.a(periodHelper.toChartX(d2), 2.0);
                } else {
                    mSeries.a(periodHelper.toChartX(d2), 4.0);
                }
                mSeries.a(periodHelper.toChartX(d6), 3.0);
            }
        }

        return mSeries;
    }

    /**
     * Adds 12 points at y 6.0, one on day 1 of each month, using raw millisecond times as x.
     */
    private XYSeries buildMonthMarkers() {

        XYSeries mSeries = new XYSeries("");

        // 月视图
        if (monthView) {

            // 日期
            Calendar c = Calendar.getInstance();

            // Recent mode counts back 11 months from the month of getRecentEnd. Points in January
            // are moved to 06:00; other months keep the hour read from the recent end. The first
            // point only gets the January hour when it falls in January.
            long time = periodHelper.getRecentEnd(selectedTime);
            c.setTimeInMillis(time);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            c.set(Calendar.DAY_OF_MONTH, 1);
            if (c.get(Calendar.MONTH) == 0) {
                c.set(Calendar.HOUR_OF_DAY, 6);
            }

            mSeries.a(c.getTimeInMillis(), 6.0);
            for (int i = 0; i < 11; i++) {
                c.add(Calendar.MONTH, -1);
                c.set(Calendar.DAY_OF_MONTH, 1);
                if (c.get(Calendar.MONTH) == 0) {
                    c.set(Calendar.HOUR_OF_DAY, 6);
                } else {
                    c.set(Calendar.HOUR_OF_DAY, hour);
                }
                mSeries.a(c.getTimeInMillis(), 6.0);
            }

        } else {

            // 日期
            Calendar c = Calendar.getInstance();
            // Year mode takes months 0 to 11 of selectedTime's year. January is set to 06:00, and
            // the other months keep the hour of selectedTime.
            c.setTimeInMillis(selectedTime);
            int hour = c.get(Calendar.HOUR_OF_DAY);

            for (int i = 0; i < 12; i++) {
                c.set(Calendar.MONTH, i);
                c.set(Calendar.DAY_OF_MONTH, 1);
                if (i == 0) {
                    c.set(Calendar.HOUR_OF_DAY, 6);
                } else {
                    c.set(Calendar.HOUR_OF_DAY, hour);
                }
                mSeries.a(c.getTimeInMillis(), 6.0);
            }

        }

        return mSeries;
    }

    /**
     * Widens the range to whole numbers around the data, adds a 0.5 margin where a bound equals an
     * actual reading, and clamps the result to the unit limits.
     */
    private void adjustRange(double min, double max) {
        double floor = Math.floor(min);
        double ceil = Math.ceil(max);
        // This is reached when min and max are the same whole number. For example, the Celsius
        // defaults 36 and 36 give a range of 35.5 to 36.5.
        if (floor == ceil) {
            minValue = floor - 0.5d;
            maxValue = ceil + 0.5d;
        } else if (ceil - floor <= 0.5d) {
            if (min - floor > ceil - max) {
                minValue = floor;
                maxValue = ceil + 0.5d;
            } else {
                minValue = floor - 0.5d;
                maxValue = ceil;
            }
        } else {
            minValue = floor;
            maxValue = ceil;
        }
        // This pads integral readings so they don't sit on the chart edge. For example, with min
        // 36.2 and max 37.0, the floor and ceil give 36 to 37, and max equals 37, so the range
        // becomes 36 to 37.5.
        if (minValue == min) {
            minValue = minValue - 0.5d;
        }
        if (maxValue == max) {
            maxValue = maxValue + 0.5d;
        }

        // If clamping inverts the range, the full unit range is used. For example, Celsius
        // readings all at 55 give 54.5 to 55.5; the max is clamped to 50.5, which is below 54.5,
        // so the range resets to 29.5 to 50.5.
        if (AppSettings.getTempUnit(act) != 0) {
            if (minValue <= f_range_min) {
                minValue = f_range_min;
            }
            if (maxValue >= f_range_max) {
                maxValue = f_range_max;
            }
            if (maxValue < minValue) {
                minValue = f_range_min;
                maxValue = f_range_max;
            }
        } else {
            if (minValue <= c_range_min) {
                minValue = c_range_min;
            }
            if (maxValue >= c_range_max) {
                maxValue = c_range_max;
            }
            if (maxValue < minValue) {
                minValue = c_range_min;
                maxValue = c_range_max;
            }
        }
    }

    /**
     * Pixel sizes are the given numbers multiplied by the density from AppSettings, so they scale
     * with the screen. Only one series renderer is added here, whatever number of series the
     * dataset holds.
     */
    private XYMultipleSeriesRenderer buildRenderer() {

        final float scale = AppSettings.getDensity(act);
        // create渲染器
        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.d(10 * scale);
        mRenderer.a(16 * scale);
        mRenderer.b(10 * scale);
        mRenderer.c(false);
        mRenderer.e(3 * scale);

        XYSeriesRenderer r = new XYSeriesRenderer();
        r.a(Color.rgb(228, 54, 95));
        r.a(PointStyle.CIRCLE);
        r.a(true);
        r.a(2 * scale);
        mRenderer.a(r);

        mRenderer.s(0xFF898989);
        int text = ResourceHelper.getColor(act, R.color.chart_text);
        mRenderer.c(text);
        mRenderer.b(text);
        mRenderer.a(false);
        int color = ResourceHelper.getColor(act, R.color.chart_bg);

        mRenderer.r(color);
        mRenderer.a(new int[]{(int) (30 * scale),
                (int) (30 * scale), (int) (10 * scale), (int) (15 * scale)});
        mRenderer.a(Paint.Align.CENTER);
        mRenderer.b(Paint.Align.RIGHT);

        // Month mode passes the activity locale and the "MMM" string; week mode passes the
        // localized week string instead.
        mRenderer.a(false, false);
        if (viewMode == modeMonth) {
            mRenderer.a(act.locale);
            mRenderer.b("MMM");
        } else {
            mRenderer.c(
                    act.getResources().getString(R.string.week));
        }
        // configureRenderer runs after the series renderer has been added, so its loop over r.c()
        // entries covers it.
        configureRenderer(mRenderer);

        mRenderer.b(true);

        return mRenderer;
    }

    private void configureRenderer(XYMultipleSeriesRenderer r) {

        int length = r.c();
        for (int i = 0; i < length; i++) {
            ((XYSeriesRenderer) r.a(i)).a(true);
        }

        // Index 0 picks the Celsius limits and any other value the Fahrenheit limits for the
        // four-value arrays below.
        int index = AppSettings.getTempUnit(act);
        switch (viewMode) {
            case modeMonth:
                r.o(30);
                // Grid bounds match the range buildDataset used for periods, with maxGridX moved
                // one day (86,400,000 ms) past the computed end.
                long minGridX;
                long maxGridX;
                if (monthView) {
                    minGridX = periodHelper.getRecentStart(selectedTime);
                    maxGridX = periodHelper.getRecentEnd(selectedTime);
                    maxGridX = periodHelper.getMonthEnd(maxGridX);
                    maxGridX += 86400000L;
                } else {
                    minGridX = periodHelper.getYearStart(selectedTime);
                    maxGridX = periodHelper.getYearEnd(selectedTime);
                    maxGridX += 86400000L;
                }

                // 显示约30天的窗口
                if (selectedTime - 14 * 86400000L < minGridX) {
                    // The three branches compute a 29-day-wide pair: 14 days before to 15 days
                    // after selectedTime, shifted to start at minGridX or end at maxGridX when it
                    // would cross them. For example, if selectedTime is minGridX plus 5 days, the
                    // pair starts at minGridX.
                    r.a((double) minGridX);
                    r.b((double) (minGridX + 29 * 86400000L));
                } else if (selectedTime + 15 * 86400000L > maxGridX) {
                    r.a((double) (maxGridX - 29 * 86400000L));
                    r.b((double) maxGridX);
                } else {
                    r.a((double) (selectedTime - 14 * 86400000L));
                    r.b((double) (selectedTime + 15 * 86400000L));
                }
                r.d(false);
                r.c(minValue);
                r.d(maxValue);
                r.q(10);
                r.a(new double[]{minGridX, maxGridX, index == 0 ? c_range_min : f_range_min, index == 0 ? c_range_max : f_range_max});
                break;
            case modeWeek:
                // Week mode uses fixed x values 0 to 7, with labels at 1 to 7.
                r.o(7);
                r.d(false);
                r.a(0.0);
                r.b(7.0);
                // Labels start from the configured week-start day: 0 for Sunday, 1 for Monday and
                // 6 for Saturday. Any other value adds no day labels.
                int weekStart = AppSettings.getWeekStartDay(act);
                switch (weekStart) {
                    case 0:
                        r.a(1.0, act.getResources().getString(R.string.sunday));
                        r.a(2.0, act.getResources().getString(R.string.monday));
                        r.a(3.0, act.getResources().getString(R.string.tuesday));
                        r.a(4.0, act.getResources().getString(R.string.wednesday));
                        r.a(5.0, act.getResources().getString(R.string.thursday));
                        r.a(6.0, act.getResources().getString(R.string.friday));
                        r.a(7.0, act.getResources().getString(R.string.saturday));
                        break;
                    case 1:
                        r.a(1.0, act.getResources().getString(R.string.monday));
                        r.a(2.0, act.getResources().getString(R.string.tuesday));
                        r.a(3.0, act.getResources().getString(R.string.wednesday));
                        r.a(4.0, act.getResources().getString(R.string.thursday));
                        r.a(5.0, act.getResources().getString(R.string.friday));
                        r.a(6.0, act.getResources().getString(R.string.saturday));
                        r.a(7.0, act.getResources().getString(R.string.sunday));
                        break;
                    case 6:
                        r.a(1.0, act.getResources().getString(R.string.saturday));
                        r.a(2.0, act.getResources().getString(R.string.sunday));
                        r.a(3.0, act.getResources().getString(R.string.monday));
                        r.a(4.0, act.getResources().getString(R.string.tuesday));
                        r.a(5.0, act.getResources().getString(R.string.wednesday));
                        r.a(6.0, act.getResources().getString(R.string.thursday));
                        r.a(7.0, act.getResources().getString(R.string.friday));
                        break;
                }
                r.c(minValue);
                r.d(maxValue);
                r.q(10);
                // Week mode passes the same four values to both r.a and r.b: x from 0 to 7 and the
                // unit's y limits.
                r.a(new double[]{0, 7, index == 0 ? c_range_min : f_range_min, index == 0 ? c_range_max : f_range_max});
                r.b(new double[]{0, 7, index == 0 ? c_range_min : f_range_min, index == 0 ? c_range_max : f_range_max});
                break;
        }

    }

}
