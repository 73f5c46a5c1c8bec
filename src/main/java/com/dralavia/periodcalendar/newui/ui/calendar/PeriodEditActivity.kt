/*
 * Shows a scrolling month calendar where period days are edited and then saved. On a background
 * thread it loads the existing edits into periodEdits, then merges in any edits restored from
 * saved state. PeriodAdapter reads that same map and reports each change back through its
 * listener. Saving takes one of three paths: in baby-born mode it ends a pregnancy through
 * finishEdit, when editFrom is 1 it starts UpdatePeriodTask through updatePeriod, and otherwise it
 * simply exits. The companion flags isSaving and exitWithoutSave are shared with the listener
 * classes and decide what exitEdit does. onCreate must run findView, initData and initView in that
 * order.
 */
package com.dralavia.periodcalendar.newui.ui.calendar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.y0_2
import androidx.cardview.widget.CardView
import androidx.fragment.app.p_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aq.ActivityHelper
import aq.ScrollTask
import b9.ResultCallback
import bn.DelayedTask
import bn.PostedTask
import bq.UpdateNotifier
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.base.BaseApp
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.period.PeriodAdapter
import com.dralavia.periodcalendar.period.PeriodHelper
import com.dralavia.periodcalendar.period.model.PeriodEdit
import com.dralavia.periodcalendar.view.PCRecyclerView
import com.dralavia.periodcalendar.view.ZeroGapTextView
import bm.BaseActivity
import unnamed.ViewFinder
import ci.AppSettings
import ci.AppConfig
import ci.DateFormatter
import d1.NumberFormatter
import fi.AppStateUtil
import fi.ConfigStore
import fi.LocaleHelper
import fi.SettingsCache
import fj.ActivityDialogCancelListener
import fj.ActivityDialogConfirmListener
import fj.BabyBornSaveClickListener
import fj.MonthCardFadeListener
import fj.PeriodSaveClickListener
import fj.UpdatePeriodTask
import gi.PeriodEditBinding
import hi.DialogHelper
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet
import ji.ActivityNavigator
import ji.ActivityTask
import ji.EntryTracker
import ji.EventLogger
import ji.EventLogger2
import ji.NotificationChannelHelper
import om.ActivityResultUtils
import pi.ErrorReporter
import pi.ErrorReporter2
import pi.Analytics
import qp.RestartHelper
import vp.VipHelper
import wp.PeriodCompatHelper
import `as`.ScreenUtils

class PeriodEditActivity : BaseActivity() {

    /**
     * Assigned only in findView. Any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: PeriodEditBinding
    /**
     * Created in initView. Handler messages 102 and 103, the scroll listener and onResume use it,
     * so none of them may run before initView.
     */
    var adapter: PeriodAdapter? = null

    /**
     * Keyed by DateFormatter.dayKey values. The adapter holds this same map instance, so changes
     * made here in place show up in the adapter. Every mutation shown here happens on the main
     * thread, either through handler.post or handler messages.
     */
    val periodEdits: HashMap<Long, PeriodEdit> = HashMap()
    /**
     * Filled from the saved Bundle in onCreate. It is merged after the loaded edits, so a restored
     * entry replaces a loaded one with the same key.
     */
    val restoredEdits: HashMap<Long, PeriodEdit> = HashMap()

    /**
     * Set by the adapter's onChanged and by message 103. It is saved to the Bundle, so unsaved
     * changes survive recreation.
     */
    var hasChanged = false
    /**
     * Clamped to todayTime in initData, so a future edit_time never becomes the target. exitEdit
     * returns it as the "date" extra.
     */
    var editTime = 0L
    /**
     * Updated in onResume when the day has rolled over and the refresh flag is "1".
     */
    var todayTime = 0L

