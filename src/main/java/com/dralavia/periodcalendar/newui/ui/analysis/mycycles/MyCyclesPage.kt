/*
 * Draws the cycle history screen of the analysis section. MyCyclesPage collects periods and cycles
 * from TodayVM and holds summary, chart, format and dialog state in remembered holders. It reloads
 * that data through AnalysisVM whenever dataVersion or settingsVersion changes, then passes all of
 * it to MyCyclesContent. MyCyclesList draws one row per cycle, with a date label and a
 * proportional bar. It reads selectedType, settingsVersion, hiddenRowCount and barMaxWidth from
 * AnalysisVM and writes barMaxWidth, showsFertileBar and showsOvulationMark back to it.
 * MyCyclesTab draws one tab label that is highlighted when its index equals the selected index.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import android.content.Context
import android.text.TextUtils
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import analysis.AnalysisVM
import analysis.ConfirmDialog
import common.PageBackground
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.newui.ui.view.FloatingButton
import com.dralavia.periodcalendar.newui.ui.view.OnLifecycleEvent
import com.dralavia.periodcalendar.newui.ui.view.LoadMoreEffect
import com.dralavia.periodcalendar.newui.ui.view.TopBar
import content.MyCyclesContent
import dates.AppData
import unnamed.DateUtil
import dimens.adaptiveDp
import dimens.adaptiveSp
import logging.ErrorReporter
import androidx.compose.foundation.rememberScrollState
import org.json.JSONArray
import org.json.JSONException
import settings.AppStateUtil
import settings.LocaleHelper
import theme.ThemeUtils
import today.TodayVM
import tracking.EventLogger
import tracking.PageNameLogger
import tracking.PageTracker
import tracking.ReportSource
import tracking.ScrollTracker
import tracking.ShowEventLogger
import ui.ComposeUtils
import utils.LocaleUtils
import utils.PartnerBindHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.abs

/**
 * Emits one row per cycle: an optional year header, a date label chosen by selectedType, and a bar
 * whose length stands for period_length days. Solid period runs, the fertile window and the
 * ovulation mark are drawn on top of that bar as fractions of it.
 */
