/*
 * Edits the reminder settings of one injection-type pill. initData turns the Pill extra into two
 * PillInjection objects: a working `pill` that the listeners write into, and `originalPill`, which
 * is later compared against to decide whether the alarm changed. Most edits also set `isEdited`.
 * The `enabled` flag mirrors the reminder switch, dims the rows and blocks their click handlers
 * while off, and is copied into the pill only on save. saveInjection and onBack each start with
 * permission gates that may raise a prompt and return early, so the user has to act again once the
 * prompt is answered.
 */
package com.dralavia.periodcalendar.newui.ui.entry.pill

import alarm.ExactAlarmChecker
import analytics.EventLogger2
import analytics.EventTracker
import analytics.NotificationChannelHelper
import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import appdata.AlarmHelper
import appdata.AppConfig
import appdata.AppSettings
import appdata.DateFormatter
import base.BaseActivity
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.autocheck.AutoCheckManager
import com.dralavia.periodcalendar.notification.NotificationManagerHelper
import com.dralavia.periodcalendar.pill.Pill
import com.dralavia.periodcalendar.pill.PillInjection
import com.dralavia.periodcalendar.view.CustomRelativeLayout
import com.dralavia.periodcalendar.view.NumberPickerView
import common.ActivityCallback
import crash.ErrorReporter
import crash.ErrorReporter2
import databinding.ActivityInjectionSettingBinding
import dialog.ActivityAction
import dialog.DialogHelper
import listeners.ExactAlarmDialogListener
import notifications.NotificationChecker
import permission.NotificationPermission
import prefs.LocaleHelper
import prefs.NotificationPrefs
import prefs.PermissionPrefs
import reminder.DatePickerHelper
import reminder.DuplicateNameDialog
import reminder.PillFormBinder
import reminder.PillReminderHelper
import utils.DeviceInfo
import utils.IUnitFormat
import utils.TimePickerHelper
import utils.TimeValue
import utils.ToastUtils
import unnamed.ViewFinder
import widget.NumberPickerHelper
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.StringTokenizer

/**
 * Started through launch() with a serialized Pill and an isNew flag. It reports RESULT_OK to the
 * caller only after saveInjection has persisted the pill. The Chinese-commented fields below hold
 * the trimmed starting name, which decides whether the duplicate-name check runs, and the
 * untouched comparison pill. They also hold the flag that makes onResume rebind the alert switches
 * after a trip to channel settings, the once-only exact-alarm prompt flag, and the edit flag that
 * decides whether leaving needs a confirmation dialog.
 */
class InjectionSettingActivity : BaseActivity() {

    /**
     * Built by hand in findView. Because it is lateinit, any listener or method that touches it
     * before findView has run throws.
     */
    lateinit var binding: ActivityInjectionSettingBinding
    /**
     * Working copy of the reminder switch. initData and EnabledToggleListener change it, and
     * saveInjection writes it back to pill.reminderSwitch as 1 or 0.
     */
    var enabled: Boolean = false
    /**
     * Every picker, switch and text listener in initView mutates this object, and saveInjection
     * persists it.
     */
    lateinit var pill: PillInjection
    /**
     * Read from the "isNew" extra. It forces the reminder on in initData, makes onBack show the
     * exit dialog even without edits, and triggers the pill-count and analytics steps on save.
     */
    var isNew: Boolean = false

    /**
     * 初始化时的原始名称
     */
    var originalName: String = ""

    /**
     * 初始化时的Pill,用于比较用户编辑它导致的变化
     */
    lateinit var originalPill: PillInjection

    /**
     * 是否处于挂起状态, 等待系统权限设置返回
     */
    var pendingPermissionState = false

    /**
     * 时钟权限设置
     */
    var exactAlarmPermissionState = true

    /**
     * 是否发生了编辑
     */
    var isEdited = false
    /**
     * TAG is passed as the tag argument of the logTagEvent calls in the vibrate and ringtone
     * handlers.
     */
    override fun setTAG() {
        TAG = "InjectionSettingActivity"
    }

