// Period start/end/removal actions of the calendar tab: the day menu, the dialogs' confirm actions and the edit session that records a period change.
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import app.core.AppData
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model.Cell
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.newui.ui.calendar.CalendarFragmentV2
import com.dralavia.periodcalendar.newui.ui.calendar.PeriodEditActivity
import com.dralavia.periodcalendar.newui.ui.calendar.refactor.dialog.CellMenuType
import kotlin.jvm.internal.Ref

/**
 * Mode 0 runs period start/end (CalendarFragmentV2.selectPeriodStart/End), mode 1 the taps on a
 * day: the menu of what can be logged there. onChanged reloads the fragment's cells.
 */
class PeriodActionHandler(
    @JvmField val fragment: CalendarFragmentV2,
    @JvmField val state: CalendarViewState,
    @JvmField val onChanged: FragmentAction,
    @JvmField val mode: Int,
) {

    /** What the day's menu offers. */
    fun menuType(cell: Cell): CellMenuType {
        val context = fragment.requireContext()
        val recorded = !cell.isPrediction
        return when {
            cell.isMensesStart && recorded -> CellMenuType.START_EDIT
            cell.isMensesEnd && recorded -> CellMenuType.END_EDIT
            cell.isMensesDay && recorded -> CellMenuType.MENSES_DAY
            AppData.dateUtil.canAddPeriodEnd(context, AppData.dbHelper, cell.note.date) -> CellMenuType.END_ADD_MENSES_DAY
            cell.note.date <= app.core.PeriodCalculator.toDay(System.currentTimeMillis()) -> CellMenuType.START_ADD
            else -> CellMenuType.DEFAULT_ADD
        }
    }

    /** Shows the day's menu: period start, period end, removing an end, the daily log. */
    fun onCellClick(cell: Cell) {
        if (!fragment.isAdded) return
        val context = fragment.requireContext()
        val date = cell.note.date
        val labels = ArrayList<String>()
        val actions = ArrayList<() -> Unit>()
        fun add(label: Int, action: () -> Unit) {
            labels.add(context.getString(label))
            actions.add(action)
        }
        when (menuType(cell)) {
            CellMenuType.START_ADD, CellMenuType.START_EDIT -> add(R.string.menu_period_start) { fragment.selectPeriodStart(date) }
            CellMenuType.END_ADD_MENSES_DAY, CellMenuType.END_ADD -> {
                add(R.string.menu_period_start) { fragment.selectPeriodStart(date) }
                add(R.string.menu_period_end) { fragment.selectPeriodEnd(date) }
            }
            CellMenuType.MENSES_DAY -> add(R.string.menu_period_end) { fragment.selectPeriodEnd(date) }
            CellMenuType.END_EDIT -> add(R.string.menu_remove_end) {
                if (AppData.dateUtil.deletePeriodEnd(context, AppData.dbHelper, date)) {
                    onChanged.invoke()
                    notifyChanged()
                    tf.WidgetUpdater.update(context)
                }
            }
            CellMenuType.DEFAULT_ADD, CellMenuType.DEFAULT_EDIT -> {}
        }
        add(R.string.menu_log) { fragment.openEntryAt(date) }
        InterstitialGuard.INSTANCE.skipNext()
        AlertDialog.Builder(context)
            .setTitle(AppData.dateUtil.formatFullDate(context, date, state.locale))
            .setItems(labels.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                actions[which].invoke()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    companion object {
        /** A period was added, moved, ended or removed: the observers of periods (the calendar tab...) reload. */
        @JvmStatic
        fun notifyChanged() {
            DataChangeBus.period.get().notifyObservers()
        }

        /** Opens the period editor on the day (request 1: the chosen day comes back to the calendar). */
        @JvmStatic
        fun openEditor(fragment: CalendarFragmentV2, day: Long) {
            if (!fragment.isAdded) return
            val intent = Intent(fragment.requireContext(), PeriodEditActivity::class.java)
            intent.putExtra("edit_time", day)
            intent.putExtra("entry_position", "calendar")
            fragment.startActivityForResult(intent, 1)
        }
    }
}

/** What a period edit changed: the settings flags it was made under and whether anything was saved. */
class ChangeSet(@JvmField val code: Int) {
    @JvmField var flags = 0
    @JvmField var changed = false
    @JvmField var before: PeriodCompat? = null

    fun setFlags(flags: Int) {
        this.flags = flags
    }

    fun isChanged(): Boolean = changed
}

/**
 * One period edit from the calendar: keeps the period as it was (snapshot) and, once the edit is
 * saved, reports it to the usage log and to the analysis page, which refreshes its cycle cards.
 */
class PeriodEditSession private constructor(@JvmField val snapshot: Any?) {

    fun commit(context: Context, changed: Boolean, notify: Boolean) {
        (snapshot as ChangeSet).changed = changed
        if (changed) {
            AnalysisEditTracker.onItemEdited(context, "period")
            if (notify) PeriodActionHandler.notifyChanged()
        }
    }

    fun finish(context: Context) {
        commit(context, true, false)
    }

    companion object {
        @JvmStatic
        fun begin(context: Context, period: PeriodCompat?): PeriodEditSession? {
            val change = ChangeSet(0)
            change.setFlags(AppData.getSettingsFlags(context))
            if (period != null) {
                val copy = PeriodCompat()
                copy.menses_start = period.menses_start
                copy.menses_length = period.menses_length
                copy.period_length = period.period_length
                copy.isPregnancy = period.isPregnancy
                change.before = copy
            }
            return PeriodEditSession(change)
        }
    }
}

/** Keeps the item picked in a single-choice list (Ref shared with the confirm action). */
class ChoiceSelectListener(@JvmField val code: Int, @JvmField val selected: Ref.ObjectRef<Any?>, @JvmField val label: String) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        selected.element = which
        EventLogger.logEvent(null, "calendar", label, which.toString())
    }
}

