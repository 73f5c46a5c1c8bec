/*
 * Shows the medications for one day's Cell and lets the user mark each one as taken or undo that,
 * saving the result to that day's note and to per-pill take records. onCreate runs initData and
 * then initView, either at once or, when an ad must load first, after the handler gets message 0;
 * only then does dataReady turn true, which savePills needs. Each take or undo changes takeState
 * on entries of pills, updates the note's per-time JSON flags and inserts or deletes PillRecord
 * rows; savePills then merges and saves, and refreshList rebuilds pills through buildPillList. A
 * negative pill_id extra opens a reminder dialog, and UpdateListener reloads the cell whenever
 * PillUpdateNotifier fires.
 */
package com.dralavia.periodcalendar.newui.ui.entry.pill

import android.app.Activity
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.datastore.preferences.protobuf.e1_2
import androidx.recyclerview.widget.LinearLayoutManager
import aq.ActivityHelper
import bq.PillUpdateNotifier
import ci.AppConfig
import ci.AppSettings
import ci.SettingsStore
import com.dralavia.periodcalendar.BaseAppActivity
import com.dralavia.periodcalendar.ReminderHelper
import com.dralavia.periodcalendar.autocheck.AutoCheckManager
import com.dralavia.periodcalendar.model.Cell
import com.dralavia.periodcalendar.model_compat.NoteCompat
import com.dralavia.periodcalendar.newui.ui.entry.EntryActivity
import com.dralavia.periodcalendar.pill.FrequencyModel
import com.dralavia.periodcalendar.pill.Pill
import com.dralavia.periodcalendar.pill.PillBirthControl
import com.dralavia.periodcalendar.pill.PillCommon
import com.dralavia.periodcalendar.pill.PillCommonSub
import com.dralavia.periodcalendar.pill.PillIUD
import com.dralavia.periodcalendar.pill.PillImplant
import com.dralavia.periodcalendar.pill.PillInjection
import com.dralavia.periodcalendar.pill.PillPatch
import com.dralavia.periodcalendar.pill.PillRecord
import com.dralavia.periodcalendar.pill.PillTakeAction
import com.dralavia.periodcalendar.pill.PillVRing
import ct.PillDetailFormatter
import fi.PreferenceStore
import fi.UserSettings
import gi.AddPillBinding
import hi.ChoiceListDialog
import hi.DialogHelper
import io.PillReminderScheduler
import ji.AnalyticsEvents
import ji.EventLogger2
import ji.EventTracker
import ji.FunnelTracker
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import os.ActionCallback
import os.BlockSelectCallback
import pi.ErrorReporter2
import qp.AdManager
import qp.DeviceInfo
import qp.LocaleUtils
import tj.PillAdapter
import vh.PillComparator
import vj.DuplicateNameDialog
import vn.BackupManager
import zp.PillRecordHelper
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import ej.BaseActivity

/**
 * At most one instance stays in AppConfig.pillActivityRef: the reminder and note-pill launches in
 * initData finish the instance held there, and every initData stores the new one.
 */
class AddPillActivity : BaseActivity() {
    /**
     * False until initData and initView have both run; while it is false, savePills skips all
     * saving and UpdateListener ignores updates.
     */
    var dataReady: Boolean = false
    lateinit var adapter: PillAdapter
    lateinit var binding: AddPillBinding
    lateinit var cell: Cell
    var date: Long = 0
    var progressDialog: ProgressDialog? = null
    /**
     * refreshList replaces this with a new list each time rather than editing it in place. A
     * PillCommonSub entry points at a parent Pill object, and savePills overwrites that parent's
     * takeState with the merged state.
     */
    var pills: ArrayList<Pill> = ArrayList()
    /**
     * Snapshot of DuplicateNameDialog.loadPills. refreshList(true) compares it with a fresh load
     * to tell whether pill definitions were added or removed, and then replaces it with that load.
     */
    val cachedPills: ArrayList<Pill> = ArrayList()
    var updateListener: UpdateListener? = null
    /**
     * Set when initData opens the add dialog for the note-pill launch, so initView does not open
     * the same dialog a second time for an empty list.
     */
    private var addDialogShown: Boolean = false