    /**
     * Inflates the layout without a parent and looks up each required child by id, in a fixed
     * order. The views are then passed positionally to the binding constructor before the root
     * becomes the content view. The first missing child aborts the sequence with an exception that
     * names its resource.
     */
    override fun findView() {
        val view = layoutInflater.inflate(R.layout.activity_injection_setting, null, false)
        // `id` always holds the id currently being looked up. When a lookup fails, the throw below
        // can then name exactly that resource.
        var id = R.id.ad_layout
        // 逐个查找必需的子视图, 缺少任意一个时抛出异常
        missing@ do {
            // ad_layout must exist for the lookup to pass, but its view is not kept or handed to
            // the binding.
            ViewFinder.findChildViewById(id, view) as LinearLayout? ?: break@missing
            id = R.id.et_message
            val etMessage = ViewFinder.findChildViewById(id, view) as EditText? ?: break@missing
            id = R.id.et_name
            val etName = ViewFinder.findChildViewById(id, view) as EditText? ?: break@missing
            id = R.id.iv_close
            val ivClose = ViewFinder.findChildViewById(id, view) as ImageView? ?: break@missing
            id = R.id.ll_effective
            val llEffective = ViewFinder.findChildViewById(id, view) as LinearLayout? ?: break@missing
            id = R.id.ll_insert
            val llInsert = ViewFinder.findChildViewById(id, view) as LinearLayout? ?: break@missing
            id = R.id.ll_notification
            val llNotification = ViewFinder.findChildViewById(id, view) as LinearLayout? ?: break@missing
            id = R.id.ll_ringtone
            val llRingtone = ViewFinder.findChildViewById(id, view) as LinearLayout? ?: break@missing
            id = R.id.ll_snooze
            val llSnooze = ViewFinder.findChildViewById(id, view) as LinearLayout? ?: break@missing
            id = R.id.ll_snooze_interval
            val llSnoozeInterval = ViewFinder.findChildViewById(id, view) as LinearLayout? ?: break@missing
            id = R.id.ll_snooze_interval_root
            val llSnoozeIntervalRoot = ViewFinder.findChildViewById(id, view) as LinearLayout? ?: break@missing
            id = R.id.ll_snooze_repeat
            val llSnoozeRepeat = ViewFinder.findChildViewById(id, view) as LinearLayout? ?: break@missing
            id = R.id.ll_snooze_repeat_root
            val llSnoozeRepeatRoot = ViewFinder.findChildViewById(id, view) as LinearLayout? ?: break@missing
            id = R.id.ll_time
            val llTime = ViewFinder.findChildViewById(id, view) as LinearLayout? ?: break@missing
            id = R.id.ll_vibrate
            val llVibrate = ViewFinder.findChildViewById(id, view) as LinearLayout? ?: break@missing
            id = R.id.mrl_root
            val mrlRoot = ViewFinder.findChildViewById(id, view) as CustomRelativeLayout? ?: break@missing
            id = R.id.npv_am
            val npvAm = ViewFinder.findChildViewById(id, view) as NumberPickerView? ?: break@missing
            id = R.id.npv_day
            val npvDay = ViewFinder.findChildViewById(id, view) as NumberPickerView? ?: break@missing
            id = R.id.npv_effective
            val npvEffective = ViewFinder.findChildViewById(id, view) as NumberPickerView? ?: break@missing
            id = R.id.npv_effective_unit
            val npvEffectiveUnit = ViewFinder.findChildViewById(id, view) as NumberPickerView? ?: break@missing
            id = R.id.npv_hour
            val npvHour = ViewFinder.findChildViewById(id, view) as NumberPickerView? ?: break@missing
            id = R.id.npv_min
            val npvMin = ViewFinder.findChildViewById(id, view) as NumberPickerView? ?: break@missing
            id = R.id.npv_month
            val npvMonth = ViewFinder.findChildViewById(id, view) as NumberPickerView? ?: break@missing
            id = R.id.npv_snooze_interval
            val npvSnoozeInterval = ViewFinder.findChildViewById(id, view) as NumberPickerView? ?: break@missing
            id = R.id.npv_snooze_repeat
            val npvSnoozeRepeat = ViewFinder.findChildViewById(id, view) as NumberPickerView? ?: break@missing
            id = R.id.npv_year
            val npvYear = ViewFinder.findChildViewById(id, view) as NumberPickerView? ?: break@missing
            id = R.id.rl_date_picker
            val rlDatePicker = ViewFinder.findChildViewById(id, view) as RelativeLayout? ?: break@missing
            id = R.id.rl_effective_picker
            val rlEffectivePicker = ViewFinder.findChildViewById(id, view) as RelativeLayout? ?: break@missing
            id = R.id.rl_msg
            val rlMsg = ViewFinder.findChildViewById(id, view) as RelativeLayout? ?: break@missing
            id = R.id.rl_save
            val rlSave = ViewFinder.findChildViewById(id, view) as RelativeLayout? ?: break@missing
            id = R.id.rl_snooze_interval_picker
            val rlSnoozeIntervalPicker = ViewFinder.findChildViewById(id, view) as RelativeLayout? ?: break@missing
            id = R.id.rl_snooze_repeat_picker
            val rlSnoozeRepeatPicker = ViewFinder.findChildViewById(id, view) as RelativeLayout? ?: break@missing
            id = R.id.rl_time_picker
            val rlTimePicker = ViewFinder.findChildViewById(id, view) as RelativeLayout? ?: break@missing
            id = R.id.sc_notification
            val scNotification = ViewFinder.findChildViewById(id, view) as SwitchCompat? ?: break@missing
            id = R.id.sc_ringtone
            val scRingtone = ViewFinder.findChildViewById(id, view) as SwitchCompat? ?: break@missing
            id = R.id.sc_snooze
            val scSnooze = ViewFinder.findChildViewById(id, view) as SwitchCompat? ?: break@missing
            id = R.id.sc_vibrate
            val scVibrate = ViewFinder.findChildViewById(id, view) as SwitchCompat? ?: break@missing
            id = R.id.tv_effective
            val tvEffective = ViewFinder.findChildViewById(id, view) as TextView? ?: break@missing
            id = R.id.tv_insert
            val tvInsert = ViewFinder.findChildViewById(id, view) as TextView? ?: break@missing
            id = R.id.tv_ringtone
            val tvRingtone = ViewFinder.findChildViewById(id, view) as TextView? ?: break@missing
            id = R.id.tv_snooze_interval
            val tvSnoozeInterval = ViewFinder.findChildViewById(id, view) as TextView? ?: break@missing
            id = R.id.tv_snooze_interval_unit
            val tvSnoozeIntervalUnit = ViewFinder.findChildViewById(id, view) as TextView? ?: break@missing
            id = R.id.tv_snooze_repeat
            val tvSnoozeRepeat = ViewFinder.findChildViewById(id, view) as TextView? ?: break@missing
            id = R.id.tv_snooze_repeat_unit
            val tvSnoozeRepeatUnit = ViewFinder.findChildViewById(id, view) as TextView? ?: break@missing
            id = R.id.tv_time
            val tvTime = ViewFinder.findChildViewById(id, view) as TextView? ?: break@missing
            id = R.id.tv_title
            val tvTitle = ViewFinder.findChildViewById(id, view) as TextView? ?: break@missing
            // The inflated root itself must be a RelativeLayout; otherwise this cast throws
            // ClassCastException instead of the missing-view exception.
            val root = view as RelativeLayout
            // Arguments are positional, so their order must match the binding constructor's
            // parameter order exactly. A swap between two views of the same type would compile but
            // wire the wrong widgets.
            binding = ActivityInjectionSettingBinding(
                root, etMessage, etName, ivClose,
                llEffective, llInsert, llNotification, llRingtone,
                llSnooze, llSnoozeInterval, llSnoozeIntervalRoot, llSnoozeRepeat,
                llSnoozeRepeatRoot, llTime, llVibrate, mrlRoot,
                npvAm, npvDay, npvEffective, npvEffectiveUnit, npvHour,
                npvMin, npvMonth, npvSnoozeInterval, npvSnoozeRepeat, npvYear,
                rlDatePicker, rlEffectivePicker, rlMsg, rlSave,
                rlSnoozeIntervalPicker, rlSnoozeRepeatPicker, rlTimePicker, scNotification,
                scRingtone, scSnooze, scVibrate, tvEffective,
                tvInsert, tvRingtone, tvSnoozeInterval, tvSnoozeIntervalUnit, tvSnoozeRepeat,
                tvSnoozeRepeatUnit, tvTime, tvTitle
            )
            // Content is set only after the binding exists, so nothing below can run against a
            // half-built binding.
            setContentViewCustom(root, true)
            return
        } while (false)
        // Reached only through `break@missing`. Example: if tv_time is absent, `id` is
        // R.id.tv_time and the message ends with that resource's full name.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Reads the launch extras. The "pill" extra must be present and be a Pill, because the
     * unchecked cast throws otherwise. The working and comparison pills are both built from the
     * same source object, each with its own constructor call.
     */
    override fun initData() {
        val intent = intent
        isNew = intent.getBooleanExtra("isNew", false)
        val serializableExtra = intent.getSerializableExtra("pill") as Pill
        // Stored trimmed. The name watcher also trims before assigning pill.name, so an unchanged
        // name compares equal in saveInjection even if the stored one had surrounding spaces.
        originalName = serializableExtra.name.trim()
        pill = PillInjection(serializableExtra)
        originalPill = PillInjection(serializableExtra)
        // An empty message is replaced by the default reminder text built from the pill name. The
        // name watcher recognises exactly this default to keep it in step with renames.
        if (TextUtils.isEmpty(pill.notifyText)) {
            pill.notifyText = getString(R.string.pill_reminder_text, pill.name)
        }
        // A new entry starts with its reminder switched on, whatever the incoming pill held.
        if (isNew) {
            pill.reminderSwitch = 1
        }
        enabled = pill.reminderSwitch == 1
    }

    /**
     * Wires every row, picker and switch to `pill`. Rows that open a picker share one pattern:
     * skip while mOnButtonClicked is set, call enableBtn(), ignore the tap while the reminder is
     * off, then toggle their own picker and hide the others. Only one picker panel is therefore
     * open at a time.
     */
    override fun initView() {
        binding.mrlRoot.setOnSizeChangedListener { height, oldHeight ->
            // 监听输入法弹出和关闭
            if (oldHeight != 0) {
                // The 50-pixel margin ignores small layout shifts. Example: a height drop from
                // 1800 to 1100 hides the save bar, and a later rise back to 1800 shows it again.
                // oldHeight 0 is the first measurement and is skipped.
                if (height < oldHeight && oldHeight - height > 50) { // 弹起键盘
                    binding.rlSave.visibility = View.GONE
                } else if (height > oldHeight && height - oldHeight > 50) { // 收起键盘
                    // The save bar comes back 300 ms after the keyboard closes, not at once.
                    Handler().postDelayed({
                        binding.rlSave.visibility = View.VISIBLE
                    }, 300)
                }
            }
        }
        // The close button runs the same gated back flow as onBack, including the permission
        // prompts and the exit dialog.
        binding.ivClose.setOnClickListener {
            if (mOnButtonClicked) {
                return@setOnClickListener
            }
            enableBtn()
            onBack()
        }
        // Saving is delegated to the companion's saveInjection with this activity as the target.
        binding.rlSave.setOnClickListener {
            if (mOnButtonClicked) {
                return@setOnClickListener
            }
            enableBtn()
            saveInjection(this)
        }

        // The title is the pill name plus a suffix. When the `e_2.g` check on "ko" and the current
        // locale returns false, the suffix comes from the notification_settings string. Otherwise
        // a fixed hard-coded suffix is used. The same branch is repeated in the name watcher.
        if (!com.google.firebase.appcheck.internal.e_2.g("ko", locale)) {
            binding.tvTitle.text =
                pill.name + " " + getString(R.string.notification_settings)
        } else {
            binding.tvTitle.text =
                pill.name + " 알림 설정"
        }

        // The text is set before the watcher is attached, so filling in the initial name does not
        // mark the form as edited. The cursor is then placed at the end.
        binding.etName.setText(pill.name)
        binding.etName.setSelection(pill.name.length)
        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // The message is compared against the default text for the old pill.name before
            // pill.name is updated, which is why the assignment comes after the check. Example:
            // name "A" with the untouched default message, then typing "AB", matches the default
            // for "A", so the message becomes the default for "AB". A message the user customised
            // is left alone.
            override fun afterTextChanged(s: Editable) {
                isEdited = true
                if (TextUtils.equals(
                        androidx.datastore.preferences.protobuf.e_2.f(binding.etMessage),
                        getString(R.string.pill_reminder_text, pill.name).trim()
                    )
                ) {
                    // Setting the message text fires the message watcher, which only sets isEdited
                    // again.
                    binding.etMessage.setText(getString(R.string.pill_reminder_text, s.toString().trim()))
                }
                pill.name = s.toString().trim()
                if (!com.google.firebase.appcheck.internal.e_2.g("ko", locale)) {
                    binding.tvTitle.text =
                        pill.name + " " + getString(R.string.notification_settings)
                } else {
                    binding.tvTitle.text =
                        pill.name + " 알림 설정"
                }
            }
        })
        // Initial enabled state: dependent rows are drawn at 30% opacity and the message field is
        // disabled while the reminder is off. EnabledToggleListener applies the same list of rows
        // on every toggle.
        binding.scNotification.isChecked = enabled
        binding.llTime.alpha = if (enabled) 1.0f else 0.3f
        binding.llInsert.alpha = if (enabled) 1.0f else 0.3f
        binding.llEffective.alpha = if (enabled) 1.0f else 0.3f
        binding.rlMsg.alpha = if (enabled) 1.0f else 0.3f
        binding.llVibrate.alpha = if (enabled) 1.0f else 0.3f
        binding.llRingtone.alpha = if (enabled) 1.0f else 0.3f
        binding.etMessage.isEnabled = enabled
        // The whole notification row, not only the switch, flips the reminder on and off.
        binding.llNotification.setOnClickListener(EnabledToggleListener(this))
        // Shows the stored hour and minute using the device's 12- or 24-hour setting; see
        // formatTimeDisplay.
        binding.tvTime.text = formatTimeDisplay(this, pill.hour, pill.minute)
        // Opening the time picker hides the date, effective, snooze-interval and snooze-repeat
        // panels, so the pickers stay mutually exclusive.
        binding.llTime.setOnClickListener {
            if (mOnButtonClicked) {
                return@setOnClickListener
            }
            enableBtn()
            if (!enabled) {
                return@setOnClickListener
            }
            if (binding.rlTimePicker.visibility == View.VISIBLE) {
                binding.rlTimePicker.visibility = View.GONE
            } else {
                binding.rlTimePicker.visibility = View.VISIBLE
                binding.rlDatePicker.visibility = View.GONE
                binding.rlEffectivePicker.visibility = View.GONE
                binding.rlSnoozeIntervalPicker.visibility = View.GONE
                binding.rlSnoozeRepeatPicker.visibility = View.GONE
            }
        }
        // 设置默认参数
        binding.rlTimePicker.visibility = View.GONE
        // The three wheels start from pill.hour and pill.minute. Each change is written straight
        // into the pill and re-rendered in the time label.
        TimePickerHelper.bindTimePicker(
            this,
            pill.hour,
            pill.minute,
            binding.npvHour,
            binding.npvMin,
            binding.npvAm,
            object : TimePickerHelper.PickerListener {
                override fun onTimeChanged(time: TimeValue) {
                    isEdited = true
                    // `also` stores the new value on the pill and still yields it for the label
                    // update below.
                    val hour = time.hour.also { pill.hour = it }
                    val minute = time.minute.also { pill.minute = it }
                    binding.tvTime.text = formatTimeDisplay(this@InjectionSettingActivity, hour, minute)
                }
            })
        // init date
        binding.tvInsert.text = DateFormatter.formatDate(this, pill.startDate, locale)
        // Same toggle rule as the time row, this time for the start-date picker.
        binding.llInsert.setOnClickListener {
            if (mOnButtonClicked) {
                return@setOnClickListener
            }
            enableBtn()
            if (!enabled) {
                return@setOnClickListener
            }
            if (binding.rlDatePicker.visibility == View.VISIBLE) {
                binding.rlDatePicker.visibility = View.GONE
            } else {
                binding.rlTimePicker.visibility = View.GONE
                binding.rlDatePicker.visibility = View.VISIBLE
                binding.rlEffectivePicker.visibility = View.GONE
                binding.rlSnoozeIntervalPicker.visibility = View.GONE
                binding.rlSnoozeRepeatPicker.visibility = View.GONE
            }
        }
        binding.rlDatePicker.visibility = View.GONE
        // The picker reports the chosen day as a Long. That value replaces pill.startDate and is
        // re-rendered with the activity's locale.
        DatePickerHelper.bindDatePicker(
            this,
            pill.startDate,
            binding.npvYear,
            binding.npvMonth,
            binding.npvDay,
            object : DatePickerHelper.DateChangeListener {
                override fun onDateChanged(date: Long) {
                    isEdited = true
                    pill.startDate = date
                    binding.tvInsert.text = DateFormatter.formatDate(this@InjectionSettingActivity, date, locale)
                }
            })

