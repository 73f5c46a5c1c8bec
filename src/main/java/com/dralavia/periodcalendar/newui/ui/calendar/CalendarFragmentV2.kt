/*
 * Runs the calendar screen: it inflates the binding, builds the helper objects and wires them back
 * to itself through numbered FragmentAction and FragmentLongAction callbacks, then turns taps into
 * period start, period end, removal and note-entry flows. Every helper shares the single
 * viewState, which holds the selected date, the day-keyed cellMap, the locale and the simple and
 * compact mode flags. The selected day's detail is drawn into either a compact panel or a full
 * panel, never both. Helpers are created in onCreateView, bus observers are added in onStart and
 * removed in onStop, the renderer starts in onResume and stops in onPause, and onDestroyView
 * releases everything and sets binding to null last.
 */
package com.dralavia.periodcalendar.newui.ui.calendar

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model.Cell
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.model_compat.SympFlowData
import com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.schedule.ScheduleState
import com.dralavia.periodcalendar.newui.ui.entry.EntryActivity
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Locale
import java.util.StringTokenizer
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import unnamed.AdPreloader
import unnamed.Analytics
import app.core.AppData
import unnamed.AppState
import unnamed.BindingAction
import unnamed.CalendarController
import unnamed.CalendarStateHelper
import unnamed.CalendarStateMapper
import unnamed.CalendarSyncHelper
import unnamed.CalendarV2Binding
import unnamed.CalendarViewFactory
import unnamed.CalendarViewState
import unnamed.CellDecoratorChain
import unnamed.ChangeSet
import unnamed.CalendarChoiceDialog
import unnamed.ChoiceSelectListener
import unnamed.CommonUtils
import unnamed.CompactDetailPanel
import unnamed.CycleSettings
import unnamed.DataChangeBus
import unnamed.DateUtil
import unnamed.DayDetailConfig
import unnamed.DayDetailContent
import unnamed.DayDetailHeader
import unnamed.DebugUtil
import unnamed.DelayedSelectRunnable
import unnamed.DetailBindContext
import unnamed.DetailDecorator
import unnamed.DetailSummary
import unnamed.Dialogs
import unnamed.DischargeSection
import unnamed.DischargeTypes
import unnamed.DismissListener
import unnamed.ErrorCodeReporter
import unnamed.ErrorHandler
import unnamed.EventLog
import unnamed.FeatureSwitch
import unnamed.FertileCellDecorator
import unnamed.FirstLogState
import unnamed.FlowSection
import unnamed.FragmentAction
import unnamed.FragmentLongAction
import unnamed.FullDetailPanel
import unnamed.IconLabel
import unnamed.InterstitialGuard
import logging.Logger
import unnamed.MainHandler
import unnamed.ModeSettings
import unnamed.MoodCatalog
import unnamed.MoodSection
import unnamed.NewUserTest
import unnamed.NoteCellDecorator
import unnamed.NoteChangeObserver
import unnamed.NoteNavigator
import unnamed.OvulationCellDecorator
import unnamed.PageTracker
import unnamed.PeriodActionHandler
import unnamed.PeriodCellDecorator
import unnamed.PeriodChangeObserver
import unnamed.PeriodDateConfirmListener
import unnamed.PeriodEditSession
import unnamed.PeriodEndChecker
import unnamed.PeriodGapDialog
import unnamed.PeriodOverlapDialog
import unnamed.PeriodStartConfirmListener
import unnamed.PillChangeObserver
import unnamed.PlaceholderHandler
import unnamed.PredictionCellDecorator
import unnamed.PregnancyCellDecorator
import unnamed.PregnancyUtil
import unnamed.ProfileChangeBus
import unnamed.ProfileChangeObserver
import unnamed.PromptManager
import unnamed.RatingTrigger
import unnamed.ReceiverCompat
import unnamed.ReflowHelper
import unnamed.ReflowPreDrawListener
import unnamed.ReflowStartListener
import unnamed.ReminderScheduler
import unnamed.RemovePeriodAction
import unnamed.ResetPeriodAction
import unnamed.ResetPeriodDialog
import unnamed.ScheduleUpdateRunnable
import unnamed.ScreenUtils
import unnamed.SelectionCellDecorator
import unnamed.SettingChangeBus
import unnamed.SettingChangeObserver
import unnamed.SkinHelper
import unnamed.SymptomItem
import unnamed.SymptomSection
import unnamed.SyncAction
import unnamed.SyncChangeObserver
import unnamed.SyncReceiver
import unnamed.TodayCellDecorator
import util.ToastUtil
import unnamed.UsageTracker
import tf.WidgetUpdater

class CalendarFragmentV2 : Fragment() {

    // ═══════════════ 子模块 ═══════════════
    var cellActions: PeriodActionHandler? = null
    /**
     * Created in onCreateView with a trailing 0 and read by both selectPeriodStart and
     * selectPeriodEnd. Like every helper field here, it is null before onCreateView and after
     * onDestroyView.
     */
    var periodEndActions: PeriodActionHandler? = null
    /**
     * Opens the note entry page and receives the date returned in onActivityResult. Its handler is
     * cleared in onDestroyView so the delayed reselect cannot fire after the view is gone.
     */
    var noteNavigator: NoteNavigator? = null
    /**
     * Owns the sync broadcast receiver and the six bus observers. onStart and onStop attach and
     * detach those observers through this object.
     */
    var broadcastHelper: CalendarSyncHelper? = null
    var eventController: CalendarController? = null
    /**
     * Holds the cell decorators in the order they are listed in onCreateView.
     */
    var decoratorChain: CellDecoratorChain? = null
    /**
     * Reflows the schedule layout after size or configuration changes. onDestroyView removes its
     * listeners before super.onDestroyView().
     */
    var reflowHelper: ReflowHelper? = null
    /**
     * At most one of this field and cellDetailPanel is set, chosen by viewState.compactMode in
     * onCreateView. updateCellDetail relies on that choice.
     */
    var compactDetailPanel: CompactDetailPanel? = null
    var cellDetailPanel: FullDetailPanel? = null
    var detailController: CalendarController? = null

    // ═══════════════ 状态 ═══════════════
    val viewState = CalendarViewState().apply {
        // Maps dayKey(date) to a Cell. Every lookup in this class goes through
        // AppData.dateUtil.dayKey, so keys must always be built the same way.
        cellMap = HashMap()
        // Captured once when the fragment is constructed, and used for all date formatting in the
        // detail panels.
        locale = Locale.getDefault()
    }
    /**
     * Null outside the view lifecycle, so methods that touch views return early when it is null.
     */
    var binding: CalendarV2Binding? = null
    var placeholderHandler: PlaceholderHandler? = null
    var pendingRefresh = false
    var reloadRequested = false
    /**
     * Called by setSelectedDate with the new date and the schedule layout's current state, but
     * only while a binding exists.
     */
    var onDateSelected: ((Long, ScheduleState) -> Unit)? = null

