/*
 * Builds and refreshes a reminder settings screen: cycle reminders, a list of medicine and
 * contraception pills, optional partner reminder types, daily reminders and a notification toggle,
 * all drawn by ReminderAdapter from a list of key-value maps. refreshReminders reads the reminder
 * flags, stored pills, today's cell and the prediction JSON, then rebuilds the whole list. It runs
 * from initView, from the handler after an ad closes, through ReminderObserver while the activity
 * is resumed, and after child screens return. When notification permission still has to be
 * requested, openReminderSetting keeps the chosen type in pendingReminderType and opens the system
 * notification page with a request code; onActivityResult logs the outcome for that code and
 * carries on with the waiting action once permission no longer needs requesting. findView must run
 * before initView, because initView uses the binding.
 */
package com.dralavia.periodcalendar.newui.ui.setting.reminder

import alarm.ExactAlarmChecker
import analytics.AnalyticsLogger
import analytics.EventTracker
import analytics.NotificationChannelHelper
import analytics.ProtectShowHelper
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import binding.ReminderSettingBinding
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.StringBuilderHelper
import com.dralavia.periodcalendar.model.Cell
import com.dralavia.periodcalendar.newui.ui.entry.pill.DeletePillActivity
import com.dralavia.periodcalendar.newui.ui.entry.water.WaterReminderActivity
import com.dralavia.periodcalendar.notification.NotificationManagerHelper
import com.dralavia.periodcalendar.pill.Pill
import com.dralavia.periodcalendar.pill.PillBirthControl
import com.dralavia.periodcalendar.pill.PillCommon
import com.dralavia.periodcalendar.pill.PillIUD
import com.dralavia.periodcalendar.pill.PillInjection
import com.dralavia.periodcalendar.pill.PillPatch
import com.dralavia.periodcalendar.pill.PillVRing
import data.AppConfig
import data.AppSettings
import data.DateFormatter
import dialog.CancelAction
import dialog.DialogHelper
import org.json.JSONException
import org.json.JSONObject
import partner.PartnerEligibilityChecker
import permission.NotificationPermission
import pilldetail.PillDetailFormatter
import pilldialog.DuplicateNameDialog
import prefs.AppStateUtil
import prefs.LocaleHelper
import prefs.NotificationPrefs
import prefs.PartnerPrefs
import reminder.ReminderObserver
import reminder.ReminderSettings
import reminder.ReminderTypeNames
import remindersetting.CheckListener
import remindersetting.DailyReminderCheckListener
import remindersetting.DailyReminderClickListener
import remindersetting.EndReminderCheckListener
import remindersetting.EndReminderClickListener
import remindersetting.FertilityCheckListener
import remindersetting.FertilityClickListener
import remindersetting.InputReminderCheckListener
import remindersetting.InputReminderClickListener
import remindersetting.ItemListener
import remindersetting.NotificationClickListener
import remindersetting.OvulationCheckListener
import remindersetting.OvulationClickListener
import remindersetting.PillItemListener
import remindersetting.ReminderAdapter
import remindersetting.ReminderAllowListener
import remindersetting.ReminderClickListener
import remindersetting.ReminderListener
import remindersetting.TypeListener
import com.dralavia.periodcalendar.report.ErrorReporter
import sync.SyncManager
import text.TextFormatter
import utils.AdManager
import utils.DeviceInfo
import utils.LocaleUtils
import unnamed.ViewFinder
import java.text.Collator
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.HashMap
import java.util.Locale

class ReminderSettingActivity : BaseActivity() {

    /**
     * Orders the pill list. Pills are grouped by category in descending order, so category 1 rows
     * come before category 0 rows. Inside category 0, names are compared with a Collator for the
     * activity's locale, which orders names by language rules rather than raw character codes.
     * Inside any other category the numeric type decides, smallest first. Example: a category 1
     * pill of type 7, a category 1 pill of type 3 and a category 0 pill named "B" sort as type 3,
     * type 7, "B".
     */
    inner class PillTitleComparator : Comparator<Pill> {
        override fun compare(o1: Pill, o2: Pill): Int {
            return if (o1.category == o2.category) {
                if (o1.category == 0) {
                    Collator.getInstance(locale).compare(o1.name, o2.name)
                } else {
                    o1.type.compareTo(o2.type)
                }
            } else {
                // o2 is compared to o1, which reverses the order so the higher category sorts
                // first. With o1 in category 1 and o2 in category 0, this returns a negative value
                // and o1 goes first.
                java.lang.Integer.valueOf(o2.category).compareTo(o1.category)
            }
        }
    }

    /**
     * Set by findView only after all required views are found. Reading it before findView throws
     * because it is lateinit, so onCreate calls findView before initView.
     */
    lateinit var binding: ReminderSettingBinding

    /**
     * Null until the first refreshReminders call creates it and attaches it to rv_list. Later
     * refreshes swap its data instead of building a new adapter.
     */
    var adapter: ReminderAdapter? = null
    /**
     * Created in onResume with refreshReminders as its callback. It is closed and cleared in both
     * onPause and onDestroy, so it exists only while the activity is resumed, and onDataChanged
     * does nothing while it is null.
     */
    var lifecycleObserver: ReminderObserver? = null
    /**
     * Today's cell, reloaded on every refreshReminders call. Its note feeds the pill details, and
     * the whole cell is sent to DeletePillActivity. initView runs refreshReminders, so the cell is
     * set before any click can read it.
     */
    lateinit var cell: Cell
    /**
     * The pills currently shown: those kept by the filter in refreshReminders and sorted with
     * PillTitleComparator. It is replaced by a new list on every refresh.
     */
    var pills = ArrayList<Pill>()
    /**
     * Copy of the pill list from the last refresh in which the list changed. It is null until the
     * first refresh, and that first refresh only records the list without reporting anything to
     * ProtectShowHelper.
     */
    var previousPills: ArrayList<Pill>? = null
    /**
     * Bit mask from LocaleHelper.getReminderFlags, read again on every refresh. Bit 1 checks the
     * CheckListener row, bit 2 the FertilityCheckListener row, bit 4 the OvulationCheckListener
     * row and bit 64 the InputReminderCheckListener row. The end-reminder row ignores the mask and
     * uses LocaleHelper.isEndReminderOn. Example: flags 66 turn on bits 2 and 64 only.
     */
    var reminderFlags = 0

    // Loading dialog shown while an ad is displayed
    var progressDialog: ProgressDialog? = null
    /**
     * A Handler built without a looper binds to the thread that constructs the activity, which is
     * the main thread, so handleMessage may touch views. Message 0 is posted by the ad callback in
     * onCreate. It dismisses the loading dialog if it is still showing, clears the reference and
     * rebuilds the list. Any other message code is ignored.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    if (progressDialog != null && progressDialog!!.isShowing()) {
                        progressDialog!!.dismiss()
                        progressDialog = null
                    }
                    refreshReminders()
                }
            }
        }
    }

    /**
     * The reminder type the user picked while notification permission still had to be requested;
     * -1 means none. onActivityResult reopens it through openReminderSetting, and
     * recordAuthorization picks its analytics label from it. Nothing here resets it after use.
     */
    var pendingReminderType = -1
    /**
     * Pill waiting on notification permission, read in onActivityResult for request code 3. If
     * permission no longer needs requesting, it is passed to DuplicateNameDialog. If permission is
     * still needed and pendingPillFlag is set, its type selects which add counter goes up.
     */
    var pendingPill: Pill? = null
    var pendingPillFlag = false

    /**
     * Funnel source label. It stays "setreminder" unless the launching intent carries a
     * pill_funnel_source extra, and onCreate copies it into EventTracker.source.
     */
    var pillFunnelSource: String = "setreminder"

