/*
 * An Android screen for editing one pill's reminder: its name, whether it notifies, start date,
 * duration in days, interval, dose times, message, snooze, vibration and ringtone. onCreate must
 * run findView, then initData, then initView, because initView reads both the view binding and the
 * pill that the first two set up. Every listener writes its change into editingPill and sets
 * modified. originalPill is left unchanged, so the save path can compare it with editingPill to
 * decide whether the reminder needs rescheduling. Saving and leaving both pass through
 * notification-permission and exact-alarm checks before the pill is stored or the screen closes.
 */
package com.dralavia.periodcalendar.newui.ui.entry.pill

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.j0_2
import androidx.datastore.preferences.protobuf.e1_2
import androidx.datastore.preferences.protobuf.e_2
import bm.BaseActivity
import unnamed.ViewFinder
import cf.NumberPickerHelper
import ci.AlarmHelper
import ci.AppConfig
import ci.AppSettings
import ci.DateFormatter
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.autocheck.AutoCheckManager
import com.dralavia.periodcalendar.model_compat.AlertSetting
import com.dralavia.periodcalendar.notification.NotificationManagerHelper
import com.dralavia.periodcalendar.pill.FrequencyModel
import com.dralavia.periodcalendar.pill.Pill
import com.dralavia.periodcalendar.pill.PillCommon
import com.dralavia.periodcalendar.view.CustomRelativeLayout
import com.dralavia.periodcalendar.view.NumberPickerView
import d4.NotificationChecker
import fi.LocaleHelper
import fi.NotificationPrefs
import fi.PermissionPrefs
import fi.PreferenceStore
import fj.ActivityDialogCancelListener
import fm.ActivityDialogClickListener
import gi.FrequencyRowBinding
import gi.SettingBinding
import hi.ConfirmDialogListener
import hi.DialogHelper
import ho.NotificationSettingChecker
import ji.EventLogger2
import ji.EventTracker
import ji.NotificationChannelHelper
import pi.ErrorReporter
import pi.ErrorReporter2
import qp.DeviceInfo
import qp.LocaleUtils
import qp.ToastUtils
import sj.FrequencyRowClickListener
import sj.FrequencyRowDialogListener
import tn.NotificationPermission
import uj.FrequencyEditDialog
import uj.IntervalSettingDialog
import vj.DatePickerHelper
import vj.DuplicateNameDialog
import vj.PillFormBinder
import vj.PillReminderHelper
import java.lang.ref.WeakReference
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.StringTokenizer

class CommonSettingActivity : BaseActivity() {

    /**
     * Built by findView from the inflated layout. Every other method reads views through it, so it
     * must be assigned before initView or any listener runs.
     */
    lateinit var viewBinding: SettingBinding
    /**
     * The notification switch state in this screen. saveSettings copies it into notifyEnabled as 1
     * or 0. While it is false, most row click handlers return early and the sections are drawn at
     * 0.3 alpha.
     */
    var enabled = false
    /**
     * Built from the intent's pill and never edited afterwards. saveSettings passes it and
     * editingPill to AlarmHelper.isReminderChanged to decide how updateReminder reschedules.
     */
    lateinit var originalPill: PillCommon
    /**
     * Receives every edit made on this screen. saveSettings stores it through
     * AppSettings.pillHelper.
     */
    lateinit var editingPill: PillCommon
    /**
     * Read from the "isNew" intent extra. A new pill starts with notifications on, always gets the
     * save prompt on exit even when nothing was changed, and triggers the new-pill counters and
     * events when it is saved.
     */
    var isNew = false
    /**
     * The pill name at entry, trimmed. The duplicate-name check runs only when the edited name
     * differs from it, so a pill that keeps its own name does not match its own entry in the name
     * list.
     */
    var originalName: String = ""
    /**
     * Set when a vibrate or ringtone tap sends the user to the system channel settings. onResume
     * clears it, marks the form modified and re-reads the alert views, because those settings may
     * have changed while the user was away.
     */
    var pendingPermissionCheck = false
    /**
     * Cleared on both paths of requestExactAlarmPermission. After that, later save or exit
     * attempts skip the exact-alarm check and do not prompt a second time.
     */
    var exactAlarmPromptAllowed = true
    /**
     * Any edit sets this flag. handleExit closes the screen directly only when it is false and the
     * pill is not new; otherwise it shows the save dialog.
     */
    var modified = false

    /**
     * Click handler for the notification row. It flips enabled, then brings every part of the form
     * in line with the new state: the switch, the dimming of each section, the open pickers, the
     * dose rows and the snooze block.
     */
    class EnabledToggleClickListener(private val activity: CommonSettingActivity) :
        View.OnClickListener {
        override fun onClick(v: View) {
            val it = activity
            it.enabled = !it.enabled
            val enabled2 = it.enabled
            it.modified = true
            it.viewBinding.scNotification.isChecked = enabled2
            val enabled1 = it.enabled
            // Example: turning notifications off sets alpha to 0.3 on the start, interval,
            // duration, message, vibrate, ringtone and add rows, and disables editing of the
            // message field.
            it.viewBinding.llStart.alpha = if (enabled1) 1f else 0.3f
            val enabled3 = it.enabled
            it.viewBinding.llInterval.alpha = if (enabled3) 1f else 0.3f
            val enabled4 = it.enabled
            it.viewBinding.llDuration.alpha = if (enabled4) 1f else 0.3f
            val enabled5 = it.enabled
            it.viewBinding.rlMsg.alpha = if (enabled5) 1f else 0.3f
            val enabled6 = it.enabled
            it.viewBinding.llVibrate.alpha = if (enabled6) 1f else 0.3f
            val enabled7 = it.enabled
            it.viewBinding.llRingtone.alpha = if (enabled7) 1f else 0.3f
            val enabled8 = it.enabled
            it.viewBinding.llAdd.alpha = if (enabled8) 1f else 0.3f
            it.viewBinding.etMessage.isEnabled = it.enabled
            // Visibility 8 is View.GONE. Every inline picker is closed, so no picker stays open
            // for a section that has just been dimmed.
            it.viewBinding.rlDatePicker.visibility = 8
            it.viewBinding.rlDurationPicker.visibility = 8
            it.viewBinding.rlDatePicker.visibility = 8
            it.viewBinding.rlSnoozeIntervalPicker.visibility = 8
            it.viewBinding.rlSnoozeRepeatPicker.visibility = 8
            // Rebuilds the dose rows so that their alpha, which createFrequencyRow reads from
            // enabled, follows the toggle. Passing -1 matches no index, so no edit dialog opens.
            it.refreshFrequencyRows(-1)

            // A local listener given to PillFormBinder. onHidden closes the date and duration
            // pickers; onChanged marks the form modified.
            class SectionVisibilityCallback(private val listener: EnabledToggleClickListener) :
                PillFormBinder.PillFormListener {
                override fun onHidden() {
                    val toggleListener = listener
                    toggleListener.activity.viewBinding.rlDatePicker.visibility = 8
                    toggleListener.activity.viewBinding.rlDurationPicker.visibility = 8
                }

                override fun onChanged() {
                    listener.activity.modified = true
                }
            }

            val onChanged = SectionVisibilityCallback(this)
            val enabledNow = it.enabled
            val pill = it.editingPill
            val binding = it.viewBinding
            val llSnooze1 = binding.llSnooze
            val scSnooze1 = binding.scSnooze
            val llSnoozeIntervalRoot1 = binding.llSnoozeIntervalRoot
            val llSnoozeRepeatRoot1 = binding.llSnoozeRepeatRoot
            val llSnoozeInterval1 = binding.llSnoozeInterval
            val rlSnoozeIntervalPicker1 = binding.rlSnoozeIntervalPicker
            val llSnoozeRepeat1 = binding.llSnoozeRepeat
            val rlSnoozeRepeatPicker1 = binding.rlSnoozeRepeatPicker
            val npvSnoozeInterval1 = binding.npvSnoozeInterval
            val npvSnoozeRepeat1 = binding.npvSnoozeRepeat
            val tvSnoozeInterval1 = binding.tvSnoozeInterval
            val tvSnoozeIntervalUnit1 = binding.tvSnoozeIntervalUnit
            val tvSnoozeRepeat1 = binding.tvSnoozeRepeat
            val tvSnoozeRepeatUnit1 = binding.tvSnoozeRepeatUnit
            // Binds the snooze views again with the new enabled value, so the snooze block follows
            // the toggle in the same way the sections above do.
            PillFormBinder.bind(
                it,
                enabledNow,
                pill,
                llSnooze1,
                scSnooze1,
                llSnoozeIntervalRoot1,
                llSnoozeRepeatRoot1,
                llSnoozeInterval1,
                rlSnoozeIntervalPicker1,
                llSnoozeRepeat1,
                rlSnoozeRepeatPicker1,
                npvSnoozeInterval1,
                npvSnoozeRepeat1,
                tvSnoozeInterval1,
                tvSnoozeIntervalUnit1,
                tvSnoozeRepeat1,
                tvSnoozeRepeatUnit1,
                onChanged
            )
        }
    }