    // ═══════════════ 状态助手 ═══════════════
    var calendarStateHelper: CalendarStateHelper? = null
    // Read by MonthCalendarView: reloads the cells of a newly shown month; set while the month pager is dragged.
    @JvmField var updater: gj.CalendarUpdater? = null
    @JvmField var isDragging = false

    // ───────────────── 代理方法：供子模块回调 ─────────────────

    /**
     * 在日历布局的消息队列中处理选中日期与面板状态。
     */
    fun postScheduleUpdate(anchorTime: Long, scheduleState: ScheduleState) {
        // Returns silently before the view exists or after it is destroyed.
        val views = binding ?: return
        // Posting to the layout's queue runs the update after any pending layout pass, not
        // immediately.
        views.scheduleLayout.post(ScheduleUpdateRunnable(0, anchorTime, this, scheduleState))
    }

    /**
     * 标记经期结束。
     */
    fun selectPeriodEnd(currentCalanderDate: Long) {
        // The whole flow is skipped when the handler is missing or its fragment is detached.
        // RatingTrigger at the end still runs in that case.
        val action = periodEndActions
        if (action != null) {
            val fragment = action.fragment
            if (fragment.isAdded) {
                val context = fragment.requireContext()
                Analytics.logEvent("calendar", "periodend", null)
                val listN = AppData.getPeriods(context)
                val guard = InterstitialGuard.INSTANCE
                // The code treats index 0 as the most recent period. Ending on a date before that
                // period's start is rejected with an error dialog, for example ending on the 3rd
                // when the latest period began on the 5th.
                if (listN.isNotEmpty() && currentCalanderDate < AppData.getPeriods(context)[0].menses_start) {
                    val state = action.state
                    try {
                        // skipNext() is called immediately before every dialog this class shows.
                        guard.skipNext()
                        val template = context.resources.getString(R.string.period_end_before_start)
                        val latestStart = DateUtil.formatFullDate(context, AppData.getPeriods(context)[0].menses_start, state.locale)
                        val endDate = DateUtil.formatFullDate(context, currentCalanderDate, state.locale)
                        // The first placeholder receives the latest period start and the second
                        // the tapped date, both coloured red. Newlines become <br> because
                        // Html.fromHtml collapses plain newlines.
                        val format = String.format(template, "<font color=\"red\">$latestStart</font>", "<font color=\"red\">$endDate</font>")
                            .replace("\n", "<br>")
                        // A fixed error code line is appended to the message, and the same code is
                        // sent to ErrorCodeReporter.
                        val errorCode = "<br><br>" + context.resources.getString(R.string.calendar_error_code) +
                            " : <font color='red'>23009</font>"
                        ErrorCodeReporter.instance.get().report(context, 23009.toString())
                        val title = context.resources.getString(R.string.tip)
                        val message = Html.fromHtml(format + errorCode)
                        Dialogs.showMessage(
                            context, title, message, context.resources.getString(R.string.cancel), "",
                            DismissListener(15), DismissListener(15)
                        )
                    } catch (e: WindowManager.BadTokenException) {
                        // Creates the shared ErrorHandler on first use, with the starting values
                        // -2, -1 and -1, and then passes the exception to it.
                        if (ErrorHandler.instance == null) {
                            val handler = ErrorHandler()
                            handler.state = -2
                            handler.errorIndex = -1
                            handler.errorCount = -1
                            ErrorHandler.instance = handler
                        }
                        ErrorHandler.instance!!.handle(context, e)
                    }
                } else {
                    val newCalendar = Calendar.getInstance()
                    newCalendar.timeInMillis = currentCalanderDate
                    val dateUtil = AppData.dateUtil
                    // Rebuilding the date from year, month and day drops the time of day, so endDay
                    // is a day value that can be compared with stored starts.
                    val endDay = dateUtil.toMillis(newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH))
                    val listN2 = AppData.getPeriods(context)
                    // The last list entry is treated as the oldest period. A date earlier than
                    // every recorded start cannot end anything, so the else branch shows a toast
                    // instead.
                    if (listN2.isNotEmpty() && endDay >= listN2[listN2.size - 1].menses_start) {
                        // In strict mode, ending on or after the latest start is not edited
                        // directly; the reset dialog is offered instead.
                        if (CycleSettings.isStrictMode(context) && listN2.isNotEmpty() && endDay >= listN2[0].menses_start) {
                            val dialog = ResetPeriodDialog(3)
                            dialog.onConfirm = ResetPeriodAction(12, action, context)
                            dialog.show(0, context)
                        } else if (PeriodEndChecker.needsConfirm(endDay, context)) {
                            val listener = PeriodDateConfirmListener(context, endDay, action)
                            guard.skipNext()
                            PeriodEndChecker.showConfirm(context, listener, endDay, 20000)
                        } else {
                            // The edit session may be null. setPeriodEnd then receives a null
                            // snapshot, and the session is committed only when both the end was
                            // set and a session exists.
                            val edit = PeriodEditSession.begin(context, dateUtil.findPeriod(endDay, context))
                            val doActualEnd = dateUtil.setPeriodEnd(context, AppData.dbHelper, endDay, edit?.snapshot as ChangeSet?)
                            if (doActualEnd && edit != null) {
                                edit.commit(context, true, true)
                            }
                            // Listeners are told about a change on every call, but widget, event
                            // log, reminder and analytics updates run only when setPeriodEnd
                            // reported success.
                            action.onChanged.invoke()
                            if (doActualEnd) {
                                WidgetUpdater.update(context)
                                EventLog.tracker.prepare()
                                EventLog.onPeriodChanged(context)
                                ReminderScheduler.holder.get().onPeriodEnd(endDay)
                                Analytics.logAction("calendar", "end", "periodend", null)
                            }
                        }
                    } else {
                        ToastUtil.show(WeakReference(context), context.resources.getString(R.string.period_end_no_start))
                    }
                }
            }
        }
        // Runs on every path, including when the handler was null.
        RatingTrigger.onAction(this.context)
    }

    /**
     * 标记经期开始。
     */
    fun selectPeriodStart(currentCalanderDate: Long) {
        val action = periodEndActions
        if (action != null) {
            val reminders = ReminderScheduler.holder
            val onChanged = action.onChanged
            val fragment = action.fragment
            if (fragment.isAdded) {
                val context = fragment.requireContext()

                // Extra onboarding events are logged only for users who have a test variant and
                // whose source is "demo". The first-log events are added only on the first log.
                val signIn = NewUserTest.getVariant(context)
                if (signIn != null && NewUserTest.getSource(context) == "demo") {
                    EventLog.tracker.prepare()
                    EventLog.logEvent(context, "newuser_periodlog", signIn + "_program", "")
                    EventLog.tracker.prepare()
                    EventLog.logEvent(context, "newuser_periodlog", signIn + "_calendar2", "")
                    if (FirstLogState.isFirstLog(context)) {
                        if (AppData.isEnglish(context)) {
                            CommonUtils.logFirstEvent(context, "firstlog_all_en", "core_event")
                            CommonUtils.logFirstEvent(context, "firstlog_other_en", "core_event")
                        }
                        CommonUtils.logFirstEvent(context, "firstlog_all_all", "core_event")
                        CommonUtils.logFirstEvent(context, "firstlog_other_all", "core_event")
                        EventLog.tracker.prepare()
                        EventLog.onFirstLog(context)
                    }
                }
                Analytics.logEvent("calendar", "periodstart", null)
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = currentCalanderDate
                val startDay = AppData.dateUtil.toMillis(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                )

                // The normal path runs when strict mode is off, when there are no periods, or when
                // the date is before the latest start. For example, in strict mode with the latest
                // start on the 10th, tapping the 15th opens the reset dialog at the else branch
                // instead.
                if (!CycleSettings.isStrictMode(context)
                    || AppData.getPeriods(context).isEmpty()
                    || currentCalanderDate < AppData.getPeriods(context)[0].menses_start
                ) {
                    val nearPeriod = DateUtil.findNearPeriod(startDay, context)
                    val guard = InterstitialGuard.INSTANCE
                    // The offset stays 0 when there is no nearby period, so the next condition
                    // fails and a new start is considered instead.
                    val offset = if (nearPeriod != null) DateUtil.daysBetween(nearPeriod.menses_start, startDay) else 0
                    // A date within 3 days of an existing non-pregnancy start edits that start
                    // instead of adding a period. For example, a start on the 10th and a tap on
                    // the 12th gives |2| < 4, so the edit dialog opens.
                    if (nearPeriod != null && Math.abs(offset) < 4 && !nearPeriod.isPregnancy) {
                        val edit = PeriodEditSession.begin(context, nearPeriod)
                        if (edit == null) {
                            guard.skipNext()
                            Dialogs.showPeriodStartEdit(context, nearPeriod, offset, null, null)
                        } else {
                            // With a session, a ChangeSet carrying the current settings flags
                            // records the edit, and the session is finished only if that ChangeSet
                            // reports a change.
                            guard.skipNext()
                            val changes = ChangeSet(10)
                            changes.setFlags(AppData.getSettingsFlags(context))
                            Dialogs.showPeriodStartEdit(context, nearPeriod, offset, null, changes)
                            if (changes.isChanged()) {
                                edit.finish(context)
                            }
                        }
                        // Both edit branches notify listeners and then fall through to the shared
                        // RatingTrigger at the end.
                        PeriodActionHandler.notifyChanged()
                        onChanged.invoke()
                    } else {
                        val list = AppData.getPeriods(context)
                        val size = list.size
                        var i = 0
                        // earlier：第一个早于所选日期的经期；later：紧挨着它的更晚一次经期
                        var earlier: PeriodCompat? = null
                        var later: PeriodCompat? = null
                        // The list runs newest first, so the first start strictly before startDay is
                        // the period just before it, and the entry one index earlier is the next
                        // one after it. For example, with [Mar 1, Feb 1, Jan 1] and startDay = Feb 15,
                        // earlier is Feb 1 and later is Mar 1. Starts are compared at start of
                        // day.
                        while (i < size) {
                            val temp = list[i]
                            if (AppData.dateUtil.startOfDay(temp.menses_start) >= startDay) {
                                i++
                                continue
                            }
                            earlier = temp
                            later = if (i != 0) list[i - 1] else null
                            break
                        }
                        // When no start precedes startDay, the oldest period becomes the later
                        // candidate if startDay is before it. For example, Dec 20 against [Mar 1, Feb
                        // 1, Jan 1] gives later = Jan 1.
                        if (later == null && list.isNotEmpty()) {
                            val periodTemp = list[list.size - 1]
                            if (startDay < periodTemp.menses_start) {
                                later = periodTemp
                            }
                        }
                        if (earlier != null) {
                            val dateUtil = AppData.dateUtil
                            // The earlier period's end is its start plus the absolute period
                            // length. For example, Feb 1 with length 5 gives Feb 6.
                            val periodEnd = DateUtil.addDays(Math.abs(earlier.getPeriodLength(true)), earlier.menses_start)
                            // A date on or before that end falls inside the earlier period, so the
                            // overlap dialog is shown and nothing is saved. This check ignores the
                            // pregnancy flag.
                            if (startDay <= periodEnd) {
                                guard.skipNext()
                                earlier.menses_start
                                Math.abs(earlier.getPeriodLength(true))
                                PeriodOverlapDialog.show(20000, context)
                                RatingTrigger.onAction(this.context)
                                return
                            }
                            // A date up to 2 days past the end extends the earlier period instead
                            // of starting a new one. With an end of Feb 6, a tap on Feb 7 or Feb 8
                            // sets the end to that day. Pregnancy periods are never extended this
                            // way.
                            if (startDay <= DateUtil.addDays(2, periodEnd) && !earlier.isPregnancy) {
                                val edit = PeriodEditSession.begin(context, earlier)
                                val ended = dateUtil.setPeriodEnd(context, AppData.dbHelper, startDay, edit?.snapshot as ChangeSet?)
                                if (ended && edit != null) {
                                    edit.commit(context, true, true)
                                }
                                onChanged.invoke()
                                if (ended) {
                                    EventLog.tracker.prepare()
                                    EventLog.onPeriodChanged(context)
                                    reminders.get().onPeriodEnd(startDay)
                                    PeriodActionHandler.notifyChanged()
                                }
                                // The widget is refreshed even when setPeriodEnd fails. Each early
                                // return calls RatingTrigger itself so the trigger fires exactly
                                // once per call.
                                WidgetUpdater.update(context)
                                RatingTrigger.onAction(this.context)
                                return
                            }
                            // A date 3 to 10 days past the end asks the user about the gap. For
                            // example, with an end of Feb 6 and a tap on Feb 12, daysSinceStart is the days
                            // from Feb 1 to Feb 12.
                            if (startDay <= DateUtil.addDays(10, periodEnd)) {
                                val daysSinceStart = DateUtil.daysBetween(earlier.menses_start, startDay)
                                guard.skipNext()
                                earlier.menses_start
                                Math.abs(earlier.getPeriodLength(true))
                                PeriodGapDialog.show(context, 20000, daysSinceStart, PeriodDateConfirmListener(context, action, startDay))
                                RatingTrigger.onAction(this.context)
                                return
                            }
                        }
                        if (later != null && !later.isPregnancy) {
                            // day is the expected next start, startDay plus the cycle length. For
                            // example, with 28 days, startDay = Feb 1 gives Mar 1.
                            val day = DateUtil.addDays(
                                DateUtil.getCycleLength(context, ModeSettings.isSimpleMode(context)), startDay
                            )
                            // The gap dialog appears when the next recorded start lies no more
                            // than 10 days beyond the expected one. For example, with Mar 1
                            // expected, a later start of Mar 8 qualifies and Mar 15 does not.
                            if (later.menses_start <= DateUtil.addDays(10, day)) {
                                // Because && binds tighter than ||, allowed is false when the
                                // later period is the latest one in strict mode, or when it starts
                                // more than 2 days past the expected date. With Mar 1 expected,
                                // Mar 2 is allowed and Mar 5 is not.
                                val allowed = !(later.menses_start == AppData.getPeriods(context)[0].menses_start
                                    && CycleSettings.isStrictMode(context)
                                    || later.menses_start > DateUtil.addDays(2, day))
                                val daysToLater = DateUtil.daysBetween(startDay, later.menses_start)
                                guard.skipNext()
                                DateUtil.getCycleLength(context, ModeSettings.isSimpleMode(context))
                                PeriodGapDialog.show(
                                    context, 20000, daysToLater,
                                    PeriodStartConfirmListener(allowed, context, later, startDay, action)
                                )
                                RatingTrigger.onAction(this.context)
                                return
                            }
                        }
                        // No nearby, overlapping or adjacent period applies, so a new period
                        // starting on startDay is added.
                        val newPeriod = PeriodCompat()
                        newPeriod.menses_start = startDay
                        AppState.holder.get().entrySource = "日历"
                        val edit = PeriodEditSession.begin(context, null)
                        val added = AppData.dateUtil.addPeriod(context, AppData.dbHelper, newPeriod, edit?.snapshot as ChangeSet?)
                        // The edit session is finished whether or not addPeriod succeeded. The
                        // listeners, reminders, widget and prompt run only after a successful add.
                        if (edit != null) {
                            edit.finish(context)
                        }
                        if (added) {
                            onChanged.invoke()
                            EventLog.tracker.prepare()
                            EventLog.onPeriodChanged(context)
                            reminders.get().onPeriodStart(startDay)
                            PeriodActionHandler.notifyChanged()
                            WidgetUpdater.update(context)
                            // The pending flag is set before maybeShow so the prompt knows a
                            // period was just added.
                            PromptManager.pending = true
                            PromptManager.maybeShow(fragment.requireActivity(), false)
                        }
                    }
                } else {
                    val dialog = ResetPeriodDialog(3)
                    dialog.onConfirm = ResetPeriodAction(12, action, context)
                    dialog.show(0, context)
                }
            }
        }
        // This is reached on every path that does not return early, including when the handler was
        // null.
        RatingTrigger.onAction(this.context)
    }

    /**
     * 处理日历格子的点击：非预测的经期开始日弹出删除确认，其余交给处理器。
     */
    fun onCellClicked(cell: Cell) {
        val actions = cellActions
        if (actions != null) {
            // Only a recorded, non-predicted start day offers removal. Every other cell, including
            // predicted starts, goes to the handler's onCellClick.
            if (cell.isMensesStart && !cell.isPrediction) {
                val fragment = actions.fragment
                if (fragment.isAdded) {
                    val context = fragment.requireContext()
                    try {
                        // The same Ref is handed to both the choice listener and
                        // RemovePeriodAction, so the confirm action can read the item picked in
                        // the list.
                        val selected = Ref.ObjectRef<Any?>()
                        val date = cell.note.date
                        // If looking up the period fails, the label falls back to "removeperiod".
                        // A pregnancy period uses "removepregnancy" instead.
                        val label = runCatching {
                            val period = AppData.dateUtil.findPeriod(date, context)
                            if (period != null && period.isPregnancy) "removepregnancy" else "removeperiod"
                        }.getOrDefault("removeperiod")
                        val dialog = CalendarChoiceDialog(ChoiceSelectListener(13, selected, label))
                        val title = context.resources.getString(R.string.calendar_remove_title)
                        val buttonNegative = context.resources.getString(R.string.remove_this_period)
                        val buttonPositive = context.resources.getString(R.string.edit_periods)
                        dialog.show(
                            context, title,
                            arrayOf(buttonNegative, buttonPositive), -2,
                            context.resources.getString(R.string.cancel), "",
                            RemovePeriodAction(16, selected, actions, cell),
                            DismissListener(15), DismissListener(15)
                        )
                    } catch (e: WindowManager.BadTokenException) {
                        if (ErrorHandler.instance == null) {
                            val handler = ErrorHandler()
                            handler.state = -2
                            handler.errorIndex = -1
                            handler.errorCount = -1
                            ErrorHandler.instance = handler
                        }
                        ErrorHandler.instance!!.handle(context, e)
                    }
                }
            } else {
                actions.onCellClick(cell)
            }
        }
        // Tapping a start or end cell counts as a rating action whichever branch ran, even when
        // the handler is null.
        if (cell.isMensesStart || cell.isMensesEnd) {
            RatingTrigger.onAction(this.context)
        }
    }

    /**
     * 按指定类型打开记录页。
     */
    fun openEntryAt(date: Long) {
        noteNavigator?.open(5, date)
    }

    /**
     * 更新详情视图
     */
    fun updateCellDetail() {
        val state = viewState
        // The mode was fixed in onCreateView, so only the panel created for that mode is non-null
        // here.
        if (state.compactMode) {
            val panel = compactDetailPanel
            if (panel != null) {
                val panelState = panel.state
                val fragment = panel.fragment
                if (fragment.isAdded) {
                    // The binding is read through the panel's callback fragment, and the update is
                    // skipped when that fragment is detached or its view is gone.
                    val views = panel.callback.fragment.binding
                    if (views != null) {
                        updateCompactPanel(views, panelState, fragment)
                    }
                }
            }
        } else {
            val panel = cellDetailPanel
            if (panel != null) {
                val panelState = panel.state
                val fragment = panel.fragment
                if (fragment.isAdded) {
                    val views = panel.callback.fragment.binding
                    if (views != null) {
                        // hasDetail is cleared first, and updateFullPanel sets it again from the
                        // decorators' result, so a day with no content ends up false.
                        panelState.hasDetail = false
                        updateFullPanel(views, panelState, fragment, panel)
                    }
                }
            }
        }

        // 同步日历中选中日期的状态
        val views = binding ?: return
        if (state.simpleMode) return
        val cells = state.cellMap
        val dateUtil = AppData.dateUtil
        if (!cells.containsKey(dateUtil.dayKey(state.selectedDate))) return

        // Every error from the sync is swallowed, so the detail panel that was already updated
        // stays as it is.
        try {
            val helper = calendarStateHelper
            if (helper != null) {
                val selectedDate = state.selectedDate
                val dayViews = CalendarStateMapper.collectDayViews(views)
                helper.sync(
                    selectedDate,
                    CalendarStateMapper.toDayState(cells.getValue(dateUtil.dayKey(state.selectedDate))),
                    dayViews
                )
            }
        } catch (ignored: Throwable) {
        }
    }

    /**
     * 更新compact底部面板
     */
    private fun updateCompactPanel(views: CalendarV2Binding, state: CalendarViewState, fragment: CalendarFragmentV2) {
        val context = fragment.requireContext()
        // While the schedule is OPEN the title shows the month; otherwise it shows the full
        // selected date.
        views.titleText.text = if (views.scheduleLayout.state == ScheduleState.OPEN)
            DateUtil.formatMonthTitle(context, state.selectedDate, state.locale)
        else
            DateUtil.formatDate(context, state.selectedDate, state.locale)
        // On today the back-to-today button is hidden. The compact panel keeps the today mark
        // INVISIBLE so its space is reserved, unlike the full panel.
        if (state.selectedDate == state.todayDate) {
            views.backTodayLayout.visibility = View.GONE
            views.todayMark.visibility = View.INVISIBLE
        } else {
            views.backTodayLayout.visibility = View.VISIBLE
            views.todayMark.visibility = View.GONE
        }
        views.detailDateText.text = DateUtil.formatDate(context, state.selectedDate, state.locale)
        // The cycle text is cleared first because updateMenseText writes only when menseNum >= 0;
        // otherwise the previous day's text would remain.
        views.detailCycleText.text = ""
        // When the selected day has no cell, the two Compose areas are not set again and keep
        // their earlier content.
        val cell = state.cellMap[AppData.dateUtil.dayKey(state.selectedDate)]
        if (cell != null) {
            updateMenseText(views, state, fragment, cell)

            // 经量
            val flow = if (Analytics.isEnabled(FlowSection, context) && DayDetailConfig.hasFlow(cell)
                && cell.note.flowLevel != 0
            ) {
                val level = DayDetailConfig.levels[cell.note.flowLevel]
                if (level != null) IconLabel(level.icon, context.getString(level.textRes)) else null
            } else {
                null
            }

            // 症状，名称优先取用户重命名
            val symptoms: List<SymptomItem> = if (!Analytics.isEnabled(SymptomSection, context)) {
                emptyList()
            } else {
                val data = SympFlowData(context, cell)
                val list = ArrayList<SymptomItem>()
                // Each selected symptom id maps to a value. Ids without info or with an icon of 0
                // are skipped entirely.
                for ((key, value) in data.selected) {
                    val info = data.symptomInfo[key] ?: continue
                    val icon = info.getOrDefault("img", 0)
                    if (icon != 0) {
                        var name: String? = null
                        val renameJson = data.renameJson
                        // Renames come from a JSON array of objects keyed by the id as text, and
                        // the first object holding the key wins. For example,
                        // {"symp_rename_list":[{"3":"Cramps"}]} names symptom 3 "Cramps".
                        // Malformed JSON leaves the name unset.
                        if (renameJson.length > 0) {
                            try {
                                val jsonArray = JSONObject(renameJson).getJSONArray("symp_rename_list")
                                for (index in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(index)
                                    if (jsonObject.has(key.toString())) {
                                        name = jsonObject.getString(key.toString())
                                        break
                                    }
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                        // Without a rename, the name comes from the info's "name" resource. A
                        // resource of 0 or a failing lookup gives an empty name.
                        if (name == null) {
                            val nameRes = info.getOrDefault("name", 0)
                            name = if (nameRes != 0) {
                                runCatching { context.getString(nameRes) }.getOrDefault("")
                            } else {
                                ""
                            }
                        }
                        list.add(SymptomItem(icon, name, value))
                    }
                }
                list
            }

            // 心情，隐藏的心情不显示，名称优先取用户重命名
            val moods: List<IconLabel> = if (!Analytics.isEnabled(MoodSection, context)) {
                emptyList()
            } else {
                // The moods are a comma-separated list of ids. Hidden ids are compared as text
                // before parsing, and non-numeric ids, unknown ids and entries without "img" are
                // skipped. For example, "2,5,x" with "5" hidden shows only mood 2.
                val moodText = cell.note.moods
                if (TextUtils.isEmpty(moodText)) {
                    emptyList()
                } else {
                    val catalog = MoodCatalog(context, 0).getAll()
                    val hidden = AppData.getHiddenMoods(context).split(",")
                    val renameJson = AppData.getMoodRenameJson(context)
                    val list1 = ArrayList<IconLabel>()
                    val tokenizer = StringTokenizer(moodText, ",")
                    while (tokenizer.hasMoreElements()) {
                        val mood = tokenizer.nextElement().toString()
                        if (hidden.contains(mood)) continue
                        val moodId = mood.toIntOrNull() ?: continue
                        val info = catalog[moodId] ?: continue
                        val icon = info["img"] ?: continue
                        val nameRes = info["name"] ?: 0
                        var name: String? = null
                        if (renameJson.length != 0) {
                            try {
                                // Uses the same first-match rename lookup as symptoms, but with
                                // the "mood_rename_list" key.
                                val jsonArray = JSONObject(renameJson).getJSONArray("mood_rename_list")
                                for (index in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(index)
                                    if (jsonObject.has(mood)) {
                                        name = jsonObject.getString(mood)
                                        break
                                    }
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                        if (name == null) {
                            name = if (nameRes != 0) context.getString(nameRes) else ""
                        }
                        list1.add(IconLabel(icon, name))
                    }
                    list1
                }
            }

            // Discharge requires both the feature switch and the section setting. A type of 0, an
            // empty label or an icon of 0 each give no discharge entry.
            val discharge = if (FeatureSwitch.isOn() && Analytics.isEnabled(DischargeSection, context)) {
                val type = cell.note.discharge
                if (type != 0) {
                    val label = DischargeTypes.getName(type, context)
                    if (label.length != 0) {
                        val icon = DischargeTypes.getIcon(type)
                        if (icon != 0) IconLabel(icon, label) else null
                    } else {
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }

            val summary = DetailSummary(flow, symptoms, moods, discharge)
            // The header texts are copied to plain strings now, so the composables receive the
            // values set above.
            val dateText = views.detailDateText.text?.toString() ?: ""
            val cycleText = views.detailCycleText.text?.toString() ?: ""
            views.detailHeaderCompose.setContent {
                DayDetailHeader(dateText, cycleText, summary, views)
            }
            views.detailContentCompose.setContent {
                DayDetailContent(summary)
            }
        }
    }

    /**
     * 更新full底部面板
     */
    private fun updateFullPanel(views: CalendarV2Binding, state: CalendarViewState, fragment: CalendarFragmentV2, panel: FullDetailPanel) {
        val context = fragment.requireContext()
        views.titleText.text = if (views.scheduleLayout.state == ScheduleState.OPEN)
            DateUtil.formatMonthTitle(context, state.selectedDate, state.locale)
        else
            DateUtil.formatDate(context, state.selectedDate, state.locale)
        if (state.selectedDate == state.todayDate) {
            views.backTodayLayout.visibility = View.GONE
            // On today the mark is shown unless simple mode is on.
            views.todayMark.visibility = if (state.simpleMode) View.INVISIBLE else View.VISIBLE
        } else {
            views.backTodayLayout.visibility = View.VISIBLE
            views.todayMark.visibility = View.GONE
        }
        views.detailDateText.text = DateUtil.formatDate(context, state.selectedDate, state.locale)
        views.detailCycleText.text = ""
        val cellProperty = state.cellMap[AppData.dateUtil.dayKey(state.selectedDate)]
        if (cellProperty != null) {
            updateMenseText(views, state, fragment, cellProperty)
            // Every item is hidden and every placeholder shown before the decorators run. Without
            // this reset, items from the previously selected day would stay visible.
            views.detailItem1.visibility = View.GONE
            views.moreEntry.visibility = View.GONE
            arrayOf<View>(
                views.detailItem2, views.detailItem3, views.detailItem4, views.detailItem5,
                views.detailItem6, views.detailItem7, views.detailItem8,
                views.detailItem9, views.detailItem10, views.detailItem11,
                views.detailItem12, views.detailItem13, views.detailItem14,
                views.detailItem15, views.detailItem16, views.detailItem17, views.detailItem18,
                views.detailItem19, views.detailItem20, views.detailItem21, views.detailItem22, views.sectionContent1
            ).forEach { it.visibility = View.GONE }
            arrayOf<View>(
                views.sectionPlaceholder1a, views.sectionPlaceholder1b, views.sectionPlaceholder1c,
                views.sectionPlaceholder2a, views.sectionPlaceholder2b, views.sectionPlaceholder2c,
                views.sectionPlaceholder3a, views.sectionPlaceholder3b, views.sectionPlaceholder3c,
                views.sectionPlaceholder4a, views.sectionPlaceholder4b, views.sectionPlaceholder4c,
                views.sectionPlaceholder5a, views.sectionPlaceholder5b, views.sectionPlaceholder5c,
                views.sectionPlaceholder6a, views.sectionPlaceholder6b, views.sectionPlaceholder6c
            ).forEach { it.visibility = View.VISIBLE }
            arrayOf<View>(
                views.sectionContent2, views.sectionContent3, views.sectionContent4, views.sectionContent5, views.sectionContent6
            ).forEach { it.visibility = View.GONE }

            val cb = DetailBindContext(fragment, views, state, cellProperty)
            // Decorators run in the list order built in onCreateView, and each may mark cb as
            // having content or needing a "more" entry.
            for (decorator in panel.decorators) {
                decorator.decorate(cb)
            }
            state.hasDetail = cb.hasContent
            // The layout is updated only after hasDetail reflects this day's decorators.
            panel.updateLayout(false)
            if (cb.showMore) {
                views.moreEntry.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 更新生理期相关文字（compact和full共用）
     */
    private fun updateMenseText(views: CalendarV2Binding, state: CalendarViewState, fragment: CalendarFragmentV2, cellProperty: Cell) {
        // A negative menseNum means there is no cycle text, and detailCycleText stays empty.
        if (cellProperty.menseNum >= 0) {
            val context = fragment.requireContext()
            if (cellProperty.isPrenancy) {
                // Pregnancy mode 0 computes the pregnancy days from the selected date. Any other
                // mode, or a null result, falls back to splitting menseNum into weeks and days.
                val pregnancyDays = if (AppData.getPregnancyMode(context) == 0)
                    PregnancyUtil.getPregnancyDays(state.selectedDate, context)
                else null
                views.detailCycleText.text = if (pregnancyDays != null) {
                    PregnancyUtil.formatPregnancyDays(pregnancyDays, context)
                } else {
                    // For example, menseNum 17 gives 2 weeks and 3 days.
                    val weeks = cellProperty.menseNum / 7
                    val days = cellProperty.menseNum - weeks * 7
                    fragment.getString(R.string.gestation_label) + ": " + CommonUtils.weeksText(weeks, context) + " " + days +
                        " " + CommonUtils.daysText(days, context)
                }
            } else if (cellProperty.isPrediction) {
                // Predicted and recorded days use different format strings, each with menseNum as
                // the argument.
                views.detailCycleText.text = fragment.getString(R.string.predicted_cycle_day, cellProperty.menseNum)
            } else {
                views.detailCycleText.text = fragment.getString(R.string.cycle_day, cellProperty.menseNum)
            }
        }
    }

    /**
     * 日历处于活跃状态时，延迟 500ms 执行帮助引导。
     */
    fun goHelp2() {
        // calendarActive is set in onCreateView. When it is false the help is skipped and only a
        // log line is written.
        if (!AppState.holder.get().calendarActive) {
            Logger.log(4, "Fragment not in active state, ignoring goHelp()", "CalendarFragmentV2")
            return
        }
        // FragmentAction code 7 runs on the main handler after 500 ms.
        MainHandler.postDelayed(500, FragmentAction(this, 7))
    }

    /**
     * 打开笔记编辑 Activity，传入当前日期。
     */
    fun openNoteEntry() {
        val nav = noteNavigator ?: return
        if (!nav.fragment.isAdded) return
        PageTracker.entrySource = "calendar"
        val intent = Intent(nav.fragment.requireContext(), EntryActivity::class.java)
        intent.putExtra("date", nav.state.selectedDate)
        nav.fragment.startActivityForResult(intent, 2)
        EventLog.tracker.prepare()
        EventLog.logClick(nav.fragment.requireContext(), "calendar", "click_noteblank")
        val context = nav.fragment.context
        RatingTrigger.record(context, "calendar_note_click")
        RatingTrigger.record(context, "calendar_click")
        RatingTrigger.actionDone = true
    }

    /**
     * 更新选中日期并通知监听者。
     */
    fun setSelectedDate(currentTime: Long) {
        val state = viewState
        // The helper's syncing flag is cleared only when the date actually changes. Re-selecting
        // the same date, as onResume does, leaves it untouched.
        if (state.selectedDate != currentTime) {
            calendarStateHelper?.let {
                try { it.syncing = false } catch (ignored: Throwable) {}
            }
        }
        // The date is stored even without a view. The listener is called only when a binding
        // exists.
        state.selectedDate = currentTime
        val views = binding ?: return
        onDateSelected?.invoke(currentTime, views.scheduleLayout.state)
    }

    // ───────────────── Fragment 生命周期 ─────────────────

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any successful result marks the state helper for refresh.
        if (resultCode == Activity.RESULT_OK) {
            // 标记需要刷新
            calendarStateHelper?.let { try { it.needsRefresh = true } catch (ignored: Throwable) {} }
        }
        val nav = noteNavigator
        // Only request codes 1, 2 and 3 with RESULT_OK and an intent move the selection.
        if (nav != null && (requestCode == 1 || requestCode == 2 || requestCode == 3) && resultCode == Activity.RESULT_OK && data != null) {
            val longExtra = data.getLongExtra("date", 0L)
            // A missing date extra reads as 0 and is ignored.
            if (longExtra != 0L) {
                nav.onDateResult.invoke(longExtra)
                nav.handler.postDelayed(DelayedSelectRunnable(nav, longExtra, 1), 250L)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        // A configuration change only asks the reflow helper to lay out again; the fragment does
        // not rebuild its views.
        reflowHelper?.requestReflow()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // goHelp2 reads this flag and does nothing while it is false.
        AppState.holder.get().calendarActive = true
        EventLog.tracker.prepare()
        EventLog.logEvent(requireContext(), "calendar", "show_calendar", "")
        val context = getContext()
        if (context != null) {
            val skin = SkinHelper.getCurrentSkin(context)
            SkinHelper.logSkinEvent(context, skin, "show", "calendar")
        }
        val views = CalendarV2Binding.inflate(inflater, container)
        val scheduleLayout = views.scheduleLayout
        val viewFactory = CalendarViewFactory(inflater, container)
        // The reflow helper gets the binding, a view factory and four callbacks into this
        // fragment, identified by codes 13, 11, 0 and 1.
        reflowHelper = ReflowHelper(
            views, viewFactory,
            FragmentAction(this, 13),
            BindingAction(11, views, this),
            FragmentAction(this, 0),
            FragmentAction(this, 1)
        )
        val root = views.root
        // Top padding equal to the status bar height keeps the content below it.
        root.setPadding(0, ScreenUtils.getStatusBarHeight(resources), 0, 0)
        // binding is assigned before the helpers below are built, since some of them receive this
        // fragment and may read it.
        binding = views
        // 状态助手
        run {
            val simpleMode = ModeSettings.isSimpleMode(requireContext())
            viewState.simpleMode = simpleMode
            // The state helper exists only outside simple mode. Every other use of
            // calendarStateHelper is null-safe for this reason.
            if (!simpleMode) {
                calendarStateHelper = CalendarStateHelper(root, views.backTodayLayout, FragmentAction(this, 2))
            }
        }
        run {
            // Compact mode can only be on inside simple mode, and then only when DayDetailConfig
            // enables it.
            var compactMode = false
            if (viewState.simpleMode) {
                compactMode = DayDetailConfig.isCompactEnabled(requireContext())
            }
            viewState.compactMode = compactMode
        }
        // Compact mode always scrolls the layout inside scrollView and clips the calendar under
        // the detail. Otherwise scrolling is allowed only outside simple mode.
        if (viewState.compactMode) {
            scheduleLayout.setCanScroll(true)
            scheduleLayout.setScrollView(views.scrollView)
            scheduleLayout.setClipCalendarUnderDetail(true)
        } else {
            scheduleLayout.setCanScroll(!viewState.simpleMode)
        }
        // 详情控制器
        val detailCtrl = CalendarController(this, views, viewState, this)
        detailCtrl.prepare(false)
        detailController = detailCtrl
        if (viewState.compactMode) {
            compactDetailPanel = CompactDetailPanel(this, FragmentAction(this, 3), viewState)
        } else {
            // This list fixes the order in which updateFullPanel runs the detail decorators.
            val decorators = listOf(
                DetailDecorator(11), DetailDecorator(10), DetailDecorator(2),
                DetailDecorator(1), DetailDecorator(9), DetailDecorator(4),
                DetailDecorator(0), DetailDecorator(7), DetailDecorator(3),
                DetailDecorator(5), DetailDecorator(6), DetailDecorator(8)
            )
            cellDetailPanel = FullDetailPanel(this, FragmentAction(this, 4), viewState, decorators)
        }
        eventController = CalendarController(this, viewState, FragmentAction(this, 5), FragmentAction(this, 6))
        decoratorChain = CellDecoratorChain(
            listOf(
                PeriodCellDecorator, PredictionCellDecorator, FertileCellDecorator,
                OvulationCellDecorator, NoteCellDecorator, PregnancyCellDecorator,
                TodayCellDecorator, SelectionCellDecorator
            )
        )
        val onChanged = FragmentAction(this, 9)
        // Both handlers share viewState and the same callback; they differ only by the last
        // argument, 0 for period start and end and 1 for cell taps.
        periodEndActions = PeriodActionHandler(this, viewState, onChanged, 0)
        cellActions = PeriodActionHandler(this, viewState, onChanged, 1)
        val dateResultAction = FragmentLongAction(this, 1)
        val inputAction = FragmentLongAction(this, 2)
        noteNavigator = NoteNavigator(this, viewState, onChanged, dateResultAction, inputAction)
        val syncHelper = CalendarSyncHelper(
            this, viewState,
            FragmentAction(this, 10), FragmentAction(this, 11), FragmentAction(this, 12)
        )
        val requiredContext = requireContext()
        // The receiver listens for two sync actions. It is stored on the sync helper so
        // onDestroyView can unregister it.
        val receiver = SyncReceiver()
        syncHelper.receiver = receiver
        receiver.callback = SyncAction(syncHelper, 7)
        val filter = IntentFilter()
        filter.addAction("partner_syncdata_success")
        filter.addAction("syncdata_merged_success")
        // On API 34 and above registration goes through ReceiverCompat; older versions use the
        // plain registerReceiver call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ReceiverCompat.register(requiredContext, receiver, filter)
        } else {
            requiredContext.registerReceiver(receiver, filter)
        }
        broadcastHelper = syncHelper
        // Loads data for the selected date held in viewState at this point.
        eventController?.loadDate(viewState.selectedDate)
        // This listener is set to null again in onDestroyView.
        reflowHelper?.let {
            (it.binding as CalendarV2Binding).scheduleLayout.setOnSizeReflowStartListener(ReflowStartListener(it, 1))
        }

        // Debug builds wrap the root in a FrameLayout with a non-clickable badge at the bottom end
        // and return the wrapper instead of the root. Sizes are in dp times density; for example,
        // 8 dp at density 3 is 24 px.
        if (DebugUtil.isDebugBuild(root.context)) {
            val context = requireContext()
            val frameLayout = android.widget.FrameLayout(context)
            frameLayout.layoutParams = android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
            frameLayout.addView(root)
            val textView = android.widget.TextView(context)
            textView.text = "V2重构版本"
            textView.setTextColor(0xFFFFFFFF.toInt())
            textView.setBackgroundColor(0xAAE91E63.toInt())
            textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 11f)
            val padLeft = (8 * textView.resources.displayMetrics.density).toInt()
            val padTop = (4 * textView.resources.displayMetrics.density).toInt()
            textView.setPadding(padLeft, padTop, padLeft, padTop)
            textView.isClickable = false
            textView.isFocusable = false
            val lp = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT
            )
            lp.gravity = android.view.Gravity.BOTTOM or android.view.Gravity.END
            val margin = (12 * textView.resources.displayMetrics.density).toInt()
            lp.setMargins(0, 0, margin, margin)
            textView.layoutParams = lp
            frameLayout.addView(textView)
            return frameLayout
        }
        return root
    }

    /**
     * Teardown order matters: the state helper and the reflow listeners are released while the
     * views still exist, before super.onDestroyView(), and binding is cleared last.
     */
    override fun onDestroyView() {
        // 1. 释放状态助手
        calendarStateHelper?.let {
            val root = it.root
            try {
                // released is set before the callbacks are removed, and the renderer is stopped
                // last. Any failure is ignored so the remaining teardown still runs.
                it.released = true
                root.removeCallbacks(it.syncRunnable)
                it.cancelPending()
                root.removeOnAttachStateChangeListener(it.attachListener)
                it.pendingDays = emptyList()
                it.visibleDays = emptyList()
                it.renderer.stop()
            } catch (ignored: Throwable) {
            }
        }
        calendarStateHelper = null

        // 2. 移除 OnSizeReflowStartListener 和 OnPreDrawListener
        reflowHelper?.let {
            (it.binding as CalendarV2Binding).scheduleLayout.setOnSizeReflowStartListener(null)
            ((it.preDrawObserver as ViewTreeObserver?)?.let { vto -> if (vto.isAlive) vto else null })
                ?.removeOnPreDrawListener(it.preDrawListener as ReflowPreDrawListener)
            it.preDrawObserver = null
            it.pendingAction = null
        }
        reflowHelper = null

        super.onDestroyView()

        // 3. 注销 BroadcastReceiver，清理 handler
        broadcastHelper?.let {
            it.receiver?.let { recv ->
                try {
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not registered; that case is ignored.
                    it.fragment.requireContext().unregisterReceiver(recv)
                } catch (ignored: IllegalArgumentException) {
                }
            }
            it.receiver = null
            // Drops any pending sync messages so none run against the destroyed view.
            it.handler.removeCallbacksAndMessages(null)
        }
        broadcastHelper = null

        // 4. 清理装饰器链、回调、导航器
        decoratorChain = null
        periodEndActions = null
        cellActions = null
        // Removes the delayed reselect posted from onActivityResult before the navigator is
        // dropped.
        noteNavigator?.let { it.handler.removeCallbacksAndMessages(null) }
        noteNavigator = null

        // 5. 清理事件控制器
        eventController?.let { it.handler.removeCallbacksAndMessages(null) }
        eventController = null

        // 6. 释放详情面板引用
        cellDetailPanel = null
        compactDetailPanel = null

        // 7. 详情控制器释放
        detailController = null

        binding = null
    }

    override fun onPause() {
        // Stops the renderer and cancels syncing and the pending task before super.onPause().
        calendarStateHelper?.let {
            try {
                it.resumed = false
                it.renderer.stop()
                it.syncing = false
                it.pendingTask = null
            } catch (ignored: Throwable) {
            }
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The renderer restarts with the skin that is current now, so a skin changed while paused
        // is applied.
        calendarStateHelper?.let {
            try {
                it.resumed = true
                val skin = SkinHelper.getCurrentSkin(it.root.context)
                it.skinKey = skin
                it.renderer.start(it.renderData, false, skin)
                it.started = true
            } catch (ignored: Throwable) {
            }
        }
        val state = viewState
        // The jump target is cleared on every resume.
        state.jumpTarget = null
        PageTracker.currentPage = "calendar"
        // The schedule update is posted and the same date is selected again, so the panel and the
        // onDateSelected listener catch up after returning from another page.
        binding?.let { views ->
            postScheduleUpdate(state.selectedDate, views.scheduleLayout.state)
        }
        setSelectedDate(state.selectedDate)
        AdPreloader.preload("calendarblank")
        AdPreloader.preload("calendartimeline")
        Analytics.prefetch("entryother")
        UsageTracker.mark("readcalendar")
    }

    override fun onStart() {
        super.onStart()
        // Each observer is added to its bus list and also kept on the sync helper. onStop then
        // removes exactly those instances.
        broadcastHelper?.let {
            val periodObserver = PeriodChangeObserver(it, this)
            (DataChangeBus.period.get().observers as ArrayList<Any>).add(periodObserver); it.periodObserver = periodObserver
            val settingObserver = SettingChangeObserver(it, this)
            (SettingChangeBus.holder.get().observers as ArrayList<Any>).add(settingObserver); it.settingObserver = settingObserver
            val profileObserver = ProfileChangeObserver(it, this)
            (ProfileChangeBus.holder.get().observers as ArrayList<Any>).add(profileObserver); it.profileObserver = profileObserver
            val noteObserver = NoteChangeObserver(it, this)
            (DataChangeBus.note.get().observers as ArrayList<Any>).add(noteObserver); it.noteObserver = noteObserver
            val pillObserver = PillChangeObserver(it, this)
            (DataChangeBus.pill.get().observers as ArrayList<Any>).add(pillObserver); it.pillObserver = pillObserver
            val syncObserver = SyncChangeObserver(it, this)
            (DataChangeBus.sync.get().observers as ArrayList<Any>).add(syncObserver); it.syncObserver = syncObserver
            // What the buses told while the tab was stopped (a settings page in front) reached no observer.
            it.reload(it.onPeriodChanged)
        }
    }

    /**
     * This mirrors onStart: the same instances are removed from each bus and the fields are set to
     * null, so the next onStart adds fresh observers.
     */
    override fun onStop() {
        super.onStop()
        broadcastHelper?.let {
            it.periodObserver?.let { listener -> (DataChangeBus.period.get().observers as ArrayList<Any>).remove(listener) }
            it.settingObserver?.let { listener -> (SettingChangeBus.holder.get().observers as ArrayList<Any>).remove(listener) }
            it.profileObserver?.let { listener -> (ProfileChangeBus.holder.get().observers as ArrayList<Any>).remove(listener) }
            it.noteObserver?.let { listener -> (DataChangeBus.note.get().observers as ArrayList<Any>).remove(listener) }
            it.pillObserver?.let { listener -> (DataChangeBus.pill.get().observers as ArrayList<Any>).remove(listener) }
            it.syncObserver?.let { listener -> (DataChangeBus.sync.get().observers as ArrayList<Any>).remove(listener) }
            it.periodObserver = null
            it.settingObserver = null
            it.profileObserver = null
            it.noteObserver = null
            it.pillObserver = null
            it.syncObserver = null
        }
    }

}