        // init effective
        when (pill.effectiveUnit) {
            // Unit 0 uses the time-unit wording and unit 1 the day-unit wording. Any other stored
            // unit leaves the label at its layout default. Example: value 3 with unit 1 reads "3"
            // followed by the day text that IUnitFormat returns for 3.
            0 -> {
                binding.tvEffective.text =
                    "${pill.effectiveValue} ${IUnitFormat.effectiveTimeUnitAltText(pill.effectiveValue, this)}"
            }
            1 -> {
                binding.tvEffective.text =
                    "${pill.effectiveValue} ${IUnitFormat.effectiveDayUnitAltText(pill.effectiveValue, this)}"
            }
        }

        // init effective
        binding.llEffective.setOnClickListener {
            // Toggles the duration picker, hiding the time, date and both snooze pickers when it
            // opens.
            if (mOnButtonClicked) {
                return@setOnClickListener
            }
            enableBtn()
            if (!enabled) {
                return@setOnClickListener
            }
            if (binding.rlEffectivePicker.visibility == View.VISIBLE) {
                binding.rlEffectivePicker.visibility = View.GONE
            } else {
                binding.rlTimePicker.visibility = View.GONE
                binding.rlDatePicker.visibility = View.GONE
                binding.rlEffectivePicker.visibility = View.VISIBLE
                binding.rlSnoozeIntervalPicker.visibility = View.GONE
                binding.rlSnoozeRepeatPicker.visibility = View.GONE
            }
        }
        binding.rlEffectivePicker.visibility = View.GONE
        // The duration wheel is limited to 1 through 99 before the stored value is selected.
        TimePickerHelper.initPicker(binding.npvEffective, 1, 99, false)
        NumberPickerHelper.setValue(binding.npvEffective, pill.effectiveValue)
        // A new duration rewrites the label using the current unit. It then rebuilds the unit
        // wheel, whose labels are computed from the value and can differ between values.
        binding.npvEffective.setOnValueChangedListener { _: NumberPickerView?, value: Int ->
            isEdited = true
            pill.effectiveValue = value
            when (pill.effectiveUnit) {
                0 -> {
                    binding.tvEffective.text =
                        "${pill.effectiveValue} ${IUnitFormat.effectiveTimeUnitAltText(pill.effectiveValue, this)}"
                }
                1 -> {
                    binding.tvEffective.text =
                        "${pill.effectiveValue} ${IUnitFormat.effectiveDayUnitAltText(pill.effectiveValue, this)}"
                }
            }
            updateEffectiveUnit()
        }
        // Fills the unit wheel's labels and selection before its listener is attached.
        updateEffectiveUnit()
        // Switching units keeps the number and only changes the wording and the stored
        // effectiveUnit.
        binding.npvEffectiveUnit.setOnValueChangedListener { _: NumberPickerView?, unit: Int ->
            isEdited = true
            pill.effectiveUnit = unit
            when (unit) {
                0 -> {
                    binding.tvEffective.text =
                        "${pill.effectiveValue} ${IUnitFormat.effectiveTimeUnitAltText(pill.effectiveValue, this)}"
                }
                1 -> {
                    binding.tvEffective.text =
                        "${pill.effectiveValue} ${IUnitFormat.effectiveDayUnitAltText(pill.effectiveValue, this)}"
                }
            }
        }

