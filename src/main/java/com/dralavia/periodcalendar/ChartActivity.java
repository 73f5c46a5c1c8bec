package com.dralavia.periodcalendar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.d.c;
import com.github.mikephil.charting.d.d;
import com.github.mikephil.charting.d.e;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.f.j;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.config.DateFormatter;
import app.core.PeriodDao;
import com.dralavia.periodcalendar.dialog.ErrorDialog;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.subnote.NoteTempActivity;
import com.dralavia.periodcalendar.subnote.NoteWeightActivity;
import com.dralavia.periodcalendar.theme.ThemeHelper;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import com.dralavia.periodcalendar.utils.LanguageUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * When the themed layout fails to inflate, layoutFailed stays true and both onCreate and onResume
 * skip all view work, so every view field stays null in that case.
 */
public class ChartActivity extends BaseActivity {
    // 上次点击的星期/月的时间
    private long selectedDate;
    // 0: 月, 1: 周
    private int viewMode;
    /**
     * weightModel and tempModel are the two values chartModel takes; as compile-time constants
     * they can label the switch cases below, and the same numbers are stored through
     * AppSettings.setChartModel and read back in initData.
     */
    private final int weightModel = 0;

    private final int tempModel = 1;
    /**
     * Defaults to temperature; initData replaces it from the saved setting and then from the
     * launching intent.
     */
    private int chartModel = tempModel;
    /**
     * Reset to the unit defaults and then recomputed by buildSeries and setTempAxisRange on every
     * refreshChart; configureAxes reads them as the temperature y bounds of the XY chart.
     */
    private double tempMin;
    private double tempMax;
    /**
     * Same lifecycle as the temperature bounds, recomputed by buildSeries and setWeightAxisRange
     * and read by configureAxes for weight.
     */
    private double weightMin;
    private double weightMax;
    /**
     * Weight bounds kept when no positive weight exists; buildSeries resets to these on every
     * call, and setWeightAxisRange then pads them to 29 and 231.
     */
    private final double defaultWeightMin = 30f;
    private final double defaultWeightMax = 230f;
    /**
     * Temperature defaults per unit. With no Celsius values both bounds are 36, which
     * setTempAxisRange widens to 35.5 and 36.5; the Fahrenheit pair 96 and 100 becomes 95.5 and
     * 100.5.
     */
    private final double defaultTempCelsius = 36f;
    private final double defaultTempCelsiusMax = 36f;
    private final double defaultTempFahrenheit = 96f;
    private final double defaultTempFahrenheitMax = 100f;

    /**
     * Hard limits for the temperature axis in Celsius and Fahrenheit: buildChartData and
     * setTempAxisRange clamp to them and fall back to the whole span when the computed range
     * inverts, and configureAxes passes them as the outer bounds.
     */
    private final double celsiusAxisMin = 29.5;
    private final double celsiusAxisMax = 50.5;
    private final double fahrenheitAxisMin = 85.1;
    private final double fahrenheitAxisMax = 122.9;

    /**
     * Set when the themed layout fails to inflate; onCreate and onResume check it before touching
     * any view.
     */
    private boolean layoutFailed = false;
    /**
     * true: month view and its period queries cover the cycle range; false: the calendar year of
     * selectedDate. The date arrows set it false, and the view-mode and data switches set it back
     * to true.
     */
    private boolean cycleMode = true;
    /**
     * Indices of the first and last days with a temperature in the current combined-chart data, or
     * -1 when there are none; buildChartData sets them and the load callbacks use them to choose a
     * scroll target.
     */
    private int cycleFirstX = -1;
    private int cycleLastX = -1;
    /**
     * Index of the last tapped or scrolled entry, -1 until one is chosen; it is not reset by
     * reloads, so onActivityResult can show that index again.
     */
    private int selectedX = -1;
    /**
     * Request code shared by the temperature editor launch in the add button handler and the check
     * in onActivityResult.
     */
    private final int noteRequestCode = 0x115C;
    /*
     * 顶部的选项
     */
    // 返回
    private ImageButton backButton;
    // 图表标题
    private TextView titleText;
    // 切换图表
    private ImageButton prevChartButton;
    private ImageButton nextChartButton;
    // 添加数据
    private ImageButton addButton;
    /*
     * 图表显示
     */
    // chart下面有两个按钮
    private Button monthButton;
    private Button weekButton;
    // 底部的日期
    private TextView bottomDateText;
    // 日期的前进和后退的图标
    private ImageButton datePrevButton;
    private ImageButton dateNextButton;
    // 图表显示的layout
    private LinearLayout chartLayout;
    /**
     * Visible only in month view; refreshChart hides it for week view.
     */
    private LinearLayout xAxisLayout;
    // 经期图表显示layout
    private RelativeLayout cycleChartLayout;
    /**
     * Holds the CombinedChart as its only child; initChart clears it before adding the chart and
     * onDestroy clears it again.
     */
    private LinearLayout cycleChartContainer;
    // 体重图表显示layout
    private RelativeLayout weightChartLayout;
    // Y轴旁边的标注
    private TextView yUnitText;
    // 周期表
    private CombinedChart combinedChart;

    /*
     * 要显示的数据库
     */
    private PeriodDao noteStore;
    /**
     * Date helper taken from AppSettings in initData; nearly every method here calls it, so no
     * chart work may run before initData.
     */
    private DateFormatter cycleHelper;

    /**
     * One worker thread, so loads queued by onCreate, the scroll callbacks and onActivityResult
     * run one at a time in the order they were queued.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Run on the UI thread once a load's data has been set on the chart.
     */
    private interface DataLoadedCallback {
        void onLoaded();
    }
    /**
     * Anchor time of the combined chart: the date at getRangeStart(yearDate) is index 1, and the
     * scroll callbacks move it one year at a time.
     */
    private long yearDate;

    /**
     * Colour of the fertile-window spans drawn by drawFertileWindows.
     */
    private static final int fertileColor = Color.rgb(250, 220, 113);

    /**
     * Builds the screen in a fixed order and then loads the combined chart around today. If
     * inflating the themed layout throws, the error is shown in a dialog and reported, and nothing
     * else is initialised.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        adUnitId = "YOUR_ADMOB_AD_UNIT_ID";
        fbBannerId = "YOUR_FB_BANNER_PLACEMENT_ID";
        fbNativeId = "YOUR_FB_NATIVE_PLACEMENT_ID";
        super.onCreate(savedInstanceState);
        try {
            setContentView(ThemeHelper.inflateThemeLayout(this, R.layout.chart_102));
        } catch (Exception e) {
            layoutFailed = true;
            new ErrorDialog(ChartActivity.this).show("图表layout加载");
            ErrorReporter.getInstance().report(ChartActivity.this, e);
        }
        // bindListeners ends by showing the layout that matches chartModel, so it has to follow
        // initData; none of this runs when layoutFailed is set.
        if (!layoutFailed) {
            initViews();
            initData();
            bindListeners();
            initChart();
            Calendar calendar = Calendar.getInstance();
            // yearDate is built from today's year, month and day through cycleHelper; getXIndexOf
            // and the range helpers all measure from getRangeStart(yearDate), so it must be set
            // before the first load.
            yearDate = cycleHelper.getDateMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            // The callback picks the first index to show: the last day with a temperature if any
            // exists, otherwise today's index.
            loadChartData(yearDate, new DataLoadedCallback() {
                @Override
                public void onLoaded() {
                    int defaultVisibleX = 0;
                    if (cycleFirstX != -1) {
                        // 如果有真实数据，显示最新的数据
                        defaultVisibleX = cycleLastX;

                        // Subtracting 15 matches the 30-entry visible range set after loading and
                        // the same offset in scrollToXIndex, so the target lands near the middle
                        // of the view. Example: a last temperature at index 200 gives 185.
                        combinedChart.a((float) (defaultVisibleX - 15));
                    } else {
                        // 如果没有数据，显示当前日期前后的数据
                        long today = System.currentTimeMillis();
                        defaultVisibleX = getXIndexOf(today);

                        combinedChart.a((float) (defaultVisibleX - 15));
                    }
                    // refreshScrollState compares the chart's stored scroll-to value with this
                    // index to choose which scroll-listener callback rewrites the year
                    // description.
                    refreshScrollState(defaultVisibleX);
                }
            });

        }

    }

    /**
     * Each lookup goes through ThemeHelper.getThemedId; this must run after setContentView
     * succeeded and before bindListeners uses the fields.
     */
    public void initViews() {
        backButton = (ImageButton) findViewById(ThemeHelper.getThemedId(this, R.id.bt_back));
        titleText = (TextView) findViewById(ThemeHelper.getThemedId(this, R.id.top_title_chart));
        prevChartButton = (ImageButton) findViewById(ThemeHelper.getThemedId(this, R.id.bt_pre_chart));
        nextChartButton = (ImageButton) findViewById(ThemeHelper.getThemedId(this, R.id.bt_next_chart));
        addButton = (ImageButton) findViewById(ThemeHelper.getThemedId(this, R.id.bt_add));
        monthButton = (Button) findViewById(ThemeHelper.getThemedId(this, R.id.bt_month_model));
        weekButton = (Button) findViewById(ThemeHelper.getThemedId(this, R.id.bt_week_model));
        bottomDateText = (TextView) findViewById(ThemeHelper.getThemedId(this, R.id.bottom_date));
        datePrevButton = (ImageButton) findViewById(ThemeHelper.getThemedId(this, R.id.bt_date_pre));
        dateNextButton = (ImageButton) findViewById(ThemeHelper.getThemedId(this, R.id.bt_date_next));
        chartLayout = (LinearLayout) findViewById(ThemeHelper.getThemedId(this, R.id.chart_layout));
        cycleChartLayout = (RelativeLayout) findViewById(ThemeHelper.getThemedId(this, R.id.cycle_chart_layout));
        cycleChartContainer = (LinearLayout) findViewById(ThemeHelper.getThemedId(this, R.id.cycle_chart));
        weightChartLayout = (RelativeLayout) findViewById(ThemeHelper.getThemedId(this, R.id.weight_chart_layout));
        yUnitText = (TextView) findViewById(ThemeHelper.getThemedId(this, R.id.chart_y_unit));
        xAxisLayout = (LinearLayout) findViewById(ThemeHelper.getThemedId(this, R.id.chart_x_layout));

    }