@Composable
fun MyCyclesList(
    periods: List<PeriodCompat>,
    fertileWindows: List<PeriodCompat>,
    ovulations: List<PeriodCompat>,
    label: String,
    format: SimpleDateFormat
) {
    val context: Context = LocalContext.current
    val locale = LocaleUtils.getLocale(AppStateUtil.getLanguage(context))
    // viewModel() returns the AnalysisVM held by the nearest ViewModelStoreOwner, so the flags
    // written below outlive recomposition.
    val analysisVM: AnalysisVM = viewModel()
    val density = LocalDensity.current
    // Periods decide the row count whenever there are any, and fertile windows decide it only when
    // periods is empty. Ovulations never decide it. For example, 5 periods and 7 fertile windows
    // give 5 rows.
    val size = if (periods.isNotEmpty()) {
        periods.size
    } else if (fertileWindows.isNotEmpty()) {
        fertileWindows.size
    } else {
        0
    }
    // Until measured, the bar width is the screen width minus the side paddings
    if (analysisVM.barMaxWidth.value == 0.dp) {
        // The estimate is written only while the value is 0.dp, and because it lives in the view
        // model it is computed once rather than on every recomposition.
        analysisVM.barMaxWidth.value =
            Dp(ComposeUtils.pxToDp(context, ComposeUtils.getScreenWidthPx(context)) - 67)
    }
    // The measured bar width starts at 0.dp, so on the first pass the period spacers have zero
    // width. The onGloballyPositioned callback then writes the real width and the next
    // recomposition draws them. Every row writes to this one state.
    val barWidth = remember { mutableStateOf(0.dp) }
    // This is a plain local reset on every composition, and it only works because rows are emitted
    // in order. For row start years Y, Y and Y-1, headers appear above row 0 and row 2 only.
    var lastYear = 0
    for (index in 0 until size) {
        Column {
            Column(Modifier.fillMaxWidth().defaultMinSize(minHeight = adaptiveDp(25))) {
                val calendar = Calendar.getInstance()
                // The row date comes from the same list that decided the row count.
                calendar.timeInMillis = if (periods.size > index) {
                    periods[index].menses_start
                } else if (fertileWindows.size > index) {
                    fertileWindows[index].menses_start
                } else {
                    System.currentTimeMillis()
                }
                val year = calendar.get(Calendar.YEAR)
                // The year is shown only above the first row of each year
                if (year != lastYear) {
                    Text(
                        year.toString(),
                        Modifier.padding(start = adaptiveDp(21)),
                        color = colorResource(R.color.card_text),
                        fontSize = adaptiveSp(18),
                        fontWeight = FontWeight.SemiBold
                    )
                }
                lastYear = year
                val period = if (periods.size > index) {
                    periods[index]
                } else if (fertileWindows.size > index) {
                    fertileWindows[index]
                } else {
                    null
                }
                if (period != null) {
                    // The period's last day is inclusive: the start plus the absolute day count
                    // minus one. A 5-day period starting on day D ends on D+4.
                    val periodEnd = DateUtil.addDays(abs(period.getPeriodDays(true)) - 1, period.menses_start)
                    // Types 0 and 1 show the period range, type 2 a single ovulation date, and
                    // type 3 the fertile window from its start to start plus menses_length. The
                    // text stays empty when the matching display setting is off or the list has no
                    // entry at this index.
                    val type = analysisVM.selectedType.value
                    var dateText = ""
                    when (type) {
                        0, 1 -> if (AppStateUtil.isPeriodShown(context)) {
                            dateText = "${DateUtil.formatDate(format, period.menses_start, locale)} - " +
                                DateUtil.formatDate(format, periodEnd, locale)
                        }
                        2 -> if (AppStateUtil.isFertileShown(context) && ovulations.size > index) {
                            dateText = DateUtil.formatDate(format, ovulations[index].markDay, locale)
                        }
                        3 -> if (AppStateUtil.isFertileShown(context) && fertileWindows.size > index) {
                            val start = fertileWindows[index].menses_start
                            dateText = "${DateUtil.formatDate(format, start, locale)} - " +
                                DateUtil.formatDate(
                                    format,
                                    DateUtil.addDays(fertileWindows[index].menses_length, start),
                                    locale
                                )
                        }
                    }
                    // When fertile days are shown, periods are hidden, settingsVersion is odd,
                    // type is 0 or 1 and this row has a fertile window, that window replaces the
                    // date text set above.
                    if (AppStateUtil.isFertileShown(context) && !AppStateUtil.isPeriodShown(context) &&
                        analysisVM.settingsVersion.value % 2 != 0 && fertileWindows.size > index &&
                        (analysisVM.selectedType.value == 1 || analysisVM.selectedType.value == 0)
                    ) {
                        val start = fertileWindows[index].menses_start
                        dateText = "${DateUtil.formatDate(format, start, locale)} - " +
                            DateUtil.formatDate(
                                format,
                                DateUtil.addDays(fertileWindows[index].menses_length, start),
                                locale
                            )
                    }
                    // The date line is emitted even when dateText is empty, so the row keeps its
                    // vertical spacing.
                    Text(
                        dateText,
                        Modifier.padding(start = adaptiveDp(21), top = adaptiveDp(8)),
                        color = colorResource(R.color.card_text_2),
                        fontSize = adaptiveSp(14),
                        fontWeight = FontWeight.Medium
                    )
                }
            }
            // This value becomes the denominator "total" for every width and offset fraction in
            // the bar below.
            val periodLength = if (periods.size > index) {
                periods[index].period_length
            } else if (fertileWindows.size > index) {
                fertileWindows[index].period_length
            } else {
                0
            }
            // The bar is skipped when periodLength is zero or negative, which keeps every division
            // by total away from zero. In type 1 it is also skipped for the first hiddenRowCount
            // rows: with hiddenRowCount 2, rows 0 and 1 get no bar.
            if (!(analysisVM.selectedType.value == 1 && analysisVM.hiddenRowCount > index || periodLength <= 0)) {
                // Box stacks its children at the top start, so the track, period runs, fertile
                // window and ovulation mark overlap, each placed by its own offset.
                Box(
                    Modifier
                        .padding(
                            start = adaptiveDp(21),
                            top = adaptiveDp(3),
                            end = adaptiveDp(21),
                            bottom = adaptiveDp(23)
                        )
                        .fillMaxWidth()
                        .height(adaptiveDp(16))
                        .onGloballyPositioned { coordinates ->
                            barWidth.value = with(density) { coordinates.size.width.toDp() }
                        }
                ) {
                    // total/total is always 1, so the gradient track spans the full bar width.
                    val total = periodLength.toFloat()
                    val brush = if (ThemeUtils.isDarkMode(context)) {
                        Brush.horizontalGradient(0.7f to Color(0x1AE0E2EB), 1.0f to Color(0x33FF7C98))
                    } else {
                        Brush.horizontalGradient(0.7f to Color(0xFFEBE3E0), 1.0f to Color(0xFFFFD4DD))
                    }
                    Spacer(
                        Modifier
                            .fillMaxWidth(total / total)
                            .fillMaxHeight()
                            .clip(RoundedCornerShape(adaptiveDp(14)))
                            .background(brush)
                    )
                    // Each period whose span from menses_start to menses_start plus period_length
                    // contains this row's start draws its runs into this row. The row's own period
                    // always matches itself, and any overlapping period also draws over it.
                    if (AppStateUtil.isPeriodShown(context)) {
                        if (analysisVM.selectedType.value == 0 || analysisVM.selectedType.value == 1) {
                            for (item in periods) {
                                val itemEnd = DateUtil.addDays(item.period_length, item.menses_start)
                                if (periods.size > index) {
                                    val rowStart = periods[index].menses_start
                                    if (item.menses_start <= rowStart && rowStart <= itemEnd) {
                                        // The half-transparent spacer covers every day of the
                                        // period, masked ones included, so masked days still show
                                        // in a lighter shade under the solid runs.
                                        val days = abs(item.getPeriodDays(true))
                                        Box(Modifier.fillMaxHeight()) {
                                            Spacer(
                                                Modifier
                                                    .fillMaxHeight()
                                                    .width(barWidth.value * days / total)
                                                    .clip(RoundedCornerShape(adaptiveDp(14)))
                                                    .background(
                                                        colorResource(R.color.pwd_cursor).copy(alpha = 0.5f),
                                                        RectangleShape
                                                    )
                                            )
                                            // Days listed in maskPeriods are left out of the solid bar
                                            val maskDays = ArrayList<Int>()
                                            // maskPeriods is read as a JSON array of 1-based day
                                            // numbers. If parsing fails partway, the error is
                                            // reported and the numbers added before the failure
                                            // still apply.
                                            val maskPeriods = item.maskPeriods
                                            if (!TextUtils.isEmpty(maskPeriods)) {
                                                try {
                                                    val array = JSONArray(maskPeriods)
                                                    val length = array.length()
                                                    for (i in 0 until length) {
                                                        maskDays.add(array.getInt(i))
                                                    }
                                                } catch (e: JSONException) {
                                                    e.printStackTrace()
                                                    ErrorReporter.getInstance()
                                                        .report(context, "maskPeriods:" + e.message)
                                                }
                                            }
                                            // Unmasked days are merged into contiguous runs, each
                                            // drawn as one solid spacer. With 5 days and mask [3],
                                            // day indices 0 and 1 are flushed at index 2 (offset
                                            // 0, width 2 days), and indices 3 and 4 are flushed at
                                            // the last day (offset 3, width 2 days).
                                            var runLength = 0
                                            var runStart = 0
                                            for (day in 0 until days) {
                                                val masked = maskDays.contains(day + 1)
                                                if (!masked) {
                                                    if (runLength == 0) {
                                                        runStart = day
                                                    }
                                                    runLength++
                                                }
                                                if (masked || day == days - 1) {
                                                    if (runLength > 0) {
                                                        Spacer(
                                                            Modifier
                                                                .offset(x = barWidth.value * runStart / total)
                                                                .fillMaxHeight()
                                                                .width(barWidth.value * runLength / total)
                                                                .clip(RoundedCornerShape(adaptiveDp(14)))
                                                                .background(
                                                                    colorResource(R.color.pwd_cursor),
                                                                    RectangleShape
                                                                )
                                                        )
                                                        // Resetting runLength makes the next unmasked day
                                                        // start a new run at its own index.
                                                        runLength = 0
                                                    }
                                                }
                                            }
                                            // The day count is centered over the whole bar, not
                                            // over any one run.
                                            Text(
                                                days.toString(),
                                                Modifier.fillMaxHeight().align(Alignment.Center),
                                                color = colorResource(R.color.white),
                                                fontSize = adaptiveSp(14),
                                                style = TextStyle(
                                                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (AppStateUtil.isFertileShown(context)) {
                        var fertileStart = 0L
                        // At least two fertile windows are needed. Row 0 takes its values from the
                        // window at index 1, because with size above 1 getOrNull(1) is never null
                        // and the fallback is not used. markDay and menses_length are used as day
                        // positions within the bar, not as timestamps.
                        if (fertileWindows.size > index && fertileWindows.size > 1) {
                            fertileStart = if (index == 0) {
                                (fertileWindows.getOrNull(1) ?: fertileWindows[index]).markDay
                            } else {
                                fertileWindows[index].markDay
                            }
                            val mensesLength = if (index == 0) {
                                (fertileWindows.getOrNull(1) ?: fertileWindows[index]).menses_length
                            } else {
                                fertileWindows[index].menses_length
                            }
                            val fertileEnd = mensesLength + fertileStart
                            // The window is drawn for types 0 and 3, and for type 1 only when
                            // periods are hidden.
                            if (fertileStart > 0L && fertileEnd > 0L &&
                                (analysisVM.selectedType.value == 0 || analysisVM.selectedType.value == 3 ||
                                    !AppStateUtil.isPeriodShown(context) && analysisVM.selectedType.value == 1)
                            ) {
                                // The flag is only ever set to true here and is never cleared in
                                // this composable.
                                analysisVM.showsFertileBar.value = true
                                // A window ending exactly at periodLength is shifted back one day
                                // so it finishes at the bar end. With total 28, start 20 and
                                // length 8, the end is 28, the offset is 19/28 and the width is
                                // 9/28, so it ends at 28/28. The offset uses barMaxWidth, while
                                // the width is a fraction of the measured Box.
                                val offsetX = if (fertileEnd == periodLength.toLong()) {
                                    (analysisVM.barMaxWidth.value.value * (fertileStart - 1) / total).dp
                                } else {
                                    (analysisVM.barMaxWidth.value.value * fertileStart / total).dp
                                }
                                // The width fraction is (mensesLength + 1) / total, one day longer
                                // than menses_length.
                                Spacer(
                                    Modifier
                                        .offset(x = offsetX)
                                        .fillMaxHeight()
                                        .fillMaxWidth((fertileEnd + 1L - fertileStart) / total)
                                        .clip(RoundedCornerShape(adaptiveDp(14)))
                                        .background(colorResource(R.color.color_cycle_ovulation), RectangleShape)
                                )
                            }
                        }
                        if (AppStateUtil.isPeriodShown(context)) {
                            // The ovulation mark needs at least two ovulations, periods shown and
                            // type 0 or 2. Row 0 reads ovulations[1], since the fallback to
                            // fertileWindows is never reached when size is above 1.
                            if (ovulations.size > index && ovulations.size > 1) {
                                val ovulationDay = if (index == 0) {
                                    (ovulations.getOrNull(1) ?: fertileWindows[index]).menses_start
                                } else {
                                    ovulations[index].menses_start
                                }
                                if (ovulationDay > 0L &&
                                    (analysisVM.selectedType.value == 0 || analysisVM.selectedType.value == 2)
                                ) {
                                    analysisVM.showsOvulationMark.value = true
                                    // fertileStart is still 0 when no fertile window was computed.
                                    // A mark that does not coincide with the window start is
                                    // shifted left by a quarter of the 16-unit icon width.
                                    val markX = if (ovulationDay == fertileStart) {
                                        (analysisVM.barMaxWidth.value.value * ovulationDay / total).dp
                                    } else {
                                        (analysisVM.barMaxWidth.value.value * ovulationDay / total).dp -
                                            adaptiveDp(16) / 4.0f
                                    }
                                    Image(
                                        painterResource(R.drawable.vector_cycle_ovulation2),
                                        "",
                                        Modifier.size(adaptiveDp(16)).offset(x = markX)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Compares index with selectedIndex to pick the pink background and white text or the themed
 * colors. The caller's modifier is applied before the background, height and padding.
 */
@Composable
fun MyCyclesTab(modifier: Modifier, index: Int, text: String, selectedIndex: Int) {
    val backgroundColor = if (index == selectedIndex) {
        Color(0xFFFF6699)
    } else {
        colorResource(R.color.card_background_70)
    }
    Box(
        modifier
            .background(backgroundColor, RectangleShape)
            .height(adaptiveDp(36))
            .padding(start = adaptiveDp(21), end = adaptiveDp(21))
    ) {
        Text(
            text,
            Modifier.align(Alignment.Center),
            color = if (index == selectedIndex) Color(0xFFFFFFFF) else colorResource(R.color.card_text_46),
            fontSize = adaptiveSp(16),
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
fun MyCyclesPage(
    navHostController: NavHostController,
    isEmptyData: Boolean,
    todayVM: TodayVM,
    analysisVM: AnalysisVM
) {
    // The cast throws ClassCastException if the local context is not a ComponentActivity.
    val activity = LocalContext.current as ComponentActivity
    val contentState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    // startTime is captured once at first composition and passed to every reloadSummary call.
    val startTime = remember { mutableStateOf(System.currentTimeMillis()) }
    val periods by todayVM.periodsFlow.collectAsStateWithLifecycle()
    // cycleItems is filled by AnalysisVM through loadMore and loadCycles, and changes to it
    // trigger recomposition of readers.
    val cycleItems = remember { SnapshotStateList<PeriodCompat>() }
    val cycles by todayVM.cyclesFlow.collectAsStateWithLifecycle()
    val language = AppStateUtil.getLanguage(activity)
    // The locale is recomputed only when the language value changes.
    val locale = remember(language) { LocaleUtils.getLocale(language) }
    // -1 matches no non-negative tab index in MyCyclesTab, so no tab is highlighted until
    // something sets it.
    val selectedIndex = remember { mutableStateOf(-1) }
    // These initial values are computed once. reloadSummary receives the holders and replaces
    // their contents when settingsVersion changes.
    val cycleSetting = remember { mutableStateOf(AppData.getCycleSetting(activity)) }
    val cycleSummary = remember { mutableStateOf(AnalysisVM.buildCycleSummary(activity)) }
    val periodSummary = remember { mutableStateOf(AnalysisVM.buildPeriodSummary(activity, false, null)) }
    val chartData = remember { mutableStateOf(analysisVM.buildChartData(activity, false, null)) }
    val dateFormat = remember { mutableStateOf(DateUtil.createDateFormat(activity, locale)) }
    val isLoading = remember { mutableStateOf(false) }
    val showTypeDialog = remember { mutableStateOf(false) }
    // loadedData is an untyped holder that only loadCycles reads and writes.
    val loadedData = remember { mutableStateOf<Any?>(null) }
    val showPeriodTip = remember { mutableStateOf(false) }
    val showFertileTip = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()

    // Paging is delegated entirely to AnalysisVM, which receives isLoading and the coroutine scope
    // to run the load.
    LoadMoreEffect(listState, 0) {
        analysisVM.loadMore(cycles, activity, cycleItems, coroutineScope, isLoading)
    }
    // Keyed on listState, so the collection restarts only if a new list state is created. It
    // forwards every scroll interaction for the page's lifetime.
    LaunchedEffect(listState) {
        listState.interactionSource.interactions.collect { interaction ->
            ScrollTracker.onInteraction(activity, interaction)
        }
    }
    // The Unit key makes this run once when the page enters composition, not on recomposition.
    LaunchedEffect(Unit) {
        PageTracker.track(activity)
        PageNameLogger.log("cycle")
    }
    // This observer and the one below are independent, and both receive every lifecycle event.
    OnLifecycleEvent { owner, event ->
        analysisVM.onLifecycleEvent(activity, todayVM, cycles, owner, event)
    }
    // Each change of dataVersion cancels any running load and starts loadCycles again with the
    // current cycles and periods.
    LaunchedEffect(analysisVM.dataVersion.value) {
        analysisVM.loadCycles(loadedData, todayVM, activity, cycles, periods, cycleItems)
    }
    // settingsVersion also drives the odd-version check in MyCyclesList, so one bump both reloads
    // summaries and can change the date text shown.
    LaunchedEffect(analysisVM.settingsVersion.value) {
        analysisVM.reloadSummary(
            cycles, cycleItems, activity, cycleSetting, selectedIndex,
            cycleSummary, periodSummary, chartData, startTime
        )
    }
    LaunchedEffect(Unit) {
        // The report source is assigned before the logging calls in this block run.
        ReportSource.source = "report"
        EventLogger.prepare()
        EventLogger.log(activity, "homepage", "cycleshow_mycycle", "")
        PartnerBindHelper.checkPartnerBind(activity, null)
        ShowEventLogger.log("cyclepageshow")
    }
    OnLifecycleEvent { owner, event ->
        PageTracker.onLifecycleEvent(activity, owner, event)
    }
    // Runs once with the isEmptyData flag passed by the caller and the list state.
    LaunchedEffect(Unit) {
        analysisVM.onPageShown(isEmptyData, listState)
    }
    // The system back gesture does the same thing as the top bar's back action.
    BackHandler {
        navHostController.popBackStack()
    }
    Box(Modifier.fillMaxSize()) {
        PageBackground()
        Box(Modifier.fillMaxSize()) {
            Column(Modifier.fillMaxSize()) {
                // Which title resource is shown depends on LocaleHelper.usesNewTitle.
                TopBar(
                    ComposeUtils.stringRes(if (LocaleHelper.usesNewTitle()) R.string.my_cycles_title else R.string.cycle_history_title),
                    { navHostController.popBackStack() },
                    R.drawable.vector_back_new
                )
                // Providing null disables the overscroll effect for everything inside
                // MyCyclesContent.
                CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
                    MyCyclesContent(
                        listState, analysisVM, activity, periods, contentState, coroutineScope, cycles,
                        cycleItems, showPeriodTip, showFertileTip, cycleSetting, selectedIndex,
                        cycleSummary, periodSummary, chartData, dateFormat, isLoading, showTypeDialog
                    )
                }
            }
            // The button sits in the same Box as the content column, so it floats over the bottom
            // of the list. Clicking it only sets showTypeDialog, which MyCyclesContent receives.
            Box(Modifier.align(Alignment.BottomCenter)) {
                FloatingButton(type = 2, visible = true, onClick = { showTypeDialog.value = true })
            }
        }
        // Both tip dialogs come after the content in the outer Box and are drawn above it.
        // MyCyclesContent can open them through the shared holders, and both confirm and dismiss
        // just hide them.
        ConfirmDialog(
            ComposeUtils.stringRes(R.string.tip),
            ComposeUtils.stringRes(R.string.my_cycles_period_tip),
            visible = showPeriodTip.value,
            onDismiss = { showPeriodTip.value = false },
            onConfirm = { showPeriodTip.value = false }
        )
        ConfirmDialog(
            ComposeUtils.stringRes(R.string.tip),
            ComposeUtils.stringRes(R.string.my_cycles_fertile_tip),
            visible = showFertileTip.value,
            onDismiss = { showFertileTip.value = false },
            onConfirm = { showFertileTip.value = false }
        )
    }
}