    /**
     * The Handler constructor with no arguments binds to the looper of the thread that creates the
     * activity, so initData and initView run there once the ad callback posts message 0. Any other
     * message code is ignored.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                try {
                    // A failure while dismissing is only printed, so the screen still gets
                    // initialised; the field is cleared only after a dismiss that succeeds.
                    if (progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                        progressDialog = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                initData()
                initView()
                // Set only after both steps, matching the direct path in onCreate.
                dataReady = true
            }
        }
    }

    override fun findView() {
        binding = AddPillBinding.inflate(layoutInflater)
        setContentViewCustom(binding.root, true)
    }

    /**
     * Resolves the day's Cell and builds the list and the adapter. It then handles two special
     * launches: a negative pill_id from a reminder, and the note-pill launch that opens the add
     * dialog. It must run after findView, because it uses binding.
     */
    override fun initData() {
        val intent: Intent = getIntent()
        val intent2: Intent = getIntent()
        // Falls back to today when there is no "date" extra, as with launch(). The date is only
        // used if the cell is loaded from the store below.
        date = intent2.getLongExtra("date", SettingsStore.getToday())
        val extraCell = intent.getSerializableExtra("cell") as Cell?
        if (extraCell == null || !AppConfig.getInstance().notePillOpened && intent.getBooleanExtra(
                "activity_note_pill",
                false
            )
        ) {
            // Kotlin binds && tighter than ||. So the store is read when there is no cell extra,
            // or when activity_note_pill is set while notePillOpened is still false. Otherwise the
            // cell passed in is used as is.
            cell = AppSettings.settingsStore.getCell(this, AppSettings.DatabaseUtils, date)
        } else {
            cell = extraCell
        }
        // 0 (DEFAULT_VALUE, which is also what launch() passes) means a normal open. A negative
        // value means a reminder launch that carries the negated pill id, e.g. -42 for pill 42.
        val pillId: Int = intent.getIntExtra("pill_id", DEFAULT_VALUE)
        adapter = PillAdapter(this, pills)
        val linearLayoutManager: LinearLayoutManager = LinearLayoutManager()
        var isTake: Boolean = true
        linearLayoutManager.u1(LinearLayoutManager.VERTICAL)
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = adapter
        // Must come after the adapter is assigned, because refreshList hands the new list to
        // adapter. Passing false fills pills and cachedPills without firing tracking events or
        // refreshing the entry screen.
        refreshList(false)
        if (pillId < 0) {
            val pillActivityRef = AppConfig.getInstance().pillActivityRef
            // The earlier instance is finished and the slot is cleared; this instance takes the
            // slot at the end of initData.
            AppConfig.ActivityUtils.finish(if (pillActivityRef != null) pillActivityRef.get() as Activity? else null)
            AppConfig.getInstance().pillActivityRef = null
            val pillId2: Int = -pillId
            // With no "id" extra, the default 20000000 gives a time index of 20000000 / 10000 % 10
            // = 0.
            val id2: Int = intent.getIntExtra(
                "id",
                20000000
            )
            val notificationManager: NotificationManager =
                getSystemService("notification") as NotificationManager
            // Removes the pill's notification, whose id is 20000000 plus the pill id, e.g.
            // 20000042 for pill 42.
            notificationManager.cancel(20000000 + pillId2)
            val pill2: Pill = AppSettings.alarmHelper.getPill(this, pillId2, false)
            // title ends up as the label of the reminder dialog's second button. builder collects
            // the message text, and an empty builder stops that dialog from being shown.
            var title: String = getString(2131888740)
            val builder = StringBuilder()
            val recordHelper = PillRecordHelper()
            // kind 1 pills are handled by type, each wrapped in its own class: 3 PillBirthControl,
            // 5 PillVRing, 7 PillPatch, 9 PillInjection, 11 PillIUD, 13 PillImplant. Every other
            // kind takes the per-time flag path in the else branch.
            if (pill2.kind == 1) {
                if (pill2.type == 3) {
                    title = getString(2131888740)
                    val pillBc = PillBirthControl(pill2)
                    builder.append(pill2.name)
                    builder.append("\n")
                    builder.append(PillRecordHelper.getTakeText(this, pillBc, cell.note.date))
                    isTake = true
                } else if (pill2.type == 5) {
                    // A type 5 reminder skips the reminder dialog and opens the choice dialog
                    // instead in two cases: the cell is for a day other than today, or no record
                    // is dated today. isTake false keeps the reminder dialog from also appearing.
                    val date2: Long = SettingsStore.getToday()
                    if (cell.note.date != SettingsStore.getToday()) {
                        showPillDialog(pill2)
                        isTake = false
                    } else {
                        val pillVRing: PillVRing = PillVRing(pill2)
                        builder.append(pill2.name).append("\n")
                        val pillRecord = PillRecordHelper.getLastRecord(recordHelper, this, pillVRing, false)
                        if (pillRecord == null || pillRecord.date != date2) {
                            showPillDialog(pill2)
                            isTake = false
                        } else {
                            // The last record's take type picks the title and the text. Types 2
                            // and 3 each add their own text; any other value leaves only the name
                            // line, which still shows the dialog.
                            val takeType: Int = pillRecord.getTakeType(pill2)
                            if (takeType == 2) {
                                title = getString(2131887105)
                                builder.append(e1_2.i(this, pillVRing))
                            } else if (takeType == 3) {
                                title = getString(2131888315)
                                builder.append(
                                    e1_2.j(
                                        this,
                                        pillVRing,
                                        pillVRing.ringPeriod
                                    )
                                )
                            }
                            isTake = true
                        }
                    }
                } else if (pill2.type == 7) {
                    // As with type 5, a day other than today goes straight to the choice dialog,
                    // on the list entry of the pill so that savePills stores the choice.
                    if (cell.note.date != SettingsStore.getToday()) {
                        showPillDialog(pills.firstOrNull { it.id == pill2.id } ?: pill2)
                        isTake = false
                    } else {
                        title = getString(2131886216)
                        val pillPatch = PillPatch(pill2)
                        builder.append(pill2.name).append("\n")
                        builder.append(PillRecordHelper.getTakeText(this, pillPatch, cell.note.date))
                        isTake = true
                    }
                } else if (pill2.type == 9) {
                    title = getString(2131888738)
                    val pillInjection = PillInjection(pill2)
                    builder.append(pill2.name).append("\n")
                    builder.append(e1_2.i(this, pillInjection))
                    isTake = true
                } else if (pill2.type == 11) {
                    val pillIud = PillIUD(pill2)
                    val calendar: Calendar = Calendar.getInstance()
                    calendar.timeInMillis = pillIud.startDate
                    // Field 1 is Calendar.YEAR, so this moves startDate forward by validYears
                    // years. The equality tests below are exact to the millisecond, so they match
                    // only when cell.note.date has the same time of day as startDate.
                    calendar.add(1, pillIud.validYears)
                    if (cell.note.date == calendar.timeInMillis || cell.note.date == pillIud.startDate) {
                        builder.append(
                            e1_2.j(
                                this,
                                pillIud,
                                pillIud.removeNotice
                            )
                        )
                        title = getString(2131887105)
                    } else {
                        builder.append(e1_2.i(this, pillIud))
                        title = getString(2131886482)
                    }
                    isTake = true
                } else if (pill2.type == 13) {
                    title = getString(2131887105)
                    val pillIud =
                        PillImplant(pill2)
                    builder.append(pill2.name).append("\n")
                    builder.append(e1_2.i(this, pillIud))
                }
                // For every type, a pill whose name is one of the comma-separated entries of
                // takenPills counts as taken and gets no reminder. The match is on whole entries,
                // not substrings.
                if (cell.note.takenPills.split(",").contains(pill2.name)) {
                    isTake = false
                }
            } else {
                // Common pills: the note's take JSON maps a pill name to an array of "1"/"0"
                // strings, one per reminder time. The reminder is shown only if the slot for this
                // notification is not yet set.
                val pillCommon = PillCommon(pill2)
                builder.append(e1_2.i(this, pillCommon))
                title = getString(2131888740)
                try {
                    // The ten-thousands digit of the notification id is the reminder time index.
                    val take: Int = id2 / 10000 % 10
                    val flags: BooleanArray =
                        booleanArrayOf(false, false, false, false, false)
                    val take2: String? = cell.note.pillTakeJson
                    if (take2 != null && take2 != "") {
                        val jsonObject: JSONObject =
                            JSONObject(cell.note.pillTakeJson)
                        if (jsonObject.has(pill2.name)) {
                            val jsonArray: JSONArray = jsonObject.getJSONArray(pill2.name)
                            for (i: Int in 0 until jsonArray.length()) {
                                if (Integer.parseInt(jsonArray.get(i) as String) == 1) {
                                    flags.set(i, true)
                                } else {
                                    flags.set(i, false)
                                }
                            }
                        }
                    }
                    // Example: with stored {"name":["1","0"]} and id 20010042, the index is 1 and
                    // the flag is false, so isTake is true. With index 0 the flag is true and no
                    // dialog appears.
                    isTake = !flags.get(
                        take
                    )
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // Any failure, including a JSON parse error or an array entry that is not a
                    // string, falls back to showing the reminder.
                    isTake = true
                }
            }
            // Both conditions are needed. A type 5 pill with no record today has text but isTake
            // false, and a type 5 or 7 pill on another day has no text at all.
            if (builder.toString() != "" && isTake) {
                val id3: Int = id2
                val title2: String = getString(2131888791)
                val str: String = builder.toString()
                val positive: String = getString(2131887179)
                val negative: String = title
                // Besides the labels, three actions are passed: the first reschedules the reminder
                // for later, the second marks the pill taken, and NoOpAction does nothing.
                DialogHelper.showPillReminder(
                    this,
                    title2,
                    str,
                    positive,
                    negative,
                    object : ActionCallback {
                        override fun invoke(): Any? {
                            // The later reminder reuses the id of the notification that was
                            // cancelled, together with the original id, so the time index held in
                            // id3 is kept.
                            val i3: Int = pillId2 + 20000000
                            val id4: Int = id3
                            ReminderHelper.remindLater(
                                this@AddPillActivity,
                                i3,
                                id4
                            )
                            ErrorReporter2.getInstance().log(
                                this@AddPillActivity,
                                "服药通知:点击Later " + id4
                            )
                            EventLogger2.getInstance()
                            EventLogger2.logEvent(
                                this@AddPillActivity,
                                this@AddPillActivity.TAG,
                                "通知later",
                                ""
                            )
                            return null
                        }
                    },
                    object : ActionCallback {
                        override fun invoke(): Any? {
                            // Finds the list entry for pillId2. A sub entry is matched by its
                            // parent's id and, because a common pill appears once per time, also
                            // by the time index from id3. Only the first match is handled; the
                            // list is then saved and redrawn even if nothing matched.
                            var i3: Int = 0
                            while (i3 < pills.size) {
                                var pill3: Pill = pills.get(i3)
                                var id4: Long = pill3.id
                                var isSub: Boolean = false
                                if (pill3 is PillCommonSub) {
                                    isSub = true
                                    id4 = pill3.parent.id
                                }
                                if (id4 == pillId2.toLong()) {
                                    if (isSub) {
                                        val sub = pill3 as PillCommonSub
                                        if (id3 / 10000 % 10 != sub.index) {
                                            i3++
                                            continue
                                        }
                                        // The sub entry is marked, then pill3 becomes the parent,
                                        // so the JSON key is the parent's name. The type branches
                                        // below belong to the non-sub case and are skipped here.
                                        pill3.takeState = 1
                                        pill3 = sub.parent
                                        if (pill3.kind == 0) {
                                            try {
                                                // Five slots, one per reminder time index 0 to 4.
                                                // Existing flags are read in, this slot is set, and
                                                // the pill's entry is written again.
                                                val flags: BooleanArray = booleanArrayOf(
                                                    false,
                                                    false,
                                                    false,
                                                    false,
                                                    false
                                                )
                                                val take: String? = cell.note.pillTakeJson
                                                if (take != null && take != "") {
                                                    try {
                                                        val jsonObject: JSONObject =
                                                            JSONObject(take)
                                                        if (jsonObject.has(pill3.name)) {
                                                            val jsonArray: JSONArray =
                                                                jsonObject.getJSONArray(pill3.name)
                                                            for (i2: Int in 0 until jsonArray.length()) {
                                                                if (Integer.parseInt(jsonArray.get(i2) as String) == 1) {
                                                                    flags.set(i2, true)
                                                                } else {
                                                                    flags.set(i2, false)
                                                                }
                                                            }
                                                            // Only this pill's key is removed and put back, so
                                                            // the entries of other pills stay in the object.
                                                            jsonObject.remove(pill3.name)
                                                        }
                                                        flags.set(id3 / 10000 % 10, true)
                                                        jsonObject.put(
                                                            pill3.name,
                                                            toJsonBooleans(flags)
                                                        )
                                                        cell.note.pillTakeData = jsonObject.toString()
                                                    } catch (e2: JSONException) {
                                                        // If the stored JSON cannot be parsed, it is
                                                        // replaced by an object that holds only this pill's
                                                        // flags.
                                                        e2.printStackTrace()
                                                        val jsonObject2: JSONObject =
                                                            JSONObject()
                                                        flags.set(id3 / 10000 % 10, true)
                                                        jsonObject2.put(
                                                            pill3.name,
                                                            toJsonBooleans(flags)
                                                        )
                                                        cell.note.pillTakeData = jsonObject2.toString()
                                                    }
                                                } else {
                                                    val jsonObject3: JSONObject =
                                                        JSONObject()
                                                    flags.set(id3 / 10000 % 10, true)
                                                    jsonObject3.put(
                                                        pill3.name,
                                                        toJsonBooleans(flags)
                                                    )
                                                    cell.note.pillTakeData = jsonObject3.toString()
                                                }
                                                // On this path the note is written to the store at
                                                // once, before savePills saves it again. The other
                                                // take paths leave the saving to savePills.
                                                AppSettings.settingsStore.updateNote(
                                                    this@AddPillActivity,
                                                    AppSettings.DatabaseUtils,
                                                    cell.note
                                                )
                                            } catch (e3: JSONException) {
                                                e3.printStackTrace()
                                            }
                                        }
                                    } else if (pill3.type == 3) {
                                        pill3.takeState = 1
                                    } else if (pill3.type == 5 || pill3.type == 7) {
                                        // Types 5 and 7 take their state from the latest record's
                                        // take type, and then a new record is inserted. When no
                                        // record exists, takeState keeps its value from the list.
                                        val pillRecord2: PillRecord? = PillRecordHelper.getLastRecord(
                                            recordHelper,
                                            this@AddPillActivity,
                                            pill3,
                                            false
                                        )
                                        if (pillRecord2 != null) {
                                            pill3.takeState = pillRecord2.getTakeType(pill3)
                                        }
                                        recordPillTaken(
                                            this@AddPillActivity,
                                            cell,
                                            pill3
                                        )
                                    } else if (pill3.type == 9) {
                                        pill3.takeState = 1
                                        recordPillTaken(
                                            this@AddPillActivity,
                                            cell,
                                            pill3
                                        )
                                    } else if (pill3.type == 11) {
                                        val pillIud2: PillIUD = PillIUD(pill3)
                                        val calendar2: Calendar = Calendar.getInstance()
                                        calendar2.timeInMillis = pillIud2.startDate
                                        calendar2.add(1, pillIud2.validYears)
                                        // The day that equals startDate plus validYears years gets
                                        // state 2; any other day gets state 4. recordPillTaken
                                        // schedules from the cell date only for state 2.
                                        if (cell.note.date == calendar2.timeInMillis) {
                                            pill3.takeState = 2
                                        } else {
                                            pill3.takeState = 4
                                        }
                                        recordPillTaken(
                                            this@AddPillActivity,
                                            cell,
                                            pill3
                                        )
                                    } else if (pill3.type == 13) {
                                        pill3.takeState = 2
                                        recordPillTaken(
                                            this@AddPillActivity,
                                            cell,
                                            pill3
                                        )
                                    }
                                    ErrorReporter2.getInstance().log(
                                        this@AddPillActivity,
                                        "服药通知:点击服药 " + pill3.id
                                    )
                                    EventLogger2.getInstance()
                                    EventLogger2.logEvent(
                                        this@AddPillActivity,
                                        this@AddPillActivity.TAG,
                                        "通知服药",
                                        ""
                                    )
                                    AnalyticsEvents.record("medicine", true)
                                    AnalyticsEvents.commit("medicine")
                                    break
                                }
                                i3++
                            }
                            // savePills merges sub entries into their parents and saves the note;
                            // the adapter then redraws the changed list.
                            this@AddPillActivity.savePills(true)
                            this@AddPillActivity.adapter.refresh()
                            return null
                        }
                    },
                    NoOpAction()
                )
            }
        }
        // The note-pill launch happens only while AppConfig's notePillOpened is false and then
        // sets it. It finishes the previous instance and opens the add dialog, and addDialogShown
        // stops initView from opening that dialog again for an empty list.
        if (!AppConfig.getInstance().notePillOpened && intent.getBooleanExtra(
                "activity_note_pill",
                false
            )
        ) {
            AppConfig.getInstance().notePillOpened = true
            addDialogShown = true
            val pillActivityRef = AppConfig.getInstance().pillActivityRef
            AppConfig.ActivityUtils.finish(if (pillActivityRef != null) pillActivityRef.get() as Activity? else null)
            AppConfig.getInstance().pillActivityRef = null
            reloadCachedPills()
            DuplicateNameDialog.show(this, pills, null)
        }
        // Stored last, so both special paths above still see the previous instance. onDestroy
        // clears the slot only if it still points at this instance.
        AppConfig.getInstance().pillActivityRef = WeakReference(this)
    }