        // init msg
        binding.etMessage.setText(pill.notifyText)
        // The caret starts at the end of the prefilled message. The watcher below only flags the
        // edit; the text itself is read from the field in saveInjection.
        binding.etMessage.setSelection(pill.notifyText.length)
        binding.etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                isEdited = true
            }
        })
        // Snooze rows, switches and pickers are handled by PillFormBinder against the same pill.
        // The callback lets it flag edits and close this screen's own pickers when it opens one of
        // its own.
        PillFormBinder.bindSnooze(
            this, enabled, pill,
            binding.llSnooze, binding.scSnooze,
            binding.llSnoozeIntervalRoot, binding.llSnoozeRepeatRoot,
            binding.llSnoozeInterval, binding.rlSnoozeIntervalPicker,
            binding.llSnoozeRepeat, binding.rlSnoozeRepeatPicker,
            binding.npvSnoozeInterval, binding.npvSnoozeRepeat,
            binding.tvSnoozeInterval, binding.tvSnoozeIntervalUnit,
            binding.tvSnoozeRepeat, binding.tvSnoozeRepeatUnit,
            object : PillFormBinder.PillFormListener {
                override fun onEdited() {
                    isEdited = true
                }

                // Closes only the time, date and duration pickers; the two snooze pickers are not
                // touched here.
                override fun hidePickers() {
                    binding.rlTimePicker.visibility = View.GONE
                    binding.rlDatePicker.visibility = View.GONE
                    binding.rlEffectivePicker.visibility = View.GONE
                }
            })

        // bind reminder touch
        PillReminderHelper.bindAlert(this, pill, binding.scVibrate, binding.scRingtone, binding.tvRingtone)
        // The channel id is the pill id offset by 20000000, as a string; pill id 5 gives
        // "20000005". If that channel is blocked, the channel settings open instead of toggling.
        // The pending flag then makes onResume re-read the alert state on return.
        binding.llVibrate.setOnClickListener {
            if (mOnButtonClicked) {
                return@setOnClickListener
            }
            enableBtn()
            if (!enabled) {
                return@setOnClickListener
            }
            val channelId: String = (pill.id + 20000000L).toString()
            NotificationManagerHelper.getInstance()
            if (NotificationManagerHelper.isChannelBlocked(this, channelId)) {
                NotificationManagerHelper.getInstance()
                NotificationManagerHelper.openChannelSettings(this, channelId)
                pendingPermissionState = true
                return@setOnClickListener
            }
            isEdited = true
            // Flips the stored vibrate choice first and then mirrors it on the switch, so the
            // switch always shows the pill's value.
            pill.alertSetting.vibrate = !pill.alertSetting.vibrate
            val checked = pill.alertSetting.vibrate
            binding.scVibrate.isChecked = checked
            EventLogger2.getInstance()
            EventLogger2.logTagEvent(
                this, TAG, "震动开关", "" + pill.alertSetting.vibrate
            )
        }

        // init ringtone
        binding.llRingtone.setOnClickListener {
            if (mOnButtonClicked) {
                return@setOnClickListener
            }
            enableBtn()
            if (!enabled) {
                return@setOnClickListener
            }
            // The tap is logged before the channel check, so it is recorded even when the picker
            // is not opened.
            EventLogger2.getInstance()
            EventLogger2.logTagEvent(
                this, TAG, "点击选择铃声", ""
            )
            try {
                // Same blocked-channel check and channel id as the vibrate row. A blocked channel
                // sends the user to its settings, and onResume rebinds on return.
                val index = (pill.id + 20000000L).toString()
                NotificationManagerHelper.getInstance()
                if (NotificationManagerHelper.isChannelBlocked(
                        this,
                        index
                    )
                ) {
                    NotificationManagerHelper.getInstance()
                    NotificationManagerHelper.openChannelSettings(this, index)
                    pendingPermissionState = true
                    return@setOnClickListener
                }
                // Opens the system ringtone picker for notification sounds, preselecting the
                // pill's current ringtone URI. The answer arrives in onActivityResult under
                // request code 0. Any failure here is only printed.
                val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                intent.putExtra(
                    RingtoneManager.EXTRA_RINGTONE_TYPE,
                    RingtoneManager.TYPE_NOTIFICATION
                )
                intent.putExtra(
                    RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    Uri.parse(pill.alertSetting.ringtone)
                )
                startActivityForResult(intent, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 更新持续期单位
     */
    fun updateEffectiveUnit() {
        // Builds the unit labels for the current duration: index 0 is the time unit and index 1
        // the day unit. The third slot stays null, and only 0 and 1 can be picked. The range is
        // narrowed to a single slot while the labels are replaced and widened back to 0..1
        // afterwards. The stored unit is then reselected.
        val names = arrayOfNulls<String>(3)
        names[0] = IUnitFormat.effectiveTimeUnitAltText(pill.effectiveValue, this)
        names[1] = IUnitFormat.effectiveDayUnitAltText(pill.effectiveValue, this)
        binding.npvEffectiveUnit.let {
            it.minValue = 0
            it.maxValue = 0
            it.displayedValues = names
            it.minValue = 0
            it.maxValue = 1
            NumberPickerHelper.setValue(it, pill.effectiveUnit)
        }
    }

    /**
     * Code 0 is the ringtone picker, handed to PillReminderHelper together with the switch and
     * label; it marks the form edited even when the picker was cancelled. Code 4 is the return
     * from openNotificationSettings, where permission state is re-read and logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)
        when (requestCode) {
            0 -> {
                isEdited = true
                PillReminderHelper.onRingtoneResult(resultCode, result, this, pill, binding.scRingtone, binding.tvRingtone)
            }
            4 -> {
                // Permission is re-read from the system on return, rather than taken from
                // resultCode.
                val permissionResult = NotificationPermission.isGranted(this)
                EventLogger2.getInstance()
                EventLogger2.logEvent(this, "notification_permission", if (permissionResult) "allow_medicine" else "notallow_medicine")
                if (permissionResult) {
                    EventLogger2.getInstance()
                    EventLogger2.logEvent(this, "notification_permission", "allow_" + DeviceInfo.getUserTag(this))
                    if (DeviceInfo.isFirstDay(this) && DeviceInfo.isNewUser(this) && DeviceInfo.isAndroid13User(this)) {
                        EventLogger2.getInstance()
                        EventLogger2.logEvent(this, "notification_permission", "allow_newuserday1")
                        if (Build.VERSION.SDK_INT >= 33) {
                            EventLogger2.getInstance()
                            EventLogger2.logEvent(this, "notification_permission", "allow_aos13newuserday1")
                        }
                    }
                }
                // The allowed flag is set only when permission is granted on the user's first day.
                // The report below fires for new users whenever that flag is set, including values
                // stored earlier.
                if (permissionResult && DeviceInfo.isFirstDay(this)) {
                    NotificationPrefs.setNotificationAllowed(this)
                }
                if (NotificationPrefs.isNotificationAllowed(this) && DeviceInfo.isNewUser(this)) {
                    NotificationChannelHelper.report(this, "notification1")
                }
            }
        }
    }

    /**
     * Code 100 is the POST_NOTIFICATIONS request made by onBack and saveInjection. As with code 4,
     * the grant is re-read from the system instead of from grantResults.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            val permissionResult = NotificationPermission.isGranted(this)
            EventLogger2.getInstance()
            EventLogger2.logEvent(this, "notification_permission", (if (permissionResult) "allow" else "notallow") + "_medicine")
            EventLogger2.getInstance()
            EventLogger2.logEvent(this, "notification_permission", (if (permissionResult) "allow_" else "notallow_") + DeviceInfo.getUserTag(this))
            if (permissionResult && DeviceInfo.isFirstDay(this) && DeviceInfo.isNewUser(this) && DeviceInfo.isAndroid13User(this)) {
                EventLogger2.getInstance()
                EventLogger2.logEvent(this, "notification_permission", "allow_newuserday1")
                if (Build.VERSION.SDK_INT >= 33) {
                    EventLogger2.getInstance()
                    EventLogger2.logEvent(this, "notification_permission", "allow_aos13newuserday1")
                }
            }
            if (permissionResult && DeviceInfo.isFirstDay(this)) {
                NotificationPrefs.setNotificationAllowed(this)
            }
            if (NotificationPrefs.isNotificationAllowed(this) && DeviceInfo.isNewUser(this)) {
                NotificationChannelHelper.report(this, "notification1")
            }
        }
    }

    /**
     * Only after a visit to channel settings from the vibrate or ringtone row. The alert switches
     * are rebound from the pill and channel state, and the form counts as edited so leaving asks
     * for confirmation.
     */
    override fun onResume() {
        super.onResume()
        if (pendingPermissionState) {
            isEdited = true
            pendingPermissionState = false
            PillReminderHelper.bindAlert(this, pill, binding.scVibrate, binding.scRingtone, binding.tvRingtone)
        }
    }

    /**
     * initView reads binding, pill and enabled, so findView and initData must run first.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findView()
        initData()
        initView()
    }

    /**
     * 点击返回按钮
     */
    override fun onBack() {
        (getSystemService(INPUT_METHOD_SERVICE)
                as InputMethodManager).hideSoftInputFromWindow(binding.etName.windowToken, 0)
        // Gates before leaving. On Android 13+, when POST_NOTIFICATIONS is denied (-1 is
        // PERMISSION_DENIED) and the stored flag still allows asking, the system prompt is
        // requested with code 100 and back is consumed. On Android 12+, when exact alarms cannot
        // be scheduled, the explanation dialog is shown once. Exceptions here are printed and fall
        // through to the exit logic.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == -1) {
                    if (PermissionPrefs.canRequestNotification(this)) {
                        // The stored flag is cleared before asking, so this path requests the
                        // system prompt at most once.
                        PermissionPrefs.setCanRequestNotification(this, false)
                        requestPermissions(
                            arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                            100
                        )
                        EventLogger2.getInstance()
                        EventLogger2.logEvent(this, "notification_permission", "show_medicine")
                        EventLogger2.getInstance()
                        EventLogger2.logEvent(this, "notification_permission", "systempopshow_" + DeviceInfo.getUserTag(this))
                        if (DeviceInfo.isFirstDay(this) && DeviceInfo.isNewUser(this) && DeviceInfo.isAndroid13User(this)) {
                            EventLogger2.getInstance()
                            EventLogger2.logEvent(this, "notification_permission", "systempopshow_newuserday1")
                            EventLogger2.getInstance()
                            EventLogger2.logEvent(this, "notification_permission", "systempopshow_aos13newuserday1")
                        }
                        return
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val alarmManager = this.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                if (!alarmManager.canScheduleExactAlarms()) {
                    // requestExactAlarmPermission sets this flag to false, so the next back press
                    // skips the exact-alarm gate and can leave.
                    if (exactAlarmPermissionState) {
                        requestExactAlarmPermission()
                        return
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // An existing pill with no edits closes at once. A new pill or any edit goes through the
        // exit dialog, which receives an ActivityCallback and an ActivityAction built with 5 and
        // 2.
        if (!isEdited && !isNew) {
            finish()
            return
        }
        DialogHelper.showExitDialog(
            this, ActivityCallback(this, 5),
            ActivityAction(this, 2)
        )
    }

    /**
     * Called by saveInjection with this same activity. It opens the app's notification settings
     * under request code 4, handled in onActivityResult. If that start fails, it logs and falls
     * back to the app details page. The visit events below are logged whether or not either start
     * succeeded.
     */
    fun openNotificationSettings(activity: InjectionSettingActivity?) {
        activity ?: return
        try {
            val intent = Intent().apply {
                // On Android 8+ the standard package extra is added along with EXTRA_CHANNEL_ID,
                // filled here with the app uid. The "app_package" and "app_uid" extras below are
                // added on every version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    putExtra(Settings.EXTRA_CHANNEL_ID, activity.applicationInfo.uid)
                } else {
                    action = "android.settings.APP_NOTIFICATION_SETTINGS"
                }
                putExtra("app_package", activity.packageName)
                putExtra("app_uid", activity.applicationInfo.uid)
            }
            activity.startActivityForResult(intent, 4)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ErrorReporter2.getInstance().log(activity, "jumpToNotificationSetting Error $e")
            // The fallback targets the app's system details page via a "package:" URI, under the
            // same request code 4.
            try {
                //异常情况，进入APP设置界面
                val intent = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", activity.packageName, null)
                }
                activity.startActivityForResult(intent, 4)

            } catch (e2: java.lang.Exception) {
                e2.printStackTrace()
                ErrorReporter2.getInstance().log(activity, "jumpToNotificationSetting Error Second$e2")
            }
        }
        // Logs the notification-settings page visit, plus two extra events for new Android 13
        // users on their first day.
        EventLogger2.getInstance()
        EventLogger2.logEvent(this, "notification_permission", "show_medicine")
        EventLogger2.getInstance()
        EventLogger2.logEvent(this, "notification_permission", "systempageshow_" + DeviceInfo.getUserTag(this))
        if (DeviceInfo.isFirstDay(this) && DeviceInfo.isNewUser(this) && DeviceInfo.isAndroid13User(this)) {
            EventLogger2.getInstance()
            EventLogger2.logEvent(this, "notification_permission", "systempageshow_newuserday1")
            EventLogger2.getInstance()
            EventLogger2.logEvent(this, "notification_permission", "systempageshow_aos13newuserday1")
        }
    }

    /**
     * 请求精准通知授权
     */
    fun requestExactAlarmPermission() {
        // Shows an explanation dialog whose listener is an ExactAlarmDialogListener. The flag is
        // cleared in both branches, so this is offered once per activity instance. If the dialog
        // throws, the system exact-alarm settings screen for this package opens directly as a new
        // task. The error is then reported through ErrorReporter, which is created with fixed
        // field values if no instance exists.
        try {
            DialogHelper.showDialog(this, R.string.prompts,
                R.string.alarm_clock_permission_msg,
                ExactAlarmDialogListener(this))
            exactAlarmPermissionState = false
        } catch (e: Exception) {
            e.printStackTrace()
            exactAlarmPermissionState = false
            val intent = Intent(
                Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:$packageName")
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            if (ErrorReporter.instance == null) {
                val reporter = ErrorReporter()
                reporter.mode = -2
                reporter.code = -1
                reporter.type = -1
                ErrorReporter.instance = reporter
            }
            val reporter = ErrorReporter.instance
            reporter!!.report(this, e)
        }
    }

    /**
     * Holds the toggle listener and helpers that take the activity explicitly, so they reach its
     * state through a passed-in reference.
     */
    companion object {
        /**
         * Nested in the companion, so it has no implicit outer instance and keeps the activity as
         * `owner`.
         */
        class EnabledToggleListener(val owner: InjectionSettingActivity) :
            View.OnClickListener {
            /**
             * Same behaviour as the inline callback in initView: it flags edits and closes the
             * time, date and duration pickers.
             */
            class ToggleCallback(val listener: EnabledToggleListener) :
                PillFormBinder.PillFormListener {
                override fun onEdited() {
                    listener.owner.isEdited = true
                }

                override fun hidePickers() {
                    listener.owner.binding.rlTimePicker.visibility = View.GONE
                    listener.owner.binding.rlDatePicker.visibility = View.GONE
                    listener.owner.binding.rlEffectivePicker.visibility = View.GONE
                }
            }

            /**
             * Flips `enabled`, marks the form edited and syncs the switch. It then reapplies the
             * 30% dimming and the message field's enabled state, using the same rows as initView.
             */
            override fun onClick(v: View) {
                val owner = owner
                owner.enabled = !owner.enabled
                val enabled = owner.enabled
                val owner1 = owner
                owner1.isEdited = true
                owner1.binding.scNotification.isChecked = enabled
                owner.binding.llTime.alpha = if (owner.enabled) 1.0f else 0.3f
                owner.binding.llInsert.alpha = if (owner.enabled) 1.0f else 0.3f
                owner.binding.llEffective.alpha = if (owner.enabled) 1.0f else 0.3f
                owner.binding.rlMsg.alpha = if (owner.enabled) 1.0f else 0.3f
                owner.binding.llVibrate.alpha = if (owner.enabled) 1.0f else 0.3f
                owner.binding.llRingtone.alpha = if (owner.enabled) 1.0f else 0.3f
                owner.binding.etMessage.isEnabled = owner.enabled
                // All five pickers close, so none stays open under a row that has just been
                // disabled.
                owner.binding.rlTimePicker.visibility = View.GONE
                owner.binding.rlEffectivePicker.visibility = View.GONE
                owner.binding.rlDatePicker.visibility = View.GONE
                owner.binding.rlSnoozeIntervalPicker.visibility = View.GONE
                owner.binding.rlSnoozeRepeatPicker.visibility = View.GONE
                // Snooze controls are rebound with the new enabled state, since PillFormBinder
                // receives that state only when binding.
                PillFormBinder.bindSnooze(
                    owner, owner.enabled, owner.pill,
                    owner.binding.llSnooze, owner.binding.scSnooze,
                    owner.binding.llSnoozeIntervalRoot, owner.binding.llSnoozeRepeatRoot,
                    owner.binding.llSnoozeInterval, owner.binding.rlSnoozeIntervalPicker,
                    owner.binding.llSnoozeRepeat, owner.binding.rlSnoozeRepeatPicker,
                    owner.binding.npvSnoozeInterval, owner.binding.npvSnoozeRepeat,
                    owner.binding.tvSnoozeInterval, owner.binding.tvSnoozeIntervalUnit,
                    owner.binding.tvSnoozeRepeat, owner.binding.tvSnoozeRepeatUnit, ToggleCallback(this)
                )
            }

        }

        /**
         * Extras "pill" and "isNew" are the keys initData reads. `pill` must be non-null there,
         * because initData casts it to a non-null Pill. The caller chooses the request code and
         * receives RESULT_OK after a save.
         */
        fun launch(activity: Activity, pill: Pill?, isNew: Boolean, requestCode: Int) {
            val intent = Intent(activity, InjectionSettingActivity::class.java)
            intent.putExtra("pill", pill)
            intent.putExtra("isNew", isNew)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * 点击保存按钮
         */
        fun saveInjection(activity: InjectionSettingActivity) {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(activity.binding.etName.windowToken, 0)
            //权限获取
            try {
                // Permission gates, in order. On Android 13+: request POST_NOTIFICATIONS once,
                // then open notification settings if ExactAlarmChecker reports disabled. Below 13:
                // open notification settings if NotificationChecker reports disabled. On Android
                // 12+: show the exact-alarm dialog while its flag is still set. Each gate that
                // acts returns without saving. Exceptions are printed and saving continues.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (activity.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == -1) {
                        if (PermissionPrefs.canRequestNotification(activity)) {
                            PermissionPrefs.setCanRequestNotification(activity, false)
                            activity.requestPermissions(
                                arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 100
                            )
                            EventLogger2.getInstance()
                            EventLogger2.logEvent(activity, "notification_permission", "show_medicine")
                            EventLogger2.getInstance()
                            EventLogger2.logEvent(activity, "notification_permission", "systempopshow_" + DeviceInfo.getUserTag(activity))
                            if (DeviceInfo.isFirstDay(activity) && DeviceInfo.isNewUser(activity) && DeviceInfo.isAndroid13User(activity)) {
                                EventLogger2.getInstance()
                                EventLogger2.logEvent(activity, "notification_permission", "systempopshow_newuserday1")
                                EventLogger2.getInstance()
                                EventLogger2.logEvent(activity, "notification_permission", "systempopshow_aos13newuserday1")
                            }
                            return
                        }
                    }
                    ExactAlarmChecker.getInstance()
                    if (!ExactAlarmChecker.isEnabled(activity)) {
                        activity.openNotificationSettings(activity)
                        return
                    }
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (!NotificationChecker(activity).isEnabled()) {
                        activity.openNotificationSettings(activity)
                        return
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    if (!alarmManager.canScheduleExactAlarms()) {
                        if (activity.exactAlarmPermissionState) {
                            activity.requestExactAlarmPermission()
                            return
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // pill.name is already trimmed by the name watcher, so a name of only spaces is empty
            // here too.
            if (TextUtils.isEmpty(activity.pill.name)) {
                activity.binding.etName.requestFocus()
                ToastUtils.show(
                    WeakReference(activity),
                    activity.getString(R.string.please_enter_a_name)
                )
                return
            }
            // Runs only when the name differs from the starting one, so re-saving a pill under its
            // own name does not match itself. Each comma-separated stored name is trimmed and
            // compared exactly. Example: with stored names "Aspirin, Vitamin" and the name
            // "Vitamin", the duplicate dialog shows and nothing is saved.
            if (!TextUtils.equals(activity.originalName, activity.pill.name)) {
                val list = AppSettings.getPillNames(activity)
                val tokenizer = StringTokenizer(list, ",")
                while (tokenizer.hasMoreElements()) {
                    val element = tokenizer.nextElement().toString()
                    if (TextUtils.equals(element.trim(), activity.pill.name)) {
                        activity.binding.etName.requestFocus()
                        DuplicateNameDialog.show(activity, activity.pill.name)
                        return
                    }
                }
            }
            // Fields not written live are filled in now: the reminder switch from `enabled`, the
            // message from the text field, and the end date computed by the pill itself.
            activity.pill.reminderSwitch = if (activity.enabled) 1 else 0
            activity.pill.notifyText = androidx.datastore.preferences.protobuf.e_2.f(activity.binding.etMessage)
            activity.pill.effectiveEnd = activity.pill.calculateEffectiveEnd()
            // The pill is stored under its name and the pill list refreshed. The alarm is then
            // updated, with a flag saying whether its settings differ from originalPill.
            AppSettings.alarmHelper.savePill(activity, activity.pill, activity.pill.name)
            AppSettings.alarmHelper.refreshPills(activity)
            val isChanged: Boolean = AlarmHelper.isAlarmChanged(activity.originalPill, activity.pill)
            AppSettings.alarmHelper.updateAlarm(activity, activity.pill, true, isChanged)
            if (activity.isNew) {
                EventTracker.track(9)
                // Example: a stored count of 3 becomes 4 after adding this pill.
                val pillCount = AppSettings.getPillCount(activity) + 1
                AppSettings.setPillCount(pillCount, activity)
                if (AppConfig.getInstance().autoCheck) {
                    AutoCheckManager.getInstance()
                    AutoCheckManager.refresh(activity, true)
                }
                val s0: String? = DeviceInfo.getActiveTag(activity)
                val s1: String? = DeviceInfo.getOsTag(activity)
                // The new-user events need a non-null active tag. English users get four extra
                // "_en" events, and everyone gets the four "_all" events.
                if (s0 != null && DeviceInfo.isNewUser(activity)) {
                    if (AppSettings.isEnglish(activity)) {
                        EventLogger2.getInstance()
                        EventLogger2.logEvent(activity, "newuser_behavior", "all_entry_all_en")
                        EventLogger2.getInstance()
                        EventLogger2.logEvent(activity, "newuser_behavior", "all_entry_" + s0 + "_en")
                        EventLogger2.getInstance()
                        EventLogger2.logEvent(activity, "newuser_behavior", s1 + "_entry_all_en")
                        EventLogger2.getInstance()
                        EventLogger2.logEvent(activity, "newuser_behavior", s1 + "_entry_" + s0 + "_en")
                    }
                    EventLogger2.getInstance()
                    EventLogger2.logEvent(activity, "newuser_behavior", "all_entry_all_all")
                    EventLogger2.getInstance()
                    EventLogger2.logEvent(activity, "newuser_behavior", "all_entry_" + s0 + "_all")
                    EventLogger2.getInstance()
                    EventLogger2.logEvent(activity, "newuser_behavior", s1 + "_entry_all_all")
                    EventLogger2.getInstance()
                    EventLogger2.logEvent(activity, "newuser_behavior", s1 + "_entry_" + s0 + "_all")
                }
            }
            // RESULT_OK goes to the caller that used launch(); any early return above leaves the
            // activity open with no result set.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }

        /**
         * Renders an hour and minute as a time label. With the device's 24-hour setting it uses
         * "HH:mm" in the app's language locale. Otherwise it uses "hh:mm aa" in English, so the
         * AM/PM marker is English. Example: hour 14, minute 5 gives "14:05" or "02:05 PM". The
         * rest of the current date and time in the Calendar is ignored by both patterns.
         */
        fun formatTimeDisplay(context: Context, hour: Int, minute: Int): String {
            val locale = IUnitFormat.toLocale(LocaleHelper.getLanguage(context))
            val format = if (DateFormat.is24HourFormat(context)) {
                SimpleDateFormat("HH:mm", locale)
            } else {
                SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
            }
            val cal = Calendar.getInstance()
            cal.set(Calendar.HOUR_OF_DAY, hour)
            cal.set(Calendar.MINUTE, minute)
            return format.format(cal.time)
        }
    }
}