    /**
     * Adapter position for todayTime. The today button and updateCalendarView compare the visible
     * range against it.
     */
    var currentPosition = 0
    /**
     * 1 makes the initial save listener call updatePeriod, and 2 sets AppConfig.needRefresh inside
     * updatePeriod. Any other value makes that listener just call exitEdit.
     */
    var editFrom = 0
    var editFrom2 = 0
    /**
     * Reassigned from the RecyclerView on every updateCalendarView call.
     */
    var layoutManager: LinearLayoutManager? = null
    /**
     * While true, updateCalendarView keeps the today button hidden. It starts true when the screen
     * opens on today and is set by the today button click. The scroll-state override clears it.
     */
    var scrolling = false
    /**
     * When true and today has no edit after loading, a PostedTask is posted.
     */
    var showHint = false
    /**
     * Set in onResume. scheduleRefresh needs both this and focused before it sends message 103.
     */
    @Volatile var resumed = false
    /**
     * Set once, on the first window focus gain, and never cleared here.
     */
    var focused = false
    /**
     * Set only in scheduleRefresh and never cleared, so message 103 is sent at most once per
     * activity instance.
     */
    var refreshScheduled = false
    var entryPosition: String = ""
    /**
     * Switches the adapter to baby-born mode and skips loading stored edits. It also routes saving
     * to finishEdit instead of updatePeriod.
     */
    var fromBabyBorn = false
    /**
     * Computed from the screen width in onCreate and passed to
     * CalendarScrollHelper.getScrollState.
     */
    var cellHeight = 0f
    /**
     * Set when scrolling stops in the Hidden state, before a DelayedTask is posted.
     * fadeInMonthCard clears it.
     */
    var monthTitlePending = false
    var cardElevation = 0f

    /**
     * The seven weekday header views in column order, filled in findView and labelled in initView.
     */
    val dayOfWeekViews = arrayOfNulls<TextView>(7)

    var updateListener: UpdateNotifier.Listener? = null