/** A recorded period start was tapped: item 0 deletes that period, item 1 opens the period editor on it. */
class RemovePeriodAction(
    @JvmField val code: Int,
    @JvmField val selected: Ref.ObjectRef<Any?>,
    @JvmField val handler: PeriodActionHandler,
    @JvmField val cell: Cell,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val fragment = handler.fragment
        if (!fragment.isAdded) return
        val context = fragment.requireContext()
        val date = cell.note.date
        when (selected.element as Int?) {
            0 -> {
                val period = AppData.dateUtil.findPeriodByStart(context, date) ?: return
                val session = PeriodEditSession.begin(context, period)
                if (AppData.dateUtil.deletePeriod(context, AppData.dbHelper, period, null)) {
                    session?.commit(context, true, false)
                    handler.onChanged.invoke()
                    PeriodActionHandler.notifyChanged()
                    tf.WidgetUpdater.update(context)
                    ReminderScheduler.holder.get().onPeriodStart(date)
                }
            }
            1 -> PeriodActionHandler.openEditor(fragment, date)
        }
    }
}

/** Strict mode: the reset dialog's confirm opens the period editor on the selected day. */
class ResetPeriodAction(@JvmField val code: Int, @JvmField val handler: PeriodActionHandler, @JvmField val context: Context) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        PeriodActionHandler.openEditor(handler.fragment, handler.state.selectedDate)
    }
}

/**
 * Confirm of a period dialog. Built with (context, day, handler): the long-period check was
 * confirmed, so the period ends on the day. Built with (context, handler, day): a start a few days
 * after the last period was confirmed, so a new period starts on the day.
 */
class PeriodDateConfirmListener private constructor(
    @JvmField val context: Context,
    @JvmField val handler: PeriodActionHandler,
    @JvmField val day: Long,
    private val endsPeriod: Boolean,
) : DialogInterface.OnClickListener {

    constructor(context: Context, day: Long, handler: PeriodActionHandler) : this(context, handler, day, true)

    constructor(context: Context, handler: PeriodActionHandler, day: Long) : this(context, handler, day, false)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (endsPeriod) endPeriod(context, handler, day) else startPeriod(context, handler, day)
    }

    companion object {
        @JvmStatic
        fun endPeriod(context: Context, handler: PeriodActionHandler, day: Long) {
            val dateUtil = AppData.dateUtil
            val edit = PeriodEditSession.begin(context, dateUtil.findPeriod(day, context))
            val ended = dateUtil.setPeriodEnd(context, AppData.dbHelper, day, edit?.snapshot as ChangeSet?)
            if (ended && edit != null) edit.commit(context, true, true)
            handler.onChanged.invoke()
            if (ended) {
                tf.WidgetUpdater.update(context)
                ReminderScheduler.holder.get().onPeriodEnd(day)
            }
        }

        @JvmStatic
        fun startPeriod(context: Context, handler: PeriodActionHandler, day: Long) {
            val period = PeriodCompat()
            period.menses_start = day
            AppState.holder.get().entrySource = "日历"
            val edit = PeriodEditSession.begin(context, null)
            val added = AppData.dateUtil.addPeriod(context, AppData.dbHelper, period, edit?.snapshot as ChangeSet?)
            if (added) edit?.finish(context)
            if (added) {
                handler.onChanged.invoke()
                ReminderScheduler.holder.get().onPeriodStart(day)
                PeriodActionHandler.notifyChanged()
                tf.WidgetUpdater.update(context)
            }
        }
    }
}

/**
 * Confirm of a start shortly before a logged period (later). When allowed, the new period starts
 * on the day; otherwise (strict mode on the latest period, or a gap longer than a cycle) the
 * period editor opens on the day.
 */
class PeriodStartConfirmListener(
    @JvmField val allowed: Boolean,
    @JvmField val context: Context,
    @JvmField val later: PeriodCompat,
    @JvmField val day: Long,
    @JvmField val handler: PeriodActionHandler,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (allowed) {
            PeriodDateConfirmListener.startPeriod(context, handler, day)
        } else {
            PeriodActionHandler.openEditor(handler.fragment, day)
        }
    }
}

/** A titled list (calendar tab) whose tapped item is acted on at once; [positive] is the cancel button's text, [negative] an optional second one. */
class CalendarChoiceDialog(@JvmField val onChoice: DialogInterface.OnClickListener) {

    fun show(
        context: Context,
        title: String,
        items: Array<String>,
        checkedItem: Int,
        positive: String,
        negative: String,
        onConfirm: DialogInterface.OnClickListener,
        onPositiveDone: DialogInterface.OnDismissListener?,
        onDismiss: DialogInterface.OnDismissListener?,
    ) {
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setSingleChoiceItems(items, if (checkedItem >= 0) checkedItem else -1) { dialog, which ->
                onChoice.onClick(dialog, which)
                onConfirm.onClick(dialog, which)
                onPositiveDone?.onDismiss(dialog)
                dialog.dismiss()
            }
            .setPositiveButton(positive, null)
        if (negative.isNotEmpty()) builder.setNegativeButton(negative, null)
        val dialog = builder.create()
        dialog.setOnDismissListener(onDismiss)
        dialog.show()
    }
}