    /**
     * A hand-written binding step. It looks up every required child of activity_common_setting,
     * then wraps them in SettingBinding and installs the root as the content view.
     */
    override fun findView() {
        val view = layoutInflater.inflate(R.layout.activity_common_setting, null, false)
        // missingId is updated before each lookup. When a lookup returns null, return@run leaves
        // the block with missingId still naming that view, and the exception below reports it.
        var missingId = R.id.ad_layout
        run {
            // The result of this lookup is discarded, but the view must still exist, because a
            // null result aborts the binding just as it does for the views that are kept.
            ViewFinder.findChildViewById(R.id.ad_layout, view) as LinearLayout? ?: return@run
            missingId = R.id.et_message
            val etMessage = ViewFinder.findChildViewById(R.id.et_message, view) as EditText? ?: return@run
            missingId = R.id.et_name
            val etName = ViewFinder.findChildViewById(R.id.et_name, view) as EditText? ?: return@run
            missingId = R.id.iv_close
            val ivClose = ViewFinder.findChildViewById(R.id.iv_close, view) as ImageView? ?: return@run
            missingId = R.id.ll_add
            val llAdd = ViewFinder.findChildViewById(R.id.ll_add, view) as LinearLayout? ?: return@run
            missingId = R.id.ll_duration
            val llDuration = ViewFinder.findChildViewById(R.id.ll_duration, view) as LinearLayout? ?: return@run
            missingId = R.id.ll_interval
            val llInterval = ViewFinder.findChildViewById(R.id.ll_interval, view) as LinearLayout? ?: return@run
            missingId = R.id.ll_notification
            val llNotification =
                ViewFinder.findChildViewById(R.id.ll_notification, view) as LinearLayout? ?: return@run
            missingId = R.id.ll_notification_detail
            val llNotificationDetail =
                ViewFinder.findChildViewById(R.id.ll_notification_detail, view) as LinearLayout? ?: return@run
            missingId = R.id.ll_quantity
            val llQuantity = ViewFinder.findChildViewById(R.id.ll_quantity, view) as LinearLayout? ?: return@run
            missingId = R.id.ll_ringtone
            val llRingtone = ViewFinder.findChildViewById(R.id.ll_ringtone, view) as LinearLayout? ?: return@run
            missingId = R.id.ll_snooze
            val llSnooze = ViewFinder.findChildViewById(R.id.ll_snooze, view) as LinearLayout? ?: return@run
            missingId = R.id.ll_snooze_interval
            val llSnoozeInterval =
                ViewFinder.findChildViewById(R.id.ll_snooze_interval, view) as LinearLayout? ?: return@run
            missingId = R.id.ll_snooze_interval_root
            val llSnoozeIntervalRoot =
                ViewFinder.findChildViewById(R.id.ll_snooze_interval_root, view) as LinearLayout? ?: return@run
            missingId = R.id.ll_snooze_repeat
            val llSnoozeRepeat =
                ViewFinder.findChildViewById(R.id.ll_snooze_repeat, view) as LinearLayout? ?: return@run
            missingId = R.id.ll_snooze_repeat_root
            val llSnoozeRepeatRoot =
                ViewFinder.findChildViewById(R.id.ll_snooze_repeat_root, view) as LinearLayout? ?: return@run
            missingId = R.id.ll_start
            val llStart = ViewFinder.findChildViewById(R.id.ll_start, view) as LinearLayout? ?: return@run
            missingId = R.id.ll_vibrate
            val llVibrate = ViewFinder.findChildViewById(R.id.ll_vibrate, view) as LinearLayout? ?: return@run
            missingId = R.id.mrl_root
            val mrlRoot = ViewFinder.findChildViewById(R.id.mrl_root, view) as CustomRelativeLayout? ?: return@run
            missingId = R.id.npv_day
            val npvDay = ViewFinder.findChildViewById(R.id.npv_day, view) as NumberPickerView? ?: return@run
            missingId = R.id.npv_duration
            val npvDuration =
                ViewFinder.findChildViewById(R.id.npv_duration, view) as NumberPickerView? ?: return@run
            missingId = R.id.npv_month
            val npvMonth = ViewFinder.findChildViewById(R.id.npv_month, view) as NumberPickerView? ?: return@run
            missingId = R.id.npv_snooze_interval
            val npvSnoozeInterval =
                ViewFinder.findChildViewById(R.id.npv_snooze_interval, view) as NumberPickerView? ?: return@run
            missingId = R.id.npv_snooze_repeat
            val npvSnoozeRepeat =
                ViewFinder.findChildViewById(R.id.npv_snooze_repeat, view) as NumberPickerView? ?: return@run
            missingId = R.id.npv_year
            val npvYear = ViewFinder.findChildViewById(R.id.npv_year, view) as NumberPickerView? ?: return@run
            missingId = R.id.rl_date_picker
            val rlDatePicker =
                ViewFinder.findChildViewById(R.id.rl_date_picker, view) as RelativeLayout? ?: return@run
            missingId = R.id.rl_duration_picker
            val rlDurationPicker =
                ViewFinder.findChildViewById(R.id.rl_duration_picker, view) as RelativeLayout? ?: return@run
            missingId = R.id.rl_msg
            val rlMsg = ViewFinder.findChildViewById(R.id.rl_msg, view) as RelativeLayout? ?: return@run
            missingId = R.id.rl_save
            val rlSave = ViewFinder.findChildViewById(R.id.rl_save, view) as RelativeLayout? ?: return@run
            missingId = R.id.rl_snooze_interval_picker
            val rlSnoozeIntervalPicker =
                ViewFinder.findChildViewById(R.id.rl_snooze_interval_picker, view) as RelativeLayout? ?: return@run
            missingId = R.id.rl_snooze_repeat_picker
            val rlSnoozeRepeatPicker =
                ViewFinder.findChildViewById(R.id.rl_snooze_repeat_picker, view) as RelativeLayout? ?: return@run
            missingId = R.id.sc_notification
            val scNotification =
                ViewFinder.findChildViewById(R.id.sc_notification, view) as SwitchCompat? ?: return@run
            missingId = R.id.sc_ringtone
            val scRingtone = ViewFinder.findChildViewById(R.id.sc_ringtone, view) as SwitchCompat? ?: return@run
            missingId = R.id.sc_snooze
            val scSnooze = ViewFinder.findChildViewById(R.id.sc_snooze, view) as SwitchCompat? ?: return@run
            missingId = R.id.sc_vibrate
            val scVibrate = ViewFinder.findChildViewById(R.id.sc_vibrate, view) as SwitchCompat? ?: return@run
            missingId = R.id.tv_duration
            val tvDuration = ViewFinder.findChildViewById(R.id.tv_duration, view) as TextView? ?: return@run
            missingId = R.id.tv_duration_unit
            val tvDurationUnit =
                ViewFinder.findChildViewById(R.id.tv_duration_unit, view) as TextView? ?: return@run
            missingId = R.id.tv_interval
            val tvInterval = ViewFinder.findChildViewById(R.id.tv_interval, view) as TextView? ?: return@run
            missingId = R.id.tv_notification_title
            ViewFinder.findChildViewById(R.id.tv_notification_title, view) as TextView? ?: return@run
            missingId = R.id.tv_ringtone
            val tvRingtone = ViewFinder.findChildViewById(R.id.tv_ringtone, view) as TextView? ?: return@run
            missingId = R.id.tv_snooze_interval
            val tvSnoozeInterval =
                ViewFinder.findChildViewById(R.id.tv_snooze_interval, view) as TextView? ?: return@run
            missingId = R.id.tv_snooze_interval_unit
            val tvSnoozeIntervalUnit =
                ViewFinder.findChildViewById(R.id.tv_snooze_interval_unit, view) as TextView? ?: return@run
            missingId = R.id.tv_snooze_repeat
            val tvSnoozeRepeat =
                ViewFinder.findChildViewById(R.id.tv_snooze_repeat, view) as TextView? ?: return@run
            missingId = R.id.tv_snooze_repeat_unit
            val tvSnoozeRepeatUnit =
                ViewFinder.findChildViewById(R.id.tv_snooze_repeat_unit, view) as TextView? ?: return@run
            missingId = R.id.tv_start
            val tvStart = ViewFinder.findChildViewById(R.id.tv_start, view) as TextView? ?: return@run
            missingId = R.id.tv_title
            val tvTitle = ViewFinder.findChildViewById(R.id.tv_title, view) as TextView? ?: return@run
            // Reached only when every lookup succeeded. The cast needs the layout's root view to
            // be a RelativeLayout.
            val root = view as RelativeLayout
            viewBinding = SettingBinding(
                root, etMessage, etName, ivClose,
                llAdd, llDuration, llInterval, llNotification,
                llNotificationDetail, llQuantity, llRingtone, llSnooze,
                llSnoozeInterval, llSnoozeIntervalRoot, llSnoozeRepeat, llSnoozeRepeatRoot,
                llStart, llVibrate, mrlRoot, npvDay,
                npvDuration, npvMonth, npvSnoozeInterval, npvSnoozeRepeat, npvYear,
                rlDatePicker, rlDurationPicker, rlMsg, rlSave,
                rlSnoozeIntervalPicker, rlSnoozeRepeatPicker, scNotification, scRingtone,
                scSnooze, scVibrate, tvDuration, tvDurationUnit, tvInterval,
                tvRingtone, tvSnoozeInterval, tvSnoozeIntervalUnit, tvSnoozeRepeat, tvSnoozeRepeatUnit,
                tvStart, tvTitle
            )
            // Returning here skips the throw below. The throw runs only after a failed lookup.
            setContentViewCustom(root, true)
            return
        }
        // Example: if R.id.sc_snooze is absent, the loop stops with missingId equal to
        // R.id.sc_snooze, and the message carries that view's full resource name.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Runs after findView and before initView, which reads the pill fields prepared here.
     */
    override fun initData() {
        val intent = intent
        isNew = intent.getBooleanExtra("isNew", false)
        // The extra is put by startForResult as a Serializable Pill. Opening this screen without
        // it makes the cast fail.
        val pill = intent.getSerializableExtra("pill") as Pill
        originalName = pill.name.trim()
        // Two PillCommon instances are built from the same Pill: editing receives the edits and
        // original stays as the baseline for comparison.
        editingPill = PillCommon(pill)
        originalPill = PillCommon(pill)
        // An empty message is replaced by a default text made from the pill name. The name watcher
        // in initView later compares the message field against that same default.
        if (TextUtils.isEmpty(editingPill.message)) {
            val defaultMessage = e1_2.m(this, editingPill.name)
            editingPill.message = defaultMessage
        }
        // A new pill starts with notifications on, whatever the incoming value of notifyEnabled.
        if (isNew) {
            editingPill.notifyEnabled = 1
        }
        this.enabled = editingPill.notifyEnabled == 1
    }

    /**
     * Clears llQuantity and inflates one row per entry in editingPill.frequencies. The position
     * code passed for each row chooses its background shape. When dialogIndex matches a row index,
     * that row also opens its edit dialog.
     */
    fun refreshFrequencyRows(dialogIndex: Int) {
        // The rows are rebuilt from scratch each time, so the list always mirrors frequencies
        // after an add, a toggle or an interval change.
        viewBinding.llQuantity.removeAllViews()
        val frequencies = editingPill.frequencies!!
        val size = frequencies.size
        // A single time uses position 0, which gives a standalone card with no spacer. The add row
        // stays visible so a second time can be added.
        if (size == 1) {
            viewBinding.llAdd.visibility = 0
            val createFrequencyRow = createFrequencyRow(0, 0, false)
            viewBinding.llQuantity.addView(createFrequencyRow)
        } else {
            // Five is the largest count: the add handler accepts a new time only while extraTimes
            // is 3 or less. At five entries the add row is hidden.
            viewBinding.llAdd.visibility = if (size == 5) 8 else 0
            for (i2 in 0 until size) {
                var flag = 1
                // Position 1 is the top row, 3 the bottom row and 2 any row between them. Example
                // with three times: indices 0, 1, 2 get positions 1, 2, 3.
                flag = if (i2 == 0) {
                    1
                } else {
                    if (i2 == size - 1) 3 else 2
                }
                // Only the row at dialogIndex opens its editor. The add handler passes the new
                // index so that the time just added is edited at once.
                val createFrequencyRow2 = createFrequencyRow(flag, i2, i2 == dialogIndex)
                viewBinding.llQuantity.addView(createFrequencyRow2)
            }
        }
    }

    /**
     * Inflates item_frequency for frequencies[index] and binds it by hand in the same way as
     * findView. It shows the formatted time and dose, sets a click handler and can open the edit
     * dialog. Returns the row root for the caller to add.
     */
    fun createFrequencyRow(position: Int, index: Int, showDialog: Boolean): LinearLayout {
        val frequencies = editingPill.frequencies!!
        val frequencyModel = frequencies[index]
        val inflater = layoutInflater
        val inflate = inflater.inflate(R.layout.item_frequency, null, false)
        // Same missing-view reporting as in findView: missingId always holds the view whose lookup
        // comes next.
        var missingId = R.id.ll_root
        run {
            val llRoot = ViewFinder.findChildViewById(R.id.ll_root, inflate) as LinearLayout? ?: return@run
            missingId = R.id.rl_root
            val rlRoot = ViewFinder.findChildViewById(R.id.rl_root, inflate) as RelativeLayout? ?: return@run
            missingId = R.id.tv_dose
            val tvDose = ViewFinder.findChildViewById(R.id.tv_dose, inflate) as TextView? ?: return@run
            missingId = R.id.tv_time
            val tvTime = ViewFinder.findChildViewById(R.id.tv_time, inflate) as TextView? ?: return@run
            missingId = R.id.v_space
            val vSpace = ViewFinder.findChildViewById(R.id.v_space, inflate) as View? ?: return@run
            val root = inflate as LinearLayout
            val rowBinding = FrequencyRowBinding(
                root, llRoot, rlRoot, tvDose, tvTime, vSpace
            )
            // Rows dim together with the other sections when notifications are off.
            llRoot.alpha = if (enabled) 1f else 0.3f
            // Position 0 is a single card with the spacer hidden. Position 1 is the rounded top
            // piece, 2 a flat middle piece and any other value the rounded bottom piece. The
            // spacer shows only on top and middle rows, so it separates a row from the one below
            // it.
            when (position) {
                0 -> {
                    rlRoot.setBackgroundResource(R.drawable.shape_bg_setting)
                    vSpace.visibility = 8
                }
                1 -> {
                    rlRoot.setBackgroundResource(R.drawable.shape_bg_reminder_setting_top)
                    vSpace.visibility = 0
                }
                2 -> {
                    rlRoot.setBackgroundResource(R.color.card_background_44)
                    vSpace.visibility = 0
                }
                else -> {
                    rlRoot.setBackgroundResource(R.drawable.shape_bg_reminder_setting_bottom)
                    vSpace.visibility = 8
                }
            }
            val hour = frequencyModel.hour
            val minute = frequencyModel.minute
            // The 24-hour pattern uses the locale from the app language setting. The 12-hour
            // pattern "hh:mm aa" always uses Locale.ENGLISH, so its AM/PM marker does not follow
            // the app language.
            val timeLocale = LocaleUtils.getLocale(LocaleHelper.getLanguageSetting(this))
            val is24HourFormat = android.text.format.DateFormat.is24HourFormat(this)
            val timeFormat: DateFormat =
                if (is24HourFormat) SimpleDateFormat("HH:mm", timeLocale) else SimpleDateFormat(
                    "hh:mm aa",
                    Locale.ENGLISH
                )
            // Only the hour and minute of the current date are replaced before formatting, so the
            // date part does not appear in the output. Example: hour 21, minute 5 gives "21:05" in
            // 24-hour mode and "09:05 PM" otherwise.
            val date2 = Date()
            date2.hours = hour
            date2.minutes = minute
            val format = timeFormat.format(date2)
            tvTime.text = format
            val dose = frequencyModel.dose
            val sb = StringBuilder()
            // Whole-number doses lose their ".0": 2.0 becomes "2", while 1.5 stays "1.5".
            var str = dose.toString()
            val replace = str.replace(".0", "")
            sb.append(replace)
            sb.append(" ")
            // The unit string after the number depends only on whether dose is above 1.0. A dose
            // of exactly 1.0 uses the same string as any smaller dose.
            if (dose > 1.0) {
                str = getString(2131886724)
            } else {
                str = getString(2131886723)
            }
            sb.append(str)
            tvDose.text = sb.toString()
            // Tapping the row passes its model, its binding and its index to
            // FrequencyRowClickListener.
            root.setOnClickListener(FrequencyRowClickListener(this, frequencyModel, rowBinding, index))
            if (showDialog) {
                // extraTimes counts the times added beyond the first. The dialog is told that
                // deleting is possible only when at least one extra time exists, so the last
                // remaining time cannot be removed this way.
                val canDelete = editingPill.extraTimes > 0
                val listener = FrequencyRowDialogListener(this, frequencyModel, rowBinding, index)
                val dialog = FrequencyEditDialog(
                    this,
                    canDelete,
                    frequencyModel,
                    listener
                )
                dialog.show()
            }
            // Returned only after every lookup succeeded. A failed lookup skips this return and
            // falls through to the throw below.
            return root
        }
        throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(missingId))
    }