    // 101: saving finished, 102: refresh the calendar, 103: add today to the edits if missing
    val handler = object : Handler() {
        // Handler() binds to the Looper of the thread that creates it. The activity is constructed
        // on the main thread, so every message here runs there.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                101 -> {
                    // isSaving must be cleared first, because exitEdit only logs while it is true.
                    // updatePeriod has already cleared exitWithoutSave, so unless a later change
                    // set it again, exitEdit takes its RESULT_OK branch with the date extra.
                    isSaving = false
                    setResult(Activity.RESULT_OK)
                    exitEdit()
                    ActivityHelper.notifyPeriodChanged(this@PeriodEditActivity)
                }
                102 -> {
                    adapter!!.d()
                }
                103 -> {
                    val saving = isSaving
                    PeriodHelper.reset()
                    val todayStamp = DateFormatter.dayKey(todayTime)
                    // Only acts when today has no edit yet. Opening the screen with today already
                    // marked leaves the map and hasChanged untouched.
                    if (!periodEdits.containsKey(todayStamp)) {
                        PeriodHelper.lastEditTime = 0L
                        // Snapshots the keys before today's edit is added. The copy keeps later
                        // changes to periodEdits out of this set.
                        PeriodHelper.originalKeys = HashSet(periodEdits.keys)
                        PeriodHelper.changedKeys.clear()
                        PeriodHelper.addEdit(this@PeriodEditActivity, periodEdits, todayStamp, true, ResultCallback(4))
                        hasChanged = true
                        // In normal mode this also sets exitWithoutSave, so leaving now asks for
                        // confirmation.
                        bindSaveButton()
                        PeriodHelper.applyEdit(todayStamp, periodEdits)
                        // Points the adapter's currentMonthTime at the month under today's
                        // position before the adapter's d() call.
                        val monthTime = adapter!!.getTimeAt(currentPosition)
                        adapter!!.currentMonthTime = monthTime
                        adapter!!.d()
                    }
                }
            }
        }
    }

    val pendingRunnable = com.google.android.material.search.d_2(this, 5)

    /**
     * Always clears monthTitlePending, but animates only while the card is GONE. Callers set it
     * VISIBLE right after, so the 250 ms fade from transparent to opaque plays as the card
     * appears.
     */
    fun fadeInMonthCard() {
        monthTitlePending = false
        if (binding.cardMonth.visibility == View.GONE) {
            val fade = AlphaAnimation(0f, 1f)
            fade.duration = 250
            fade.setAnimationListener(MonthCardFadeListener(this))
            binding.cardMonth.startAnimation(fade)
        }
    }

    /**
     * onResume and onWindowFocusChanged both call this, and whichever comes second actually sends
     * the message. The 50 ms delay is cancelled in onDestroy. The isFinishing and isDestroyed
     * checks stop a closing activity from queueing it.
     */
    fun scheduleRefresh() {
        if (refreshScheduled) return
        if (!resumed || !focused || isFinishing || isDestroyed) return
        refreshScheduled = true
        handler.sendEmptyMessageDelayed(103, 50)
    }

    /**
     * Replaces the click listener set in findView once a change has happened. Only the normal path
     * sets exitWithoutSave; baby-born mode leaves it as it is.
     */
    fun bindSaveButton() {
        if (fromBabyBorn) {
            binding.doneLayout.setOnClickListener(BabyBornSaveClickListener(this))
        } else {
            binding.doneLayout.setOnClickListener(PeriodSaveClickListener(this))
            exitWithoutSave = true
        }
    }

    /**
     * Has three outcomes. While saving it only logs. With exitWithoutSave set it shows the exit
     * dialog. Otherwise it returns RESULT_OK with editTime as "date" and closes.
     */
    override fun exitEdit() {
        if (!isSaving) {
            Analytics.getInstance().log("period_edit: back mExitWithoutSave:$exitWithoutSave")
            if (exitWithoutSave) {
                try {
                    DialogHelper.showExitDialog(
                        this,
                        ActivityDialogCancelListener(this, 0),
                        ActivityDialogConfirmListener(this, 0)
                    )
                } catch (e: WindowManager.BadTokenException) {
                    // The reporter is created lazily with its fields set to negative values before
                    // the first report.
                    if (ErrorReporter.instance == null) {
                        val reporter = ErrorReporter()
                        reporter.state = -2
                        reporter.lastCode = -1
                        reporter.lastCount = -1
                        ErrorReporter.instance = reporter
                    }
                    val reporter = ErrorReporter.instance
                    reporter!!.report(this, e)
                    Analytics.getInstance().logError("period_edit: WindowManager.BadTokenException: " + e.message)
                }
            } else {
                val intent = Intent()
                intent.putExtra("date", editTime)
                setResult(Activity.RESULT_OK, intent)
                try {
                    // Closes activities matching this class name. If that throws, it falls back to
                    // finish.
                    RestartHelper.closeActivities(arrayOf(this.javaClass.name))
                } catch (e: Exception) {
                    finish()
                }
            }
        } else {
            Analytics.getInstance().log("period_edit: back is saving:$isSaving")
        }
    }

    override fun setTAG() {
        TAG = "PeriodEditActivity"
    }

    /**
     * Each required child is looked up in order, and missingId records the one being checked. The
     * first null leaves the run block and reaches the throw, which names that id. Success returns
     * inside the block. done and week_layout are only checked for presence.
     */
    override fun findView() {
        val v = layoutInflater.inflate(
            R.layout.activity_period_edit, null, false
        )
        var missingId = R.id.calendar_layout
        run {
            val calendarLayout = ViewFinder.findChildViewById(R.id.calendar_layout, v) as PCRecyclerView? ?: return@run
            missingId = R.id.card_month
            val cardMonth = ViewFinder.findChildViewById(R.id.card_month, v) as CardView? ?: return@run
            missingId = R.id.done
            ViewFinder.findChildViewById(R.id.done, v) as TextView? ?: return@run
            missingId = R.id.done_layout
            val doneLayout = ViewFinder.findChildViewById(R.id.done_layout, v) as RelativeLayout? ?: return@run
            missingId = R.id.fifth_of_week
            val fifthOfWeek = ViewFinder.findChildViewById(R.id.fifth_of_week, v) as TextView? ?: return@run
            missingId = R.id.first_of_week
            val firstOfWeek = ViewFinder.findChildViewById(R.id.first_of_week, v) as TextView? ?: return@run
            missingId = R.id.fourth_of_week
            val fourthOfWeek = ViewFinder.findChildViewById(R.id.fourth_of_week, v) as TextView? ?: return@run
            missingId = R.id.iv_close
            val ivClose = ViewFinder.findChildViewById(R.id.iv_close, v) as ImageView? ?: return@run
            // Throws ClassCastException if the inflated root is not a LinearLayout.
            val root = v as LinearLayout
            missingId = R.id.rl_today
            val rlToday = ViewFinder.findChildViewById(R.id.rl_today, v) as RelativeLayout? ?: return@run
            missingId = R.id.second_of_week
            val secondOfWeek = ViewFinder.findChildViewById(R.id.second_of_week, v) as TextView? ?: return@run
            missingId = R.id.seventh_of_week
            val seventhOfWeek = ViewFinder.findChildViewById(R.id.seventh_of_week, v) as TextView? ?: return@run
            missingId = R.id.sixth_of_week
            val sixthOfWeek = ViewFinder.findChildViewById(R.id.sixth_of_week, v) as TextView? ?: return@run
            missingId = R.id.third_of_week
            val thirdOfWeek = ViewFinder.findChildViewById(R.id.third_of_week, v) as TextView? ?: return@run
            missingId = R.id.tv_month
            val tvMonth = ViewFinder.findChildViewById(R.id.tv_month, v) as TextView? ?: return@run
            missingId = R.id.tv_tap_date_hint
            val tvTapDateHint = ViewFinder.findChildViewById(R.id.tv_tap_date_hint, v) as ZeroGapTextView? ?: return@run
            missingId = R.id.tv_today
            val tvToday = ViewFinder.findChildViewById(R.id.tv_today, v) as TextView? ?: return@run
            missingId = R.id.week_layout
            ViewFinder.findChildViewById(R.id.week_layout, v) as LinearLayout? ?: return@run

            binding = PeriodEditBinding(
                root,
                calendarLayout,
                cardMonth,
                doneLayout,
                fifthOfWeek,
                firstOfWeek,
                fourthOfWeek,
                ivClose,
                rlToday,
                secondOfWeek,
                seventhOfWeek,
                sixthOfWeek,
                thirdOfWeek,
                tvMonth,
                tvTapDateHint,
                tvToday
            )
            setContentViewCustom(root, true)

            dayOfWeekViews[0] = binding.firstOfWeek
            dayOfWeekViews[1] = binding.secondOfWeek
            dayOfWeekViews[2] = binding.thirdOfWeek
            dayOfWeekViews[3] = binding.fourthOfWeek
            dayOfWeekViews[4] = binding.fifthOfWeek
            dayOfWeekViews[5] = binding.sixthOfWeek
            dayOfWeekViews[6] = binding.seventhOfWeek

            binding.calendarLayout.setSpeedScale(0.5)
            // Initial save behaviour until bindSaveButton replaces it. In baby-born mode it calls
            // finishEdit. With editFrom 1 it calls updatePeriod, but only when no save is running.
            // Otherwise it calls exitEdit.
            binding.doneLayout.setOnClickListener(View.OnClickListener {
                Analytics.getInstance().log("period_edit: save click")
                if (fromBabyBorn) {
                    finishEdit(this)
                } else {
                    if (editFrom == 1) {
                        if (!isSaving) {
                            updatePeriod(this)
                        }
                    } else {
                        exitEdit()
                    }
                }
            })
            // Starts GONE so the first fadeInMonthCard call animates.
            binding.cardMonth.visibility = View.GONE
            return
        }
        throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(missingId))
    }

    override fun initData() {
        isSaving = false
        todayTime = DateFormatter.today()
        // Example: if edit_time is the day after today, editTime becomes todayTime. A missing
        // extra also yields todayTime.
        editTime = Math.min(intent.getLongExtra("edit_time", todayTime), todayTime)
        editFrom = intent.getIntExtra("edit_from", 0)
        editFrom2 = intent.getIntExtra("edit_from2", 0)
        entryPosition = intent.getStringExtra("entry_position") ?: ""
        fromBabyBorn = intent.getBooleanExtra("from_baby_born", false)
        NotificationChannelHelper.entryPosition = entryPosition
        // Uses the raw edit_time extra, not the clamped editTime, so a future date yields false.
        // The hint is possible only when NumberFormatter.isEnabled, entryPosition is non-empty and
        // the requested day is today. Even then it equals VipHelper.isVip.
        showHint = if (!NumberFormatter.isEnabled(this) || entryPosition.isEmpty() || DateFormatter.dayKey(intent.getLongExtra("edit_time", todayTime)) != DateFormatter.dayKey(todayTime)) {
            false
        } else {
            VipHelper.isVip(this)
        }
        EventLogger2.logEntry(this, entryPosition)
        ActivityTask.logPage("editperiod", ActivityTask.mapEntry(entryPosition), null)
        val isTodayOrigin = entryPosition == "entry"
        EntryTracker.track(8, this, isTodayOrigin, EntryTracker.entryPositions.contains(entryPosition) && EntryTracker.lastSource != "log")
    }

    /**
     * Reads binding from findView and todayTime, editTime and fromBabyBorn from initData.
     */
    override fun initView() {
        binding.ivClose.setOnClickListener { v ->
            if (mOnButtonClicked) return@setOnClickListener
            enableBtn()
            exitEdit()
        }

        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = DateFormatter.today()
        binding.tvToday.text = calendar[Calendar.DATE].toString()
        binding.rlToday.visibility = View.INVISIBLE
        // Sets scrolling after passing today's position to the calendar, so updateCalendarView
        // keeps this button hidden until the scroll-state override clears the flag.
        binding.rlToday.setOnClickListener(View.OnClickListener {
            if (mOnButtonClicked) return@OnClickListener
            enableBtn()
            binding.calendarLayout.g0(currentPosition)
            scrolling = true
            updateCalendarView(this)
        })

        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7. Each branch maps it to the header
        // column for today.
        val dayOfWeek: Int = Calendar.getInstance()[Calendar.DAY_OF_WEEK]
        val dayOfWeekDesArr = arrayOfNulls<String>(7)
        when (LocaleHelper.getFirstDayOfWeek(this)) {
            0 -> {
                dayOfWeekDesArr[0] = getString(2131888595)
                dayOfWeekDesArr[1] = getString(2131887535)
                dayOfWeekDesArr[2] = getString(2131888885)
                dayOfWeekDesArr[3] = getString(2131888973)
                dayOfWeekDesArr[4] = getString(2131888777)
                dayOfWeekDesArr[5] = getString(2131886987)
                dayOfWeekDesArr[6] = getString(2131888414)
                // Column = dayOfWeek - 1, so Sunday (1) lands in column 0 and Saturday (7) in
                // column 6.
                dayOfWeekViews[dayOfWeek - 1]!!.setTextColor(resources.getColor(R.color.card_text))
            }
            1 -> {
                // The same seven resources as the first branch, rotated left by one.
                dayOfWeekDesArr[0] = getString(2131887535)
                dayOfWeekDesArr[1] = getString(2131888885)
                dayOfWeekDesArr[2] = getString(2131888973)
                dayOfWeekDesArr[3] = getString(2131888777)
                dayOfWeekDesArr[4] = getString(2131886987)
                dayOfWeekDesArr[5] = getString(2131888414)
                dayOfWeekDesArr[6] = getString(2131888595)
                if (dayOfWeek == Calendar.SUNDAY) {
                    dayOfWeekViews[6]!!.setTextColor(resources.getColor(R.color.card_text))
                } else {
                    // Column = dayOfWeek - 2, so Monday (2) lands in column 0 and Sunday wraps to
                    // column 6.
                    dayOfWeekViews[dayOfWeek - 2]!!.setTextColor(resources.getColor(R.color.card_text))
                }
            }
            else -> {
                // The first branch's resources rotated right by one.
                dayOfWeekDesArr[0] = getString(2131888414)
                dayOfWeekDesArr[1] = getString(2131888595)
                dayOfWeekDesArr[2] = getString(2131887535)
                dayOfWeekDesArr[3] = getString(2131888885)
                dayOfWeekDesArr[4] = getString(2131888973)
                dayOfWeekDesArr[5] = getString(2131888777)
                dayOfWeekDesArr[6] = getString(2131886987)
                if (dayOfWeek == Calendar.SATURDAY) {
                    dayOfWeekViews[0]!!.setTextColor(resources.getColor(R.color.card_text))
                } else {
                    // Saturday wraps to column 0, and any other day uses dayOfWeek directly, so
                    // Sunday (1) lands in column 1.
                    dayOfWeekViews[dayOfWeek]!!.setTextColor(resources.getColor(R.color.card_text))
                }
            }
        }
        for (i in 0..6) {
            dayOfWeekViews[i]!!.text = dayOfWeekDesArr[i]
        }

        val layoutManager = LinearLayoutManager(1)
        layoutManager.u1(1)
        layoutManager.v1(true)
        binding.calendarLayout.setLayoutManager(layoutManager)
        // Passing null turns off RecyclerView item change animations.
        binding.calendarLayout.setItemAnimator(null)

        // The adapter gets the shared periodEdits map. Its onChanged marks the screen dirty and
        // rebinds the save button.
        adapter = PeriodAdapter(this, periodEdits, fromBabyBorn, object : PeriodAdapter.Listener {
            override fun onChanged() {
                hasChanged = true
                bindSaveButton()
            }
        })
        adapter!!.babyBornMode = fromBabyBorn

        if (fromBabyBorn) {
            binding.tvTapDateHint.text = getString(2131888432)
            binding.tvTapDateHint.setDrawableLeft(null)
        }

        // Moves 240 months, or 20 years, back from today, keeping the same month. For example,
        // month 5 of year Y becomes month 5 of year Y - 20, and that becomes the adapter's start.
        calendar.add(Calendar.MONTH, -240)
        val startYear = calendar[Calendar.YEAR]
        val startMonth = calendar[Calendar.MONTH]
        adapter!!.startYear = startYear
        adapter!!.startMonth = startMonth
        binding.calendarLayout.adapter = adapter
        currentPosition = adapter!!.getPositionOf(todayTime)
        val toPosition = adapter!!.getPositionOf(editTime)
        binding.calendarLayout.g0(toPosition)
        // Any exception here is logged with the message and does not stop initView.
        try {
            val lm = binding.calendarLayout.layoutManager as LinearLayoutManager
            lm.x = toPosition
            lm.y = 0
            lm.z?.a = -1
            lm.D0()
        } catch (e: Exception) {
            ErrorReporter2.getInstance().log(this, "calendarLayout.scrollToPosition:" + e.message)
        }
        // True only when the screen opens on today, which keeps the today button hidden at the
        // start.
        scrolling = todayTime == editTime
        binding.calendarLayout.j(object : RecyclerView.p_2() {
            // Override receiving newState. It updates the today button, clears scrolling, then
            // asks for the title state with dy 0. Hidden marks the title pending and posts a
            // DelayedTask after 150 ms; any other state shows the month card.
            override fun a(recyclerView: RecyclerView, newState: Int) {
                updateCalendarView(this@PeriodEditActivity)
                scrolling = false
                val lm = binding.calendarLayout.layoutManager as LinearLayoutManager? ?: return
                val state = CalendarScrollHelper.getScrollState(lm, cellHeight, 0)
                if (state == MonthTitleState.Hidden) {
                    monthTitlePending = true
                    binding.cardMonth.postDelayed(DelayedTask(this@PeriodEditActivity, 4), 150)
                } else {
                    fadeInMonthCard()
                    binding.cardMonth.visibility = View.VISIBLE
                }
            }

            // Override receiving dx and dy. Current titles the card with the month at pos, and
            // Next with the month at pos + 1. Other states leave the card as it is.
            override fun b(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lm = binding.calendarLayout.layoutManager as LinearLayoutManager? ?: return
                val state = CalendarScrollHelper.getScrollState(lm, cellHeight, dy)
                val pos = lm.d1()
                if (state == MonthTitleState.Current) {
                    fadeInMonthCard()
                    binding.cardMonth.visibility = View.VISIBLE
                    val monthTime = adapter!!.getTimeAt(pos)
                    binding.tvMonth.text = DateFormatter.formatMonth(
                        this@PeriodEditActivity, monthTime, locale
                    )
                    binding.cardMonth.post(y0_2(this, 3))
                } else if (state == MonthTitleState.Next) {
                    fadeInMonthCard()
                    binding.cardMonth.visibility = View.VISIBLE
                    val monthTime = adapter!!.getTimeAt(pos + 1)
                    binding.tvMonth.text = DateFormatter.formatMonth(
                        this@PeriodEditActivity, monthTime, locale
                    )
                    binding.cardMonth.post(p_2(this, 5))
                }
            }
        })

        // Stored edits are read off the main thread and skipped in baby-born mode. The results are
        // applied through handler.post, so periodEdits changes only on the main thread.
        Thread(object : Runnable {
            override fun run() {
                val loaded = HashMap<Long, PeriodEdit>()
                if (!fromBabyBorn) {
                    val tempPeriodEdit = PeriodHelper.loadEdits(this@PeriodEditActivity)
                    loaded.putAll(tempPeriodEdit)
                }
                handler.post {
                    periodEdits.clear()
                    periodEdits.putAll(loaded)
                    // hasChanged can already be true from the saved Bundle, so a recreated screen
                    // with unsaved changes rebinds the save button.
                    if (!fromBabyBorn && hasChanged) {
                        bindSaveButton()
                    }
                    // Merged after the loaded edits, so restored values win over stored ones for
                    // the same day.
                    periodEdits.putAll(restoredEdits)
                    handler.sendEmptyMessage(102)
                    val currentTimeStamp = DateFormatter.dayKey(todayTime)
                    if (showHint && !periodEdits.containsKey(currentTimeStamp)) {
                        handler.post(PostedTask(this, 2))
                    }
                }
            }
        }).start()
    }

    /**
     * Logs the event before super.onCreate, then rebuilds restoredEdits from the Bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        EventLogger.init()
        EventLogger.logEvent(
            this, "period\u8f93\u5165", "\u6bcf\u65e5\u603b\u8f93\u5165",
            AppStateUtil.getInputCount(this).toString()
        )
        super.onCreate(savedInstanceState)
        restoredEdits.clear()
        if (savedInstanceState != null) {
            for (key in savedInstanceState.keySet()) {
                val value = savedInstanceState.getSerializable(key)
                // Only PeriodEdit values reach key.toLong(). The "hasChanged" boolean and any
                // other non-PeriodEdit entries are skipped before parsing.
                if (value is PeriodEdit) {
                    restoredEdits[key.toLong()] = value
                }
            }
            if (savedInstanceState.containsKey("hasChanged")) {
                hasChanged = savedInstanceState.getBoolean("hasChanged", false)
            }
        }
        findView()
        initData()
        initView()

        // On an update notification, this activity is closed on the UI thread, with finish as the
        // fallback. The listener is unregistered in onDestroy.
        updateListener = object : UpdateNotifier.Listener() {
            override fun onUpdate() {
                Log.e("StartCalendarActivity", "onUpdate")
                val task = object : Runnable {
                    override fun run() {
                        try {
                            RestartHelper.closeActivities(arrayOf(this@PeriodEditActivity.javaClass.name))
                        } catch (e: Exception) {
                            finish()
                        }
                    }
                }
                runOnUiThread(task)
            }
        }
        UpdateNotifier.Companion.getInstance().register(updateListener!!)
        val w = ScreenUtils.width(this)
        // Example: a width of 1080 gives (1080/7 + 0.5) = 154.79, truncated to 154, times 1.05 =
        // 161.7, truncated to 161, times 1.2 = 193.2. A width of 480 uses 1.2 instead of 1.05: 69
        // × 1.2 = 82.8, truncated to 82, times 1.2 = 98.4.
        cellHeight = ((w / 7f + 0.5f).toInt() * (if (w <= 480) 1.2f else 1.05f)).toInt() * 1.2f
        NotificationChannelHelper.update()
        cardElevation = binding.cardMonth.cardElevation
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        scheduleRefresh()
        // Debug builds read ConfigStore on every resume. Other builds cache the flag in
        // SettingsCache once, while it is empty.
        if (if (BaseApp.debug) {
                ConfigStore.getRefreshFlag() == "1"
            } else {
                if (SettingsCache.refreshFlag.isEmpty()) {
                    SettingsCache.refreshFlag = ConfigStore.getRefreshFlag()
                }
                SettingsCache.refreshFlag == "1"
            }
        ) {
            val currTime = DateFormatter.today()
            // Acts only when the date has changed since todayTime was set. It moves today's
            // position and then calls the adapter's d(), the same call message 102 makes.
            if (currTime != todayTime) {
                val periodAdapter = adapter
                if (periodAdapter != null) {
                    todayTime = currTime
                    currentPosition = periodAdapter.getPositionOf(currTime)
                    adapter!!.d()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending message 103 so it cannot run on a destroyed activity.
        handler.removeMessages(103)
        if (updateListener != null) {
            UpdateNotifier.Companion.getInstance().unregister(updateListener!!)
        }
        // The companion flags outlive this instance, so they are cleared here to keep them from
        // carrying into the next one.
        isSaving = false
        exitWithoutSave = false
        NotificationChannelHelper.entryPosition = ""
        PeriodHelper.reset()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Each edit is stored under its day key as a decimal string, which onCreate parses back
        // with toLong.
        for ((key, value) in periodEdits) {
            outState.putSerializable(key.toString(), value)
        }
        outState.putBoolean("hasChanged", hasChanged)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only the first focus gain counts, which matches the single refresh allowed by
        // refreshScheduled.
        if (hasFocus && !focused) {
            focused = true
            scheduleRefresh()
        }
    }

    /**
     * Static flags shared by every instance and read by the listener classes. onDestroy resets
     * them.
     */
    companion object {
        @JvmField
        var exitWithoutSave = false

        @JvmField
        var isSaving = false

        @JvmStatic
        fun finishEdit(activity: PeriodEditActivity) {
            // Does nothing when there are no edits, so the screen stays open. Otherwise it always
            // finishes, whether or not a pregnancy was ended.
            if (activity.periodEdits.isNotEmpty()) {
                val firstKey = activity.periodEdits.keys.iterator().next()
                // Uses whichever key the map's iterator returns first, taken to its day start, and
                // caps the result at today.
                val endTime = Math.min(DateFormatter.dayStart(firstKey), DateFormatter.today())
                val period: PeriodCompat? = PeriodCompatHelper.getLatest(AppSettings.getPeriods(activity))
                if (period != null && PeriodCompatHelper.endPregnancy(activity, period, endTime, true, 1)) {
                    Analytics.getInstance().logEvent("\u6000\u5b55\u7ed3\u675f")
                    ActivityNavigator.refresh(activity)
                    ActivityHelper.notifyPeriodChanged(activity)
                    ActivityResultUtils.update(activity)
                }
                activity.finish()
            }
        }

        @JvmStatic
        fun updatePeriod(activity: PeriodEditActivity) {
            Analytics.getInstance().log("period_edit: ---------updatePeriod start ---------")
            // Sets isSaving before the worker starts. This blocks exitEdit and repeated clicks on
            // the initial save listener until message 101 clears it.
            if (activity.editFrom == 2) {
                AppConfig.getInstance().needRefresh = true
            }
            exitWithoutSave = false
            isSaving = true
            Thread(UpdatePeriodTask(activity)).start()
        }

        @JvmStatic
        fun updateCalendarView(activity: PeriodEditActivity) {
            activity.binding.rlToday.visibility = View.INVISIBLE
            activity.layoutManager = activity.binding.calendarLayout.layoutManager as LinearLayoutManager?
            val lm = activity.layoutManager ?: return
            if (!activity.scrolling && (lm.d1() > activity.currentPosition || lm.f1() < activity.currentPosition)) {
                activity.binding.rlToday.visibility = View.VISIBLE
            }
            activity.binding.calendarLayout.post(ScrollTask(activity, 3))
        }
    }

}