    /**
     * Each button handler returns at once while mOnButtonClicked is set, and calls enableBtn
     * before it acts.
     */
    override fun initView() {
        binding.backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mOnButtonClicked) {
                    return
                }
                enableBtn()
                // -1 is RESULT_OK, the same result the hardware back key sets in onKeyDown.
                setResult(-1)
                finish()
            }
        })
        binding.deleteButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mOnButtonClicked) {
                    return
                }
                enableBtn()
                val cell2: Cell = cell
                val intent: Intent = Intent(
                    this@AddPillActivity,
                    DeletePillActivity::class.java
                )
                intent.putExtra("cell", cell2)
                // onActivityResult does not check request code 0, so any RESULT_OK from the delete
                // screen reloads the cell and the list.
                startActivityForResult(intent, 0)
            }
        })
        binding.addButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mOnButtonClicked) {
                    return
                }
                enableBtn()
                // The snapshot is taken first, so a later refreshList(true) compares against the
                // definitions as they were just before the dialog opened.
                reloadCachedPills()
                DuplicateNameDialog.show(this@AddPillActivity, pills, null)
            }
        })
        binding.emptyAddButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mOnButtonClicked) {
                    return
                }
                enableBtn()
                reloadCachedPills()
                DuplicateNameDialog.show(this@AddPillActivity, pills, null)
            }
        })
        // An empty list opens the add dialog straight away, unless initData already opened it.
        if (pills.size == 0 && !addDialogShown) {
            reloadCachedPills()
            DuplicateNameDialog.show(this, pills, null)
        }
    }

    /**
     * Replaces the snapshot with the current saved definitions; the callers do this just before
     * they open the add dialog.
     */
    fun reloadCachedPills() {
        cachedPills.clear()
        cachedPills.addAll(
            DuplicateNameDialog.loadPills(this)
        )
    }

    /**
     * The cell is reloaded for the same date, so the list shows edits made by the screen that was
     * started. RESULT_OK is passed on to this screen's own caller.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            cell = AppSettings.settingsStore.getCell(this, AppSettings.DatabaseUtils, cell.note.date)
            refreshList(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A parsed funnel source is stored in FunnelTracker and tracked; a null result leaves
        // FunnelTracker unchanged.
        val funnelSource: String? = FunnelTracker.parse(intent.getStringExtra("pill_funnel_source"))
        if (funnelSource != null) {
            FunnelTracker.source = funnelSource
            FunnelTracker.track(funnelSource)
        }
        AnalyticsEvents.reset()
        dataReady = false
        findView()
        AdManager.getInstance()
        // When an ad must load first, a progress dialog covers the screen and initialisation waits
        // for the ad callback, which posts message 0 to handler. Otherwise initialisation runs
        // right here.
        if (AdManager.needsLoading(this)) {
            progressDialog =
                ProgressDialog.show(this, null, getString(2131887222))
            AdManager.getInstance()
            AdManager.load(this, object : AdManager.AdCallback {
                override fun onAdCompleted() {
                    this@AddPillActivity.handler.sendEmptyMessage(0)
                }
            })
        } else {
            initData()
            initView()
            dataReady = true
        }
        // Registered on every create, whichever path initialised the screen; onDestroy removes
        // this same listener instance.
        val listener = UpdateListener()
        updateListener = listener
        PillUpdateNotifier.Companion.getInstance().addListener(listener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The slot is cleared only when it still holds this instance, so a newer screen that took
        // the slot keeps it.
        if (AppConfig.getInstance().pillActivityRef?.get() === this) {
            AppConfig.getInstance().pillActivityRef = null
        }
        val listener = updateListener
        if (listener != null) {
            PillUpdateNotifier.Companion.getInstance().removeListener(listener)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back always reports RESULT_OK to the caller, whether or not anything changed.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK)
            finish()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun setTAG() {
        TAG = "AddPillActivity"
    }

    /**
     * Rebuilds pills for the current cell and switches the empty-state views. With checkUpdate
     * true, it compares the saved definitions with cachedPills. Example: 2 cached and 3 current
     * counts as an addition, while 1 current, or an equal count with different content, goes to
     * the other end call. The entry screen is then refreshed, and cachedPills is updated in every
     * case.
     */
    fun refreshList(checkUpdate: Boolean) {
        pills = buildPillList(this, cell)
        if (pills.size > 0) {
            binding.deleteButton.visibility = View.VISIBLE
            binding.emptyView.visibility = View.GONE
        } else {
            binding.deleteButton.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
        }
        val curPills: ArrayList<Pill> =
            DuplicateNameDialog.loadPills(this)
        if (checkUpdate && !DeviceInfo.isSameList(cachedPills, curPills)) {
            EventTracker.begin("medicine", EventTracker.beginStep)
            if (curPills.size > cachedPills.size) {
                EventTracker.endAdded()
            } else {
                EventTracker.end("medicine", EventTracker.endStep, false, 112, false)
            }
            refreshEntryScreen()
        }
        cachedPills.clear()
        cachedPills.addAll(curPills)
        // Hands the newly built list object to the adapter.
        adapter.setPills(pills)
    }

    /**
     * Records a take for one entry. Types 5, 7, 13 and 11 first ask the user and do the work in
     * the choice callback. All other types are marked taken at once, and a common sub entry also
     * sets its time slot in the note JSON. Only this immediate path refreshes the entry screen and
     * notifies AppConfig's pillChangeListener.
     */
    fun showPillDialog(target: Pill) {
        if (target.type == 5 || target.type == 13 || target.type == 7) {
            if (target.type == 7) {
                SingleChoiceDialog(
                    this,
                    target.name,
                    object : SingleChoiceDialog.Callback {
                        // The dialog passes the take state straight through. A state of 0 is still
                        // recorded and saved but skips the take events.
                        override fun onChoose(take: Int) {
                            val take2: Int =
                                take
                            target.takeState = take2
                            recordPillTaken(
                                this@AddPillActivity,
                                cell,
                                target
                            )
                            savePills(true)
                            adapter.refresh()
                            ErrorReporter2.getInstance()
                                .log(
                                    this@AddPillActivity,
                                    "服药:" + target.id + "/" + target.takeState
                                )
                            if (take2 != 0) {
                                EventLogger2.getInstance()
                                EventLogger2.logEvent(
                                    this@AddPillActivity,
                                    this@AddPillActivity.TAG,
                                    "服药",
                                    ""
                                )
                                EventTracker.begin("medicine", EventTracker.beginStep)
                                EventTracker.end(
                                    "medicine",
                                    EventTracker.endStep,
                                    true,
                                    64,
                                    true
                                )
                            }
                        }
                    }).show()
                return
            }
            val title: String = getString(2131888173)
            val message: String = getString(2131888415)
            val items: Array<String> =
                arrayOf(getString(2131887110, target.name), getString(2131888321, target.name))
            val selectListener: BlockSelectCallback = object : BlockSelectCallback {
                override fun invoke(selected: Any?): Any? {
                    // Item 0 maps to state 2 and item 1 to state 3. Any other value becomes 0,
                    // which is still recorded and saved but logs no take event.
                    val which = selected as Int
                    var take: Int
                    if (which == 0) {
                        take = 2
                    } else if (which == 1) {
                        take = 3
                    } else {
                        take = 0
                    }
                    target.takeState = take
                    recordPillTaken(
                        this@AddPillActivity,
                        cell,
                        target
                    )
                    savePills(true)
                    adapter.refresh()
                    ErrorReporter2.getInstance().log(
                        this@AddPillActivity,
                        "服药:" + target.id + "/" + target.takeState
                    )
                    if (take != 0) {
                        EventLogger2.getInstance()
                        EventLogger2.logEvent(
                            this@AddPillActivity,
                            this@AddPillActivity.TAG,
                            "服药",
                            ""
                        )
                        EventTracker.begin("medicine", EventTracker.beginStep)
                        EventTracker.end(
                            "medicine",
                            EventTracker.endStep,
                            true,
                            64,
                            true
                        )
                    }
                    return null
                }
            }
            ChoiceListDialog(
                this,
                title,
                message,
                items,
                -1,
                selectListener,
                NoOpCancelAction()
            )
                .show()
            return
        }
        if (target.type == 11) {
            val title2: String = getString(2131888173)
            val message2: String = getString(2131888415)
            val items2: Array<String> = arrayOf(
                getString(2131886482),
                getString(2131888321, target.name),
                getString(2131887107, target.name)
            )
            val selectListener2: BlockSelectCallback = object : BlockSelectCallback {
                override fun invoke(selected: Any?): Any? {
                    // Item 0 maps to state 4, item 1 to state 3 and item 2 to state 2. State 2
                    // later makes recordPillTaken schedule from the cell date.
                    val which = selected as Int
                    var take: Int
                    if (which == 0) {
                        take = 4
                    } else if (which == 1) {
                        take = 3
                    } else if (which == 2) {
                        take = 2
                    } else {
                        take = 0
                    }
                    target.takeState = take
                    recordPillTaken(
                        this@AddPillActivity,
                        cell,
                        target
                    )
                    savePills(true)
                    adapter.refresh()
                    ErrorReporter2.getInstance().log(
                        this@AddPillActivity,
                        "服药:" + target.id + "/" + target.takeState
                    )
                    if (take != 0) {
                        EventLogger2.getInstance()
                        EventLogger2.logEvent(
                            this@AddPillActivity,
                            this@AddPillActivity.TAG,
                            "服药",
                            ""
                        )
                        EventTracker.begin("medicine", EventTracker.beginStep)
                        EventTracker.end(
                            "medicine",
                            EventTracker.endStep,
                            true,
                            64,
                            true
                        )
                    }
                    return null
                }
            }
            ChoiceListDialog(
                this,
                title2,
                message2,
                items2,
                -1,
                selectListener2,
                NoOpDialogAction()
            )
                .show()
            return
        }
        // Type 9 gets its record here and then goes on through the immediate path below, which
        // sets state 1 again.
        if (target.type == 9) {
            target.takeState = 1
            recordPillTaken(
                this,
                cell,
                target
            )
        }
        target.takeState = 1
        try {
            // Only sub entries touch the JSON. Example: stored ["0","1"] is read as flags false,
            // true, false, false, false; setting index 0 writes ["1","1","0","0","0"].
            if (target is PillCommonSub) {
                val take2: BooleanArray = booleanArrayOf(false, false, false, false, false)
                val reminderTimeString: String? = cell.note.pillTakeJson
                val targetPill: Pill = target.parent
                if (reminderTimeString == null || cell.note.pillTakeJson == "") {
                    val jsonObject: JSONObject = JSONObject()
                    take2.set(target.index, true)
                    jsonObject.put(targetPill.name, toJsonBooleans(take2))
                    cell.note.pillTakeData = jsonObject.toString()
                } else {
                    try {
                        val jsonObject2: JSONObject =
                            JSONObject(cell.note.pillTakeJson)
                        if (jsonObject2.has(targetPill.name)) {
                            val jsonArray: JSONArray = jsonObject2.getJSONArray(targetPill.name)
                            for (i: Int in 0 until jsonArray.length()) {
                                // getInt accepts both numbers and numeric strings, so the "1"/"0"
                                // strings written by toJsonBooleans are read back correctly.
                                if (jsonArray.getInt(i) == 1) {
                                    take2.set(i, true)
                                } else {
                                    take2.set(i, false)
                                }
                            }
                            jsonObject2.remove(targetPill.name)
                        }
                        take2.set(target.index, true)
                        jsonObject2.put(targetPill.name, toJsonBooleans(take2))
                        cell.note.pillTakeData = jsonObject2.toString()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (je: JSONException) {
            je.printStackTrace()
        }
        savePills(true)
        adapter.refresh()
        EventLogger2.getInstance()
        EventLogger2.logEvent(this, TAG, "服药", "")
        ErrorReporter2.getInstance().log(this, "服药:" + target.id + "/" + target.takeState)
        EventTracker.begin("medicine", EventTracker.beginStep)
        EventTracker.end("medicine", EventTracker.endStep, true, 64, true)
        refreshEntryScreen()
        if (AppConfig.getInstance().pillChangeListener != null) {
            AppConfig.getInstance().pillChangeListener.onPillChanged(this)
        }
    }

    /**
     * Reverses a take. Record-based types have their record for the cell's date deleted and their
     * reminders rescheduled. The entry goes back to state 0, and a sub entry clears its slot in
     * the note JSON before the list is saved.
     */
    fun undoPill(target: Pill) {
        if (target.type == 5 || target.type == 7 || target.type == 9 || target.type == 11 || target.type == 13) {
            deletePillRecord(
                this,
                cell,
                target
            )
        }
        target.takeState = 0
        try {
            if (target is PillCommonSub) {
                val localTaken: BooleanArray = booleanArrayOf(false, false, false, false, false)
                val reminderTimeString: String? = cell.note.pillTakeJson
                val targetPill: Pill = target.parent
                if (reminderTimeString == null || cell.note.pillTakeJson == "") {
                    val jsonObject: JSONObject = JSONObject()
                    // With no stored JSON, the parent gets an array of five "0" slots.
                    localTaken.set(target.index, false)
                    jsonObject.put(targetPill.name, toJsonBooleans(localTaken))
                    cell.note.pillTakeData = jsonObject.toString()
                } else {
                    try {
                        val jsonObject2: JSONObject =
                            JSONObject(cell.note.pillTakeJson)
                        if (jsonObject2.has(targetPill.name)) {
                            val jsonArray: JSONArray = jsonObject2.getJSONArray(targetPill.name)
                            for (i: Int in 0 until jsonArray.length()) {
                                if (jsonArray.getInt(i) == 1) {
                                    localTaken.set(i, true)
                                } else {
                                    localTaken.set(i, false)
                                }
                            }
                            jsonObject2.remove(targetPill.name)
                        }
                        localTaken.set(target.index, false)
                        jsonObject2.put(targetPill.name, toJsonBooleans(localTaken))
                        cell.note.pillTakeData = jsonObject2.toString()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (je: JSONException) {
            je.printStackTrace()
        }
        savePills(true)
        adapter.refresh()
        EventLogger2.getInstance()
        EventLogger2.logEvent(this, TAG, "服药", "")
        ErrorReporter2.getInstance().log(this, "服药Undo:" + target.id + "/" + target.takeState)
        EventTracker.begin("medicine", EventTracker.beginStep)
        EventTracker.end("medicine", EventTracker.endStep, true, 64, true)
        refreshEntryScreen()
        if (AppConfig.getInstance().pillChangeListener != null) {
            AppConfig.getInstance().pillChangeListener.onPillChanged(this)
        }
    }

    /**
     * Saves the day's take state, but only once dataReady is true; refreshList runs either way.
     * needToken is passed on to SettingsStore.saveNote.
     */
    fun savePills(needToken: Boolean) {
        if (dataReady) {
            var needExercise: Boolean = false
            val takeDetail: JSONArray = JSONArray()
            var hasTake: String = ""
            val checkedPills: ArrayList<Pill> = ArrayList<Pill>()
            // Sub entries of one pill are merged into their parent: taken if any time was taken.
            outer@ for (eachPill in pills) {
                if (eachPill is PillCommonSub) {
                    val targetPill: Pill = eachPill.parent
                    for (checkedPill in checkedPills) {
                        if (targetPill == checkedPill) {
                            // Example: sub states 0, 1, 0 set the parent to 0 on the first entry
                            // and to 1 on the second; the third keeps 1, because the parent is no
                            // longer 0. The parent object is shared with the list entries.
                            if (targetPill.takeState == 0 && eachPill.takeState == 0) {
                                continue@outer
                            }
                            targetPill.takeState = 1
                            continue@outer
                        }
                    }
                    targetPill.takeState = eachPill.takeState
                    checkedPills.add(targetPill)
                    continue
                }
                checkedPills.add(eachPill)
            }
            for (i in checkedPills.indices) {
                val eachPill: Pill = checkedPills[i]
                // Only taken pills contribute. Each one adds "name," to hasTake and an object with
                // id, pill_name, take_type and pill_type to takeDetail.
                if (eachPill.takeState != 0) {
                    try {
                        hasTake += eachPill.name + ","
                        val pillDetail: JSONObject = JSONObject()
                        pillDetail.put("id", eachPill.id)
                        pillDetail.put("pill_name", eachPill.name)
                        pillDetail.put("take_type", eachPill.takeState)
                        pillDetail.put("pill_type", eachPill.type)
                        takeDetail.put(pillDetail)
                        // For type 3, needExercise turns true when today's reminder time, built
                        // from remindHour and remindMinute with zero seconds, is now or later. For
                        // example, a 21:00 reminder checked at 20:30 qualifies. That flag makes
                        // saveTodayPills run AutoCheckManager.check.
                        if (eachPill.type == 3) {
                            val taken: PillBirthControl = PillBirthControl(eachPill)
                            val calendar: Calendar = Calendar.getInstance()
                            calendar.timeInMillis = System.currentTimeMillis()
                            calendar.set(
                                Calendar.HOUR_OF_DAY,
                                taken.remindHour
                            )
                            calendar.set(
                                Calendar.MINUTE,
                                taken.remindMinute
                            )
                            calendar.set(Calendar.SECOND, 0)
                            calendar.set(Calendar.MILLISECOND, 0)
                            if (calendar.timeInMillis >= System.currentTimeMillis()) {
                                needExercise = true
                            }
                        }
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }
            }

            // saveTodayPills acts only when the cell's day is today.
            saveTodayPills(this, cell, needExercise, takeDetail)
            cell.note.setPill(hasTake)
            // An empty detail array serialises as "[]", and that is stored as an empty string.
            cell.note.pillDetail = takeDetail.toString().replace("[]", "")
            SettingsStore.saveNote(
                this,
                AppSettings.DatabaseUtils,
                cell.note,
                needToken,
                true
            )
            BackupManager.getInstance().requestSync(this, true)
            ActivityHelper.onDataChanged(this)

            setResult(RESULT_OK)
        }
        // Runs even when dataReady is false, so the list is rebuilt from the store in either case.
        refreshList(false)
    }

    companion object {

        const val DEFAULT_VALUE: Int = 0

        /**
         * Inserts a PillRecord for the pill on the cell's date, and schedules the next reminder
         * only if the insert succeeds. A type 11 pill in state 2 schedules relative to the cell
         * date; every other case passes -1.
         */
        @JvmStatic
        fun recordPillTaken(activity: Context, cell: Cell, pill: Pill) {
            val pillRecord = PillRecord()
            pillRecord.pillId = pill.id
            pillRecord.applyPill(pill)
            pillRecord.userId = UserSettings.getUserId(activity)
            pillRecord.date = cell.note.date
            val alarmHelper = AppSettings.alarmHelper
            if (alarmHelper.insertRecord(activity, pillRecord)) {
                if (pill.type == 11 && pill.takeState == 2) {
                    PillReminderScheduler.schedule(activity, pillRecord, pill, cell.note.date)
                } else {
                    PillReminderScheduler.schedule(activity, pillRecord, pill, -1L)
                }
            }
        }

        /**
         * Deletes the record for the cell's date. Only if that succeeds does it cancel the pill's
         * reminders and reschedule from the first element of the remaining records; with no
         * records left, no reminder is set. For type 11, the date of the first remaining record
         * with take type 2 is passed as the reference, otherwise -1.
         */
        @JvmStatic
        fun deletePillRecord(context: Context, c: Cell, it: Pill) {
            val pillRecord = PillRecord()
            pillRecord.pillId = it.id
            pillRecord.applyPill(it)
            pillRecord.userId = UserSettings.getUserId(context)
            pillRecord.date = c.note.date
            val alarmHelper = AppSettings.alarmHelper
            if (alarmHelper.deleteRecord(context, pillRecord)) {
                PillReminderScheduler.cancel(context, it.id)
                val recordList = alarmHelper.getRecords(context, it.id)
                if (recordList.size > 0) {
                    if (it.type == 11) {
                        var nextTimeAlarm = -1L
                        for (r in recordList) {
                            val record = r as PillRecord
                            if (record.getTakeType(it) == 2) {
                                nextTimeAlarm = record.date
                                break
                            }
                        }
                        if (nextTimeAlarm != -1L) {
                            PillReminderScheduler.schedule(context, recordList[0] as PillRecord, it, nextTimeAlarm)
                        } else {
                            PillReminderScheduler.schedule(context, recordList[0] as PillRecord, it, -1L)
                        }
                    } else {
                        PillReminderScheduler.schedule(context, recordList[0] as PillRecord, it, -1L)
                    }
                }
            }
        }

        // Encodes each flag as "1" (true) or "0" (false).
        @JvmStatic
        fun toJsonBooleans(booleans: BooleanArray) : JSONArray {
            // For five flags the result always has five entries, e.g. true, false, false, false,
            // false gives ["1","0","0","0","0"].
            val b = JSONArray()
            for (i: Int in booleans.indices) {
                if (booleans.get(i)) {
                    b.put("1")
                } else {
                    b.put("0")
                }
            }
            return b
        }

        /**
         * Builds the display list for a cell from the user's pills. A common pill (kind 0) with
         * frequencyMode >= 0 expands into one PillCommonSub per frequency entry, taken when its
         * slot in the note JSON is "1". Take actions saved in the note then set states, and
         * leftover actions become placeholder entries. Detail text is filled in, and the list is
         * sorted and passed through removeDuplicates.
         */
        @JvmStatic
        fun buildPillList(activity: Activity, cell: Cell): ArrayList<Pill> {
            val activePills = AppSettings.alarmHelper.getPills(UserSettings.getUserId(activity), activity)
            val list = ArrayList<Pill>()
            for (item in activePills) {
                val pill = item as Pill
                if (pill.kind == 0) {
                    val common = PillCommon(pill)
                    if (common.frequencyMode >= 0) {
                        // Five slots, read from the note under the common pill's name; slots that
                        // are not set stay false.
                        val flags = booleanArrayOf(false, false, false, false, false)
                        try {
                            val note: NoteCompat = cell.note
                            if (!TextUtils.isEmpty(note.pillTakeJson)) {
                                val array = JSONObject(note.pillTakeJson).optJSONArray(common.name)
                                if (array != null) {
                                    for (index in 0 until array.length()) {
                                        if (Integer.parseInt(array.get(index) as String) == 1) {
                                            flags[index] = true
                                        }
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        val times: ArrayList<FrequencyModel> = common.frequencies!!
                        for (k in 0 until times.size) {
                            val sub: Pill = PillCommonSub(common, k)
                            // Every sub shares the parent's id and name. Example: a pill with
                            // three times yields three entries with the same id and indices 0, 1
                            // and 2.
                            sub.id = common.id
                            sub.name = pill.name
                            if (flags[k]) {
                                sub.takeState = 1
                            }
                            list.add(sub)
                        }
                        continue
                    }
                    // A common pill with a negative frequencyMode stays a single entry, as do
                    // pills of other kinds.
                    list.add(pill)
                    continue
                }
                list.add(pill)
            }

            // Apply the take actions stored in the note; each action is used for at most one pill.
            val existNotePills: ArrayList<PillTakeAction> = cell.note.pillTakeActions
            var i = 0
            while (i < list.size) {
                var pill = list[i]
                var isSub = false
                if (pill is PillCommonSub) {
                    pill = pill.parent
                    isSub = true
                }
                var index = 0
                while (index < existNotePills.size) {
                    val action = existNotePills[index]
                    // An action with a non-zero pillId matches by id. One without matches by name,
                    // comparing the action's name with the pill's trimmed name.
                    val matched = if (action.pillId != 0L) {
                        action.pillId == pill.id
                    } else {
                        action.pillName.equals(pill.name.trim())
                    }
                    if (!matched) {
                        index++
                        continue
                    }
                    // A sub entry uses up its parent's action without changing any state, since
                    // its state comes from the JSON slots. So only the first sub of a pill
                    // consumes that action.
                    if (!isSub) {
                        pill.takeState = action.takeType
                    }
                    // Removing the action means a later entry with the same id or name cannot use
                    // it again; the scan stops early once no actions remain.
                    existNotePills.removeAt(index)
                    break
                }
                if (existNotePills.size == 0) {
                    break
                }
                i++
            }
            // Actions that matched no pill are still listed, as taken placeholder entries with id
            // 0, type 1 and kind 0.
            if (existNotePills.size > 0) {
                for (n in existNotePills.indices) {
                    val pill = Pill()
                    pill.id = 0L
                    pill.name = existNotePills[n].pillName
                    pill.takeState = 1
                    pill.createTime = System.currentTimeMillis()
                    pill.type = 1
                    pill.kind = 0
                    list.add(pill)
                }
            }

            // Detail text uses today's note, not the cell's; an empty NoteCompat stands in when
            // today has none. The cell's date is passed separately.
            var pillNote: NoteCompat? = AppSettings.DatabaseUtils.queryNote(
                activity,
                SettingsStore.getToday(),
                false
            )
            if (pillNote == null) {
                pillNote = NoteCompat()
            }

            for (k in list.indices) {
                val p = list[k]
                if (p.detailMode == 1) {
                    p.detailText = PillDetailFormatter.format(activity, p, pillNote, cell.note.date)
                }
            }

            // The activity's own locale is used when it is a BaseAppActivity; otherwise the locale
            // comes from the user's language setting.
            if (activity is BaseAppActivity) {
                Collections.sort(list, PillComparator(activity.locale))
            } else {
                Collections.sort(list, PillComparator(LocaleUtils.getLocale(UserSettings.getLanguage(activity))))
            }

            return DuplicateNameDialog.removeDuplicates(list)
        }

        /**
         * Opens the screen normally. pill_id 0 skips the reminder path, activity_note_pill false
         * skips the add-dialog launch, and the result comes back under request code 7. No "date"
         * extra is sent, so the cell passed in decides the day.
         */
        @JvmStatic
        fun launch(activity: Activity, cell: Cell, funnelSource: String?) {
            val intent = Intent(activity, AddPillActivity::class.java)
            intent.putExtra("cell", cell)
            intent.putExtra("pill_id", 0)
            intent.putExtra("id", 20000000)
            intent.putExtra("activity_note_pill", false)
            intent.putExtra("pill_funnel_source", funnelSource)
            activity.startActivityForResult(intent, 7)
        }

        /**
         * Only when the cell's date and the current time give the same formatDateKey string: runs
         * AutoCheckManager if needTragger is set, and stores {"date": key, "pills": detail array}
         * under "take_pill_today". For any other day it does nothing.
         */
        @JvmStatic
        fun saveTodayPills(context: Context, cell: Cell, needTragger: Boolean, pills: JSONArray) {
            val settingsStore = AppSettings.settingsStore
            val cellTimeStr = settingsStore.formatDateKey(cell.note.date)
            val currentTimeStr = settingsStore.formatDateKey(System.currentTimeMillis())
            if (cellTimeStr == currentTimeStr) {
                if (needTragger) {
                    AutoCheckManager.getInstance()
                    AutoCheckManager.check(context)
                }
                if (pills.length() >= 0) {
                    try {
                        val jsonObject = JSONObject()
                        jsonObject.put("date", currentTimeStr)
                        jsonObject.put("pills", pills)

                        val s = jsonObject.toString()
                        val tempPreferenceStore = AppSettings.getPreferenceStore(context)
                        if (tempPreferenceStore != null) {
                            val preferenceEditor = tempPreferenceStore.edit()
                            if (preferenceEditor != null) {
                                val editor: PreferenceStore.EditorImpl? =
                                    (preferenceEditor as PreferenceStore.EditorImpl).putString("take_pill_today", s)
                                if (editor != null) {
                                    editor.apply()
                                }
                            }
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Redraws the entry screen through AppConfig's weak reference, and skips it when that
         * screen is gone, finishing or destroyed.
         */
        @JvmStatic
        fun refreshEntryScreen() {
            val activityRef = AppConfig.getInstance().entryActivityRef
            val activity: EntryActivity? = if (activityRef != null) activityRef.get() as EntryActivity? else null
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                activity.refreshPage()
            }
        }

    }

    /**
     * Does nothing; passed as the third action to the reminder dialog.
     */
    class NoOpAction() : ActionCallback {
        override fun invoke(): Any? {
            return null
        }
    }

    /**
     * Does nothing; passed as the final action of the type 11 choice dialog.
     */
    class NoOpDialogAction() : ActionCallback {
        override fun invoke(): Any? {
            return null
        }
    }

    /**
     * Does nothing; passed as the final action of the type 5 and 13 choice dialog.
     */
    class NoOpCancelAction() : ActionCallback {
        override fun invoke(): Any? {
            return null
        }
    }

    /**
     * Reacts to PillUpdateNotifier. The work is posted to the UI thread because it touches views
     * and cell, and it is skipped until dataReady is true.
     */
    inner class UpdateListener : PillUpdateNotifier.Listener {
        override fun onUpdate() {
            Log.e("AddPillActivity", "onUpdate")
            runOnUiThread {
                if (!dataReady) {
                    return@runOnUiThread
                }
                val settingsStore = AppSettings.settingsStore
                // Reloads the cell for the normalised form of its date; refreshList(true) then
                // reports any added or removed definitions.
                cell = settingsStore.getCell(
                    this@AddPillActivity,
                    AppSettings.DatabaseUtils,
                    settingsStore.normalizeDate(cell.note.date)
                )
                refreshList(true)
            }
        }
    }

}