    /**
     * Attaches every click handler, sets locale-specific button labels and finally shows the title
     * and layout for the current chartModel.
     */
    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToMain();
            }
        });

        // Tapping the title toggles chartModel between weight and temperature, shows
        // cycleChartLayout for temperature or weightChartLayout for weight, logs the switch, and
        // saves the choice with AppSettings.setChartModel so initData restores it next time.
        titleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switch (chartModel) {
                    case weightModel:
                        AnalyticsTracker.getInstance().trackEventWithSettings(ChartActivity.this, pageName, "切换数据", "体温", null);
                        titleText.setText(getString(R.string.chart_temp_title));
                        chartModel = tempModel;
                        cycleChartLayout.setVisibility(View.VISIBLE);
                        weightChartLayout.setVisibility(View.GONE);
                        AppSettings.setChartModel(ChartActivity.this, tempModel);
                        break;
                    case tempModel:
                        AnalyticsTracker.getInstance().trackEventWithSettings(ChartActivity.this, pageName, "切换数据", "体重", null);
                        titleText.setText(getString(R.string.chart_weight_title));
                        chartModel = weightModel;
                        cycleChartLayout.setVisibility(View.GONE);
                        weightChartLayout.setVisibility(View.VISIBLE);
                        AppSettings.setChartModel(ChartActivity.this, weightModel);
                        break;
                }
                // Any data switch returns the XY chart to the cycle range before redrawing; the
                // combined chart is not reloaded here.
                cycleMode = true;
                refreshChart();
            }
        });
        // Only some languages get the short unit labels: French, Italian, Greek and Bulgarian
        // change the week button, Japanese both buttons, Korean only the month button; every other
        // language keeps the layout's text.
        if (locale.getLanguage().equals("fr") || locale.getLanguage().equals("it") || locale.getLanguage().equals("el")
                || locale.getLanguage().equals("bg")) {
            weekButton.setText(getString(R.string.week_unit));
        } else if (locale.getLanguage().equals("ja")) {
            weekButton.setText(getString(R.string.week_unit));
            monthButton.setText(getString(R.string.month_unit));
        } else if (locale.getLanguage().equals("ko")) {
            monthButton.setText(getString(R.string.month_unit));
        }
        // Same toggle as tapping the title; nextChartButton repeats it, so with two chart types
        // both arrows lead to the other one and a change to the toggle has to be made in all three
        // handlers.
        prevChartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switch (chartModel) {
                    case weightModel:
                        AnalyticsTracker.getInstance().trackEventWithSettings(ChartActivity.this, pageName, "切换数据", "体温", null);
                        titleText.setText(getString(R.string.chart_temp_title));
                        chartModel = tempModel;
                        cycleChartLayout.setVisibility(View.VISIBLE);
                        weightChartLayout.setVisibility(View.GONE);
                        AppSettings.setChartModel(ChartActivity.this, tempModel);
                        break;
                    case tempModel:
                        AnalyticsTracker.getInstance().trackEventWithSettings(ChartActivity.this, pageName, "切换数据", "体重", null);
                        titleText.setText(getString(R.string.chart_weight_title));
                        chartModel = weightModel;
                        cycleChartLayout.setVisibility(View.GONE);
                        weightChartLayout.setVisibility(View.VISIBLE);
                        AppSettings.setChartModel(ChartActivity.this, weightModel);
                        break;
                }
                cycleMode = true;
                refreshChart();
            }
        });

        nextChartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switch (chartModel) {
                    case weightModel:
                        AnalyticsTracker.getInstance().trackEventWithSettings(ChartActivity.this, pageName, "切换数据", "体温", null);
                        titleText.setText(getString(R.string.chart_temp_title));
                        chartModel = tempModel;
                        cycleChartLayout.setVisibility(View.VISIBLE);
                        weightChartLayout.setVisibility(View.GONE);
                        AppSettings.setChartModel(ChartActivity.this, tempModel);
                        break;
                    case tempModel:
                        AnalyticsTracker.getInstance().trackEventWithSettings(ChartActivity.this, pageName, "切换数据", "体重", null);
                        titleText.setText(getString(R.string.chart_weight_title));
                        chartModel = weightModel;
                        cycleChartLayout.setVisibility(View.GONE);
                        weightChartLayout.setVisibility(View.VISIBLE);
                        AppSettings.setChartModel(ChartActivity.this, weightModel);
                        break;
                }
                cycleMode = true;
                refreshChart();
            }
        });

        // Opens the note editor for today's cell that matches the current chart type.
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                Long today = cycleHelper.getDateMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                // The Cell for today is built by cycleHelper from noteStore and passed to either
                // editor under the extra key "cell".
                Cell cell = cycleHelper.getCell(ChartActivity.this, noteStore, today);
                switch (chartModel) {
                    case weightModel:
                        AnalyticsTracker.getInstance().trackEventWithSettings(ChartActivity.this, pageName, "添加体重", "", null);
                        // 体重
                        Intent weightIntent = new Intent(ChartActivity.this, NoteWeightActivity.class);
                        weightIntent.putExtra("cell", cell);
                        // Weight editing is started without a request code, so its changes reach
                        // only the XY chart when onResume runs refreshChart; the combined chart is
                        // not reloaded.
                        startActivity(weightIntent);
                        break;
                    case tempModel:
                        AnalyticsTracker.getInstance().trackEventWithSettings(ChartActivity.this, pageName, "添加体温", "", null);
                        // 体温
                        Intent tempIntent = new Intent(ChartActivity.this, NoteTempActivity.class);
                        tempIntent.putExtra("cell", cell);
                        // Temperature editing uses noteRequestCode so onActivityResult can reload
                        // the combined chart once the editor returns RESULT_OK with data.
                        startActivityForResult(tempIntent, noteRequestCode);
                        break;
                }

            }
        });

        // Switches the XY chart to month view. The month button gets the plain left drawable and
        // chart_bar_text colour while the week button gets the "_on" variants; the week handler
        // below swaps them.
        monthButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventWithSettings(ChartActivity.this, pageName, "切换时间", "月", null);
                monthButton.setBackgroundDrawable(ThemeHelper.getThemedDrawable(ChartActivity.this, R.drawable.btn_chart_left));
                monthButton.setTextColor(ThemeHelper.getThemedColor(ChartActivity.this, R.color.chart_bar_text));
                weekButton.setBackgroundDrawable(ThemeHelper.getThemedDrawable(ChartActivity.this, R.drawable.btn_chart_right_on));
                weekButton.setTextColor(ThemeHelper.getThemedColor(ChartActivity.this, R.color.chart_bar_text_on));
                // cycleMode goes back to true so month view opens on the cycle range, not on the
                // calendar year the arrows last stepped to.
                viewMode = 0;
                cycleMode = true;

                refreshChart();
            }
        });

        // Week view mirrors the month handler with the two buttons' drawables and colours
        // exchanged.
        weekButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventWithSettings(ChartActivity.this, pageName, "切换时间", "周", null);
                monthButton.setBackgroundDrawable(ThemeHelper.getThemedDrawable(ChartActivity.this, R.drawable.btn_chart_left_on));

                monthButton.setTextColor(ThemeHelper.getThemedColor(ChartActivity.this, R.color.chart_bar_text_on));
                weekButton.setBackgroundDrawable(ThemeHelper.getThemedDrawable(ChartActivity.this, R.drawable.btn_chart_right));

                weekButton.setTextColor(ThemeHelper.getThemedColor(ChartActivity.this, R.color.chart_bar_text));
                viewMode = 1;
                cycleMode = true;

                refreshChart();
            }
        });

        // Steps selectedDate back one month in month view or seven days in week view; any other
        // viewMode leaves it unchanged but still redraws.
        datePrevButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (viewMode) {
                    case 0:
                        selectedDate = cycleHelper.getPreviousMonth(selectedDate);
                        break;
                    case 1:
                        selectedDate = cycleHelper.addDays(selectedDate, -7);
                        break;
                }
                // Stepping by date leaves the cycle range: with cycleMode false, the month view's
                // data, period, month-marker and axis ranges use the calendar year of
                // selectedDate.
                cycleMode = false;
                refreshChart();
            }
        });

        // Forward counterpart of datePrevButton: next month in month view, seven days ahead in
        // week view.
        dateNextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (viewMode) {
                    case 0:
                        selectedDate = cycleHelper.getNextMonth(selectedDate);
                        break;
                    case 1:
                        selectedDate = cycleHelper.addDays(selectedDate, 7);
                        break;
                }
                cycleMode = false;
                refreshChart();
            }
        });
        // Sets the initial title and visible layout for chartModel without saving it again, since
        // initData has just read it.
        switch (chartModel) {
            case weightModel:
                titleText.setText(getString(R.string.chart_weight_title));
                cycleChartLayout.setVisibility(View.GONE);
                weightChartLayout.setVisibility(View.VISIBLE);
                break;
            case tempModel:
                titleText.setText(getString(R.string.chart_temp_title));
                cycleChartLayout.setVisibility(View.VISIBLE);
                weightChartLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reads the shared data sources and saved preferences. selectedDate starts at today's date as
     * built by cycleHelper, and both temperature bounds start at the defaults for the saved unit.
     */
    public void initData() {
        noteStore = AppSettings.periodDatabase;
        cycleHelper = AppSettings.dateFormatter;
        Calendar calendar = Calendar.getInstance();
        selectedDate = cycleHelper.getDateMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));


        // 根据华氏度和摄氏度，初始化温度
        if (AppSettings.getTemperatureUnit(this) != 0) {
            tempMin = defaultTempFahrenheit;
            tempMax = defaultTempFahrenheitMax;
        } else {
            tempMin = defaultTempCelsius;
            tempMax = defaultTempCelsiusMax;
        }

        // 初始化体重范围
        weightMin = defaultWeightMin;
        weightMax = defaultWeightMax;

        // Only the two known chart values are copied; any other stored value leaves chartModel at
        // tempModel.
        switch (AppSettings.getChartModel(this)) {
            case weightModel:
                chartModel = weightModel;
                break;
            case tempModel:
                chartModel = tempModel;
                break;
        }
        // An int extra named "data_model", when present, overrides the saved choice; without it
        // getIntExtra returns the value just chosen.
        chartModel = getIntent().getIntExtra("data_model", chartModel);
    }

    /**
     * Creates a fresh CombinedChart as the only child of cycleChartContainer and sets its look,
     * listeners and axes. The listeners later call loadChartData, showEntryInfo and read yearDate,
     * so they rely on initData having run.
     */
    private void initChart() {
        combinedChart = new CombinedChart(this);
        cycleChartContainer.removeAllViews();
        cycleChartContainer.addView(combinedChart);

        combinedChart.getLegend().c(false);
        combinedChart.setNoDataText(getString(R.string.loding));
        combinedChart.setBackgroundColor(Color.WHITE);
        combinedChart.setDrawGridBackground(true);
        combinedChart.setHighlightIndicatorEnabled(true);
        combinedChart.setDoubleTapToZoomEnabled(false);
        combinedChart.setGridBackgroundColor(Color.WHITE);
        combinedChart.setScaleEnabled(false);
        combinedChart.setHighlightIndicatorEnabled(true);
        combinedChart.getLegend().c(false);
        combinedChart.setDescription("");
        combinedChart.setClearHighlightWhenDrag(true);

        // Left-axis labels drop decimals for whole values: 37.0 prints as "37" and 36.5 prints as
        // "36.5".
        combinedChart.getAxisLeft().a(new j() {
            @Override
            public String a(float value) {
                if(value == Math.round(value)){
                    return  ""+Math.round(value);
                }else {
                    return  ""+value;
                }
            }
        });
        // draw bars behind lines
        combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        });

        // Both the scrolled and the selected listeners store e.b() in selectedX and fill the info
        // panel; onActivityResult uses selectedX to look the entry up again after a reload.
        combinedChart.setOnChartValueScrolledListener(new d() {
            @Override
            public void a(Entry entry) {
                selectedX = entry.b();
                showEntryInfo(entry);
                Log.e("chart", "setOnChartValueScrolledListener");
            }
        });
        // The empty no-argument a() leaves the info panel as it is.
        combinedChart.setOnChartValueSelectedListener(new e() {
            @Override
            public void a() {
            }

            @Override
            public void a(Entry e, int dataSetIndex, com.github.mikephil.charting.f.d h) {
                selectedX = e.b();
                showEntryInfo(e);
                Log.e("chart", "setOnChartValueSelectedListener");
            }
        });

        // The a and b callbacks move yearDate one year back or forward and reload the whole range;
        // c and d only rewrite the description with a year. Each reload recomputes cycleFirstX and
        // cycleLastX, so the callbacks below see values for the new range.
        combinedChart.setOnChartScrollListener(new c() {
            @Override
            public void a() {
                // getPreviousYearStart yields the first day of the same month one year earlier at
                // midnight, and the range is rebuilt around that.
                yearDate = getPreviousYearStart(yearDate);
                loadChartData(yearDate, new DataLoadedCallback() {
                    @Override
                    public void onLoaded() {

                        // After stepping back, the view goes to the last temperature of the
                        // earlier range, or to the fixed index 400 when that range has none.
                        int scrollX = 400;
                        if (cycleLastX != -1) {
                            scrollToXIndex(cycleLastX);
                            scrollX = cycleLastX;
                        } else {
                            scrollToXIndex(400);
                        }

                        // clear的时候，不是滑动到了图表的最右边，而是最左边，需要手动刷新滑动状态
                        refreshScrollState(scrollX);
                    }
                });

            }

            @Override
            public void b() {
                // After stepping forward, the view goes to the first temperature of the later
                // range, or to index 0 when that range has none.
                yearDate = getNextYearStart(yearDate);

                loadChartData(yearDate, new DataLoadedCallback() {
                    @Override
                    public void onLoaded() {
                        // scrollX is passed on to refreshScrollState.
                        int scrollX = 0;

                        if (cycleFirstX != -1) {
                            scrollToXIndex(cycleFirstX);
                            scrollX = cycleFirstX;
                        } else {
                            scrollToXIndex(0);
                        }

                        // clear的时候，不是滑动到了图表的最右边，而是最左边，需要手动刷新滑动状态
                        refreshScrollState(scrollX);
                    }
                });

            }

            @Override
            public void c() {
                // Chooses the year shown in the description. When the year start of yearDate falls
                // on or after the range start, yearDate's year minus one is shown; otherwise
                // yearDate's own year.
                if (cycleHelper.getYearStart(yearDate) >= getRangeStart(yearDate)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(yearDate);
                    calendar.add(Calendar.YEAR, -1);
                    combinedChart.setDescription(""
                            + calendar.get(Calendar.YEAR));
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(yearDate);
                    combinedChart.setDescription(""
                            + calendar.get(Calendar.YEAR));
                }

            }

            @Override
            public void d() {
                // Counterpart of c: with the year start on or after the range start it shows
                // yearDate's year, otherwise the following year.
                if (cycleHelper.getYearStart(yearDate) >= getRangeStart(yearDate)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(yearDate);
                    combinedChart.setDescription(""
                            + calendar.get(Calendar.YEAR));
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(yearDate);
                    calendar.add(Calendar.YEAR, 1);
                    combinedChart.setDescription(""
                            + calendar.get(Calendar.YEAR));
                }

            }
        });

        combinedChart.getAxisRight().c(false);
        YAxis axisLeft = combinedChart.getAxisLeft();
        axisLeft.a(true);
        axisLeft.b(true);
        axisLeft.b(Color.BLACK);
        axisLeft.a(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.a(Color.rgb(239, 231, 223));

        axisLeft.d(50f);
        axisLeft.c(20f);
        axisLeft.e(false);
        axisLeft.c(10);
        axisLeft.a(0.0f);

        axisLeft.d(true);
        axisLeft.b(12f);

        XAxis xAxis = combinedChart.getXAxis();
        xAxis.a(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.b(true);
        xAxis.b(Color.BLACK);
        xAxis.a(true);
        xAxis.a(Color.rgb(239, 231, 223));
        xAxis.c(1);
        xAxis.a(getString(R.string.widget_cycle_day));
    }

    /**
     * Picks the year description after a programmatic scroll: when the chart's stored scroll-to
     * value is below scrollX, the listener's d runs, otherwise c. Both calls are skipped when no
     * scroll listener is set.
     */
    private void refreshScrollState(int scrollX) {
        if (combinedChart.getScrollToValue() < scrollX) {
            if (combinedChart.getOnChartScrollListener() != null) {
                combinedChart.getOnChartScrollListener().d();
            }
        } else {
            if (combinedChart.getOnChartScrollListener() != null) {
                combinedChart.getOnChartScrollListener().c();
            }
        }
    }

    /**
     * Fills the info panel for one entry: temperature, cycle-day label, intercourse state, date
     * and ovulation test. A null entry leaves the panel untouched; any exception, such as a
     * missing view or an index outside the label list, is printed and the remaining fields keep
     * their old text.
     */
    private void showEntryInfo(Entry e) {
        if (e != null) {
            try {
                TextView tvTemp = (TextView) findViewById(ThemeHelper.getThemedId(this, R.id.temperature_text));
                // e.c() is formatted with "%.2f" and the suffix from getTemperatureUnit, so 36.7
                // becomes "36.70" followed by the unit string.
                tvTemp.setText(String.format("%.2f", e.c()) + getTemperatureUnit());

                TextView tv = (TextView) findViewById(ThemeHelper.getThemedId(this, R.id.intercourse_text));

                TextView tvDay = (TextView) findViewById(ThemeHelper.getThemedId(this, R.id.cycle_day_text));
                // The day label is read from the x-axis list at the entry's index; an empty label
                // clears the text instead of showing the prefix alone.
                String strDay = (String) combinedChart.getXAxis().w().get(e.b());
                if (!TextUtils.isEmpty(strDay)) {
                    tvDay.setText(getString(R.string.widget_cycle_day) + " " + strDay);
                } else {
                    tvDay.setText("");
                }


                // An ovulation marker at the same index replaces the cycle-day text with the
                // ovulation-day string.
                if (isOvulationDay(e.b())) {
                    tvDay.setText(getString(R.string.cycle_chart_ovulation_day));
                }

                // The cast expects the payload to be a NoteCompat, as the line entries built in
                // buildChartData carry one; a null payload is only logged, leaving the
                // intercourse, date and test views unchanged.
                NoteCompat note = (NoteCompat) e.d();
                if (note == null) {
                    Log.e("chart", "noteData == null");
                } else {
                    if (note.isIntimate()) {
                        if (AppSettings.isShowIntercourse(this)) {
                            // With intercourse display on, a moods string starting with "#"
                            // selects the protected text and anything else the unprotected text.
                            if (note.getMoods().startsWith("#")) {
                                tv.setText(getString(R.string.protected_text));
                            } else {
                                tv.setText(getString(R.string.unprotected));
                            }
                        }
                        int sexNum = note.getIntercourseCount();
                        // A count above one is appended to whatever text the view holds, for
                        // example " x3" for three.
                        if (sexNum > 1) {
                            tv.setText(tv.getText() + " x" + sexNum);
                        }
                    } else {
                        tv.setText("--");
                    }

                    TextView tvDate = (TextView) findViewById(ThemeHelper.getThemedId(this, R.id.datetime_text));
                    tvDate.setText(cycleHelper.formatDate(this, note.getDate(), locale));

                    Log.e("chart", note.getDate() + "  " + cycleHelper.formatDate(this, note.getDate(), locale));
                    TextView tvNoInput = (TextView) findViewById(ThemeHelper.getThemedId(this, R.id.ovulation_test_no_input));
                    // Ovulation test values: 1 shows the add-flag icon, -1 the sub-flag icon, and
                    // any other value hides the image and shows the no-input text.
                    int test = note.getOvulationTest();
                    ImageView img = (ImageView) findViewById(ThemeHelper.getThemedId(this, R.id.ovulation_test_image));
                    if (test == 1) {
                        tvNoInput.setVisibility(View.GONE);
                        img.setVisibility(View.VISIBLE);
                        img.setImageDrawable(ThemeHelper.getThemedDrawable(this, R.drawable.icon_add_flag));
                    } else if (test == -1) {
                        tvNoInput.setVisibility(View.GONE);
                        img.setVisibility(View.VISIBLE);
                        img.setImageDrawable(ThemeHelper.getThemedDrawable(this, R.drawable.icon_sub_flag));
                    } else {
                        tvNoInput.setVisibility(View.VISIBLE);
                        img.setVisibility(View.GONE);

                    }

                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Single entry point for combined-chart loads; it forwards to loadChartDataAsync unchanged.
     */
    private void loadChartData(long yearDate, DataLoadedCallback callback) {
        loadChartDataAsync(yearDate, callback);
    }

    /**
     * 异步加载图表数据
     */
    private void loadChartDataAsync(final long yearDate, final DataLoadedCallback callback) {
        // 清空之前的数据
        clearInfoViews();
        combinedChart.getXAxis().x();
        // begin and end span getRangeStart(yearDate) to getRangeEnd(yearDate), the same range
        // getXIndexOf and getRangeDayCount use, so label indices and data indices line up.
        final Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(getRangeStart(yearDate));
        final Calendar end = Calendar.getInstance();
        end.setTimeInMillis(getRangeEnd(yearDate));

        // The first day of each month is labelled "MM/dd" and other days "dd", formatted in the
        // default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd");

        final List<String> xVals = new ArrayList<String>();
        final List<String> topVals = new ArrayList<String>();
        // One label per day with both ends included; begin is advanced in place and is past end
        // once the loop finishes.
        while (!begin.after(end)) {
            if (begin.get(Calendar.DAY_OF_MONTH) == 1) {
                xVals.add(dateFormat.format(begin.getTime()));
            } else {
                xVals.add(dateFormat2.format(begin.getTime()));
            }
            topVals.add("");
            begin.add(Calendar.DAY_OF_MONTH, 1);
        }
        // An empty label is added at both ends of both lists, so a range of N days yields N + 2
        // labels and the range's first day sits at index 1, matching getXIndexOf. Example: 365
        // days give 367 labels, with dates at indices 1 to 365.
        xVals.add(0, "");
        xVals.add("");
        topVals.add(0, "");
        topVals.add("");
        combinedChart.getXAxis().b(topVals);

        // Periods are also read for the range one year earlier, so a period that began before the
        // current range can still number its first days; both lists end up in periodLists for the
        // ovulation pass.
        final long lastYearDate = getPreviousYearStart(yearDate);
        long rangeStart = getRangeStart(lastYearDate);
        long rangeEnd = getRangeEnd(lastYearDate);
        final long finalRangeStart = getRangeStart(yearDate);
        final long finalRangeEnd = getRangeEnd(yearDate);

        final ArrayList<PeriodCompat> lastYearPeriodLists = cycleHelper.getPeriods(
                ChartActivity.this, rangeStart, rangeEnd);
        final List<PeriodCompat> periodLists = new ArrayList<>();

        // 处理去年的数据
        if (lastYearPeriodLists.size() > 0) {
            periodLists.addAll(lastYearPeriodLists);
            for (PeriodCompat periodLastYear : lastYearPeriodLists) {
                long startDay = periodLastYear.getMenses_start();
                long endDay = cycleHelper.addDays(startDay, periodLastYear.getPeriod_length());
                // Only a previous-range period whose start plus period length passes the current
                // range start continues into it.
                if (endDay > finalRangeStart) {
                    int sPosition = cycleHelper.daysBetween(startDay, finalRangeStart);
                    int nbDays = cycleHelper.daysBetween(finalRangeStart, endDay);
                    int rangeDays = getRangeDayCount(yearDate);
                    // Numbers the leading days from index 1. Example, taking daysBetween as
                    // counting from its first to its second argument as getXIndexOf does: a period
                    // begun 3 days before the range with length 28 gives sPosition 3 and nbDays
                    // 25, so indices 1 to 25 get "4" to "28". The rangeDays bound keeps the index
                    // inside the N + 2 list.
                    for (int i = 1, day = sPosition + i; (i + 0 <= nbDays) && (i + 0 <= rangeDays); i++, day++) {
                        topVals.set(0 + i, String.valueOf(day));
                    }
                }
            }
        }

        // 处理本年数据
        final ArrayList<PeriodCompat> periodLists2 = cycleHelper.getPeriods(
                ChartActivity.this, finalRangeStart, finalRangeEnd);
        if (periodLists2.size() > 0) {
            periodLists.addAll(periodLists2);
            for (PeriodCompat periodList : periodLists2) {
                // The span covers the absolute menses day count plus one.
                int period = Math.abs(periodList.getMensesDays(true)) + 1;
                long startDay = periodList.getMenses_start();
                long endDay = cycleHelper.addDays(startDay, period);
                // Skips periods that end before the range or start after it; a period touching
                // either edge is kept.
                if (!((endDay < finalRangeStart) || (startDay > finalRangeEnd))) {

                    int startDelay = 0;
                    // A period that began before the range is clipped to the range start;
                    // startDelay is the days from its start to
                    // getRangeStart(getNextYearStart(startDay)), so numbering continues from
                    // startDelay + 1 and the end moves by the same amount.
                    if (startDay < finalRangeStart) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(getRangeStart(getNextYearStart(startDay)));

                        calendar.add(Calendar.MONTH, 1);
                        startDelay = cycleHelper.daysBetween(startDay, getRangeStart(getNextYearStart(startDay)));
                        startDay = finalRangeStart;
                        endDay = cycleHelper.addDays(startDay, period - startDelay);
                    }
                    // The end is clamped to the last day of the range.
                    if (endDay > finalRangeEnd) {
                        endDay = finalRangeEnd;
                    }
                    // Both ends become x indices through getXIndexOf, which counts from the range
                    // start of yearDate.
                    int sPosition = getXIndexOf(startDay);
                    int ePosition = getXIndexOf(endDay);
                    int nbDays = periodList.getPeriod_length() - startDelay;
                    int rangeDays = getRangeDayCount(yearDate);
                    // Writes cycle-day numbers starting at index sPosition itself. Example: a
                    // period starting 9 days after the range start (index 10) with length 28 and
                    // no delay writes "1" at index 10 through "28" at index 37; the second bound
                    // stops at index rangeDays, the last date label.
                    for (int i = 1, day = startDelay + i; (i <= nbDays) && (i + sPosition <= rangeDays + 1); i++, day++) {
                        topVals.set(sPosition + i - 1, String.valueOf(day));
                    }
                    // The span from sPosition to ePosition gets the colour rgb(255, 210, 210) and
                    // the period legend text before it is added to the x axis.
                    com.github.mikephil.charting.components.c llXAxis = new com.github.mikephil.charting.components.c(sPosition, ePosition);
                    llXAxis.a(Color.rgb(255, 210, 210));
                    llXAxis.a(getResources().getString(R.string.legend_period));
                    // The second colour depends on the skin package: one value for the green holo
                    // skin, another for every other skin; drawFertileWindows makes the same
                    // choice.
                    if (ThemeHelper.getSkinPackageName(this).equals("com.dralavia.periodcalendar.skin.holo.green")) {
                        llXAxis.b(Color.parseColor("#550dc389"));
                    } else {
                        llXAxis.b(Color.parseColor("#550093f7"));
                    }
                    combinedChart.getXAxis().a(llXAxis);


                }
            }
        }
        combinedChart.getXAxis().h();

        // 异步绘制排卵期
        if (AppSettings.isShowOvulation(this)) {
            // Ovulation and fertile-window drawing needs the setting on and at least one period
            // from either range. With a single worker thread, this task runs before the note query
            // queued further down, so its UI post is queued ahead of the chart data.
            if (periodLists.size() > 0 && executor != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                drawPeriodsAndOvulation(periodLists);
                            }
                        });
                    }
                });

            }
        }


        // The scroll target is the index of the year start of yearDate when that falls inside the
        // range, otherwise the index of the year start of the range end.
        long fixedYear = cycleHelper.getYearStart(yearDate);
        int scrollToX;
        if (fixedYear >= finalRangeStart) {
            scrollToX = getXIndexOf(fixedYear);
        } else {
            scrollToX = getXIndexOf(cycleHelper.getYearStart(finalRangeEnd));
        }

        combinedChart.setScrollToValue(scrollToX);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(yearDate);
        combinedChart.setDescription(""
                + calendar.get(Calendar.YEAR));

        combinedChart.v();
        // 异步加载图表数据
        if (executor != null) {
            // The note query runs off the UI thread; chart building and the callback are posted
            // back. When executor is null nothing is queued and the callback never runs.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // getNotes returns notes keyed by Long values for the whole range;
                    // buildChartData sorts them by key.
                    final HashMap<Long, NoteCompat> note = cycleHelper.getNotes(ChartActivity.this,
                            noteStore, finalRangeStart, finalRangeEnd);

                    // 在UI线程执行回调
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // buildChartData also resets cycleFirstX and cycleLastX, so the
                            // callback below sees values for this range.
                            final CombinedData data = buildChartData(xVals, note);

                            combinedChart.setData(data);
                            combinedChart.setVisibleXRange(30f);
                            Log.v("XINDEX", "cycleChartFirstDataXIndex = " + cycleFirstX + ",cycleChartLastDataXIndex = " + cycleLastX);


                            combinedChart.postInvalidate();
                            // A null callback is allowed; the chart is still filled and redrawn.
                            if (callback != null) {
                                callback.onLoaded();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Called on the UI thread. It replaces the left-axis limit line and range and recomputes
     * cycleFirstX and cycleLastX.
     */
    private CombinedData buildChartData(List<String> xVals, HashMap<Long, NoteCompat> note) {

        // Builds the temperature line, the reference limit line and the optional heart markers,
        // and derives the left-axis bounds from the recorded temperatures.
        YAxis leftAxis = combinedChart.getAxisLeft();

        leftAxis.h();

        // With unit 0 the reference line sits at 36.7, labelled "36.70".
        if (AppSettings.getTemperatureUnit(this) == 0) {
            float line = (float) 36.7;
            LimitLine ll = new LimitLine(line, String.format("%.2f", line));

            ll.a(1f, 1f, 0f);

            ll.a(Color.BLUE);

            ll.a(1f);

            ll.b(8f);

            combinedChart.getAxisLeft().a(ll);

        } else {


            // In Fahrenheit the same 36.7 is converted: 36.7 × 9 / 5 + 32 = 98.06, labelled
            // "98.06".
            float line = (float) celsiusToFahrenheit(36.7f);

            LimitLine ll = new LimitLine(line, String.format("%.2f", line));

            ll.a(1f, 1f, 0f);

            ll.a(Color.BLUE);

            ll.a(1f);

            ll.b(8f);

            combinedChart.getAxisLeft().a(ll);

        }

        CombinedData data = new CombinedData(xVals);

        LineData line = new LineData();

        List<Entry> lineEntries = new ArrayList<Entry>();
        List<Entry> scatterEntries = new ArrayList<Entry>();

        // Sorting by key ascending fixes the order in which cycleFirstX and cycleLastX are found:
        // the first and the last positive temperatures in key order.
        List<Map.Entry<Long, NoteCompat>> entryList = new ArrayList<>(note.entrySet());
        Collections.sort(entryList, new Comparator<Map.Entry<Long, NoteCompat>>() {
            @Override
            public int compare(Map.Entry<Long, NoteCompat> o1, Map.Entry<Long, NoteCompat> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });


        cycleFirstX = -1;// 图表首个开始绘制点的x轴标记
        cycleLastX = -1;// 图表最后1个开始绘制点的x轴标记

        List<Integer> lstScatterDay = new ArrayList<Integer>();
        // min and max track raw stored temperatures and are converted after the loop. With no
        // positive temperature they stay at Double.MAX_VALUE and Double.MIN_VALUE; after rounding,
        // ceil ends below floor and the axis falls back to the whole clamp range for the unit.
        double max = Double.MIN_VALUE;
        double min = Double.MAX_VALUE;
        for (Map.Entry<Long, NoteCompat> entry : entryList) {
            NoteCompat noteData = entry.getValue();
            int x = getXIndexOf(noteData.getDate());
            double y = noteData.getTemperature();

            // Only positive temperatures become line points; a note without one can still add an
            // intercourse marker below.
            if (y > 0) {
                // 第一个有温度的日期x轴标记
                if (cycleFirstX == -1) {
                    cycleFirstX = x;
                }
                // The y value is the converted and rounded temperature, and the note object
                // travels with the entry for showEntryInfo.
                lineEntries.add(new Entry((float) formatTemperature(y), x, noteData));

                if (y > max) {
                    max = y;
                }

                if (y < min) {
                    min = y;
                }
                cycleLastX = x;
            }

            // Intercourse days are collected whether or not they have a temperature; markers are
            // added only when the setting is on.
            if (noteData.isIntimate()) {
                lstScatterDay.add(x);
            }

            Log.e("chart", noteData.getDate() + "   " + cycleHelper.formatDate(this, noteData.getDate(), locale));
        }

        // The bounds start at the whole numbers around the converted extremes. Example: 36.3 and
        // 36.8 give 36 to 37; a single 37.0 gives floor equal to ceil and so 36.5 to 37.5.
        min = formatTemperature(min);
        max = formatTemperature(max);
        double floor = Math.floor(min);
        double ceil = Math.ceil(max);
        if (floor == ceil) {
            floor = floor - 0.5;
            ceil = ceil + 0.5;
        } else if (ceil - floor <= 0.5) {
            if (min - floor > ceil - max) {
                ceil = ceil + 0.5;
            } else {
                floor = floor - 0.5;
            }
        }
        // A bound within 0.1 of the data gets another half step so no point sits on the edge: 36.0
        // to 36.95 becomes 35.5 to 37.5.
        if (Double.compare(Math.abs(floor - min), 0.1) < 0) {
            floor = floor - 0.5;
        }
        if (Double.compare(Math.abs(ceil - max), 0.1) < 0) {
            ceil = ceil + 0.5;
        }


        // 华氏度
        if (AppSettings.getTemperatureUnit(this) != 0) {
            // Fahrenheit bounds are clamped to 85.1 to 122.9 and Celsius ones below to 29.5 to
            // 50.5; an inverted pair resets to the full span.
            if (floor <= fahrenheitAxisMin) {
                floor = fahrenheitAxisMin;
            }
            if (ceil >= fahrenheitAxisMax) {
                ceil = fahrenheitAxisMax;
            }
            if (ceil < floor) {
                floor = fahrenheitAxisMin;
                ceil = fahrenheitAxisMax;
            }
        } else {
            if (floor <= celsiusAxisMin) {
                floor = celsiusAxisMin;
            }
            if (ceil >= celsiusAxisMax) {
                ceil = celsiusAxisMax;
            }
            if (ceil < floor) {
                floor = celsiusAxisMin;
                ceil = celsiusAxisMax;
            }
        }
        // Height of the heart markers: floor plus 0.8 times (ceil − floor) divided by the size of
        // the list returned by the nested calls on com.github.mikephil.charting.f.e, so with a
        // non-empty list the markers sit at most 80% of the way up.
        float x = (float) ((ceil - floor) / ((float) com.github.mikephil.charting.f.e.a(com.github.mikephil.charting.f.e.a(floor, ceil, 10)).size()) * 0.8f + floor);

        combinedChart.getAxisLeft().d((float) ceil);
        combinedChart.getAxisLeft().c((float) floor);
        if (AppSettings.getTemperatureUnit(this) != 0) {
            combinedChart.getAxisLeft().e(4);
        } else {
            combinedChart.getAxisLeft().e(1);
        }

        // create a dataset and give it a type
        LineDataSet lineDataSet1 = new LineDataSet(lineEntries, "Line DataSet");
        lineDataSet1.a(LanguageUtils.applyLocale(this, AppSettings.getLanguage(this)));
        lineDataSet1.a(getTemperatureUnit());
        lineDataSet1.d(Color.rgb(255, 173, 174));
        lineDataSet1.c(1f);
        lineDataSet1.h(Color.rgb(255, 85, 88));
        lineDataSet1.b(4f);
        lineDataSet1.f(false);
        lineDataSet1.d(false);
        lineDataSet1.a(10f);
        lineDataSet1.g(true);
        lineDataSet1.i(Color.WHITE);
        lineDataSet1.a(true);
        lineDataSet1.a(Color.rgb(64, 169, 248));
        lineDataSet1.f(Color.rgb(240, 238, 70));
        lineDataSet1.a(YAxis.AxisDependency.LEFT);
        lineDataSet1.b(true);
        lineDataSet1.f(Color.BLACK);
        lineDataSet1.d(false);
        // Point values are shown with two decimals in either unit.
        lineDataSet1.a(new j() {
            @Override
            public String a(float value) {
                return String.format("%.2f", value);
            }
        });
        line.a(lineDataSet1);
        data.a(line);

        // Each collected intercourse day becomes a drawable heart at height x on that day's index.
        if (AppSettings.isShowIntercourse(this)) {
            for (int day : lstScatterDay) {
                scatterEntries.add(new Entry(x, day));
            }
            ScatterData scatter = new ScatterData();
            ScatterDataSet scatter1 = new ScatterDataSet(scatterEntries, "Scatter DataSet");
            scatter1.a(ScatterChart.ScatterShape.DRAWABLE);
            scatter1.a(ThemeHelper.getThemedDrawable(this, R.drawable.icon_heart_red));
            scatter1.d(false);
            scatter1.e(false);
            scatter.a(scatter1);
            data.a(scatter);
        }

        return data;
    }

    /**
     * Maps a date to its combined-chart index: days from getRangeStart(yearDate) plus one, so the
     * range start is index 1 and index 0 stays the padding label. The result depends on the field
     * yearDate, not on the year of date, and falls outside the label list for dates outside the
     * range.
     */
    private int getXIndexOf(long date) {
        Calendar fixed = Calendar.getInstance();
        fixed.setTimeInMillis(cycleHelper.getYearStart(date));
        fixed.add(Calendar.MONTH, 1);

        long rangeStart = getRangeStart(yearDate);
        return cycleHelper.daysBetween(rangeStart,
                date) + 1;
    }

    /**
     * Redraws the XY chart on every resume, so edits made in the weight editor appear on return;
     * the combined chart is left as it is.
     */
    @Override
    public void onResume() {
        if (!layoutFailed) {
            refreshChart();
        }
        super.onResume();
    }

    /**
     * 刷新和绘制图表
     */
    private void refreshChart() {

        // Rebuilds the XY chart from scratch: the old view is removed, and a new dataset and
        // renderer are built from selectedDate, viewMode and chartModel; the dataset is built
        // first because it sets the min and max fields the renderer reads.
        chartLayout.removeAllViews();

        // 创建数据
        XYMultipleSeriesDataset mDataset = buildDataset(selectedDate, viewMode, chartModel);
        // 创建图表的渲染:paint,线条宽度，字体，树形等
        XYMultipleSeriesRenderer renderer = buildRenderer();
        Calendar calen = Calendar.getInstance();
        calen.setTimeInMillis(selectedDate);
        // Month view passes the "dd" format to ChartFactory.a and shows the year below; week view
        // shows the dates from the week start through six days later and hides the x-axis layout.
        switch (viewMode) {
            case 0:
                chartLayout.addView(ChartFactory.a(this,
                        mDataset, renderer, "dd"));
                bottomDateText.setText(calen.get(Calendar.YEAR) + "");
                xAxisLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                chartLayout.addView(ChartFactory.a(
                        this, mDataset, renderer));
                long monthDay = cycleHelper.getWeekStart(this, selectedDate);
                long fMonDay = cycleHelper.toTimeInMillis(cycleHelper.offsetDate(cycleHelper.getWeekStart(this, selectedDate), 6));
                bottomDateText.setText(cycleHelper.formatDate(this, monthDay, locale) + "--"
                        + cycleHelper.formatDate(this, fMonDay, locale));
                xAxisLayout.setVisibility(View.GONE);
                break;
        }

        // The renderer title and the y unit label follow chartModel; the temperature unit string
        // is indexed by the temperature setting.
        switch (chartModel) {
            case weightModel:
                renderer.a(getResources().getString(R.string.chart_weight_title));
                // The weight values are lb with unit 0 and kg otherwise (see the series below).
                String unit = getString(AppSettings.getWeightUnit(this) == 0 ? R.string.lb : R.string.kg);
                yUnitText.setText(unit);
                break;
            case tempModel:
                renderer.a(getResources().getString(R.string.char_temp));
                unit = getResources().getStringArray(R.array.temperature_unit)[AppSettings.getTemperatureUnit(this)];
                yUnitText.setText(unit);
                break;
        }

    }

    /**
     * 创建数据
     */
    private XYMultipleSeriesDataset buildDataset(long time, int viewMode, int chartType) {
        // Series are added in a fixed order: values first, then in month view the period series,
        // the month markers and, when enabled, the ovulation series.
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        dataset.d(buildSeries(time, viewMode, chartType));
        if (viewMode == 0) {
            ArrayList<PeriodCompat> periodLists;
            // cycleMode chooses the period query range: the cycle range ending at the month end of
            // getCycleRangeLastMonth(time), or the calendar year of time.
            if (cycleMode) {
                periodLists = cycleHelper.getPeriods(
                        ChartActivity.this, cycleHelper.getCycleRangeStart(time), cycleHelper
                                .getMonthEnd(cycleHelper.getCycleRangeLastMonth(time)));
            } else {
                periodLists = cycleHelper.getPeriods(
                        ChartActivity.this, cycleHelper.getYearStart(time), cycleHelper
                                .getYearEnd(time));
            }

            dataset.b(buildPeriodSeries(periodLists));

            dataset.c(buildMonthSeries());

            if (AppSettings.isShowOvulation(this)) {
                dataset.a(buildOvulationSeries(periodLists));
            }
        }

        if (chartType == tempModel) {
            dataset.a(true);
        }

        return dataset;
    }

    /**
     * Builds the single value series and, as a side effect, recomputes tempMin/tempMax and
     * weightMin/weightMax from the values it adds. Keys pass straight through as x values, and
     * only positive values are plotted.
     */
    private XYSeries buildSeries(long time, int viewMode, int chartType) {
        HashMap<Double, Double> information = null;
        switch (chartType) {
            case weightModel:
                if (viewMode == 0) {
                    if (cycleMode) {
                        information = cycleHelper.getCycleWeights(this, noteStore, time);
                    } else {
                        information = cycleHelper.getYearWeights(this, noteStore, time);
                    }
                } else {
                    information = cycleHelper.getWeekWeights(this, noteStore, time);
                }
                break;
            case tempModel:
                if (viewMode == 0) {
                    if (cycleMode) {
                        information = cycleHelper.getCycleTemperatures(this, noteStore, time);
                    } else {
                        information = cycleHelper.getYearTemperatures(this, noteStore, time);
                    }

                } else {
                    information = cycleHelper.getWeekTemperatures(this, noteStore, time);
                }
                break;
        }

        // The iteration order of the map does not change the min and max found.
        Iterator<Double> iterator = information.keySet().iterator();

        XYSeries series = new XYSeries("");

        // Bounds reset to the unit defaults on each call, so values from an earlier view never
        // widen this one.
        if (AppSettings.getTemperatureUnit(this) != 0) {
            tempMin = defaultTempFahrenheit;
            tempMax = defaultTempFahrenheitMax;
        } else {
            tempMin = defaultTempCelsius;
            tempMax = defaultTempCelsiusMax;
        }
        weightMin = defaultWeightMin;
        weightMax = defaultWeightMax;

        // isFirstDay seeds min and max from the first positive value, replacing the defaults; with
        // no positive value the defaults stay.
        boolean isFirstDay = true;

        while (iterator.hasNext()) {
            double key = iterator.next();
            if (information.get(key) > 0) {
                if (chartModel == weightModel) {
                    // With a non-zero weight unit each value is multiplied by 0.45359237 and
                    // rounded half up to two decimals: 150 becomes 68.04.
                    if (AppSettings.getWeightUnit(this) != 0) {
                        BigDecimal weight = new BigDecimal(information.get(key));
                        BigDecimal pound = weight.multiply(new BigDecimal(0.45359237)).setScale(2, BigDecimal.ROUND_HALF_UP);
                        series.a(key, pound.doubleValue());
                        if (isFirstDay) {
                            weightMin = pound.doubleValue();
                            weightMax = pound.doubleValue();
                            isFirstDay = false;
                        }
                        if (pound.doubleValue() <= weightMin) {
                            weightMin = pound.doubleValue();
                        } else if (pound.doubleValue() >= weightMax) {
                            weightMax = pound.doubleValue();
                        }
                    } else {
                        series.a(key, information.get(key));
                        if (isFirstDay) {
                            weightMin = information.get(key);
                            weightMax = information.get(key);
                            isFirstDay = false;
                        }

                        if (information.get(key) <= weightMin) {
                            weightMin = information.get(key);
                        } else if (information.get(key) >= weightMax) {
                            weightMax = information.get(key);
                        }

                    }
                } else {
                    // 华氏度
                    if (AppSettings.getTemperatureUnit(this) != 0) {
                        // Converted with BigDecimal: ×9, ÷5 at five decimals, +32, rounded half up
                        // to two decimals. Example: 36.5 gives 97.70.
                        BigDecimal celsius = new BigDecimal(information.get(key));
                        BigDecimal multiplied = celsius.multiply(new BigDecimal(9));
                        BigDecimal divided = multiplied.divide(new BigDecimal(5), 5, BigDecimal.ROUND_HALF_UP);
                        BigDecimal added = divided.add(new BigDecimal(32));
                        BigDecimal fahrenheit = added.setScale(2, BigDecimal.ROUND_HALF_UP);
                        series.a(key, fahrenheit.doubleValue());
                        if (isFirstDay) {
                            tempMin = fahrenheit.doubleValue();
                            tempMax = fahrenheit.doubleValue();
                            isFirstDay = false;
                        }
                        if (fahrenheit.doubleValue() <= tempMin) {
                            tempMin = fahrenheit.doubleValue();
                        } else if (fahrenheit.doubleValue() >= tempMax) {
                            tempMax = fahrenheit.doubleValue();
                        }
                    } else {
                        // 摄氏度
                        series.a(key, information.get(key));
                        if (isFirstDay) {
                            tempMin = information.get(key);
                            tempMax = information.get(key);
                            isFirstDay = false;
                        }
                        if (information.get(key) <= tempMin) {
                            tempMin = information.get(key);
                        } else if (information.get(key) >= tempMax) {
                            tempMax = information.get(key);
                        }
                    }
                }
            }

        }
        // Both range helpers run on every call even though only one chart type is shown; each
        // writes only its own pair of fields.
        setTempAxisRange(tempMin, tempMax);
        setWeightAxisRange(weightMin, weightMax);
        // 没有数据的时候
        if (information.size() <= 0) {
            // A lone (-1, -1) point is added when the map is empty; values that exist but are not
            // positive add nothing.
            series.a(-1.0, -1.0);
        }
        return series;
    }

    // 经期
    private XYSeries buildPeriodSeries(ArrayList<PeriodCompat> periodLists) {
        // Returns null for an empty list; otherwise two points per period: the day start of the
        // menses start tagged 1.0, and the day start of that start plus the absolute menses day
        // count tagged 2.0.
        XYSeries period = null;
        if (periodLists.size() > 0) {
            period = new XYSeries("");
            for (PeriodCompat periodList : periodLists) {
                int period_length = Math.abs(periodList.getMensesDays(true));
                long start = cycleHelper.getDayStart(periodList.getMenses_start());
                long end = cycleHelper
                        .getDayStart(cycleHelper.addDays(periodList.getMenses_start(),
                                period_length));
                period.a(start, 1.0);
                period.a(end, 2.0);
            }
        }
        return period;
    }

    // 排卵期
    private XYSeries buildOvulationSeries(ArrayList<PeriodCompat> periodLists) {
        // Builds ovulation points per non-pregnancy period and returns null for an empty list: the
        // ovulation day tagged 1.0 only for a positive offset, the window start tagged 2.0 (4.0
        // when it equals the ovulation day), and the window end tagged 3.0.
        XYSeries period = null;
        if (periodLists.size() > 0) {
            period = new XYSeries("");
            for (PeriodCompat periodList : periodLists) {
                if (!periodList.isPregnancy()) {
                    int realPeriod = cycleHelper.getOvulationOffset(this, noteStore, periodList);
                    int period_length = periodList.getPeriod_length();

                    // standardPeriod is the period length minus the absolute ovulation offset,
                    // which places ovulation that many days after the menses start.
                    int standardPeriod = period_length - Math.abs(realPeriod);
                    int menstruationDuration = Math.abs(periodList.getMensesDays(true));
                    // Periods shorter than 21 days, or whose ovulation day would not come after
                    // the menses days, add no points.
                    if (period_length < 21 || standardPeriod < menstruationDuration + 1) {
                        continue;
                    }


                    long ovulationDay = cycleHelper.addDays(periodList.getMenses_start(),
                            standardPeriod);
                    // 标准的排卵期起始日【预测的排卵日的前五天】
                    long standardOvStart = cycleHelper
                            .addDays(periodList.getMenses_start(),
                                    standardPeriod - 5);
                    // 标准的排卵期结束日【预测的排卵日的后推1天】
                    long standardOvEnd = cycleHelper
                            .addDays(periodList.getMenses_start(),
                                    standardPeriod + 1);
                    long realStart = cycleHelper
                            .addDays(periodList.getMenses_start(),
                                    menstruationDuration + 1);
                    long realEnd = cycleHelper
                            .addDays(periodList.getMenses_start(),
                                    period_length - 1);


                    // The window runs from the day after menses, but no earlier than five days
                    // before ovulation, to the day before the next period, but no later than one
                    // day after ovulation. Example: length 28, offset 14, menses 5 gives ovulation
                    // on day 14 and a window of days 9 to 15.
                    if (realStart < standardOvStart) {
                        realStart = standardOvStart;
                    }
                    if (realEnd >= standardOvEnd) {
                        realEnd = standardOvEnd;
                    }

                    if (realPeriod > 0) {
                        // 预测的排卵日
                        period.a(cycleHelper.getDayStart(ovulationDay), 1.0);
                    }
                    if (ovulationDay != realStart) {
                        period.a(cycleHelper.getDayStart(realStart), 2.0);
                    } else {
                        period.a(cycleHelper.getDayStart(realStart), 4.0);
                    }

                    period.a(cycleHelper.getDayStart(realEnd), 3.0);
                }

            }
        }
        return period;
    }

    // 月
    private XYSeries buildMonthSeries() {
        // Builds twelve first-of-month points at height 6.0 for month view.
        XYSeries monthSeries = new XYSeries("");
        // In cycle mode it starts at the first of getCycleRangeLastMonth(selectedDate) and walks
        // back eleven months; otherwise it sets months 0 to 11 of selectedDate's year. January
        // points get hour 6 and the others keep the hour of the starting time.
        if (cycleMode) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(cycleHelper.getCycleRangeLastMonth(selectedDate));
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            if (calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
                calendar.set(Calendar.HOUR_OF_DAY, 6);
            }
            monthSeries.a(calendar.getTimeInMillis(), 6.0);
            for (int i = 0; i < 11; i++) {
                calendar.add(Calendar.MONTH, -1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                if (calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
                    calendar.set(Calendar.HOUR_OF_DAY, 6);
                } else {
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                }
                monthSeries.a(calendar.getTimeInMillis(), 6.0);
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(selectedDate);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            for (int i = 0; i < 12; i++) {
                calendar.set(Calendar.MONTH, i);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                if (i == Calendar.JANUARY) {
                    calendar.set(Calendar.HOUR_OF_DAY, 6);
                } else {
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                }
                monthSeries.a(calendar.getTimeInMillis(), 6.0);
            }
        }

        return monthSeries;
    }

    /**
     * Turns the observed extremes into tempMin and tempMax. Example: 36.0 and 36.8 give 36 and 37
     * first; because 36 equals the real minimum it moves to 35.5, giving 35.5 to 37. A single 37.2
     * gives 37 to 38, which stay as they are.
     */
    private void setTempAxisRange(double min, double max) {
        // 调整温度范围值
        double realMin = min;
        double realMax = max;
        min = Math.floor(min);
        max = Math.ceil(max);
        // Equal bounds happen when min and max round to the same whole number; each side is
        // widened by half a step.
        if (min == max) {
            tempMin = min - 0.5;
            tempMax = max + 0.5;
        } else if (max - min <= 0.5) {
            if (realMin - min > max - realMax) {
                tempMax = max + 0.5;
                tempMin = min;
            } else {
                tempMin = min - 0.5;
                tempMax = max;
            }
        } else {
            tempMin = min;
            tempMax = max;
        }
        // A bound that equals a real value is pushed out by 0.5 so no point lies on the axis edge.
        if (tempMin == realMin) {
            tempMin -= 0.5;
        }
        if (tempMax == realMax) {
            tempMax += 0.5;
        }


        // 华氏度
        if (AppSettings.getTemperatureUnit(this) != 0) {
            // Clamped to the unit's hard limits; if clamping leaves tempMax below tempMin, the
            // full unit span is used.
            if (tempMin <= fahrenheitAxisMin) {
                tempMin = fahrenheitAxisMin;
            }
            if (tempMax >= fahrenheitAxisMax) {
                tempMax = fahrenheitAxisMax;
            }
            if (tempMax < tempMin) {
                tempMin = fahrenheitAxisMin;
                tempMax = fahrenheitAxisMax;
            }
        } else {
            if (tempMin <= celsiusAxisMin) {
                tempMin = celsiusAxisMin;
            }
            if (tempMax >= celsiusAxisMax) {
                tempMax = celsiusAxisMax;
            }
            if (tempMax < tempMin) {
                tempMin = celsiusAxisMin;
                tempMax = celsiusAxisMax;
            }
        }
    }

    /**
     * Pads the weight range by whole units: the integer part of min minus 1 and of max plus 1,
     * with the lower bound never below 0. Example: 68.04 and 70.5 give 67 and 71.
     */
    private void setWeightAxisRange(double min, double max) {
        // 调整体重范围值
        // 与原来相比增减一点
        weightMin = (int) min - 1;
        weightMax = (int) max + 1;
        weightMin = weightMin <= 0 ? 0 : weightMin;
    }

    /**
     * 创建图表的渲染:paint,线条宽度，字体，树形等
     */
    private XYMultipleSeriesRenderer buildRenderer() {
        // 图表显示的设置
        float scale = AppSettings.getDensity(this);

        // Sizes are multiplied by the density from AppSettings.getDensity, so the same numbers
        // scale with the display.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.d(10 * scale);
        renderer.a(16 * scale);
        renderer.b(10 * scale);
        renderer.c(false);
        renderer.e(3 * scale);
        // A single series renderer is configured here, with colour rgb(228, 54, 95) and circle
        // points; configureAxes later loops over every renderer.
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.a(Color.rgb(228, 54, 95));
        r.a(PointStyle.CIRCLE);
        r.a(true);
        r.a(2 * scale);
        renderer.a(r);

        renderer.s(-7763575);
        renderer.c(ThemeHelper.getThemedColor(this,
                R.color.chart_text));
        renderer.b(ThemeHelper.getThemedColor(this,
                R.color.chart_text));
        renderer.a(false);

        renderer.r(ThemeHelper.getThemedColor(this,
                R.color.chart_bg));
        // Margins as four density-scaled values: 30, 30, 10 and 15.
        renderer.a(new int[]{(int) (30 * scale),
                (int) (30 * scale), (int) (10 * scale),
                (int) (15 * scale)});

        renderer.a(Paint.Align.CENTER);
        renderer.b(Paint.Align.RIGHT);
        renderer.a(false, false);

        // Both chart types get the same x labelling: month view uses locale with the "MMM"
        // pattern, week view the week string.
        switch (chartModel) {
            case weightModel:
                if (viewMode == 0) {
                    renderer.a(locale);
                    renderer.b("MMM");
                } else {
                    renderer.c(getResources().getString(R.string.week));
                }

                break;
            case tempModel:
                if (viewMode == 0) {
                    renderer.a(locale);
                    renderer.b("MMM");
                } else {
                    renderer.c(getResources().getString(R.string.week));
                }
                break;
        }

        configureAxes(renderer);

        renderer.b(true);
        return renderer;
    }

    /**
     * Sets the visible x window, the y bounds and the outer bounds arrays from viewMode,
     * cycleMode, selectedDate and the min/max fields that buildSeries has just computed, so it
     * must run after buildDataset.
     */
    private void configureAxes(XYMultipleSeriesRenderer renderer) {
        for (int i = 0; i < renderer.c(); i++) {
            ((XYSeriesRenderer) renderer.a(i)).a(true);
        }

        switch (viewMode) {
            case 0:
                renderer.o(30);

                long rangeStart, rangeEnd;
                // The outer x range is the cycle range or the calendar year of selectedDate, each
                // extended by one day (86,400,000 ms) past its last day.
                if (cycleMode) {
                    rangeStart = cycleHelper.getCycleRangeStart(selectedDate);
                    rangeEnd = cycleHelper
                            .getMonthEnd(cycleHelper.getCycleRangeLastMonth(selectedDate))
                            + 86400000L;
                } else {
                    rangeStart = cycleHelper.getYearStart(selectedDate);
                    rangeEnd = cycleHelper.getYearEnd(selectedDate)
                            + 86400000L;
                }

                // The visible window is 29 days: 14 before selectedDate and 15 after. Near an edge
                // it shifts to stay inside: a selectedDate 5 days after rangeStart gives
                // rangeStart to rangeStart + 29 days.
                if (selectedDate - 14 * 86400000L < rangeStart) {
                    renderer.a((double) rangeStart);
                    renderer.b((double) (rangeStart + 29 * 86400000L));
                } else if (selectedDate + 15 * 86400000L > rangeEnd) {
                    renderer.a((double) (rangeEnd - 29 * 86400000L));
                    renderer.b((double) rangeEnd);
                } else {
                    renderer.a((double) (selectedDate - 14 * 86400000L));
                    renderer.b((double) (selectedDate + 15 * 86400000L));
                }

                renderer.d(false);
                if (chartModel == weightModel) {
                    renderer.c(weightMin);
                    renderer.d(weightMax);
                    renderer.q(20);
                    // Weight allows 0 to 10000 as outer y bounds; temperature uses the unit's
                    // clamp limits.
                    renderer.a(new double[]{rangeStart, rangeEnd,
                            0, 10000});
                } else {
                    renderer.c(tempMin);
                    renderer.d(tempMax);
                    renderer.q(10);
                    int tempUnitIndex = AppSettings.getTemperatureUnit(this);

                    renderer.a(new double[]{
                            rangeStart,
                            rangeEnd,
                            tempUnitIndex == 0 ? celsiusAxisMin : fahrenheitAxisMin,
                            tempUnitIndex == 0 ? celsiusAxisMax : fahrenheitAxisMax});
                }
                break;
            case 1:
                // Week view shows seven slots on 0 to 7 with day names at 1 to 7.
                renderer.o(7);
                renderer.d(false);
                renderer.a(0.0);
                renderer.b(7.0);
                // Day-name order follows the first-day-of-week setting: 1 starts on Monday, 0 on
                // Sunday, 6 on Saturday; any other value adds no labels.
                switch (AppSettings.getFirstDayOfWeek(this)) {
                    case 1:
                        renderer.a(1.0, getResources().getString(R.string.monday));
                        renderer.a(2.0, getResources().getString(R.string.tuesday));
                        renderer.a(3.0, getResources().getString(R.string.wednesday));
                        renderer.a(4.0, getResources().getString(R.string.thursday));
                        renderer.a(5.0, getResources().getString(R.string.friday));
                        renderer.a(6.0, getResources().getString(R.string.saturday));
                        renderer.a(7.0, getResources().getString(R.string.sunday));

                        break;
                    case 0:
                        renderer.a(1.0, getResources().getString(R.string.sunday));
                        renderer.a(2.0, getResources().getString(R.string.monday));
                        renderer.a(3.0, getResources().getString(R.string.tuesday));
                        renderer.a(4.0, getResources().getString(R.string.wednesday));
                        renderer.a(5.0, getResources().getString(R.string.thursday));
                        renderer.a(6.0, getResources().getString(R.string.friday));
                        renderer.a(7.0, getResources().getString(R.string.saturday));


                        break;
                    case 6:
                        renderer.a(1.0, getResources().getString(R.string.saturday));
                        renderer.a(2.0, getResources().getString(R.string.sunday));
                        renderer.a(3.0, getResources().getString(R.string.monday));
                        renderer.a(4.0, getResources().getString(R.string.tuesday));
                        renderer.a(5.0, getResources().getString(R.string.wednesday));
                        renderer.a(6.0, getResources().getString(R.string.thursday));
                        renderer.a(7.0, getResources().getString(R.string.friday));
                        break;
                }
                // In week view both bounds arrays get the same values.
                if (chartModel == weightModel) {
                    renderer.c(weightMin);
                    renderer.d(weightMax);
                    renderer.q(20);
                    renderer.a(new double[]{0, 7, 0, 10000});
                    renderer.b(new double[]{0, 7, 0, 10000});
                } else {
                    renderer.c(tempMin);
                    renderer.d(tempMax);
                    renderer.q(10);


                    int tempUnitIndex = AppSettings.getTemperatureUnit(this);

                    renderer.a(new double[]{
                            0,
                            7,
                            tempUnitIndex == 0 ? celsiusAxisMin : fahrenheitAxisMin,
                            tempUnitIndex == 0 ? celsiusAxisMax : fahrenheitAxisMax});
                    renderer.b(new double[]{
                            0,
                            7,
                            tempUnitIndex == 0 ? celsiusAxisMin : fahrenheitAxisMin,
                            tempUnitIndex == 0 ? celsiusAxisMax : fahrenheitAxisMax});
                }
                break;
        }
    }

    /**
     * Always opens MainActivity and finishes this screen instead of returning to whatever started
     * it.
     */
    private void goToMain() {
        Intent mainIntent = new Intent(ChartActivity.this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    /**
     * The back key is consumed and handled like the on-screen back button; other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * pageName is the screen name passed to every AnalyticsTracker event in this class.
     */
    @Override
    public void setPageName() {
        pageName = "图表页面";
    }


    /**
     * 数据X轴点偏移
     */
    public void scrollToXIndex(int xIndex) {
        // Does nothing until initChart has created the chart.
        if (combinedChart != null) {
            // The point {xIndex − 15, 0} uses the same 15-index offset as onCreate; it is passed
            // through the object returned for the left axis and then to the view port handler with
            // the chart.
            float[] xTransValues = {xIndex - 15, 0};
            combinedChart.a(YAxis.AxisDependency.LEFT).a(xTransValues);
            combinedChart.getViewPortHandler().a(xTransValues, combinedChart);
        }
    }


    /**
     * Handles only the temperature editor's result: on RESULT_OK with data, yearDate goes back to
     * today and the combined chart reloads. Every other result goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == noteRequestCode && resultCode == RESULT_OK && data != null) {
            Calendar calendar = Calendar.getInstance();
            yearDate = cycleHelper.getDateMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            loadChartData(yearDate, new DataLoadedCallback() {
                @Override
                public void onLoaded() {
                    long today = System.currentTimeMillis();
                    int todayX = getXIndexOf(today);

                    // Applies the same −15 offset as onCreate, here to today's index.
                    combinedChart.a((float) (todayX - 15));
                    try {
                        // The stored index is looked up in the first data set of the new line data
                        // and shown again; any exception here is printed and also skips the
                        // refreshScrollState call.
                        if (selectedX != -1) {
                            LineDataSet temp = (LineDataSet) ((CombinedData) combinedChart.getData()).a().a(0);
                            Entry entry = temp.c(selectedX);
                            showEntryInfo(entry);
                        }

                        refreshScrollState(todayX);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 绘制子线程，绘制经期和排卵日
     */
    private void drawPeriodsAndOvulation(List<PeriodCompat> periods) {
        // Runs on the UI thread, posted from the executor task queued in loadChartDataAsync.
        combinedChart.getXAxis().h();
        // Derives a fertile window for each non-pregnancy period, marks the ovulation day when it
        // falls inside both that window and the range, and finally hands the windows to
        // drawFertileWindows.
        ArrayList<PeriodCompat> correctPeriods = new ArrayList<PeriodCompat>();
        int periodSize = periods.size();
        if (periodSize > 0) {
            long lastRealPeriodEnd = 0;
            for (int i = 0; i < periodSize; i++) {
                PeriodCompat p = periods.get(i);

                // 怀孕的记录不画排卵日
                if (p.isPregnancy()) {
                    continue;
                }

                // Here standardPeriod holds the menses day count and realMenstrualLength the day
                // of ovulation counted from the menses start, the same two quantities
                // buildOvulationSeries computes.
                int realPeriod = cycleHelper.getOvulationOffset(ChartActivity.this, noteStore, p);
                int period_length = p.getPeriod_length();
                int standardPeriod = Math.abs(p.getMensesDays(true));
                int realMenstrualLength = period_length - Math.abs(realPeriod);
                PeriodCompat newP = new PeriodCompat();

                // 月经至少21天，经期至少月经最短天数标准
                if (period_length < 21 || realMenstrualLength < standardPeriod + 1) {
                    continue;
                }

                long ovulationDay = cycleHelper.addDays(p
                        .getMenses_start(), realMenstrualLength);

                // If ovulation comes less than six days after the menses days, the window runs
                // from the day after menses for (ovulation day − menses days) days; otherwise it
                // is the six days ending on ovulation. Examples: menses 5, ovulation day 14 gives
                // days 9 to 14; menses 4, ovulation day 7 gives days 5 to 7.
                if (realMenstrualLength < standardPeriod + 1 + 5) {
                    newP.setMenses_start(cycleHelper.addDays(p.getMenses_start(), standardPeriod + 1));
                    newP.setMenses_length(realMenstrualLength - standardPeriod - 1 + 1);
                } else {
                    newP.setMenses_start(cycleHelper.addDays(p.getMenses_start(), realMenstrualLength - 5));
                    newP.setMenses_length(6);
                }
                if (i != 1) {
                    newP.setPeriod_length(cycleHelper.daysBetween(newP.getMenses_start(), lastRealPeriodEnd));
                }

                // lastRealPeriodEnd carries this window's start into the next iteration.
                lastRealPeriodEnd = newP.getMenses_start();
                correctPeriods.add(newP);

                // Windows are collected before this range check, so drawFertileWindows still draws
                // a window whose ovulation day lies outside the range; only the ovulation marker
                // is skipped.
                long rangeStart = getRangeStart(yearDate);
                long rangeEnd = getRangeEnd(yearDate);

                // 排卵日不在范围内
                if (ovulationDay < rangeStart || ovulationDay > rangeEnd) {
                    continue;
                }

                long rangeStartS = newP.getMenses_start();
                long rangeEndS = cycleHelper.addDays(rangeStartS, Math.abs(newP.getMensesDays(true)));
                Log.v("OVULATION", cycleHelper.formatDate(this, ovulationDay, Locale.getDefault()));
                Log.v("OVULATION", cycleHelper.formatDate(this, rangeStartS, Locale.getDefault()));
                Log.v("OVULATION", cycleHelper.formatDate(this, rangeEndS, Locale.getDefault()));
                // The marker needs a positive ovulation offset and an ovulation day within the
                // window, from its start through start plus the absolute menses day count.
                if ((realPeriod > 0) && ((ovulationDay >= rangeStartS) && (ovulationDay <= rangeEndS))) {
                    int ovulationX = getXIndexOf(ovulationDay);
                    Log.v("OVULATION", ovulationX + "getTopValues().size()=" + combinedChart.getXAxis().w().size());
                    // The index is checked against the x-axis label list; inside it, that label is
                    // blanked and a limit line with the ovulation icon is added there, which
                    // isOvulationDay later finds.
                    if ((ovulationX >= 0 && ovulationX < combinedChart.getXAxis().w().size())) {
                        combinedChart.getXAxis().w().set(ovulationX, "");

                        LimitLine line = new LimitLine(ovulationX);

                        line.a(getResources().getDrawable(R.drawable.icon_ovulation));
                        line.d();
                        line.a(Color.BLUE);
                        line.a(1f);
                        combinedChart.getXAxis().a(line);
                    }
                }
            }

            // Runs only when the list passed in is non-empty; drawFertileWindows clips each window
            // to the range itself.
            drawFertileWindows(correctPeriods);
        }
    }

    /**
     * Celsius to Fahrenheit with BigDecimal: multiply by 9, divide by 5 at five decimals, add 32,
     * round half up to two decimals. Example: 37 gives 98.60.
     */
    private double celsiusToFahrenheit(double celsius) {
        BigDecimal value = new BigDecimal(celsius);
        BigDecimal multiplied = value.multiply(new BigDecimal(9));
        BigDecimal divided = multiplied.divide(new BigDecimal(5), 5, BigDecimal.ROUND_HALF_UP);
        BigDecimal added = divided.add(new BigDecimal(32));
        BigDecimal fahrenheit = added.setScale(2, BigDecimal.ROUND_HALF_UP);
        return fahrenheit.doubleValue();
    }

    /**
     * Stored temperatures are treated as Celsius: unit 0 rounds them half up to two decimals
     * (36.4567 gives 36.46), and any other unit converts them to Fahrenheit.
     */
    private double formatTemperature(double value) {
        double result;

        if (AppSettings.getTemperatureUnit(this) == 0) {
            BigDecimal decimal = new BigDecimal(value);
            decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            result = decimal.doubleValue();

        } else {


            result = celsiusToFahrenheit(value);

        }
        return result;
    }


    /**
     * The temperature unit setting is used directly as an index into the temperature_unit string
     * array.
     */
    private String getTemperatureUnit() {
        return getResources().getStringArray(R.array.temperature_unit)[AppSettings.getTemperatureUnit(this)];
    }


    /**
     * Days in the range with both ends counted, so it equals the number of date labels between the
     * two padding entries.
     */
    private int getRangeDayCount(long timeInMillis) {
        return cycleHelper.daysBetween(getRangeStart(timeInMillis), getRangeEnd(timeInMillis)) + 1;
    }

    /**
     * 画易孕期
     */
    public void drawFertileWindows(ArrayList<PeriodCompat> mPdLists) {

        // Draws each fertile window as an x-axis span in fertileColor with the fertile legend
        // text. A window starting before the range is moved to the range start with its end
        // shortened by the days before the range, and every end is clamped to the range end.
        for (PeriodCompat periodList : mPdLists) {
            int day = Math.abs(periodList.getMensesDays(true)) + 1;
            long start = periodList.getMenses_start();


            long end = cycleHelper.addDays(start, day);
            long rangeStart = getRangeStart(yearDate);
            long rangeEnd = getRangeEnd(yearDate);

            // The overlap test also keeps windows that end exactly on the range start or begin
            // exactly on its end.
            if (end >= rangeStart && start <= rangeEnd) {
                if (start < rangeStart) {

                    int startDelay = cycleHelper.daysBetween(start,
                            getRangeStart(getNextYearStart(start)));

                    start = rangeStart;
                    end = cycleHelper.addDays(start, day - startDelay);
                } else {
                    start = periodList.getMenses_start();
                }
                end = end <= rangeEnd ? end : rangeEnd;
                int sPosition = getXIndexOf(start);
                int ePosition = getXIndexOf(end);
                com.github.mikephil.charting.components.c llXAxis = new com.github.mikephil.charting.components.c(sPosition, ePosition);
                llXAxis.a(fertileColor);
                llXAxis.a(getResources().getString(R.string.legend_fertile));
                if (ThemeHelper.getSkinPackageName(this).equals("com.dralavia.periodcalendar.skin.holo.green")) {
                    llXAxis.b(Color.parseColor("#550dc389"));
                } else {
                    llXAxis.b(Color.parseColor("#550093f7"));
                }
                combinedChart.getXAxis().a(llXAxis);

            }
        }

    }

    /**
     * shutdownNow drops loads still queued and interrupts a running one before the chart container
     * is cleared.
     */
    @Override
    protected void onDestroy() {
        if (executor != null) {
            executor.shutdownNow();
        }
        if (cycleChartContainer != null) {
            cycleChartContainer.removeAllViews();
        }
        if (combinedChart != null) {
            combinedChart.w();
        }
        super.onDestroy();
    }

    /**
     * 检查指定 xIndex 是否是排卵日
     *
     * @param xIndex X 轴索引
     * @return 是否是排卵日
     */
    private boolean isOvulationDay(int xIndex) {
        // Returns true when any x-axis limit line has a non-null l() and an a() equal to xIndex;
        // in this class only drawPeriodsAndOvulation adds x-axis limit lines. Without a chart it
        // returns false.
        if (combinedChart != null) {
            boolean isOvulationDay = false;
            // 遍历所有限制线，检查是否有排卵日标记
            for (LimitLine limitLine : combinedChart.getXAxis().i()) {
                if (limitLine.l() != null && limitLine.a() == xIndex) {
                    isOvulationDay = true;
                    break;
                }
            }
            Log.v("isOvulationDay", "xIndex = " + xIndex + ",isOvulationDay=" + isOvulationDay);
            return isOvulationDay;
        }
        return false;
    }

    /**
     * Start of the combined chart's range, as given by cycleHelper.getCycleRangeStart; every x
     * index counts from getRangeStart(yearDate).
     */
    private long getRangeStart(long timeInMillis) {
        return cycleHelper.getCycleRangeStart(timeInMillis);
    }

    /**
     * End of the range: the month end of getCycleRangeLastMonth for the same time.
     */
    private long getRangeEnd(long timeInMillis) {
        return cycleHelper.getMonthEnd(cycleHelper.getCycleRangeLastMonth(timeInMillis));
    }

    /**
     * 获取指定时间一年前所在月的第一天
     */
    public long getPreviousYearStart(long timeInMillis) {

        // Moves to the same month one year earlier and sets the first day at 00:00:00.000 in the
        // default time zone, so the 15th of a month maps to the 1st of that month a year before.
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(timeInMillis);

        calendar.add(Calendar.YEAR, -1);

        calendar.set(Calendar.DAY_OF_MONTH, 1);

        calendar.set(Calendar.HOUR_OF_DAY, 0);

        calendar.set(Calendar.MINUTE, 0);

        calendar.set(Calendar.SECOND, 0);

        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();

    }

    /**
     * 获取指定时间一年后所在月的第一天
     */
    public long getNextYearStart(long timeInMillis) {

        // Forward counterpart: the first day of the same month one year later at midnight.
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(timeInMillis);

        calendar.add(Calendar.YEAR, 1);

        calendar.set(Calendar.DAY_OF_MONTH, 1);

        calendar.set(Calendar.HOUR_OF_DAY, 0);

        calendar.set(Calendar.MINUTE, 0);

        calendar.set(Calendar.SECOND, 0);

        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();

    }

    /**
     * Resets the info panel before each load so values from the previous range are not shown; the
     * no-input text is shown and the test image hidden. An exception such as a missing view is
     * printed and the rest of the reset is skipped.
     */
    private void clearInfoViews() {
        try {
            TextView tvTemp = (TextView) findViewById(ThemeHelper.getThemedId(this, R.id.temperature_text));
            tvTemp.setText("--");

            TextView tv = (TextView) findViewById(ThemeHelper.getThemedId(this, R.id.intercourse_text));
            tv.setText("--");

            TextView tvDay = (TextView) findViewById(ThemeHelper.getThemedId(this, R.id.cycle_day_text));
            tvDay.setText("--");

            TextView tvDate = (TextView) findViewById(ThemeHelper.getThemedId(this, R.id.datetime_text));
            tvDate.setText("--");

            TextView noInput = (TextView) findViewById(ThemeHelper.getThemedId(this, R.id.ovulation_test_no_input));
            noInput.setText("--");
            noInput.setVisibility(View.VISIBLE);

            ImageView img = (ImageView) findViewById(ThemeHelper.getThemedId(this, R.id.ovulation_test_image));
            img.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