    /**
     * Inflates the layout and checks the four required views in a fixed order: ad_layout,
     * iv_close, iv_delete, rv_list. The variable i is set to each ID just before it is checked, so
     * if a lookup returns null the exception names the first missing view. For example, if
     * iv_delete is absent, i is R.id.iv_delete and the message carries its resource name.
     * ad_layout is checked but not kept in the binding. The binding is built and the content view
     * set only when all four views exist.
     */
    override fun findView() {
        val view = layoutInflater.inflate(R.layout.activity_reminder_setting, null, false)
        var i = R.id.ad_layout
        if ((ViewFinder.findChildViewById(R.id.ad_layout, view) as LinearLayout?) != null) {
            i = R.id.iv_close
            val ivClose = ViewFinder.findChildViewById(R.id.iv_close, view) as ImageView?
            if (ivClose != null) {
                i = R.id.iv_delete
                val ivDelete = ViewFinder.findChildViewById(R.id.iv_delete, view) as ImageView?
                if (ivDelete != null) {
                    i = R.id.rv_list
                    val rvList = ViewFinder.findChildViewById(R.id.rv_list, view) as RecyclerView?
                    if (rvList != null) {
                        binding =
                            ReminderSettingBinding((view as RelativeLayout), ivClose, ivDelete, rvList)
                        setContentViewCustom(view, true)
                        return
                    }
                }
            }
        }
        // Reached only when a required view is missing. getResourceName turns the numeric ID into
        // its readable name for the message.
        val resourceName = view.getResources().getResourceName(i)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Empty, because all data loading happens in refreshReminders, which initView calls.
     */
    override fun initData() {
    }

    override fun setTAG() {
        TAG = "ReminderSettingActivity"
    }

    /**
     * Back navigation just closes the screen; no result code is set here.
     */
    override fun onBackClick() {
        finish()
    }

    /**
     * Wires the close and delete buttons and prepares the list. Both click handlers return early
     * while mOnButtonClicked is set and call enableBtn before acting. The delete button opens
     * DeletePillActivity with request code 0 and today's cell. When that screen returns RESULT_OK
     * for code 0, onActivityResult rebuilds the list.
     */
    override fun initView() {
        binding.ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mOnButtonClicked) return
                enableBtn()
                finish()
            }
        })

        binding.ivDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mOnButtonClicked) return
                enableBtn()
                val intent = Intent(this@ReminderSettingActivity, DeletePillActivity::class.java)
                intent.putExtra("cell", cell)
                startActivityForResult(intent, 0)
            }
        })

        // Uses a vertical, non-reversed layout. With the item animator removed, the full data swap
        // in refreshReminders redraws rows without change animations.
        binding.rvList.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        binding.rvList.setItemAnimator(null)
        // First build of the list. It also loads cell and creates the adapter, so both exist
        // before any click can happen.
        refreshReminders()
    }

    /**
     * Rebuilds every row of the screen from current data. Each row is a map whose "type" key sets
     * its kind: 5 is the first row, 1 a section header with a title, 2 a toggle row with bg,
     * title, detail, checked and listener keys, 3 the add-pill row and 4 the last row. The "bg"
     * key picks a top, middle, bottom or standalone background so consecutive rows form one card.
     * Every toggle row shows as unchecked while ExactAlarmChecker is not granted, whatever its
     * stored setting.
     */
    fun refreshReminders() {
        reminderFlags = LocaleHelper.getReminderFlags(this)
        val allPills = ArrayList<Pill>(
            AppSettings.pillDao.getPills(
                LocaleHelper.getUid(this),
                this
            )
        )
        this.pills = ArrayList<Pill>()
        val today = DateFormatter.getToday()
        // Today's cell comes from the cell DAO on each refresh; its note is needed for the pill
        // details computed below.
        cell = AppSettings.cellDao.getCell(
            this,
            AppSettings.database,
            today
        )
        // Keeps a pill only when its id is 0 or more. A category 1 pill is kept only when
        // contraception is enabled. Example: a pill with id -1 is dropped, and a category 1 pill
        // is dropped when LocaleHelper.isContraceptionEnabled returns false. Each kept pill gets
        // its detail text for today before it is added.
        for (i in allPills.indices) {
            val pill = allPills.get(i)
            if (pill.id >= 0L && (pill.category != 1 || LocaleHelper.isContraceptionEnabled(this))) {
                pill.detail = PillDetailFormatter.format(this, pill, cell.note, today)
                this.pills.add(pill)
            }
        }
        // Sorting happens before both the change check and the display, so the two use the same
        // order.
        Collections.sort(pills, PillTitleComparator())

        // Reports pill changes to ProtectShowHelper. The first refresh only takes a copy of the
        // list. On later refreshes, if DeviceInfo.isSameList says the lists differ, a longer list
        // counts as an addition and anything else, the same length or shorter, counts as a change.
        // Example: going from 2 pills to 3 calls onPillAdded; going from 3 to 2, or editing one of
        // 3, calls onPillChanged. The saved copy is replaced only when a difference is found.
        if (previousPills == null) {
            previousPills = ArrayList<Pill>(pills)
        } else if (!DeviceInfo.isSameList(previousPills!!, pills)) {
            val addPill: Boolean = pills.size > previousPills!!.size
            // 保存当前药丸列表
            previousPills = ArrayList<Pill>(pills)
            if (addPill) {
                ProtectShowHelper.onPillAdded()
            } else {
                ProtectShowHelper.onPillChanged("medicine", ProtectShowHelper.source, false, 112, false)
            }
        }


        // The day counts default to -1. A failure while parsing the prediction JSON keeps all
        // three at -1 and only prints the stack trace, and a missing key also gives -1 through
        // optInt. Any negative count sends its row to its default detail text.
        var nextPeriodDays = -1
        var nextOvulationDays = -1
        var nextFertileDays = -1
        try {
            val p = JSONObject(SyncManager.getInstance().getPredictionJson(this))
            nextPeriodDays = p.optInt("next_period_days", -1)
            nextOvulationDays = p.optInt("next_ovulation_days", -1)
            nextFertileDays = p.optInt("next_fertile_days", -1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val datas: MutableList<HashMap<String?, Any?>> = ArrayList<HashMap<String?, Any?>>()
        var map: HashMap<String?, Any?> = HashMap<String?, Any?>()
        // The first row carries only its type key.
        map.put("type", 5)
        datas.add(map)

        map = HashMap<String?, Any?>()
        // Section header for the cycle rows below.
        map.put("type", 1)
        map.put("title", getString(2131886613))
        datas.add(map)

        // First cycle row, drawn with the top background. If access is granted and bit 1 is set,
        // the row is checked and its detail depends on nextPeriodDays. A count of 0 gives a fixed
        // label, " - " and a second fixed string. A positive count gives the label, " - " and a
        // day-count phrase. A negative count gives the default text. An unchecked row shows the
        // same default text.
        map = HashMap<String?, Any?>()
        map.put("type", 2)
        map.put("bg", R.drawable.shape_bg_reminder_setting_top)
        map.put("title", getString(2131887724))
        if (ExactAlarmChecker.getInstance().isGranted(this) && (reminderFlags and 1) == 1) {
            map.put("checked", true)
            if (nextPeriodDays == 0) {
                map.put(
                    "detail",
                    getString(2131887360) + " - " + getString(2131888795)
                )
            } else if (nextPeriodDays > 0) {
                // Builds the day-count phrase. LocaleUtils.getPluralRes picks one of three string
                // IDs for the count. If the chosen string contains "%s", it is formatted with the
                // count and the whole result is lowercased. Otherwise the count, a space and the
                // lowercased string are joined. Example: a count of 3 with a string lacking "%s"
                // gives "3 " followed by that string in lower case. Lowercasing uses the default
                // locale, not the app language.
                var dayStr = getString(
                    LocaleUtils.getPluralRes(
                        this,
                        nextPeriodDays,
                        2131887348,
                        2131887347,
                        2131887349
                    )
                )
                if (dayStr.contains("%s")) {
                    dayStr = getString(
                        LocaleUtils.getPluralRes(
                            this,
                            nextPeriodDays,
                            2131887348,
                            2131887347,
                            2131887349
                        ),
                        nextPeriodDays.toString()
                    ).lowercase(Locale.getDefault())
                } else {
                    dayStr =
                        StringBuilder().append(nextPeriodDays).append(" ").append(
                            getString(
                                LocaleUtils.getPluralRes(
                                    this,
                                    nextPeriodDays,
                                    2131887348,
                                    2131887347,
                                    2131887349
                                )
                            ).lowercase(Locale.getDefault())
                        )
                            .toString()
                }
                map.put("detail", getString(2131887360) + " - " + dayStr)
            } else {
                map.put("detail", getString(2131888062))
            }
        } else {
            map.put("checked", false)
            map.put("detail", getString(2131888062))
        }

        // check_listener handles the switch and listener handles a tap on the row; both are given
        // this activity.
        map.put("check_listener", CheckListener(this))
        map.put("listener", ItemListener(this))
        datas.add(map)

        // Middle row with a fixed detail. When access is granted, its checked state is
        // LocaleHelper.isEndReminderOn; otherwise it is false. reminderFlags is not consulted.
        map = HashMap<String?, Any?>()
        map.put("type", 2)
        map.put("bg", R.color.card_background_44)
        map.put("title", getString(2131887722))
        map.put("detail", getString(2131888079))
        if (!ExactAlarmChecker.getInstance().isGranted(this)) {
            map.put("checked", false)
        } else {
            map.put("checked", LocaleHelper.isEndReminderOn(this))
        }
        map.put("check_listener", EndReminderCheckListener(this))
        map.put("listener", EndReminderClickListener(this))
        datas.add(map)

        // Middle row whose checked state comes from bit 64 of reminderFlags when access is
        // granted.
        map = HashMap<String?, Any?>()
        map.put("type", 2)
        map.put("bg", R.color.card_background_44)
        map.put("title", getString(2131888090))
        map.put("detail", getString(2131888093))
        if (!ExactAlarmChecker.getInstance().isGranted(this)) {
            map.put("checked", false)
        } else {
            map.put("checked", (reminderFlags and 64) == 64)
        }
        map.put("check_listener", InputReminderCheckListener(this))
        map.put("listener", InputReminderClickListener(this))
        datas.add(map)


        // Middle row driven by bit 2 and nextFertileDays. It has the same three detail cases as
        // the first cycle row: zero, positive, and negative or unchecked.
        map = HashMap<String?, Any?>()
        map.put("type", 2)
        map.put("bg", R.color.card_background_44)
        map.put("title", getString(2131886929))
        if (ExactAlarmChecker.getInstance().isGranted(this) && (reminderFlags and 2) == 2) {
            map.put("checked", true)
            if (nextFertileDays == 0) {
                map.put(
                    "detail",
                    getString(2131887359) + " - " + getString(2131888795)
                )
            } else if (nextFertileDays > 0) {
                // Same phrase construction as for nextPeriodDays, using the fertile day count.
                var dayStr = getString(
                    LocaleUtils.getPluralRes(
                        this,
                        nextFertileDays,
                        2131887348,
                        2131887347,
                        2131887349
                    )
                )
                if (dayStr.contains("%s")) {
                    dayStr = getString(
                        LocaleUtils.getPluralRes(
                            this,
                            nextFertileDays,
                            2131887348,
                            2131887347,
                            2131887349
                        ),
                        nextFertileDays.toString()
                    ).lowercase(Locale.getDefault())
                } else {
                    dayStr =
                        StringBuilder().append(nextFertileDays).append(" ").append(
                            getString(
                                LocaleUtils.getPluralRes(
                                    this,
                                    nextFertileDays,
                                    2131887348,
                                    2131887347,
                                    2131887349
                                )
                            ).lowercase(Locale.getDefault())
                        )
                            .toString()
                }
                map.put("detail", getString(2131887359) + " - " + dayStr)
            } else {
                map.put("detail", getString(2131886919))
            }
        } else {
            map.put("checked", false)
            map.put("detail", getString(2131886919))
        }

        map.put("check_listener", FertilityCheckListener(this))
        map.put("listener", FertilityClickListener(this))
        datas.add(map)

        // Closes the cycle card with the bottom background. It is driven by bit 4 and
        // nextOvulationDays in the same way as the rows above.
        map = HashMap<String?, Any?>()
        map.put("type", 2)
        map.put("bg", R.drawable.shape_bg_reminder_setting_bottom)
        map.put("title", getString(2131887781))
        if (ExactAlarmChecker.getInstance().isGranted(this) && (reminderFlags and 4) == 4) {
            map.put("checked", true)
            if (nextOvulationDays == 0) {
                map.put(
                    "detail",
                    getString(2131887681) + " - " + getString(2131888795)
                )
            } else if (nextOvulationDays > 0) {
                // Same phrase construction again, with the ovulation day count.
                var dayStr = getString(
                    LocaleUtils.getPluralRes(
                        this, nextOvulationDays,
                        2131887348,
                        2131887347,
                        2131887349
                    )
                )
                if (dayStr.contains("%s")) {
                    dayStr = getString(
                        LocaleUtils.getPluralRes(
                            this,
                            nextOvulationDays,
                            2131887348,
                            2131887347,
                            2131887349
                        ),
                        nextOvulationDays.toString()
                    ).lowercase(Locale.getDefault())
                } else {
                    dayStr = StringBuilder().append(nextOvulationDays).append(" ").append(
                        getString(
                            LocaleUtils.getPluralRes(
                                this,
                                nextOvulationDays,
                                2131887348,
                                2131887347,
                                2131887349
                            )
                        ).lowercase(Locale.getDefault())
                    )
                        .toString()
                }
                map.put("detail", getString(2131887681) + " - " + dayStr)
            } else {
                map.put("detail", getString(2131887785))
            }
        } else {
            map.put("checked", false)
            map.put("detail", getString(2131887785))
        }

        map.put("check_listener", OvulationCheckListener(this))
        map.put("listener", OvulationClickListener(this))
        datas.add(map)

        // Header for the pill section; the add row and the pill rows follow it.
        map = HashMap<String?, Any?>()
        map.put("type", 1)
        map.put("title", getString(2131887725))
        datas.add(map)

        if (pills.size > 0) {
            binding.ivDelete.setVisibility(View.VISIBLE)
        } else {
            binding.ivDelete.setVisibility(View.GONE)
        }

        // The add row takes the top background when pill rows follow, and the last pill row's
        // bottom background then closes the card. With no pills, the add row stands alone with
        // shape_bg_setting.
        map = HashMap<String?, Any?>()
        map.put("type", 3)
        map.put(
            "bg",
            if (pills.size > 0) R.drawable.shape_bg_reminder_setting_top else R.drawable.shape_bg_setting
        )
        map.put("listener", AddPillListener(this))
        datas.add(map)

        // Each pill becomes one toggle row. Category 1 pills get a coloured time prefix from a
        // wrapper that matches their type. Every other pill goes through PillCommon, and its
        // schedule is described in the detail.
        for (i in pills.indices) {
            val pill = pills.get(i)
            val item: HashMap<String?, Any?>
            // For category 1, types 3, 5, 7, 9 and 11 each read hour and minute through their own
            // wrapper and format them the same way. For any other type the builder stays empty, so
            // the title becomes a space followed by the name.
            if (pill.category == 1) {
                val builder = SpannableStringBuilder()
                val foregroundColorSpan =
                    ForegroundColorSpan(getResources().getColor(R.color.card_text_42))
                when (pill.type) {
                    3 -> {
                        val pill1 = PillBirthControl(pill)
                        val hour = pill1.hour
                        val minute = pill1.minute
                        // The time format follows the device's 24-hour setting: "HH:mm" in the app
                        // language's locale, or "hh:mm aa" in English. Example: 14:05 becomes
                        // "14:05" or "02:05 PM". A new Date holds today's date with the hour and
                        // minute replaced; only those fields appear in the output.
                        val timeLocale = LocaleUtils.toLocale(LocaleHelper.getLanguage(this))
                        val simpleDateFormat =
                            if (DateFormat.is24HourFormat(this)) SimpleDateFormat(
                                "HH:mm",
                                timeLocale
                            ) else SimpleDateFormat(
                                "hh:mm aa",
                                Locale.ENGLISH
                            )
                        val date = Date()
                        date.setHours(hour)
                        date.setMinutes(minute)
                        builder.append(simpleDateFormat.format(date))
                        // The colour span covers the time only, not the name appended later.
                        builder.setSpan(
                            foregroundColorSpan,
                            0,
                            builder.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }

                    // Type 5 reads its time through PillVRing and formats it the same way as type
                    // 3.
                    5 -> {
                        val pill3 = PillVRing(pill)
                        val hour = pill3.hour
                        val minute = pill3.minute
                        val timeLocale = LocaleUtils.toLocale(LocaleHelper.getLanguage(this))
                        val simpleDateFormat4 =
                            if (DateFormat.is24HourFormat(this)) SimpleDateFormat(
                                "HH:mm",
                                timeLocale
                            ) else SimpleDateFormat(
                                "hh:mm aa",
                                Locale.ENGLISH
                            )
                        val date4 = Date()
                        date4.setHours(hour)
                        date4.setMinutes(minute)
                        builder.append(simpleDateFormat4.format(date4))
                        builder.setSpan(foregroundColorSpan, 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    // Type 7 reads its time through PillPatch, with the same formatting and colour
                    // span.
                    7 -> {
                        val pill4 = PillPatch(pill)
                        val hour = pill4.hour
                        val minute = pill4.minute
                        val timeLocale = LocaleUtils.toLocale(LocaleHelper.getLanguage(this))
                        val simpleDateFormat5 =
                            if (DateFormat.is24HourFormat(this)) SimpleDateFormat(
                                "HH:mm",
                                timeLocale
                            ) else SimpleDateFormat(
                                "hh:mm aa",
                                Locale.ENGLISH
                            )
                        val date5 = Date()
                        date5.setHours(hour)
                        date5.setMinutes(minute)
                        builder.append(simpleDateFormat5.format(date5))
                        builder.setSpan(foregroundColorSpan, 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    // Type 9 reads its time through PillInjection, with the same formatting and
                    // colour span.
                    9 -> {
                        val object3 = PillInjection(pill)
                        val hour = object3.hour
                        val minute = object3.minute
                        val timeLocale = LocaleUtils.toLocale(LocaleHelper.getLanguage(this))
                        val simpleDateFormat6 =
                            if (DateFormat.is24HourFormat(this)) SimpleDateFormat(
                                "HH:mm",
                                timeLocale
                            ) else SimpleDateFormat(
                                "hh:mm aa",
                                Locale.ENGLISH
                            )
                        val date6 = Date()
                        date6.setHours(hour)
                        date6.setMinutes(minute)
                        builder.append(simpleDateFormat6.format(date6))
                        builder.setSpan(foregroundColorSpan, 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    // Type 11 reads its time through PillIUD, with the same formatting and colour
                    // span.
                    11 -> {
                        val object2 = PillIUD(pill)
                        val hour = object2.hour
                        val minute = object2.minute
                        val timeLocale = LocaleUtils.toLocale(LocaleHelper.getLanguage(this))
                        val simpleDateFormat3 = if (DateFormat.is24HourFormat(this)) SimpleDateFormat(
                            "HH:mm",
                            timeLocale
                        ) else SimpleDateFormat(
                            "hh:mm aa",
                            Locale.ENGLISH
                        )
                        val date3 = Date()
                        date3.setHours(hour)
                        date3.setMinutes(minute)
                        builder.append(simpleDateFormat3.format(date3))
                        builder.setSpan(foregroundColorSpan, 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                // The title is the time text, a space and the name. The detail is the text
                // PillDetailFormatter produced during filtering. The map is copied into item
                // before the shared keys are added below.
                map = HashMap<String?, Any?>()
                builder.append(" ")
                builder.append(pill.name)
                map.put("title", builder)
                map.put("detail", pill.detail)
                item = HashMap<String?, Any?>(map)
            } else {
                // Pills outside category 1. time_title becomes the first line of the detail and
                // tile_desc an optional second line. Which of the two gets the frequency text
                // depends on whether the time already sits in the title.
                map = HashMap<String?, Any?>()
                val common = PillCommon(pill)
                var time_title: String
                var tile_desc = ""
                var isTimeEmpty = false
                // For every frequency except 5, the reminder times at indices 0 through
                // lastTimeIndex are joined with ", ". common.times must be non-null and hold at
                // least lastTimeIndex + 1 entries. Example: 08:00 and 20:00 in 24-hour mode give
                // "08:00, 20:00".
                if (common.frequency != 5) {
                    val buffer = StringBuffer()
                    for (i_time in 0..common.lastTimeIndex) {
                        if (i_time != 0) {
                            buffer.append(", ")
                        }
                        val frequencyModel = common.times!!.get(i_time)
                        val hour_of_day = frequencyModel.hour
                        val minute = frequencyModel.minute
                        val timeLocale = LocaleUtils.toLocale(LocaleHelper.getLanguage(this))
                        val simpleDateFormat = if (DateFormat.is24HourFormat(this)) SimpleDateFormat(
                            "HH:mm",
                            timeLocale
                        ) else SimpleDateFormat(
                            "hh:mm aa",
                            Locale.ENGLISH
                        )
                        val date = Date()
                        date.setHours(hour_of_day)
                        date.setMinutes(minute)
                        buffer.append(simpleDateFormat.format(date))
                    }
                    // isTimeEmpty is true when lastTimeIndex is 0, meaning a single time is
                    // listed. That time then moves into the coloured title prefix and time_title
                    // is cleared. With several times, the title is the plain name and the joined
                    // times become time_title.
                    isTimeEmpty = common.lastTimeIndex == 0
                    if (isTimeEmpty) {
                        val stringBuilderHelper = SpannableStringBuilder()
                        val colorSpan =
                            ForegroundColorSpan(getResources().getColor(R.color.card_text_42))
                        stringBuilderHelper.append(buffer.toString())
                        stringBuilderHelper.setSpan(
                            colorSpan,
                            0,
                            stringBuilderHelper.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        stringBuilderHelper.append(" ")
                        stringBuilderHelper.append(pill.name)
                        map.put("title", stringBuilderHelper)
                        time_title = ""
                    } else {
                        map.put("title", pill.name)
                        time_title = buffer.toString()
                    }
                } else {
                    map.put("title", pill.name)
                    common.reminderOn = 0
                    pill.reminderOn = 0
                    time_title = ""
                }
                // Places the frequency text in tile_desc when the times fill time_title, or in
                // time_title when a single time went into the title. Frequency 1 uses one fixed
                // string. Frequency 2 maps each value from 0 to 6 to its own string; a value
                // outside that range adds no text but still gets a comma. Frequency 3 uses a fixed
                // string when the first value is 1, a template otherwise, and nothing when the
                // list is empty. Frequency 4 joins the raw values. Frequency 5 overwrites
                // time_title with a fixed string.
                when (common.frequency) {
                    1 -> {
                        if (!isTimeEmpty) {
                            tile_desc = getString(2131887748)
                        } else time_title = getString(2131887748)
                    }

                    2 -> {
                        val sb = StringBuffer()
                        // Example: values [1, 3] give the strings for 1 and 3 joined by a comma,
                        // passed as the template's only argument.
                        for (i_day in common.frequencyValues!!.indices) {
                            when (common.frequencyValues!!.get(i_day)) {
                                0 -> sb.append(getString(2131888595))
                                1 -> sb.append(getString(2131887535))
                                2 -> sb.append(getString(2131888885))
                                3 -> sb.append(getString(2131888973))
                                4 -> sb.append(getString(2131888777))
                                5 -> sb.append(getString(2131886987))
                                6 -> sb.append(getString(2131888414))
                            }
                            if (i_day != common.frequencyValues!!.size - 1) sb.append(",")
                        }
                        val on = getString(2131888339, sb.toString())
                        if (!isTimeEmpty) {
                            tile_desc = on
                        } else time_title = on
                    }

                    3 -> {
                        if (common.frequencyValues!!.size > 0 && common.frequencyValues!!.get(
                                0
                            ).toInt() == 1
                        ) {
                            val everyDay = getString(2131888310)
                            if (!isTimeEmpty) {
                                tile_desc = everyDay
                            } else time_title = everyDay
                        } else if (common.frequencyValues!!.size > 0) {
                            if (!isTimeEmpty) tile_desc = getString(
                                2131888311,
                                common.frequencyValues!!.get(0).toString()
                            ) else time_title = getString(
                                2131888311,
                                common.frequencyValues!!.get(0).toString()
                            )
                        }
                    }

                    4 -> {
                        // Example: values [5, 20] give " 5,20" as the template argument; the
                        // leading space comes from the buffer's initial content.
                        val sb = StringBuffer(" ")
                        for (i_day in common.frequencyValues!!.indices) {
                            sb.append(common.frequencyValues!!.get(i_day))
                            if (i_day != common.frequencyValues!!.size - 1) sb.append(",")
                        }
                        if (!isTimeEmpty) tile_desc = getString(
                            2131888335,
                            sb.toString()
                        ) else time_title = getString(2131888335, sb.toString())
                    }

                    5 -> {
                        time_title = getString(2131888735)
                    }
                }

                // An end date earlier than today replaces the first line with a fixed string and
                // drops the second line, whatever the frequency produced. An end date of 0 skips
                // this check.
                if (common.getEndDate() != 0L) {
                    if (common.getEndDate() < DateFormatter.getToday()) {
                        time_title = getString(2131886948)
                        tile_desc = ""
                    }
                }

                // The detail is time_title, then a newline and tile_desc only when tile_desc is
                // not empty. Example: two times with frequency 1 give "08:00, 20:00" on the first
                // line and the frequency-1 string on the second.
                map.put(
                    "detail",
                    TextFormatter.builder(time_title).append(if (TextUtils.isEmpty(tile_desc)) "" else StringBuilderHelper.concat("\n", tile_desc))
                        .toString()
                )

                item = HashMap<String?, Any?>(map)
            }
            // Keys shared by both kinds of pill. The last pill uses the bottom background to close
            // the card opened by the add row; the others use the middle colour. A row is checked
            // only when access is granted and reminderOn is 1. Pill rows have no check_listener
            // key; PillItemListener is given the pill itself.
            item.put("type", 2)
            item.put(
                "bg",
                if (i == pills.size - 1) R.drawable.shape_bg_reminder_setting_bottom else R.color.card_background_44
            )

            item.put("checked", ExactAlarmChecker.getInstance().isGranted(this) && pill.reminderOn == 1)
            item.put("listener", PillItemListener(this, pill))
            datas.add(item)
        }
        // Partner section, added only when PartnerEligibilityChecker allows it. A connected
        // partner shows types 1, 2 and 3; otherwise only type 3 is shown.
        if (PartnerEligibilityChecker.isEligible(this)) {
            val allTypes = ReminderSettings.isPartnerConnected(this)
            val types = if (allTypes) {
                listOf(1, 2, 3)
            } else {
                listOf(3)
            }

            if (types.isNotEmpty()) {
                val notificationGranted = ExactAlarmChecker.getInstance().isGranted(this)
                val enabledTypes: MutableList<Int> = mutableListOf()
                val disabledTypes = mutableListOf<Int>()
                // A type is on only when access is granted. If ReminderSettings.getPartnerSwitch
                // returns a value, that value decides. Otherwise a stored string decides: type 3
                // is on only for exactly "on", while types 1 and 2 are on unless the string is
                // exactly "off". So a null string counts as on for types 1 and 2 and as off for
                // type 3.
                types.forEach { type ->
                    val enabled = notificationGranted &&
                            (ReminderSettings.getPartnerSwitch(type, this)
                                ?: run {
                                    val switchValue = when (type) {
                                        1 -> PartnerPrefs.getPartnerCycleSwitch(this)
                                        2 -> PartnerPrefs.getPartnerPrefs(this)
                                            ?.getString("pc_partner_noti_daily_switch", null)
                                        else -> PartnerPrefs.getPartnerReminderSwitch(this)
                                    }
                                    if (type == 3) switchValue == "on" else switchValue != "off"
                                })
                    if (enabled) {
                        enabledTypes.add(type)
                    } else {
                        disabledTypes.add(type)
                    }
                }
                // Enabled types come before disabled ones, and each group keeps the 1, 2, 3 order.
                // Example: 1 off, 2 on, 3 on gives [2, 3, 1].
                val orderedTypes = enabledTypes + disabledTypes
                map = HashMap<String?, Any?>()
                map.put("type", 1)
                map.put("title", getString(2131887879))
                datas.add(map)

                orderedTypes.forEachIndexed { index, type ->
                    val typeItem = HashMap<String?, Any?>()
                    typeItem.put("type", 2)
                    // A single row stands alone. Otherwise the first row gets the top background,
                    // the last gets the bottom one, and the rest get the middle colour. Example:
                    // three rows get top, middle and bottom.
                    typeItem.put(
                        "bg",
                        if (orderedTypes.size == 1) {
                            R.drawable.shape_bg_setting
                        } else {
                            when (index) {
                                0 -> R.drawable.shape_bg_reminder_setting_top
                                orderedTypes.size - 1 -> R.drawable.shape_bg_reminder_setting_bottom
                                else -> R.color.card_background_44
                            }
                        }
                    )
                    // The title resource comes from ReminderTypeNames for the type. The checked
                    // state repeats the enabled decision made above, and TypeListener is given the
                    // type.
                    typeItem.put("title", getString(ReminderTypeNames.getTitleRes(type, this)))
                    typeItem.put("checked", enabledTypes.contains(type))
                    typeItem.put("listener", TypeListener(this, type))
                    datas.add(typeItem)
                }
            }
        }


        // Header for the daily reminder group.
        map = HashMap<String?, Any?>()
        map.put("type", 1)
        map.put("title", getString(2131887213))
        datas.add(map)

        // Time-window row. It takes the top background when the daily reminder row below will be
        // added, and the standalone background otherwise. Both choices use the same AppStateUtil
        // check, so the backgrounds match.
        map = HashMap<String?, Any?>()
        map.put("type", 2)
        if (AppStateUtil.isDailyReminderAvailable()) {
            map.put("bg", R.drawable.shape_bg_reminder_setting_top)
        } else {
            map.put("bg", R.drawable.shape_bg_setting)
        }
        map.put("title", getString(2131886731))
        // When access is granted and the time window is enabled, the detail shows a "start-end"
        // range. Times are stored in JSON as HHMM integers: 1930 splits into 19 and 30 by dividing
        // by 100 and taking the remainder. An empty string, a parse failure or missing keys all
        // leave 10:00 to 21:00, because the fallback values 1000 and 2100 match the defaults.
        if (ExactAlarmChecker.getInstance().isGranted(this) && AppSettings.isReminderTimeEnabled(this)) {
            map.put("checked", true)
            var startHour = 10
            var startMin = 0
            var endHour = 21
            var endMin = 0
            val reminderTime = AppSettings.getReminderTimeJson(this)
            if (reminderTime != "") {
                try {
                    val timeObject = JSONObject(reminderTime)
                    val startTime = timeObject.optInt("startTime", 1000)
                    val endTime = timeObject.optInt("endTime", 2100)
                    startHour = startTime / 100
                    startMin = startTime % 100
                    endHour = endTime / 100
                    endMin = endTime % 100
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            map.put(
                "detail",
                (DateFormatter.TimeFormatter.formatTime(this, startHour, startMin) + "-" +
                        DateFormatter.TimeFormatter.formatTime(this, endHour, endMin))
            )
        } else {
            // An unchecked time-window row shows an empty detail.
            map.put("checked", false)
            map.put("detail", "")
        }
        map.put("check_listener", ReminderAllowListener(this))
        map.put("listener", ReminderListener(this))
        datas.add(map)

        // Added only when AppStateUtil.isDailyReminderAvailable returns true, and it closes the
        // pair with the bottom background. When access is granted, its checked state mirrors
        // LocaleHelper.isDailyReminderOn.
        if (AppStateUtil.isDailyReminderAvailable()) {
            map = HashMap<String?, Any?>()
            map.put("type", 2)
            map.put("bg", R.drawable.shape_bg_reminder_setting_bottom)
            map.put("title", getString(2131886649))
            if (!ExactAlarmChecker.getInstance().isGranted(this)) {
                map.put("checked", false)
            } else {
                map.put("checked", LocaleHelper.isDailyReminderOn(this))
            }
            map.put("check_listener", DailyReminderCheckListener(this))
            map.put("listener", DailyReminderClickListener(this))
            datas.add(map)
        }

        // Header for the notification group.
        map = HashMap<String?, Any?>()
        map.put("type", 1)
        map.put("title", getString(2131887731))
        datas.add(map)

        // Standalone notification row. It is checked only when access is granted and
        // LocaleHelper.isNotificationSettingOn is true. The switch goes to ReminderClickListener
        // and a tap on the row to NotificationClickListener.
        map = HashMap<String?, Any?>()
        map.put("type", 2)
        map.put("bg", R.drawable.shape_bg_setting)
        map.put("title", getString(2131886611))
        map.put("detail", getString(2131886610))
        if (!ExactAlarmChecker.getInstance().isGranted(this)) {
            map.put("checked", false)
        } else {
            if (LocaleHelper.isNotificationSettingOn(this)) map.put("checked", true)
            else map.put("checked", false)
        }
        map.put("check_listener", ReminderClickListener(this))
        map.put("listener", NotificationClickListener(this))
        datas.add(map)

        // The last row carries only its type key.
        map = HashMap<String?, Any?>()
        map.put("type", 4)
        datas.add(map)

        // The first call creates and attaches the adapter. Later calls give it the new list and
        // report a full data change, so every row is redrawn.
        if (adapter == null) {
            adapter = ReminderAdapter(this, datas)
            binding.rvList.setAdapter(adapter)
        } else {
            adapter!!.data = datas
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Ignored once the activity is finishing or destroyed. The refresh goes through the observer,
     * which is null while the activity is paused. Changes that arrive then are picked up when
     * onResume builds a new observer and calls refresh on it.
     */
    override fun onDataChanged() {
        if (!this.isFinishing && !this.isDestroyed) {
            lifecycleObserver?.refresh()
        }
    }

    /**
     * Handles results from DeletePillActivity and CycleReminderSettingActivity (both request code
     * 0) and from the notification settings pages (codes 1 to 10). The steps run in order:
     * permission analytics for any non-zero code, a per-code event, new-user bookkeeping, then
     * either continuing the waiting action or counting a pending pill add, and finally a refresh
     * when code 0 returns RESULT_OK. openReminderSetting maps types 1, 2, 4, 14, 32 and 64 to
     * codes 1, 4, 5, 8, 6 and 7.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Comes from NotificationPermission.isEnabled. The later branch uses
        // NotificationPermission.shouldRequest, which is a separate check.
        val authorization = NotificationPermission.isEnabled(this)
        if (authorization && requestCode != 0) {
            AnalyticsLogger.getInstance()
                .log(this, "notification_permission", "allow_" + DeviceInfo.getUserTag(this))
            // Logs extra events for a new user on day one and on the first open day. The Android
            // 13 variant is logged only on SDK 33 or higher.
            if (DeviceInfo.isNewUser(this) && DeviceInfo.isDayOne(this) && DeviceInfo.isFirstOpenDay(this)) {
                AnalyticsLogger.getInstance()
                    .log(this, "notification_permission", "allow_newuserday1")
                if (Build.VERSION.SDK_INT >= 33) {
                    AnalyticsLogger.getInstance()
                        .log(this, "notification_permission", "allow_aos13newuserday1")
                }
            }
        }
        // Logs one event per request code: "allow_" or "notallow_" followed by the entry point
        // that opened the settings page. Code 0 and any code not listed log nothing here.
        when (requestCode) {
            1 -> {
                AnalyticsLogger.getInstance()
                    .log(
                        this,
                        "notification_permission",
                        if (authorization) "allow_start" else "notallow_start"
                    )
            }

            2 -> {
                AnalyticsLogger.getInstance()
                    .log(
                        this,
                        "notification_permission",
                        if (authorization) "allow_water" else "notallow_water"
                    )
            }

            3 -> {
                AnalyticsLogger.getInstance()
                    .log(
                        this,
                        "notification_permission",
                        if (authorization) "allow_medicine" else "notallow_medicine"
                    )
            }

            4 -> {
                AnalyticsLogger.getInstance()
                    .log(
                        this,
                        "notification_permission",
                        if (authorization) "allow_fertility" else "notallow_fertility"
                    )
            }

            5 -> {
                AnalyticsLogger.getInstance()
                    .log(
                        this,
                        "notification_permission",
                        if (authorization) "allow_ovulation" else "notallow_ovulation"
                    )
            }

            6 -> {
                AnalyticsLogger.getInstance()
                    .log(
                        this,
                        "notification_permission",
                        if (authorization) "allow_end" else "notallow_end"
                    )
            }

            7 -> {
                AnalyticsLogger.getInstance()
                    .log(
                        this,
                        "notification_permission",
                        if (authorization) "allow_input" else "notallow_input"
                    )
            }

            8 -> {
                AnalyticsLogger.getInstance()
                    .log(
                        this,
                        "notification_permission",
                        if (authorization) "allow_daily" else "notallow_daily"
                    )
            }

            9 -> {
                AnalyticsLogger.getInstance()
                    .log(
                        this,
                        "notification_permission",
                        if (authorization) "allow_cyclephase" else "notallow_cyclephase"
                    )
                // For code 9, the cycle phase is marked as shown whatever the permission outcome.
                LocaleHelper.setCyclePhaseShown(this, true)
            }

            10 -> {
                AnalyticsLogger.getInstance()
                    .log(
                        this, "notification_permission",
                        if (authorization) "allow_reminder" else "notallow_reminder"
                    )
            }
        }
        // Once a new user has allowed notifications, that fact is stored. On day one,
        // "notification1" is then logged through logOnce, even on a later visit after the fact was
        // stored earlier.
        if (authorization && DeviceInfo.isNewUser(this)) {
            NotificationPrefs.setNewUserAllowed(this)
        }
        if (NotificationPrefs.isNewUserAllowed(this) && DeviceInfo.isDayOne(this)) {
            NotificationChannelHelper.logOnce(this, "notification1")
        }

        // Permission no longer needs requesting, so the action that was waiting for it carries on.
        // For codes 1 and 4 to 8, the list is rebuilt and the pending type is reopened;
        // openReminderSetting now takes its granted branch and opens CycleReminderSettingActivity.
        // Example: tapping type 2 sent the user out with code 4, and on return
        // openReminderSetting(2) opens that screen with model 2.
        if (!NotificationPermission.shouldRequest(this)) {
            when (requestCode) {
                1, 4, 5, 6, 7, 8 -> {
                    refreshReminders()
                    if (this.pendingReminderType > 0) {
                        openReminderSetting(this.pendingReminderType)
                    }
                    this.recordAuthorization(requestCode)

                    AnalyticsLogger.getInstance()
                        .logEvent(this, "reminder_disablepop", "click_reminder pop_success")
                }

                // Code 3 rebuilds the list. If a pill is waiting, it shows DuplicateNameDialog
                // with the pill and its flag.
                3 -> {
                    refreshReminders()
                    if (this.pendingPill != null) {
                        DuplicateNameDialog.show(
                            this,
                            pendingPill,
                            pendingPillFlag,
                            0
                        )
                    }
                    this.recordAuthorization(requestCode)


                    AnalyticsLogger.getInstance()
                        .logEvent(this, "reminder_disablepop", "click_reminder pop_success")
                }

                // Code 2 rebuilds the list and opens WaterReminderActivity.
                2 -> {
                    refreshReminders()
                    WaterReminderActivity.start(this@ReminderSettingActivity)
                    this.recordAuthorization(requestCode)


                    AnalyticsLogger.getInstance()
                        .logEvent(this, "reminder_disablepop", "click_reminder pop_success")
                }

                // Code 10 only records analytics; the list is not rebuilt in this branch.
                10 -> {
                    this.recordAuthorization(requestCode)

                    AnalyticsLogger.getInstance()
                        .logEvent(this, "reminder_disablepop", "click_reminder pop_success")
                }
            }
        } else {
            // Permission still needs requesting, and only code 3 acts here. If a pill is waiting
            // and pendingPillFlag is set, the add counter for the pill's type goes up by one, for
            // types 3, 5, 7, 9, 11 and 13. Example: type 7 with a stored count of 2 stores 3. Any
            // other type changes no counter.
            when (requestCode) {
                3 -> {
                    if (this.pendingPill != null && pendingPillFlag) {
                        when (this.pendingPill!!.type) {
                            3 -> AppSettings.setBirthControlAddCount(
                                AppSettings.getBirthControlAddCount(this) + 1,
                                this
                            )

                            5 -> AppSettings.setVRingAddCount(
                                AppSettings.getVRingAddCount(this) + 1,
                                this
                            )

                            7 -> AppSettings.setPatchAddCount(
                                AppSettings.getPatchAddCount(this) + 1,
                                this
                            )

                            9 -> AppSettings.setInjectionAddCount(
                                AppSettings.getInjectionAddCount(this) + 1,
                                this
                            )

                            11 -> AppSettings.setIudAddCount(
                                AppSettings.getIudAddCount(this) + 1,
                                this
                            )

                            13 -> AppSettings.setOtherPillAddCount(
                                AppSettings.getOtherPillAddCount(this) + 1,
                                this
                            )
                        }
                    }
                }
            }
        }

        // Code 0 comes from DeletePillActivity and CycleReminderSettingActivity; the list is
        // rebuilt only when they return RESULT_OK.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                0 -> {
                    refreshReminders()
                }
            }
        }
    }

    /**
     * Logs the authorization event for the entry point. For codes 1 and 4 to 8, the label comes
     * from pendingReminderType: types 1, 2, 4, 32 and 64 each have one. Type 14, which arrives
     * through code 8, logs nothing. Codes 2, 3 and 10 have fixed labels, and any other code logs
     * nothing.
     */
    fun recordAuthorization(requestCode: Int) {
        when (requestCode) {
            1, 4, 5, 6, 7, 8 -> {
                if (this.pendingReminderType == 1) {
                    AnalyticsLogger.getInstance()
                        .logEvent(this, "reminder_authorization", "notification-period start_allow")
                } else if (this.pendingReminderType == 2) {
                    AnalyticsLogger.getInstance()
                        .logEvent(this, "reminder_authorization", "notification-fertility_allow")
                } else if (this.pendingReminderType == 4) {
                    AnalyticsLogger.getInstance()
                        .logEvent(this, "reminder_authorization", "notification-ovulation_allow")
                } else if (this.pendingReminderType == 32) {
                    AnalyticsLogger.getInstance()
                        .logEvent(this, "reminder_authorization", "notification-period end_allow")
                } else if (this.pendingReminderType == 64) {
                    AnalyticsLogger.getInstance()
                        .logEvent(this, "reminder_authorization", "notification-period input_allow")
                }
            }

            3 -> {
                AnalyticsLogger.getInstance()
                    .logEvent(this, "reminder_authorization", "notification_medicine_allow")
            }

            2 -> {
                AnalyticsLogger.getInstance()
                    .logEvent(this, "reminder_authorization", "notification_water_allow")
            }

            10 -> {
                AnalyticsLogger.getInstance()
                    .logEvent(this, "reminder_authorization", "notification_allow")
            }
        }
    }

    /**
     * Builds the observer if it is missing, which is the case after every onPause because onPause
     * clears it, then calls refresh on it.
     */
    override fun onResume() {
        super.onResume()
        if (lifecycleObserver == null) lifecycleObserver = ReminderObserver(
            this,
            Runnable { this.refreshReminders() })

        lifecycleObserver?.refresh()
    }

    /**
     * Handles request code 100 only. The grant arrays are not read; the outcome comes from
     * NotificationPermission.isEnabled. The list is rebuilt first, then the same user-tag,
     * "reminder" and new-user events as in onActivityResult are logged, followed by the same
     * new-user bookkeeping. super is called for every request code.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        if (requestCode == 100) {
            refreshReminders()
            val allow: Boolean = NotificationPermission.isEnabled(this)
            AnalyticsLogger.getInstance()
                .log(
                    this,
                    "notification_permission",
                    if (allow) "allow_" + DeviceInfo.getUserTag(this) else "notallow_" + DeviceInfo.getUserTag(
                        this
                    )
                )
            AnalyticsLogger.getInstance()
                .log(
                    this,
                    "notification_permission",
                    if (allow) "allow_reminder" else "notallow_reminder"
                )
            if (allow && DeviceInfo.isNewUser(this) && DeviceInfo.isDayOne(this) &&
                DeviceInfo.isFirstOpenDay(this)
            ) {
                AnalyticsLogger.getInstance()
                    .log(this, "notification_permission", "allow_newuserday1")
                if (Build.VERSION.SDK_INT >= 33) {
                    AnalyticsLogger.getInstance()
                        .log(this, "notification_permission", "allow_aos13newuserday1")
                }
            }

            if (allow && DeviceInfo.isNewUser(this)) {
                NotificationPrefs.setNewUserAllowed(this)
            }
            if (NotificationPrefs.isNewUserAllowed(this) && DeviceInfo.isDayOne(this)) {
                NotificationChannelHelper.logOnce(this, "notification1")
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Saves AppConfig's autoShowNotificationPermission flag so onCreate can restore it when the
     * activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(
            "isAutoShowOpenNotificationPermission",
            AppConfig.getInstance().autoShowNotificationPermission
        )
        super.onSaveInstanceState(outState)
    }

    /**
     * Closes the observer if onPause has not already done so. Both paths null the field, so close
     * runs once for each observer.
     */
    override fun onDestroy() {
        if (lifecycleObserver != null) {
            lifecycleObserver!!.close()
            lifecycleObserver = null
        }
        super.onDestroy()
    }

    /**
     * The observer is dropped whenever the screen leaves the foreground; onResume creates a new
     * one.
     */
    override fun onPause() {
        if (lifecycleObserver != null) {
            lifecycleObserver!!.close()
            lifecycleObserver = null
        }
        super.onPause()
    }

    /**
     * Order matters here. The intent extra and the saved flag are read first, the show event and
     * funnel source are logged, and banner loading is turned off. findView must come before
     * initView, because initView uses the binding and builds the first list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pillFunnelSource = intent.getStringExtra("pill_funnel_source") ?: "setreminder"
        // Restores the flag only when onSaveInstanceState saved it; on a fresh start, AppConfig
        // keeps its current value.
        if (savedInstanceState != null && savedInstanceState.containsKey("isAutoShowOpenNotificationPermission")) {
            AppConfig.getInstance().autoShowNotificationPermission =
                savedInstanceState.getBoolean("isAutoShowOpenNotificationPermission")
        }

        // 设置-设置提醒-展示界面
        AnalyticsLogger.getInstance()
            .logShow(
                this,
                "setting_reminder",
                "show", ""
            )

        EventTracker.source = pillFunnelSource
        EventTracker.track(EventTracker.source)

        // 此页面不显示banner广告
        this.dontLoadBannerAd = true

        findView()
        initView()

        // Show loading while the ad is displayed; refresh UI after the ad closes
        val adManager = AdManager.getInstance()
        // The ad callback only posts message 0; the dialog dismissal and the rebuild happen in
        // handler. When no ad is shown, progressDialog stays null and the list built by initView
        // is the only build.
        if (adManager.shouldShowAd(this)) {
            progressDialog = ProgressDialog.show(this, null, getString(2131887222))
            adManager.showAd(this, object : AdManager.AdCallback {
                override fun onAdClosed() {
                    handler.sendEmptyMessage(0)
                }
            })
        }
    }

    /**
     * If notification permission still needs requesting, the type is saved in pendingReminderType
     * and the system notification page opens with a code for that type: 1 to 1, 2 to 4, 4 to 5, 14
     * to 8, 32 to 6 and 64 to 7. Any other type is saved but opens nothing. Otherwise the type
     * picks a title, the click is logged with the title text, and CycleReminderSettingActivity
     * opens with the type as "model" and request code 0. Unknown types do nothing in this branch.
     */
    fun openReminderSetting(type: Int) {
        if (NotificationPermission.shouldRequest(this)) {
            this.pendingReminderType = type
            when (type) {
                1 -> openNotificationSettings(
                    this@ReminderSettingActivity,
                    1
                )

                2 -> openNotificationSettings(
                    this@ReminderSettingActivity,
                    4
                )

                4 -> openNotificationSettings(
                    this@ReminderSettingActivity,
                    5
                )

                14 -> openNotificationSettings(
                    this@ReminderSettingActivity,
                    8
                )

                32 -> openNotificationSettings(
                    this@ReminderSettingActivity,
                    6
                )

                64 -> openNotificationSettings(
                    this@ReminderSettingActivity,
                    7
                )
            }
        } else {
            // Example: type 32 selects its title resource and opens CycleReminderSettingActivity
            // with model 32; a RESULT_OK return for code 0 rebuilds the list.
            var title = -1
            when (type) {
                1 -> title = 2131887724
                2 -> title = 2131886929
                4 -> title = 2131887781
                14 -> title = 2131886649
                32 -> title = 2131887722
                64 -> title = 2131888090
            }
            if (title != -1) {
                NotificationManagerHelper.getInstance().logReminderClick(
                    this@ReminderSettingActivity,
                    getString(title),
                    type.toString()
                )

                val intent = Intent(this@ReminderSettingActivity, CycleReminderSettingActivity::class.java)
                intent.putExtra("model", type)
                startActivityForResult(intent, 0)
            }
        }
    }

    // 打开原生通知权限设置页面
    fun openNotificationSettings(activity: Activity?, requestCode: Int) {
        // A null activity does nothing, analytics included. The app notification settings action
        // is used on every version; from Android 8.0 the android.provider extras are added, and
        // the "app_package" and "app_uid" extras are added on every version. If the launch fails,
        // the error is reported and the app details page for this package is tried with the same
        // request code; a second failure is also reported. The analytics below run after either
        // path, even when neither page opened.
        if (null != activity) {
            try {
                val intent = Intent()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0引导
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                    intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName())
                    intent.putExtra("android.provider.extra.CHANNEL_ID", activity.getApplicationInfo().uid)
                } else {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                }
                intent.putExtra("app_package", activity.getPackageName())
                intent.putExtra("app_uid", activity.getApplicationInfo().uid)

                activity.startActivityForResult(intent, requestCode)
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorReporter.getInstance().report(activity, "jumpToNotificationSetting Error $e")
                try {
                    val intent = Intent()
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null))
                    activity.startActivityForResult(intent, requestCode)
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    ErrorReporter.getInstance()
                        .report(activity, "jumpToNotificationSetting Error Second$e1")
                }
            }

            // Logs that the system page was shown, with the user tag. A new user on the first open
            // day also gets both new-user variants. Then one event is logged per request code, and
            // code 9 also marks the cycle phase as shown, as onActivityResult does on return.
            AnalyticsLogger.getInstance()
                .log(
                    this@ReminderSettingActivity,
                    "notification_permission",
                    "systempageshow_" + DeviceInfo.getUserTag(this@ReminderSettingActivity)
                )
            if (DeviceInfo.isNewUser(this@ReminderSettingActivity)
                && DeviceInfo.isDayOne(this@ReminderSettingActivity) &&
                DeviceInfo.isFirstOpenDay(this@ReminderSettingActivity)
            ) {
                AnalyticsLogger.getInstance()
                    .log(
                        this@ReminderSettingActivity,
                        "notification_permission",
                        "systempageshow_newuserday1"
                    )
                AnalyticsLogger.getInstance()
                    .log(
                        this@ReminderSettingActivity,
                        "notification_permission",
                        "systempageshow_aos13newuserday1"
                    )
            }

            when (requestCode) {
                1 -> {
                    AnalyticsLogger.getInstance()
                        .log(this@ReminderSettingActivity, "notification_permission", "show_start")
                }

                2 -> {
                    AnalyticsLogger.getInstance()
                        .log(this@ReminderSettingActivity, "notification_permission", "show_water")
                }

                3 -> {
                    AnalyticsLogger.getInstance()
                        .log(this@ReminderSettingActivity, "notification_permission", "show_medicine")
                }

                4 -> {
                    AnalyticsLogger.getInstance()
                        .log(this@ReminderSettingActivity, "notification_permission", "show_fertility")
                }

                5 -> {
                    AnalyticsLogger.getInstance()
                        .log(this@ReminderSettingActivity, "notification_permission", "show_ovulation")
                }

                6 -> {
                    AnalyticsLogger.getInstance()
                        .log(this@ReminderSettingActivity, "notification_permission", "show_end")
                }

                7 -> {
                    AnalyticsLogger.getInstance()
                        .log(this@ReminderSettingActivity, "notification_permission", "show_input")
                }

                8 -> {
                    AnalyticsLogger.getInstance()
                        .log(this@ReminderSettingActivity, "notification_permission", "show_daily")
                }

                9 -> {
                    AnalyticsLogger.getInstance()
                        .log(this@ReminderSettingActivity, "notification_permission", "show_cyclephase")
                    LocaleHelper.setCyclePhaseShown(this@ReminderSettingActivity, true)
                }

                10 -> {
                    AnalyticsLogger.getInstance()
                        .log(this@ReminderSettingActivity, "notification_permission", "show_reminder")
                }
            }
        }
    }

    companion object {
        /**
         * Shows a warning built from a template string, with the argument text marked in red.
         * Types 0 and 1 each insert one string inside a red font tag; type 2 inserts both, the
         * type 1 string first, separated by ", ". Any other type leaves the message empty.
         * Html.fromHtml turns the font tags into coloured text before DialogHelper shows it with
         * one button label and CancelAction(activity, 2).
         */
        @JvmStatic
        fun showWarningDialog(activity: ReminderSettingActivity, type: Int) {
            var dialogMessage = ""
            when (type) {
                0 -> dialogMessage = activity.getString(
                    2131886769,
                    "<font color=\"red\">" + activity.getString(2131886992) + "</font>"
                )

                1 -> dialogMessage = activity.getString(
                    2131886769,
                    "<font color=\"red\">" + activity.getString(2131888468) + "</font>"
                )

                2 -> dialogMessage = activity.getString(
                    2131886769,
                    "<font color=\"red\">" + activity.getString(2131888468) + "</font>, <font color=\"red\">" + activity.getString(
                        2131886992
                    ) + "</font>"
                )
            }

            DialogHelper.show(
                activity,
                Html.fromHtml(dialogMessage),
                2131888889,
                CancelAction(activity, 2)
            )
        }

        /**
         * Equals request code 0, the code used here for DeletePillActivity and
         * CycleReminderSettingActivity.
         */
        val defaultCode: Int = 0

        /**
         * Starts this screen from another activity with the funnel source "setreminder" and
         * request code 17, which the caller's onActivityResult then receives. A null activity
         * throws at the !! call.
         */
        @JvmStatic
        fun launch(activity: Activity?) {
            val intent = Intent(activity, ReminderSettingActivity::class.java)
            intent.putExtra("pill_funnel_source", "setreminder")
            activity!!.startActivityForResult(intent, 17)
        }
    }
}