    /**
     * Wires every control to editingPill and fills the views from its current values. It depends
     * on findView and initData having run first.
     */
    override fun initView() {
        // Hide the save button while the soft keyboard shrinks the layout
        viewBinding.mrlRoot.setOnSizeChangedListener(
            object : CustomRelativeLayout.SizeChangedListener {
                override fun onSizeChanged(height: Int, oldHeight: Int) {
                    // The first layout pass reports an old height of 0. It is ignored so that the
                    // initial measurement does not count as a keyboard change.
                    if (oldHeight == 0) {
                        return
                    }
                    // A change of more than 50 pixels counts as the keyboard opening or closing. A
                    // shrink hides the save button at once; a growth posts DelayedCollapseRunnable
                    // 300 ms later.
                    if (height < oldHeight && oldHeight - height > 50) {
                        this@CommonSettingActivity.viewBinding.rlSave.visibility = View.GONE
                    } else if (height > oldHeight && height - oldHeight > 50) {
                        Handler().postDelayed(
                            DelayedCollapseRunnable(this),
                            300L
                        )
                    }
                }
            }
        )
        viewBinding.ivClose.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    val activity = this@CommonSettingActivity
                    // A click is ignored while the base activity's mOnButtonClicked flag is set.
                    // Otherwise enableBtn runs before the exit logic. The other row handlers below
                    // use the same guard.
                    if (activity.mOnButtonClicked) {
                        return
                    }
                    activity.enableBtn()
                    activity.handleExit()
                }
            }
        )
        viewBinding.rlSave.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    val activity = this@CommonSettingActivity
                    if (activity.mOnButtonClicked) {
                        return
                    }
                    activity.enableBtn()
                    saveSettings(activity)
                }
            }
        )
        // The title is the pill name plus a suffix. In the "ko" locale the suffix is a fixed
        // Korean string; in any other locale it comes from a string resource.
        if (!com.google.firebase.appcheck.internal.e_2.g("ko", this.locale)) {
            viewBinding.tvTitle.text = editingPill.name + " " + getString(2131886182)
        } else {
            viewBinding.tvTitle.text = editingPill.name + " 알림 설정"
        }
        viewBinding.etName.setText(editingPill.name)
        viewBinding.etName.setSelection(editingPill.name.length)
        // Watches the name field and keeps the title, the default message and editingPill.name in
        // step with what the user types.
        viewBinding.etName.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                    val activity = this@CommonSettingActivity
                    activity.modified = true
                    // The comparison runs before editingPill.name is updated below, so the default
                    // text is built from the previous name. If the message still equals that
                    // default, it is regenerated for the new name. A message the user has written
                    // stays as it is.
                    val currentMessage = e_2.f(activity.viewBinding.etMessage)
                    val defaultMessage = e1_2.m(activity, activity.editingPill.name).trim()
                    if (TextUtils.equals(currentMessage, defaultMessage)) {
                        activity.viewBinding.etMessage.setText(e1_2.m(activity, editable.toString().trim()))
                    }
                    // The stored name is trimmed, so saveSettings sees names with surrounding
                    // spaces removed, both for the empty check and for the duplicate check.
                    activity.editingPill.name = editable.toString().trim()
                    if (!com.google.firebase.appcheck.internal.e_2.g("ko", activity.locale)) {
                        activity.viewBinding.tvTitle.text =
                            activity.editingPill.name + " " + activity.getString(2131886182)
                    } else {
                        activity.viewBinding.tvTitle.text = activity.editingPill.name + " 알림 설정"
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            }
        )
        // Applies the same switch state and dimming as EnabledToggleClickListener, so the first
        // display matches the loaded notifyEnabled value.
        var enabled1 = enabled
        viewBinding.scNotification.isChecked = enabled1
        enabled1 = enabled
        viewBinding.llStart.alpha = if (enabled1) 1f else 0.3f
        enabled1 = enabled
        viewBinding.llInterval.alpha = if (enabled1) 1f else 0.3f
        enabled1 = enabled
        viewBinding.llDuration.alpha = if (enabled1) 1f else 0.3f
        enabled1 = enabled
        viewBinding.rlMsg.alpha = if (enabled1) 1f else 0.3f
        enabled1 = enabled
        viewBinding.llVibrate.alpha = if (enabled1) 1f else 0.3f
        enabled1 = enabled
        viewBinding.llRingtone.alpha = if (enabled1) 1f else 0.3f
        enabled1 = enabled
        viewBinding.llAdd.alpha = if (enabled1) 1f else 0.3f
        viewBinding.etMessage.isEnabled = enabled
        // Only tapping the notification row changes enabled. The switch itself is set
        // programmatically from this handler.
        viewBinding.llNotification.setOnClickListener(EnabledToggleClickListener(this))
        val tvStart = viewBinding.tvStart
        val startDate = editingPill.startDate
        tvStart.text = DateFormatter.formatDate(this, startDate, locale)
        viewBinding.llStart.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    val activity = this@CommonSettingActivity
                    if (activity.mOnButtonClicked) {
                        return
                    }
                    activity.enableBtn()
                    // The inline pickers open only while notifications are on. A second tap on an
                    // open date picker closes it, and opening it closes the other three pickers.
                    if (!activity.enabled) {
                        return
                    }
                    if (activity.viewBinding.rlDatePicker.visibility == 0) {
                        activity.viewBinding.rlDatePicker.visibility = View.GONE
                        return
                    }
                    activity.viewBinding.rlDatePicker.visibility = View.VISIBLE
                    activity.viewBinding.rlDurationPicker.visibility = View.GONE
                    activity.viewBinding.rlSnoozeIntervalPicker.visibility = View.GONE
                    activity.viewBinding.rlSnoozeRepeatPicker.visibility = View.GONE
                }
            }
        )
        viewBinding.rlDatePicker.visibility = View.GONE
        // An endTime of 0 means the reminder has no end date. The duration then shows the picker's
        // index-0 label and no unit.
        val endTime = editingPill.endTime()
        var i3: Int
        if (endTime == 0L) {
            viewBinding.tvDuration.text = getString(2131886976)
            viewBinding.tvDurationUnit.text = ""
            i3 = 0
        } else {
            val pill = editingPill
            // Duration counts days inclusively. Example: start and end on the same day gives 0 + 1
            // = 1 day; an end six days after the start gives 7.
            i3 = DateFormatter.daysBetween(pill.startDate, pill.endTime()) + 1
            viewBinding.tvDuration.text = j0_2.d(i3, " ").append(LocaleUtils.getDayUnit(i3, this)).toString()
            viewBinding.tvDurationUnit.text = LocaleUtils.getDayUnit(i3, this)
        }
        // A one-element array so that the date listener and the duration picker listener share and
        // update the same duration value after initView returns.
        val a = intArrayOf(i3)
        val pickerStartDate = editingPill.startDate
        val binding = viewBinding
        val npvYear = binding.npvYear
        val npvMonth = binding.npvMonth
        val npvDay = binding.npvDay
        // When the start date changes, the end date moves with it so that the selected duration in
        // days stays the same.
        val dateChangeListener =
            object : DatePickerHelper.DateChangeListener {
                override fun onDateChanged(date: Long) {
                    val activity = this@CommonSettingActivity
                    activity.modified = true
                    activity.editingPill.startDate = date
                    val tvStart1 = activity.viewBinding.tvStart
                    val activityLocale = activity.locale
                    tvStart1.text = DateFormatter.formatDate(activity, date, activityLocale)
                    // Example: with a duration of 7, the end date becomes start + 6 days, because
                    // the start day counts as day one. A duration of 0 keeps the reminder
                    // open-ended.
                    val days = a[0]
                    if (days == 0) {
                        activity.editingPill.endDate = 0L
                    } else {
                        val pill = activity.editingPill
                        pill.endDate = DateFormatter.addDays(days - 1, pill.startDate)
                    }
                }
            }
        DatePickerHelper.bind(this, pickerStartDate, npvYear, npvMonth, npvDay, dateChangeListener)
        viewBinding.llInterval.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    val activity = this@CommonSettingActivity
                    if (activity.mOnButtonClicked) {
                        return
                    }
                    activity.enableBtn()
                    if (!activity.enabled) {
                        return
                    }
                    // The interval dialog works directly on editingPill.
                    IntervalSettingDialog(activity, activity.editingPill, object {}).show()
                }
            }
        )
        // Called once here to fill the interval summary, the detail section and the dose rows for
        // the loaded frequency type.
        updateReminderSummary()
        viewBinding.llDuration.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    val activity = this@CommonSettingActivity
                    if (activity.mOnButtonClicked) {
                        return
                    }
                    activity.enableBtn()
                    if (!activity.enabled) {
                        return
                    }
                    if (activity.viewBinding.rlDurationPicker.visibility == 0) {
                        activity.viewBinding.rlDurationPicker.visibility = View.GONE
                        return
                    }
                    activity.viewBinding.rlDatePicker.visibility = View.GONE
                    activity.viewBinding.rlDurationPicker.visibility = View.VISIBLE
                    activity.viewBinding.rlSnoozeIntervalPicker.visibility = View.GONE
                    activity.viewBinding.rlSnoozeRepeatPicker.visibility = View.GONE
                }
            }
        )
        viewBinding.rlDurationPicker.visibility = View.GONE
        // Index 0 is the open-ended label and indices 1 to 365 are the day counts, so the picker
        // value equals the number of days.
        val strArr2 = arrayOfNulls<String>(366)
        strArr2[0] = getString(2131886976)
        for (i in 1..365) {
            strArr2[i] = i.toString()
        }
        // The range is set to 0..0 before the 366 labels are supplied, then widened to 0..365. The
        // range is never larger than the label array at any point.
        viewBinding.npvDuration.setMinValue(0)
        viewBinding.npvDuration.setMaxValue(0)
        val npd = viewBinding.npvDuration
        npd.setDisplayedValues(strArr2)
        viewBinding.npvDuration.setMinValue(0)
        viewBinding.npvDuration.setMaxValue(365)
        val npd2 = viewBinding.npvDuration
        val diff = i3
        // The picker starts at the current inclusive duration, with 0 for a reminder that has no
        // end.
        NumberPickerHelper.setValue(npd2, diff)
        viewBinding.npvDuration.setOnValueChangedListener(
            object : NumberPickerView.OnValueChangedListener {
                override fun onValueChanged(numberPickerView: NumberPickerView, value: Int) {
                    val activity = this@CommonSettingActivity
                    activity.modified = true
                    // The shared duration is stored first, so that a later start-date change uses
                    // the value just picked.
                    a[0] = value
                    if (value == 0) {
                        activity.editingPill.endDate = 0L
                    } else {
                        val pill = activity.editingPill
                        // A value above 0 gives an end date derived from the value and the start
                        // date through AppSettings.dateFormatter.
                        pill.endDate = androidx.appcompat.widget.c_2.h(value, 1, AppSettings.dateFormatter, pill.startDate)
                    }
                    // The label is computed from the stored end date, not from the raw picker
                    // value, so it shows whatever endDate actually became.
                    if (activity.editingPill.endTime() == 0L) {
                        activity.viewBinding.tvDuration.text = activity.getString(2131886976)
                        activity.viewBinding.tvDurationUnit.text = ""
                    } else {
                        val pill = activity.editingPill
                        val start = pill.startDate
                        val end = pill.endTime()
                        val days = DateFormatter.daysBetween(start, end) + 1
                        activity.viewBinding.tvDuration.text =
                            j0_2.d(days, " ").append(LocaleUtils.getDayUnit(days, activity)).toString()
                        activity.viewBinding.tvDurationUnit.text = LocaleUtils.getDayUnit(days, activity)
                    }
                }
            }
        )
        viewBinding.llAdd.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    val activity = this@CommonSettingActivity
                    if (activity.mOnButtonClicked) {
                        return
                    }
                    activity.enableBtn()
                    if (!activity.enabled) {
                        return
                    }
                    // extraTimes is the number of times beyond the first. A new time is accepted
                    // only while it is 3 or less, so the list holds at most five entries.
                    val extraTimes = activity.editingPill.extraTimes
                    if (extraTimes <= 3) {
                        activity.modified = true
                        val next = extraTimes + 1
                        val frequencyModel = FrequencyModel()
                        // New times are placed three hours apart from noon. Example: the first
                        // extra time (next = 1) defaults to 12:00 and the fourth (next = 4) to
                        // 21:00. Each new time has a dose of 1.0.
                        frequencyModel.hour = next * 3 + 9
                        frequencyModel.minute = 0
                        frequencyModel.dose = 1.0
                        val frequencies = activity.editingPill.frequencies!!
                        frequencies.add(frequencyModel)
                        activity.editingPill.extraTimes = next
                        // Rebuilding with the new index opens the edit dialog for the time that
                        // was just added.
                        activity.refreshFrequencyRows(next)
                    }
                }
            }
        )
        viewBinding.etMessage.setText(editingPill.message)
        viewBinding.etMessage.setSelection(editingPill.message.length)
        // The message text is read back from the field only in saveSettings. This watcher only
        // marks the form modified.
        viewBinding.etMessage.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                    this@CommonSettingActivity.modified = true
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            }
        )
        val enabledNow = enabled
        val pill = editingPill
        val formBinding = viewBinding
        val listener =
            object : PillFormBinder.PillFormListener {
                override fun onChanged() {
                    this@CommonSettingActivity.modified = true
                }

                override fun onHidden() {
                    val activity = this@CommonSettingActivity
                    activity.viewBinding.rlDatePicker.visibility = View.GONE
                    activity.viewBinding.rlDurationPicker.visibility = View.GONE
                }
            }
        // Binds the snooze switch, its interval and repeat pickers, and their labels for the
        // current enabled state. The listener reports edits and closes the date and duration
        // pickers.
        PillFormBinder.bind(
            this,
            enabledNow,
            pill,
            formBinding.llSnooze,
            formBinding.scSnooze,
            formBinding.llSnoozeIntervalRoot,
            formBinding.llSnoozeRepeatRoot,
            formBinding.llSnoozeInterval,
            formBinding.rlSnoozeIntervalPicker,
            formBinding.llSnoozeRepeat,
            formBinding.rlSnoozeRepeatPicker,
            formBinding.npvSnoozeInterval,
            formBinding.npvSnoozeRepeat,
            formBinding.tvSnoozeInterval,
            formBinding.tvSnoozeIntervalUnit,
            formBinding.tvSnoozeRepeat,
            formBinding.tvSnoozeRepeatUnit,
            listener
        )
        val reminderBinding = viewBinding
        val reminderPill = editingPill
        // Fills the vibrate switch, the ringtone switch and the ringtone label from the pill's
        // alert setting. onResume calls it again after a trip to the channel settings.
        PillReminderHelper.refreshViews(this, reminderPill, reminderBinding.scVibrate, reminderBinding.scRingtone, reminderBinding.tvRingtone)
        viewBinding.llVibrate.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    val activity = this@CommonSettingActivity
                    if (activity.mOnButtonClicked) {
                        return
                    }
                    activity.enableBtn()
                    if (!activity.enabled) {
                        return
                    }
                    // The pill's notification channel id is its id plus 20000000, in text form.
                    // The ringtone handler builds it the same way.
                    val channelId = (activity.editingPill.id + 20000000L).toString()
                    NotificationManagerHelper.getInstance()
                    // When the pill's channel is disabled, vibration is not toggled here. The user
                    // is sent to that channel's system settings instead, and onResume refreshes
                    // the views on return.
                    if (NotificationManagerHelper.isChannelDisabled(activity, channelId)) {
                        NotificationManagerHelper.getInstance()
                        NotificationManagerHelper.openChannelSettings(
                            activity,
                            (activity.editingPill.id + 20000000L).toString()
                        )
                        activity.pendingPermissionCheck = true
                    } else {
                        activity.modified = true
                        // Only alertSetting.vibrate is flipped, and the switch is updated to
                        // match. The change reaches storage when saveSettings runs.
                        val alertSetting: AlertSetting = activity.editingPill.alertSetting
                        alertSetting.vibrate = !alertSetting.vibrate
                        val vibrate = alertSetting.vibrate
                        activity.viewBinding.scVibrate.isChecked = vibrate
                        EventLogger2.getInstance()
                        EventLogger2.logTagEvent(
                            activity,
                            activity.TAG,
                            "\u9707\u52a8\u5f00\u5173",
                            androidx.appcompat.app.i_2.i(StringBuilder(), activity.editingPill.alertSetting.vibrate, "")
                        )
                    }
                }
            }
        )
        viewBinding.llRingtone.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    val activity = this@CommonSettingActivity
                    if (activity.mOnButtonClicked) {
                        return
                    }
                    activity.enableBtn()
                    if (!activity.enabled) {
                        return
                    }
                    EventLogger2.getInstance()
                    EventLogger2.logTagEvent(activity, activity.TAG, "点击选择铃声", "")
                    try {
                        // Any exception from the channel check or from starting the picker is
                        // caught and printed, so the tap has no further effect.
                        val channelId = (activity.editingPill.id + 20000000L).toString()
                        NotificationManagerHelper.getInstance()
                        if (NotificationManagerHelper.isChannelDisabled(activity, channelId)) {
                            NotificationManagerHelper.getInstance()
                            NotificationManagerHelper.openChannelSettings(activity, channelId)
                            activity.pendingPermissionCheck = true
                        } else {
                            // Opens the system ringtone picker for notification sounds (type 2)
                            // with the current ringtone preselected. Its result returns under
                            // request code 0, which onActivityResult handles.
                            val intent = Intent("android.intent.action.RINGTONE_PICKER")
                            intent.putExtra("android.intent.extra.ringtone.TYPE", 2)
                            val uri = Uri.parse(activity.editingPill.alertSetting.ringtoneUri)
                            intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", uri)
                            activity.startActivityForResult(intent, 0)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    override fun setTAG() {
        TAG = "CommonSettingActivity"
    }

    /**
     * Shows a confirmation dialog about exact alarms. If showing it throws, the method opens the
     * system exact-alarm settings for this package in a new task (flag 268435456) and reports the
     * exception.
     */
    fun requestExactAlarmPermission() {
        try {
            val confirmDialogListener = ConfirmDialogListener(this, 2)
            DialogHelper.showConfirmDialog(this, 2131887730, 2131887758, confirmDialogListener)
            // Cleared once the prompt has been shown, so the next save or exit goes ahead without
            // this check.
            exactAlarmPromptAllowed = false
        } catch (exception: Exception) {
            exception.printStackTrace()
            exactAlarmPromptAllowed = false
            val intent = Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.parse("package:" + packageName))
            intent.addFlags(268435456)
            startActivity(intent)
            // Creates a shared ErrorReporter with its initial fields when none exists yet, so that
            // the report call below always has an instance.
            if (ErrorReporter.instance == null) {
                ErrorReporter().apply {
                    status = -2
                    lastCode = -1
                    lastType = -1
                    ErrorReporter.instance = this
                }
            }
            ErrorReporter.instance!!.report(this, exception)
        }
    }

    /**
     * Sets the interval summary text and the detail section for editingPill.frequencyType. Every
     * type except 5 also rebuilds the dose rows.
     */
    fun updateReminderSummary() {
        val pill = editingPill
        when (pill.frequencyType) {
            2 -> {
                val stringBuffer = StringBuffer()
                var i = 0
                // Each value from 0 to 6 maps to its own label, and the labels are joined with
                // commas. A value outside that range adds no label but still gets a separator.
                while (i < editingPill.intervalValues!!.size) {
                    when (editingPill.intervalValues!![i]) {
                        0 -> stringBuffer.append(getString(2131888595))
                        1 -> stringBuffer.append(getString(2131887535))
                        2 -> stringBuffer.append(getString(2131888885))
                        3 -> stringBuffer.append(getString(2131888973))
                        4 -> stringBuffer.append(getString(2131888777))
                        5 -> stringBuffer.append(getString(2131886987))
                        6 -> stringBuffer.append(getString(2131888414))
                    }
                    // A comma follows every entry except the last. Example: values [0, 2] give
                    // label0 + "," + label2.
                    if (i != editingPill.intervalValues!!.size - 1) {
                        stringBuffer.append(",")
                    }
                    i += 1
                }
                viewBinding.tvInterval.text = getString(2131888339, stringBuffer.toString())
                viewBinding.llNotificationDetail.visibility = 0
                viewBinding.llInterval.setBackgroundResource(R.color.card_background_44)
                refreshFrequencyRows(-1)
            }
            // Only the first value is used. A value of 1 has its own fixed text; any other value
            // is inserted into a template. An empty list leaves the previous text in place.
            3 -> {
                if (pill.intervalValues!!.size > 0) {
                    if (editingPill.intervalValues!![0] == 1) {
                        viewBinding.tvInterval.text = getString(2131888310)
                    } else {
                        val tvInterval = viewBinding.tvInterval
                        val day = editingPill.intervalValues!![0]
                        tvInterval.text = getString(2131888311, day.toString())
                    }
                }
                viewBinding.llNotificationDetail.visibility = 0
                viewBinding.llInterval.setBackgroundResource(R.color.card_background_44)
                refreshFrequencyRows(-1)
            }
            4 -> {
                // The numbers are listed with a leading space and comma separators. Example: [1,
                // 15] gives " 1,15" inside the template.
                val stringBuffer2 = StringBuffer(" ")
                var k = 0
                while (k < editingPill.intervalValues!!.size) {
                    stringBuffer2.append(editingPill.intervalValues!![k])
                    if (k != editingPill.intervalValues!!.size - 1) {
                        stringBuffer2.append(",")
                    }
                    k += 1
                }
                viewBinding.tvInterval.text = getString(2131888335, stringBuffer2.toString())
                viewBinding.llNotificationDetail.visibility = 0
                viewBinding.llInterval.setBackgroundResource(R.color.card_background_44)
                refreshFrequencyRows(-1)
            }
            // Type 5 hides the detail section and does not rebuild the dose rows. The interval row
            // takes the rounded bottom background because it is the last visible row.
            5 -> {
                viewBinding.tvInterval.text = getString(2131888735)
                viewBinding.llNotificationDetail.visibility = 8
                viewBinding.llInterval.setBackgroundResource(R.drawable.shape_bg_reminder_setting_bottom)
            }
            else -> {
                viewBinding.tvInterval.text = getString(2131887748)
                viewBinding.llNotificationDetail.visibility = 0
                viewBinding.llInterval.setBackgroundResource(R.color.card_background_44)
                refreshFrequencyRows(-1)
            }
        }
    }

    /**
     * Runs when the close button is pressed. Permission prompts come first; if none is shown, it
     * either closes the screen directly or asks whether to save.
     */
    override fun handleExit() {
        val inputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val binder = this.viewBinding.etName.windowToken
        inputMethodManager.hideSoftInputFromWindow(binder, 0)
        try {
            val sdkInt = Build.VERSION.SDK_INT
            // On API 33 and above, when notifications are denied (-1) and the stored flag still
            // allows asking, the flag is cleared before requesting. The system prompt therefore
            // appears at most once from this path.
            if (sdkInt >= 33 &&
                this.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == -1 &&
                PermissionPrefs.canRequestNotificationPermission(this)
            ) {
                PermissionPrefs.setCanRequestNotificationPermission(this, false)
                requestPermissions(arrayOf("android.permission.POST_NOTIFICATIONS"), 100)
                EventLogger2.getInstance()
                EventLogger2.logEvent(this, "notification_permission", "show_medicine")
                EventLogger2.getInstance()
                EventLogger2.logEvent(this, "notification_permission", "systempopshow_" + DeviceInfo.getUserTag(this))
                if (DeviceInfo.isFirstDay(this) &&
                    DeviceInfo.isNewUser(this) &&
                    DeviceInfo.isAndroid13User(this)
                ) {
                    EventLogger2.getInstance()
                    EventLogger2.logEvent(this, "notification_permission", "systempopshow_newuserday1")
                    EventLogger2.getInstance()
                    EventLogger2.logEvent(this, "notification_permission", "systempopshow_aos13newuserday1")
                }
                // Leaving here keeps the screen open while the system prompt is shown. The result
                // is handled under code 100 in onRequestPermissionsResult.
                return
            }
            // On API 31 and above, exact-alarm access is requested once when it is missing.
            // exactAlarmPromptAllowed stops the prompt from repeating on the next exit attempt.
            if (sdkInt >= 31 &&
                !(this.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
                    .canScheduleExactAlarms() &&
                this.exactAlarmPromptAllowed
            ) {
                this.requestExactAlarmPermission()
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Nothing is lost by closing when no edit was made and the pill already exists. A new pill
        // or an edited one goes through the save dialog.
        if (!this.modified && !this.isNew) {
            this.finish()
        } else {
            val activityDialogClickListener = ActivityDialogClickListener(this, 4)
            val activityDialogCancelListener = ActivityDialogCancelListener(this, 5)
            DialogHelper.showSaveDialog(this, activityDialogClickListener, activityDialogCancelListener)
        }
    }

    /**
     * This order is required: initData needs nothing from the views, but initView needs both
     * viewBinding and editingPill.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        findView()
        initData()
        initView()
    }

    /**
     * Handles the result of the notification permission request made with code 100. The outcome is
     * read from NotificationPermission rather than from grantResults.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            val granted = NotificationPermission.isGranted(this)
            EventLogger2.getInstance()
            EventLogger2.logEvent(this, "notification_permission", (if (granted) "allow" else "notallow") + "_medicine")
            EventLogger2.getInstance()
            EventLogger2.logEvent(
                this,
                "notification_permission",
                (if (granted) "allow_" else "notallow_") + DeviceInfo.getUserTag(this)
            )
            if (granted &&
                DeviceInfo.isFirstDay(this) &&
                DeviceInfo.isNewUser(this) &&
                DeviceInfo.isAndroid13User(this)
            ) {
                EventLogger2.getInstance()
                EventLogger2.logEvent(this, "notification_permission", "allow_newuserday1")
                if (Build.VERSION.SDK_INT >= 33) {
                    EventLogger2.getInstance()
                    EventLogger2.logEvent(this, "notification_permission", "allow_aos13newuserday1")
                }
            }
            // The grant is recorded in NotificationPrefs only when it happens on the user's first
            // day.
            if (granted && DeviceInfo.isFirstDay(this)) {
                NotificationPrefs.markPermissionGranted(this)
            }
            // This runs whether or not permission was granted. It depends only on the
            // first-notification flag and on whether the user is new.
            if (NotificationPrefs.isFirstNotification(this) &&
                DeviceInfo.isNewUser(this)
            ) {
                NotificationChannelHelper.onEvent(this, "notification1")
            }
        }
    }

    /**
     * Opens the system notification settings for this app under request code 4, so that
     * onActivityResult logs the outcome. If that intent fails, it falls back to the app details
     * screen. The events at the end are logged in every case.
     */
    fun openNotificationSettings(activity: CommonSettingActivity?) {
        if (activity == null) {
            return
        }
        try {
            val intent = Intent()
            // On API 26 and above the package is passed with the standard provider extras. The
            // extras "app_package" and "app_uid" are added for every version.
            if (Build.VERSION.SDK_INT >= 26) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", activity.applicationInfo.uid)
            } else {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            }
            intent.putExtra("app_package", activity.packageName)
            intent.putExtra("app_uid", activity.applicationInfo.uid)
            activity.startActivityForResult(intent, 4)
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorReporter2.getInstance().log(activity, "jumpToNotificationSetting Error " + e)
            try {
                // This fallback runs only when starting the first intent throws. A failure here is
                // logged as well, and the method continues to the event logging.
                val intent2 = Intent()
                intent2.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                val uri = Uri.fromParts("package", activity.packageName, null)
                intent2.data = uri
                activity.startActivityForResult(intent2, 4)
            } catch (exception: Exception) {
                exception.printStackTrace()
                ErrorReporter2.getInstance().log(activity, "jumpToNotificationSetting Error Second" + exception)
            }
        }
        // Logged even when both intents failed, so this event marks an attempt to show the
        // settings page, not a confirmed one.
        EventLogger2.getInstance()
        EventLogger2.logEvent(this, "notification_permission", "show_medicine")
        EventLogger2.getInstance()
        EventLogger2.logEvent(this, "notification_permission", "systempageshow_" + DeviceInfo.getUserTag(this))
        if (DeviceInfo.isFirstDay(this) &&
            DeviceInfo.isNewUser(this) &&
            DeviceInfo.isAndroid13User(this)
        ) {
            EventLogger2.getInstance()
            EventLogger2.logEvent(this, "notification_permission", "systempageshow_newuserday1")
            EventLogger2.getInstance()
            EventLogger2.logEvent(this, "notification_permission", "systempageshow_aos13newuserday1")
        }
    }

    /**
     * Code 0 is the ringtone picker and code 4 the notification settings page. Results with any
     * other code are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Unlike the permission callback, the user-tag "allow_" event is logged here only when
        // permission is granted. Nothing is logged for a user tag on denial.
        if (requestCode != 0) {
            if (requestCode == 4) {
                val granted = NotificationPermission.isGranted(this)
                EventLogger2.getInstance()
                val str4 = if (granted) "allow" else "notallow"
                EventLogger2.logEvent(this, "notification_permission", str4 + "_medicine")
                if (granted) {
                    EventLogger2.getInstance()
                    EventLogger2.logEvent(this, "notification_permission", "allow_" + DeviceInfo.getUserTag(this))
                    if (DeviceInfo.isFirstDay(this) &&
                        DeviceInfo.isNewUser(this) &&
                        DeviceInfo.isAndroid13User(this)
                    ) {
                        EventLogger2.getInstance()
                        EventLogger2.logEvent(this, "notification_permission", "allow_newuserday1")
                        if (Build.VERSION.SDK_INT >= 33) {
                            EventLogger2.getInstance()
                            EventLogger2.logEvent(this, "notification_permission", "allow_aos13newuserday1")
                        }
                    }
                }
                if (granted && DeviceInfo.isFirstDay(this)) {
                    NotificationPrefs.markPermissionGranted(this)
                }
                if (NotificationPrefs.isFirstNotification(this) &&
                    DeviceInfo.isNewUser(this)
                ) {
                    NotificationChannelHelper.onEvent(this, "notification1")
                }
            }
        } else {
            // The form is marked modified before the result is read, even if the picker returned
            // without a choice. PillReminderHelper then handles the result code and updates the
            // ringtone views.
            modified = true
            val pill = editingPill
            val binding = viewBinding
            PillReminderHelper.handleRingtoneResult(
                resultCode,
                intent,
                this,
                pill,
                binding.scRingtone,
                binding.tvRingtone
            )
        }
    }

    /**
     * Refreshes the alert views after a trip to channel settings, because vibration and ringtone
     * may have been changed outside the app.
     */
    override fun onResume() {
        super.onResume()
        if (pendingPermissionCheck) {
            modified = true
            pendingPermissionCheck = false
            val pill = editingPill
            val binding = viewBinding
            PillReminderHelper.refreshViews(this, pill, binding.scVibrate, binding.scRingtone, binding.tvRingtone)
        }
    }

    companion object {
        /**
         * Runs when the save button is pressed. The permission gates come first, each of which can
         * return early; then the name checks; then the pill is stored, its reminder is rescheduled
         * and the screen closes with RESULT_OK (-1).
         */
        @JvmStatic
        fun saveSettings(activity: CommonSettingActivity) {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val binder = activity.viewBinding.etName.windowToken
            inputMethodManager.hideSoftInputFromWindow(binder, 0)
            // Exceptions from the permission checks are printed and skipped, so the save continues
            // with the name checks.
            try {
                val sdkInt = Build.VERSION.SDK_INT
                if (sdkInt >= 33) {
                    if (activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == -1 &&
                        PermissionPrefs.canRequestNotificationPermission(activity)
                    ) {
                        PermissionPrefs.setCanRequestNotificationPermission(activity, false)
                        activity.requestPermissions(arrayOf("android.permission.POST_NOTIFICATIONS"), 100)
                        EventLogger2.getInstance()
                        EventLogger2.logEvent(activity, "notification_permission", "show_medicine")
                        EventLogger2.getInstance()
                        EventLogger2.logEvent(
                            activity,
                            "notification_permission",
                            "systempopshow_" + DeviceInfo.getUserTag(activity)
                        )
                        if (DeviceInfo.isFirstDay(activity) &&
                            DeviceInfo.isNewUser(activity) &&
                            DeviceInfo.isAndroid13User(activity)
                        ) {
                            EventLogger2.getInstance()
                            EventLogger2.logEvent(activity, "notification_permission", "systempopshow_newuserday1")
                            EventLogger2.getInstance()
                            EventLogger2.logEvent(activity, "notification_permission", "systempopshow_aos13newuserday1")
                        }
                        return
                    }
                    // On API 33 and above, a granted permission is not enough: if notifications
                    // are still off, the user is sent to the settings page and nothing is saved.
                    NotificationSettingChecker.getInstance()
                    if (!NotificationSettingChecker.isNotificationEnabled(activity)) {
                        activity.openNotificationSettings(activity)
                        return
                    }
                }
                // Below API 33 only the notifications-enabled check applies, and a disabled state
                // again sends the user to the settings page.
                if (sdkInt < 33 && !NotificationChecker(activity).areNotificationsEnabled()) {
                    activity.openNotificationSettings(activity)
                    return
                }
                // This is the same one-time exact-alarm gate as in handleExit. After the prompt
                // has been shown once, saving goes ahead even without exact-alarm access.
                if (sdkInt >= 31 &&
                    !(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
                        .canScheduleExactAlarms() &&
                    activity.exactAlarmPromptAllowed
                ) {
                    activity.requestExactAlarmPermission()
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // An empty name is not saved. The name field gets focus and a toast is shown.
            if (TextUtils.isEmpty(activity.editingPill.name)) {
                activity.viewBinding.etName.requestFocus()
                ToastUtils.show(WeakReference(activity), activity.getString(2131888168))
            } else {
                // The name list is split on commas and each token is trimmed. Example: "Iron,
                // Vitamin D" yields "Iron" and "Vitamin D", so typing "Iron" for another pill
                // opens the duplicate dialog.
                if (!TextUtils.equals(activity.originalName, activity.editingPill.name)) {
                    val names = AppSettings.getPillNames(activity)
                    val tokenizer = StringTokenizer(names, ",")
                    while (tokenizer.hasMoreElements()) {
                        if (TextUtils.equals(tokenizer.nextElement().toString().trim(), activity.editingPill.name)) {
                            activity.viewBinding.etName.requestFocus()
                            DuplicateNameDialog.show(activity, activity.editingPill.name)
                            return
                        }
                    }
                }
                // The switch state, the current message text and the reminder data derived from
                // the edited fields are written into editingPill before it is stored.
                val pill: Pill = activity.editingPill
                pill.notifyEnabled = if (activity.enabled) 1 else 0
                pill.message = e_2.f(activity.viewBinding.etMessage)
                val editingPill = activity.editingPill
                editingPill.reminderData = editingPill.buildReminderData()
                val pillHelper = AppSettings.pillHelper
                val savedPill: Pill = activity.editingPill
                pillHelper.updatePill(activity, savedPill, savedPill.name)
                pillHelper.notifyDataChanged(activity)
                // Compared after the pill is stored, so updateReminder learns whether the reminder
                // differs from the state at entry.
                val changed = AlarmHelper.isReminderChanged(activity.originalPill, activity.editingPill)
                pillHelper.updateReminder(activity, activity.editingPill, true, changed)
                // The steps below run only for new pills: a tracking call, an incremented
                // saved-pill counter, optional auto-check scheduling and new-user events.
                if (activity.isNew) {
                    EventTracker.track(1)
                    // The stored counter is read and raised by one. Each null along the preference
                    // path skips the write.
                    val count = AppSettings.getInsertPillCommonNum(activity) + 1
                    val preferences: PreferenceStore? = AppSettings.getPreferences(activity)
                    if (preferences != null) {
                        val edit = preferences.edit()
                        if (edit != null) {
                            val editor = (edit as PreferenceStore.PreferenceEditor).putInt(count, "insert_pill_common_num")
                            if (editor != null) {
                                editor.save()
                            }
                        }
                    }
                    if (AppConfig.getInstance().autoCheckEnabled) {
                        AutoCheckManager.getInstance()
                        AutoCheckManager.schedule(activity, true)
                    }
                    val source = DeviceInfo.getEntrySource(activity)
                    val group = DeviceInfo.getUserGroup(activity)
                    // New-user entry events need both an entry source and a new user. The "_en"
                    // variants are logged only for English, while the "_all" variants are logged
                    // for every language.
                    if (source != null && DeviceInfo.isNewUser(activity)) {
                        if (AppSettings.isEnglish(activity)) {
                            EventLogger2.getInstance()
                            EventLogger2.logEvent(activity, "newuser_behavior", "all_entry_all_en")
                            EventLogger2.getInstance()
                            EventLogger2.logEvent(activity, "newuser_behavior", "all_entry_" + source + "_en")
                            EventLogger2.getInstance()
                            EventLogger2.logEvent(activity, "newuser_behavior", group + "_entry_all_en")
                            EventLogger2.getInstance()
                            EventLogger2.logEvent(
                                activity,
                                "newuser_behavior",
                                androidx.fragment.app.a_2.d(StringBuilder().append(group), "_entry_", source, "_en")
                            )
                        }
                        EventLogger2.getInstance()
                        EventLogger2.logEvent(activity, "newuser_behavior", "all_entry_all_all")
                        EventLogger2.getInstance()
                        EventLogger2.logEvent(activity, "newuser_behavior", "all_entry_" + source + "_all")
                        EventLogger2.getInstance()
                        EventLogger2.logEvent(activity, "newuser_behavior", group + "_entry_all_all")
                        EventLogger2.getInstance()
                        EventLogger2.logEvent(
                            activity,
                            "newuser_behavior",
                            androidx.fragment.app.a_2.d(StringBuilder().append(group), "_entry_", source, "_all")
                        )
                    }
                }
                // RESULT_OK (-1) tells the caller that started this screen that the pill was
                // saved.
                activity.setResult(-1)
                activity.finish()
            }
        }

        /**
         * Starts this screen with the pill as a Serializable extra and the isNew flag, which
         * initData reads back. The result comes back to the caller under requestCode.
         */
        @JvmStatic
        fun startForResult(
            activity: Activity,
            pill: Pill,
            isNew: Boolean,
            requestCode: Int,
        ) {
            val intent = Intent(activity, CommonSettingActivity::class.java)
            intent.putExtra("pill", pill)
            val intent1 = intent.putExtra("isNew", isNew)
            intent1.also { activity.startActivityForResult(it, requestCode) }
        }
    }
}
