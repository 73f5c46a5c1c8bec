/*
 * Edits one kind of cycle reminder, picked by the "model" intent extra, and stores it through
 * LocaleHelper as a small JSON object holding day, hour, minute and describe. onCreate runs
 * findView, which builds binding, then initData, which fills the shared fields from storage and
 * per-model defaults, then initView, whose pickers, switch row and text watcher write back into
 * those same fields and set changed. The save button runs saveSettings, which may first divert to
 * the notification permission popup, the system notification page or an exact-alarm tip and
 * return; only a save that gets past those gates writes the JSON, updates the reminder bit mask
 * and reschedules. The close button runs onSaveClick, which applies a similar set of gates and
 * then either shows a save-changes dialog, when changed is set, or finishes. Permission outcomes
 * come back in onActivityResult and onRequestPermissionsResult, which log events and update
 * notification prefs but never save.
 */
package com.dralavia.periodcalendar.newui.ui.setting.reminder

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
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

import aq.ProtectShowHelper

import unnamed.ViewFinder

import com.dralavia.periodcalendar.JsonParseHelper
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.view.CustomRelativeLayout
import com.dralavia.periodcalendar.view.NumberPickerView

import d4.NotificationChecker

import fi.LocaleHelper

import fm.DialogCallback

import gi.ReminderSettingBinding2

import hi.DialogHelper
import hi.ConfirmDialogListener

import ho.ExactAlarmChecker

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import ji.EventLogger2
import ji.CacheUtils
import ji.NotificationChannelHelper

import om.ActivityResultUtils

import org.json.JSONException
import org.json.JSONObject

import qp.TimePickerHelper
import qp.LocaleUtils
import qp.DeviceInfo
import qp.TimeValue

import bm.BaseActivity
import fi.PermissionPrefs
import fi.NotificationPrefs
import fj.ActivityDialogConfirmListener
import cf.NumberPickerHelper
import pi.ErrorReporter
import pi.ErrorReporter2
import pi.AppLogger
import tn.NotificationPermission
import vn.DailyReminderManager
import vn.SyncManager

/**
 * Every field below is shared state: initData seeds it, the listeners from initView mutate it, and
 * saveSettings reads it back to build what is stored, so a field changed in one place is seen by
 * all three.
 */
class CycleReminderSettingActivity : BaseActivity() {

    /**
     * Assigned only in findView; any access before onCreate has run findView throws
     * UninitializedPropertyAccessException, which is why findView must come first.
     */
    lateinit var binding: ReminderSettingBinding2

    /**
     * Bit mask read from LocaleHelper.getReminderFlags in initData; saveSettings sets or clears
     * bit 1, 2, 4 or 0x40 for models 1, 2, 4 and 64 and writes the mask back, while models 14 and
     * 32 leave it alone.
     */
    @JvmField
    var reminderFlags = 0

    // 1 start, 2 fertility, 4 ovulation, 14 daily, 32 end, 64 input
    @JvmField
    var model = 0

    /**
     * True only when launched through start(); it chooses which "notification_entracnce" events
     * initData and the model 14 save branch log.
     */
    @JvmField
    var fromDailyLog = false

    /**
     * Day offset shown in the schedule row and picker (range 0 to 99); initData sets 1, then a
     * per-model default of 2 or 0, then the stored "day" if present, and it is also the count
     * formatted into the plural default messages.
     */
    @JvmField
    var day = 0

    /**
     * With nothing stored, initData uses 20 for models 32 and 14 and 12 for the others; later only
     * the time picker changes it.
     */
    @JvmField
    var hour = 0

    /**
     * Starts at 0 and is changed only by the stored "minute" or by the time picker.
     */
    @JvmField
    var minute = 0

    /**
     * Message text for the reminder; an empty or null value is replaced by the per-model default
     * in fillDefaultDescribe, and optString in initData yields an empty string when "describe" is
     * missing, which triggers that default.
     */
    @JvmField
    var describeText: String? = null

    /**
     * Every model handled in initData sets this to true; the notification row flips it, and on
     * save false clears the model's bit or writes notiSwitch 0 instead of 1.
     */
    @JvmField
    var enabled = false

    /**
     * Loaded from LocaleHelper.isEndReminderOn in initData and used for the change check of models
     * 14 and 32; saveSettings sets it to match enabled for those two models.
     */
    @JvmField
    var notiSwitchOn = false

    /**
     * Cleared by requestExactAlarmPermission, so the exact-alarm branch in onSaveClick and
     * saveSettings stops a save only once per activity instance; the next tap goes past it.
     */
    @JvmField
    var showExactAlarmTip = true

    /**
     * Decides in onSaveClick between the save-changes dialog and a plain finish; initData sets it
     * when the model's reminder is not yet on, and every edit listener sets it to true.
     */
    @JvmField
    var changed = false

    /**
     * Set only by the text watcher; saveSettings stores the user's message only when this is true,
     * so untouched text never overwrites the stored "describe".
     */
    @JvmField
    var describeEdited = false

    /**
     * Opens the system notification settings for this app with request code 4, falling back to the
     * app details page when the first start throws; the outcome is read back in onActivityResult,
     * and the events below are logged whichever page opened, even when both starts failed.
     */
    fun jumpToNotificationSetting(act: CycleReminderSettingActivity?) {
        // The target activity is passed in separately from this, but the logging below still uses
        // this as the context.
        if (act == null) return
        try {
            val intent = Intent()
            // From Android O the app is named through EXTRA_APP_PACKAGE, and the application uid
            // is placed under EXTRA_CHANNEL_ID.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, act.packageName)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, act.applicationInfo.uid)
            } else {
                // Older versions get the same action without the platform extras; the
                // "app_package" and "app_uid" extras below are added in both cases.
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            }
            intent.putExtra("app_package", act.packageName)
            intent.putExtra("app_uid", act.applicationInfo.uid)
            // Request code 4 is the one onActivityResult checks before logging the permission
            // result.
            act.startActivityForResult(intent, 4)
        } catch (e: Exception) {
            // The failure is printed and reported through ErrorReporter2 before the second
            // attempt, so both failures can be reported.
            e.printStackTrace()
            ErrorReporter2.getInstance().report(act, "jumpToNotificationSetting Error $e")
            try {
                val intent = Intent()
                // Fallback opens this app's details page, addressed by a package: URI built from
                // the package name.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", act.packageName, null)
                act.startActivityForResult(intent, 4)
            } catch (e1: Exception) {
                e1.printStackTrace()
                ErrorReporter2.getInstance().report(act, "jumpToNotificationSetting Error Second$e1")
            }
        }
        // Logged outside the try, so the per-model "show_" event is recorded even when neither
        // settings page could be started; an unknown model logs nothing here.
        when (model) {
            1 -> {
                EventLogger2.getInstance()
                EventLogger2.log(this, "notification_permission", "show_start")
            }
            2 -> {
                EventLogger2.getInstance()
                EventLogger2.log(this, "notification_permission", "show_fertility")
            }
            4 -> {
                EventLogger2.getInstance()
                EventLogger2.log(this, "notification_permission", "show_ovulation")
            }
            14 -> {
                EventLogger2.getInstance()
                EventLogger2.log(this, "notification_permission", "show_daily")
            }
            32 -> {
                EventLogger2.getInstance()
                EventLogger2.log(this, "notification_permission", "show_end")
            }
            64 -> {
                EventLogger2.getInstance()
                EventLogger2.log(this, "notification_permission", "show_input")
            }
        }
        // The group event name is "systempageshow_" followed by whatever DeviceInfo.getUserGroup
        // returns.
        EventLogger2.getInstance()
        EventLogger2.log(
            this,
            "notification_permission",
            "systempageshow_" + DeviceInfo.getUserGroup(this)
        )
        // Both extra events are logged only when all three DeviceInfo checks pass together.
        if (DeviceInfo.isNewUser(this) && DeviceInfo.isFirstDay(this) && DeviceInfo.isAndroid13User(this)) {
            EventLogger2.getInstance()
            EventLogger2.log(
                this,
                "notification_permission",
                "systempageshow_newuserday1"
            )
            EventLogger2.getInstance()
            EventLogger2.log(
                this,
                "notification_permission",
                "systempageshow_aos13newuserday1"
            )
        }
    }

    /**
     * Shows a tip dialog with a DialogCallback built with code 5; only when showing it throws does
     * this open the system exact-alarm screen directly and report the exception. showExactAlarmTip
     * is cleared on both paths, which lets the next save go past the exact-alarm gate.
     */
    fun requestExactAlarmPermission() {
        try {
            DialogHelper.showTipDialog(
                this,
                2131887730,
                2131887758,
                DialogCallback(this, 5)
            )
            showExactAlarmTip = false
        } catch (e: Exception) {
            e.printStackTrace()
            showExactAlarmTip = false
            // The package: URI points the exact-alarm request screen at this app.
            val intent = Intent(
                Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:$packageName")
            )
            // FLAG_ACTIVITY_NEW_TASK is added to this intent before it is started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            // The shared ErrorReporter is created lazily with status -2 and error and sub codes of
            // -1 the first time it is needed, then reused for every later report.
            if (ErrorReporter.instance == null) {
                val reporter = ErrorReporter()
                reporter.status = -2
                reporter.errorCode = -1
                reporter.subCode = -1
                ErrorReporter.instance = reporter
            }
            val reporter = ErrorReporter.instance!!
            reporter.report(this, e)
        }
    }

    /**
     * Fills describeText only when it is null or empty, so stored or typed text is never replaced.
     * Models 1, 2 and 4 pick one of three resource ids by day through LocaleUtils.getPluralRes and
     * format day into it, for example day 2 formats the number 2 into the chosen string; models
     * 14, 32 and 64 use one fixed string; any other model leaves the value unchanged.
     */
    fun fillDefaultDescribe() {
        if (TextUtils.isEmpty(describeText)) {
            when (model) {
                1 -> describeText = getString(
                    LocaleUtils.getPluralRes(this, day, 2131888095, 2131888096, 2131888097),
                    day
                )
                2 -> describeText = getString(
                    LocaleUtils.getPluralRes(this, day, 2131886933, 2131886934, 2131886935),
                    day
                )
                4 -> describeText = getString(
                    LocaleUtils.getPluralRes(this, day, 2131887794, 2131887795, 2131887796),
                    day
                )
                14 -> describeText = getString(2131886650)
                32 -> describeText = getString(2131888078)
                64 -> describeText = getString(2131888087)
            }
        }
    }

    /**
     * TAG is the inherited tag field, set here to a fixed string.
     */
    override fun setTAG() {
        TAG = "CycleSettingActivity"
    }

    /**
     * The order matters: findView creates binding, initData loads the fields, and initView reads
     * both to set up labels and pickers; running initView earlier would hit the uninitialized
     * binding or show only defaults.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findView()
        initData()
        initView()
    }

    /**
     * Close-button path. It hides the keyboard, then on Android 13+ with notification permission
     * denied and the popup still allowed it requests the permission and returns, and on Android
     * 12+ with exact alarms off and the tip not yet shown it shows the tip and returns. Otherwise
     * it shows the save-changes dialog if changed is set, or just finishes; any exception inside
     * the checks is printed and the flow continues to that last step.
     */
    override fun onSaveClick() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.etMessage.windowToken, 0)

        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                    if (PermissionPrefs.canShowPermissionPopup(this)) {
                        // The pref is cleared before requesting, so later taps skip this branch
                        // for as long as it stays false.
                        PermissionPrefs.setCanShowPermissionPopup(this, false)
                        // Request code 100 is the one onRequestPermissionsResult handles.
                        requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 100)
                        EventLogger2.getInstance()
                        EventLogger2.log(
                            this,
                            "notification_permission",
                            "systempopshow_" + DeviceInfo.getUserGroup(this)
                        )
                        if (DeviceInfo.isNewUser(this) && DeviceInfo.isFirstDay(this) && DeviceInfo.isAndroid13User(this)) {
                            EventLogger2.getInstance()
                            EventLogger2.log(
                                this,
                                "notification_permission",
                                "systempopshow_newuserday1"
                            )
                            EventLogger2.getInstance()
                            EventLogger2.log(
                                this,
                                "notification_permission",
                                "systempopshow_aos13newuserday1"
                            )
                        }
                        // Same per-model "show_" events that jumpToNotificationSetting logs, here
                        // recorded for the system popup.
                        when (model) {
                            1 -> {
                                EventLogger2.getInstance()
                                EventLogger2.log(this, "notification_permission", "show_start")
                            }
                            2 -> {
                                EventLogger2.getInstance()
                                EventLogger2.log(this, "notification_permission", "show_fertility")
                            }
                            4 -> {
                                EventLogger2.getInstance()
                                EventLogger2.log(this, "notification_permission", "show_ovulation")
                            }
                            14 -> {
                                EventLogger2.getInstance()
                                EventLogger2.log(this, "notification_permission", "show_daily")
                            }
                            32 -> {
                                EventLogger2.getInstance()
                                EventLogger2.log(this, "notification_permission", "show_end")
                            }
                            64 -> {
                                EventLogger2.getInstance()
                                EventLogger2.log(this, "notification_permission", "show_input")
                            }
                        }
                        // Returning keeps the activity open; the user has to tap close again after
                        // answering the popup.
                        return
                    }
                }
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                val am = getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // Both conditions are needed: once the tip has been shown, showExactAlarmTip is
                // false and later taps go on to the dialog or finish even without exact-alarm
                // access.
                if (!am.canScheduleExactAlarms() && showExactAlarmTip) {
                    requestExactAlarmPermission()
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The two listeners are built with codes 4 and 5 and handed to the save-changes dialog;
        // when nothing changed the screen closes without any write.
        if (changed)
            DialogHelper.showSaveChangesDialog(this, ActivityDialogConfirmListener(this, 4), ConfirmDialogListener(this, 5))
        else
            finish()
    }

    /**
     * Inflates the layout without a parent, looks up every required child and throws a
     * NullPointerException naming the missing resource if any is absent, then builds the binding
     * and installs the root. The root must be a RelativeLayout, because the cast below fails
     * otherwise.
     */
    override fun findView() {
        val view = layoutInflater.inflate(R.layout.activity_cycle_reminder_setting, null, false)
        // Turns the id into its resource name so the exception message names the missing view.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // ad_layout is looked up only to confirm it exists; the result is not kept or passed to
        // the binding.
        ViewFinder.findChildViewById<LinearLayout>(R.id.ad_layout, view) ?: throw missingView(R.id.ad_layout)
        val etMessage = ViewFinder.findChildViewById<EditText>(R.id.et_message, view)
            ?: throw missingView(R.id.et_message)
        val ivClose = ViewFinder.findChildViewById<ImageView>(R.id.iv_close, view)
            ?: throw missingView(R.id.iv_close)
        val llNotification = ViewFinder.findChildViewById<LinearLayout>(R.id.ll_notification, view)
            ?: throw missingView(R.id.ll_notification)
        val llSchedule = ViewFinder.findChildViewById<LinearLayout>(R.id.ll_schedule, view)
            ?: throw missingView(R.id.ll_schedule)
        val llScheduleLayout = ViewFinder.findChildViewById<LinearLayout>(R.id.ll_schedule_layout, view)
            ?: throw missingView(R.id.ll_schedule_layout)
        val llTime = ViewFinder.findChildViewById<LinearLayout>(R.id.ll_time, view)
            ?: throw missingView(R.id.ll_time)
        val mrlRoot = ViewFinder.findChildViewById<CustomRelativeLayout>(R.id.mrl_root, view)
            ?: throw missingView(R.id.mrl_root)
        val npvAm = ViewFinder.findChildViewById<NumberPickerView>(R.id.npv_am, view)
            ?: throw missingView(R.id.npv_am)
        val npvHour = ViewFinder.findChildViewById<NumberPickerView>(R.id.npv_hour, view)
            ?: throw missingView(R.id.npv_hour)
        val npvMin = ViewFinder.findChildViewById<NumberPickerView>(R.id.npv_min, view)
            ?: throw missingView(R.id.npv_min)
        val npvSchedule = ViewFinder.findChildViewById<NumberPickerView>(R.id.npv_schedule, view)
            ?: throw missingView(R.id.npv_schedule)
        val rlMsg = ViewFinder.findChildViewById<RelativeLayout>(R.id.rl_msg, view)
            ?: throw missingView(R.id.rl_msg)
        val rlSave = ViewFinder.findChildViewById<RelativeLayout>(R.id.rl_save, view)
            ?: throw missingView(R.id.rl_save)
        val rlSchedulePicker = ViewFinder.findChildViewById<RelativeLayout>(R.id.rl_schedule_picker, view)
            ?: throw missingView(R.id.rl_schedule_picker)
        val rlTimePicker = ViewFinder.findChildViewById<RelativeLayout>(R.id.rl_time_picker, view)
            ?: throw missingView(R.id.rl_time_picker)
        val scNotification = ViewFinder.findChildViewById<SwitchCompat>(R.id.sc_notification, view)
            ?: throw missingView(R.id.sc_notification)
        val tvSchedule = ViewFinder.findChildViewById<TextView>(R.id.tv_schedule, view)
            ?: throw missingView(R.id.tv_schedule)
        val tvScheduleUnit = ViewFinder.findChildViewById<TextView>(R.id.tv_schedule_unit, view)
            ?: throw missingView(R.id.tv_schedule_unit)
        val tvTime = ViewFinder.findChildViewById<TextView>(R.id.tv_time, view)
            ?: throw missingView(R.id.tv_time)
        val tvTip = ViewFinder.findChildViewById<TextView>(R.id.tv_tip, view)
            ?: throw missingView(R.id.tv_tip)
        val tvTitle = ViewFinder.findChildViewById<TextView>(R.id.tv_title, view)
            ?: throw missingView(R.id.tv_title)

        // The arguments to ReminderSettingBinding2 are positional, so their order here must match
        // its constructor parameter order.
        val root = view as RelativeLayout
        binding = ReminderSettingBinding2(
            root, etMessage, ivClose, llNotification,
            llSchedule, llScheduleLayout, llTime, mrlRoot,
            npvAm, npvHour, npvMin, npvSchedule, rlMsg,
            rlSave, rlSchedulePicker, rlTimePicker, scNotification,
            tvSchedule, tvScheduleUnit, tvTime, tvTip, tvTitle
        )
        // setContentViewCustom from BaseActivity receives the root, with true as its second
        // argument, instead of a plain setContentView.
        setContentViewCustom(root, true)
    }

    /**
     * Reads the stored mask and switch, the intent extras (model defaults to 1), then per model
     * sets changed, enabled, a default day and the stored JSON string. A non-empty string is
     * parsed with the per-model values as fallbacks; an empty one gets default times; both end
     * with fillDefaultDescribe.
     */
    override fun initData() {
        reminderFlags = LocaleHelper.getReminderFlags(this)
        notiSwitchOn = LocaleHelper.isEndReminderOn(this)

        val intent = intent
        model = intent.getIntExtra("model", 1)
        fromDailyLog = intent.getBooleanExtra("fromDailyLog", false)

        day = 1
        hour = 0
        minute = 0
        var data: String? = ""
        when (model) {
            1 -> {
                // Kotlin's infix and binds tighter than !=, so this is (reminderFlags and 1) != 1:
                // with flags 5 the result is false, with flags 4 it is true, marking a first visit
                // as a change.
                changed = reminderFlags and 1 != 1
                enabled = true
                day = 2
                data = LocaleHelper.getStartReminderData(this)
            }
            4 -> {
                changed = reminderFlags and 4 != 4
                enabled = true
                day = 2
                data = LocaleHelper.getOvulationReminderData(this)
            }
            2 -> {
                changed = reminderFlags and 2 != 2
                enabled = true
                day = 2
                data = LocaleHelper.getFertilityReminderData(this)
            }
            14 -> {
                // Models 14 and 32 keep their on/off state as notiSwitch inside their JSON rather
                // than in the mask, so their change check compares notiSwitchOn with a
                // LocaleHelper switch value instead of a bit.
                changed = notiSwitchOn != LocaleHelper.isDailyReminderOn(this)
                enabled = true
                day = 0
                data = LocaleHelper.getDailyReminderData(this)
            }
            32 -> {
                changed = notiSwitchOn != LocaleHelper.isEndReminderOn(this)
                enabled = true
                day = 2
                data = LocaleHelper.getEndReminderData(this)
            }
            64 -> {
                // 0x40 is 64, so as with models 1, 2 and 4 the model number equals its bit in the
                // mask.
                changed = reminderFlags and 0x40 != 64
                enabled = true
                day = 2
                data = LocaleHelper.getInputReminderData(this)
            }
        }
        // Only a non-empty string is parsed; a malformed one is printed and ignored, leaving day,
        // hour and minute at the defaults already set.
        if (data != "") {
            try {
                val json = JSONObject(data!!)
                // optInt returns the fallback when the key is missing or not a number, so
                // {"day":3,"hour":9} gives day 3, hour 9 and minute 0.
                day = json.optInt("day", day)

                hour = json.optInt("hour", hour)
                minute = json.optInt("minute", minute)
                describeText = json.optString("describe")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            val c = Calendar.getInstance()
            c.timeInMillis = System.currentTimeMillis()
            // With nothing stored, models 32 and 14 default to 20:00 and all others to 12:00,
            // while day keeps the per-model default.
            if (model == 32 || model == 14) {
                hour = 20
                minute = 0
            } else {
                hour = 12
                minute = 0
            }
        }
        // Runs after parsing so a stored empty "describe" still ends up as the default message.
        fillDefaultDescribe()

        // Logged every time initData runs for a launch through start(), before any save.
        if (fromDailyLog) {
            EventLogger2.getInstance()
            EventLogger2.log(this, "notification_entracnce", "show_dailylog")
        }
    }

    /**
     * Wires every control to the shared fields: size changes, the close button, the on/off row,
     * the day and time rows with their pickers, the message field and the save button, and sets
     * each label from the values initData loaded.
     */
    override fun initView() {
        // Ignores the first report, where oldw is 0. A drop of more than 50 hides the save button,
        // for example from 1080 to 1000 (80); a rise of more than 50 posts ScrollRunnable after
        // 300 ms; changes of 50 or less do nothing.
        binding.mrlRoot.setOnSizeChangedListener(object : CustomRelativeLayout.SizeChangedListener {
            override fun onSizeChanged(w: Int, oldw: Int) {
                if (oldw != 0) {
                    if (w < oldw && oldw - w > 50) {
                        binding.rlSave.visibility = View.GONE
                    } else if (w > oldw && w - oldw > 50) {
                        Handler().postDelayed(ScrollRunnable(this), 300)
                    }
                }
            }
        })
        binding.ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each click handler returns early while mOnButtonClicked is set and calls
                // enableBtn before acting; both come from BaseActivity.
                if (mOnButtonClicked)
                    return
                enableBtn()
                onSaveClick()
            }

        })

        // Title and tip depend on the model; models 14 and 32 hide the tip, and an unknown model
        // keeps whatever the layout defines.
        when (model) {
            1 -> {
                binding.tvTitle.setText(2131887724)
                binding.tvTip.visibility = View.VISIBLE
                binding.tvTip.text = getString(2131888057)
            }
            4 -> {
                binding.tvTitle.setText(2131887781)
                binding.tvTip.visibility = View.VISIBLE
                binding.tvTip.text = getString(2131887784)
            }
            2 -> {
                binding.tvTitle.setText(2131886929)
                binding.tvTip.visibility = View.VISIBLE
                binding.tvTip.text = getString(2131886931)
            }
            14 -> {
                binding.tvTitle.setText(2131886649)
                binding.tvTip.visibility = View.GONE
            }
            32 -> {
                binding.tvTitle.setText(2131887722)
                binding.tvTip.visibility = View.GONE
            }
            64 -> {
                binding.tvTitle.setText(2131888090)
                binding.tvTip.visibility = View.VISIBLE
                binding.tvTip.text = getString(2131888085)
            }
        }
        // A 0.3 alpha dims the schedule, time and message rows when the reminder is off; the same
        // three lines are repeated in the toggle below so both stay in sync.
        binding.llSchedule.alpha = (if (enabled) 1f else 0.3f)
        binding.llTime.alpha = (if (enabled) 1f else 0.3f)
        binding.rlMsg.alpha = (if (enabled) 1f else 0.3f)
        binding.scNotification.isChecked = enabled
        // Flipping the switch marks a change, closes both pickers and enables or disables the
        // message field; the schedule and time rows refuse to open while enabled is false.
        binding.llNotification.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mOnButtonClicked)
                    return
                enableBtn()
                enabled = !enabled
                val checked = enabled
                changed = true
                binding.scNotification.isChecked = checked
                binding.llSchedule.alpha = (if (enabled) 1f else 0.3f)
                binding.llTime.alpha = (if (enabled) 1f else 0.3f)
                binding.rlMsg.alpha = (if (enabled) 1f else 0.3f)
                binding.rlSchedulePicker.visibility = View.GONE
                binding.rlTimePicker.visibility = View.GONE
                binding.etMessage.isEnabled = enabled
            }
        })
        // Models 32 and 14 have no day row, but their day value is still written to the JSON on
        // save.
        if (model == 32 || model == 14) {
            binding.llScheduleLayout.visibility = View.GONE
        } else {
            binding.llScheduleLayout.visibility = View.VISIBLE
            // Model 64 labels the day through LocaleUtils.getDayText, while the others format day
            // into a plural resource chosen by getPluralRes.
            if (model == 64) {
                binding.tvSchedule.text = LocaleUtils.getDayText(day, this)
            } else {
                binding.tvSchedule.text = getString(LocaleUtils.getPluralRes(this, day, 2131886660, 2131886669, 2131886670), day)
            }
            binding.tvScheduleUnit.text = LocaleUtils.getDayUnit(day, this)
            binding.llSchedule.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (mOnButtonClicked)
                        return
                    enableBtn()
                    if (!enabled)
                        return
                    // Opening the day picker closes the time picker, and the time row does the
                    // reverse, so at most one picker is visible.
                    if (binding.rlSchedulePicker.visibility == View.VISIBLE) {
                        binding.rlSchedulePicker.visibility = View.GONE
                    } else {
                        binding.rlSchedulePicker.visibility = View.VISIBLE
                        binding.rlTimePicker.visibility = View.GONE
                    }
                }
            })
            binding.rlSchedulePicker.visibility = View.GONE
            // The day picker covers 0 to 99 and starts at the loaded day.
            TimePickerHelper.setupNumberPicker(binding.npvSchedule, 0, 99, false)
            NumberPickerHelper.setValue(binding.npvSchedule, day)
            // If the message still equals the default text for the old day, it is replaced by the
            // default for the new day, so a day change from 2 to 3 turns the day-2 default into
            // the day-3 default while custom text is left as is. The comparison must use day
            // before it is overwritten further down.
            binding.npvSchedule.setOnValueChangedListener(object : NumberPickerView.OnValueChangedListener {
                override fun onValueChanged(picker: NumberPickerView, newVal: Int) {
                    changed = true
                    when (model) {
                        1 -> {
                            val default_desc = getString(LocaleUtils.getPluralRes(this@CycleReminderSettingActivity, day, 2131888095, 2131888096, 2131888097), day)
                            if (TextUtils.equals(androidx.datastore.preferences.protobuf.e_2.f(binding.etMessage), default_desc)) {
                                val pos = binding.etMessage.selectionStart
                                describeText = getString(LocaleUtils.getPluralRes(this@CycleReminderSettingActivity, newVal, 2131888095, 2131888096, 2131888097), newVal)
                                binding.etMessage.setText(describeText)
                                // The cursor position is clamped to the new length, so a cursor at
                                // 30 in a text that becomes 28 characters long ends at 28.
                                binding.etMessage.setSelection(if (pos > binding.etMessage.text!!.length) binding.etMessage.text!!.length else pos)
                            }
                        }
                        4 -> {
                            val default_desc =
                                getString(LocaleUtils.getPluralRes(this@CycleReminderSettingActivity, day, 2131887794, 2131887795, 2131887796), day)
                            // describeText first takes the current field text, so it holds what
                            // the user typed when that text is not the default.
                            describeText = androidx.datastore.preferences.protobuf.e_2.f(binding.etMessage)
                            if (TextUtils.equals(androidx.datastore.preferences.protobuf.e_2.f(binding.etMessage), default_desc)) {
                                val pos: Int = binding.etMessage.selectionStart
                                describeText = getString(LocaleUtils.getPluralRes(this@CycleReminderSettingActivity, newVal, 2131887794, 2131887795, 2131887796), newVal)
                                binding.etMessage.setText(describeText)
                                binding.etMessage.setSelection(if (pos > binding.etMessage.text!!.length) binding.etMessage.text!!.length else pos)
                            }
                        }
                        2 -> {
                            val default_desc = getString(LocaleUtils.getPluralRes(this@CycleReminderSettingActivity, day, 2131886933, 2131886934, 2131886935), day)
                            describeText = androidx.datastore.preferences.protobuf.e_2.f(binding.etMessage)
                            if (TextUtils.equals(androidx.datastore.preferences.protobuf.e_2.f(binding.etMessage), default_desc)) {
                                val pos: Int = binding.etMessage.selectionStart
                                describeText = getString(LocaleUtils.getPluralRes(this@CycleReminderSettingActivity, newVal, 2131886933, 2131886934, 2131886935), newVal)
                                binding.etMessage.setText(describeText)
                                binding.etMessage.setSelection(if (pos > binding.etMessage.text!!.length) binding.etMessage.text!!.length else pos)
                            }
                        }
                    }
                    // Assigned only after the per-model default comparison above, which needed the
                    // old value.
                    day = newVal

                    if (model == 64) {
                        binding.tvSchedule.text = LocaleUtils.getDayText(newVal, this@CycleReminderSettingActivity)
                    } else {
                        // day already equals newVal here, so the label and unit show the new
                        // count.
                        binding.tvSchedule.text =
                            getString(LocaleUtils.getPluralRes(this@CycleReminderSettingActivity, newVal, 2131886660, 2131886669, 2131886670), day)
                    }
                    binding.tvScheduleUnit.text = LocaleUtils.getDayUnit(day, this@CycleReminderSettingActivity)
                }
            })
        }
        // The hour and minute go through the format chosen below: in 24-hour mode "HH:mm" with the
        // app language's locale, otherwise "hh:mm aa" with Locale.ENGLISH, which renders 20:05 as
        // 08:05 PM.
        val h: Int = hour
        val m: Int = minute
        val locale = LocaleUtils.getLocale(LocaleHelper.getLanguage(this))
        com.google.firebase.appcheck.internal.c_2.d(
            h, m,
            if (DateFormat.is24HourFormat(this)) SimpleDateFormat("HH:mm", locale)
            else SimpleDateFormat("hh:mm aa", Locale.ENGLISH),
            "format(...)", binding.tvTime
        )
        // Mirrors the day row: ignored while the reminder is off, toggles the time picker and
        // closes the day picker when opening.
        binding.llTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mOnButtonClicked)
                    return
                enableBtn()
                if (!enabled)
                    return
                if (binding.rlTimePicker.visibility == View.VISIBLE) {
                    binding.rlTimePicker.visibility = View.GONE
                } else {
                    binding.rlSchedulePicker.visibility = View.GONE
                    binding.rlTimePicker.visibility = View.VISIBLE
                }
            }

        })
        binding.rlTimePicker.visibility = View.GONE
        // The pickers start at the loaded hour and minute; each selection stores the new values,
        // marks a change and redraws the time label with the same format rule as above.
        TimePickerHelper.setupTimePicker(this, hour, minute, binding.npvHour, binding.npvMin, binding.npvAm, object : TimePickerHelper.PickerListener {
            override fun onTimeSelected(timeValue: TimeValue) {
                changed = true
                hour = timeValue.hour
                minute = timeValue.minute

                val t = hour
                val m1 = minute
                val locale = LocaleUtils.getLocale(LocaleHelper.getLanguage(this@CycleReminderSettingActivity))
                com.google.firebase.appcheck.internal.c_2.d(
                    t, m1,
                    if (DateFormat.is24HourFormat(this@CycleReminderSettingActivity)) SimpleDateFormat("HH:mm", locale)
                    else SimpleDateFormat("hh:mm aa", Locale.ENGLISH),
                    "format(...)", binding.tvTime
                )
            }
        })

        // The text is set before the watcher is attached, so filling the field here does not set
        // changed or describeEdited; the cursor goes to the end and the field is disabled when the
        // reminder is off.
        binding.etMessage.setText(describeText)
        binding.etMessage.setSelection(binding.etMessage.text.length)
        binding.etMessage.isEnabled = enabled
        binding.etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Any change after this point marks both flags, including setText calls made by the
            // day picker and by onResume.
            override fun afterTextChanged(s: Editable?) {
                describeText = s?.toString()
                changed = true
                describeEdited = true
            }
        })
        // The save button skips the save-changes dialog and goes straight to saveSettings.
        binding.rlSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mOnButtonClicked)
                    return
                enableBtn()
                saveSettings(this@CycleReminderSettingActivity)
            }
        })
    }

    /**
     * Puts describeText back into the field when the two differ, with null treated as empty,
     * keeping the cursor within the new length; because the watcher is attached, this also sets
     * changed and describeEdited.
     */
    override fun onResume() {
        super.onResume()
        if (binding.etMessage.text.toString() != (describeText ?: "")) {
            val pos: Int = binding.etMessage.selectionStart
            binding.etMessage.setText(describeText)
            binding.etMessage.setSelection(if (pos > binding.etMessage.text.length) binding.etMessage.text.length else pos)
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // ActivityResultUtils.release runs after the superclass teardown.
        ActivityResultUtils.release(this)
    }

    /**
     * Handles only request code 4 from jumpToNotificationSetting. resultCode is ignored; the
     * permission is re-read through NotificationPermission and used to log group and per-model
     * events, then to update the notification prefs.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 4) {
            val hasPermission: Boolean = NotificationPermission.isGranted(this)
            if (hasPermission) {
                EventLogger2.getInstance()
                EventLogger2.log(
                    this,
                    "notification_permission",
                    "allow_" + DeviceInfo.getUserGroup(this)
                )
                // The day-one events need all three DeviceInfo checks, and the last one is logged
                // only on Android 13 or later.
                if (DeviceInfo.isNewUser(this) && DeviceInfo.isFirstDay(this) && DeviceInfo.isAndroid13User(this)) {
                    EventLogger2.getInstance()
                    EventLogger2.log(this, "notification_permission", "allow_newuserday1")
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                        EventLogger2.getInstance()
                        EventLogger2.log(
                            this,
                            "notification_permission",
                            "allow_aos13newuserday1"
                        )
                    }
                }
            }
            // The event is "allow" or "notallow" plus a model suffix, so model 2 with permission
            // logs "allow_fertility" and without it "notallow_fertility".
            when (model) {
                1 -> {
                    EventLogger2.getInstance()
                    EventLogger2.log(this, "notification_permission", (if (hasPermission) "allow" else "notallow") + "_start")
                }
                2 -> {
                    EventLogger2.getInstance()
                    EventLogger2.log(this, "notification_permission", (if (hasPermission) "allow" else "notallow") + "_fertility")
                }
                4 -> {
                    EventLogger2.getInstance()
                    EventLogger2.log(this, "notification_permission", (if (hasPermission) "allow" else "notallow") + "_ovulation")
                }
                14 -> {
                    EventLogger2.getInstance()
                    EventLogger2.log(this, "notification_permission", (if (hasPermission) "allow" else "notallow") + "_daily")
                }
                32 -> {
                    EventLogger2.getInstance()
                    EventLogger2.log(this, "notification_permission", (if (hasPermission) "allow" else "notallow") + "_end")
                }
                64 -> {
                    EventLogger2.getInstance()
                    EventLogger2.log(this, "notification_permission", (if (hasPermission) "allow" else "notallow") + "_input")
                }
            }
            // Only a new user with permission marks the pref; the next check reads the pref, so a
            // grant recorded earlier also counts on the first day.
            if (hasPermission && DeviceInfo.isNewUser(this)) NotificationPrefs.setPermissionGranted(this)
            if (NotificationPrefs.isPermissionGranted(this) && DeviceInfo.isFirstDay(this)) NotificationChannelHelper.markShown(this, "notification1")
        }
    }

    /**
     * Handles request code 100 from the POST_NOTIFICATIONS request made on save. grantResults is
     * ignored and the state is re-read through NotificationPermission; unlike onActivityResult,
     * the group event is logged for refusals too, as "notallow_" plus the user group.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            val hasPermission: Boolean = NotificationPermission.isGranted(this)
            EventLogger2.getInstance()
            EventLogger2.log(
                this,
                "notification_permission",
                (if (hasPermission) "allow_" else "notallow_") + DeviceInfo.getUserGroup(this)
            )
            // All four conditions must hold here, permission included, before the day-one events
            // are logged.
            if (hasPermission && DeviceInfo.isNewUser(this) && DeviceInfo.isFirstDay(this) && DeviceInfo.isAndroid13User(this)) {
                EventLogger2.getInstance()
                EventLogger2.log(this, "notification_permission", "allow_newuserday1")
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    EventLogger2.getInstance()
                    EventLogger2.log(
                        this,
                        "notification_permission",
                        "allow_aos13newuserday1"
                    )
                }
            }
            when (model) {
                1 -> {
                    EventLogger2.getInstance()
                    EventLogger2.log(this, "notification_permission", (if (hasPermission) "allow" else "notallow") + "_start")
                }
                2 -> {
                    EventLogger2.getInstance()
                    EventLogger2.log(this, "notification_permission", (if (hasPermission) "allow" else "notallow") + "_fertility")
                }
                4 -> {
                    EventLogger2.getInstance()
                    EventLogger2.log(this, "notification_permission", (if (hasPermission) "allow" else "notallow") + "_ovulation")
                }
                14 -> {
                    EventLogger2.getInstance()
                    EventLogger2.log(this, "notification_permission", (if (hasPermission) "allow" else "notallow") + "_daily")
                }
                32 -> {
                    EventLogger2.getInstance()
                    EventLogger2.log(this, "notification_permission", (if (hasPermission) "allow" else "notallow") + "_end")
                }
                64 -> {
                    EventLogger2.getInstance()
                    EventLogger2.log(this, "notification_permission", (if (hasPermission) "allow" else "notallow") + "_input")
                }
            }
            // Same pref updates as in onActivityResult, so either way of granting leads to the
            // same state.
            if (hasPermission && DeviceInfo.isNewUser(this)) NotificationPrefs.setPermissionGranted(this)
            if (NotificationPrefs.isPermissionGranted(this) && DeviceInfo.isFirstDay(this)) NotificationChannelHelper.markShown(this, "notification1")
        }
    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            val intent = Intent(act, CycleReminderSettingActivity::class.java)
            intent.putExtra("model", 14)
            intent.putExtra("fromDailyLog", true)
            act.startActivityForResult(intent, 0)
        }

        @JvmStatic
        fun saveSettings(activity: CycleReminderSettingActivity) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity.binding.etMessage.windowToken, 0)

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                        if (PermissionPrefs.canShowPermissionPopup(activity)) {
                            // As in onSaveClick, the pref is cleared first so the popup branch is
                            // taken once while it stays false.
                            PermissionPrefs.setCanShowPermissionPopup(activity, false)
                            activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 100)
                            EventLogger2.getInstance()
                            EventLogger2.log(
                                activity,
                                "notification_permission",
                                "systempopshow_" + DeviceInfo.getUserGroup(activity)
                            )
                            if (DeviceInfo.isNewUser(activity) && DeviceInfo.isFirstDay(activity) && DeviceInfo.isAndroid13User(activity)) {
                                EventLogger2.getInstance()
                                EventLogger2.log(
                                    activity,
                                    "notification_permission",
                                    "systempopshow_newuserday1"
                                )
                                EventLogger2.getInstance()
                                EventLogger2.log(
                                    activity,
                                    "notification_permission",
                                    "systempopshow_aos13newuserday1"
                                )
                            }
                            when (activity.model) {
                                1 -> {
                                    EventLogger2.getInstance()
                                    EventLogger2.log(activity, "notification_permission", "show_start")
                                }
                                2 -> {
                                    EventLogger2.getInstance()
                                    EventLogger2.log(
                                        activity,
                                        "notification_permission",
                                        "show_fertility"
                                    )
                                }
                                4 -> {
                                    EventLogger2.getInstance()
                                    EventLogger2.log(
                                        activity,
                                        "notification_permission",
                                        "show_ovulation"
                                    )
                                }
                                14 -> {
                                    EventLogger2.getInstance()
                                    EventLogger2.log(activity, "notification_permission", "show_daily")
                                }
                                32 -> {
                                    EventLogger2.getInstance()
                                    EventLogger2.log(activity, "notification_permission", "show_end")
                                }
                                64 -> {
                                    EventLogger2.getInstance()
                                    EventLogger2.log(activity, "notification_permission", "show_input")
                                }
                            }
                            return
                        }
                    }
                    // Reached on Android 13+ when the permission is not denied or the popup was
                    // already used; if ExactAlarmChecker.isEnabled returns false the notification
                    // settings page is opened instead of saving.
                    ExactAlarmChecker.getInstance()
                    if (!ExactAlarmChecker.isEnabled(activity)) {
                        activity.jumpToNotificationSetting(activity)
                        return
                    }
                }

                // Below Android 13 there is no runtime notification permission, so
                // NotificationChecker decides whether to send the user to the settings page.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    val manager = NotificationChecker(activity)
                    if (!manager.areNotificationsEnabled()) {
                        activity.jumpToNotificationSetting(activity)
                        return
                    }
                }

                // Same exact-alarm gate as onSaveClick; after the tip has been shown once, the
                // next save goes on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val am = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    if (!am.canScheduleExactAlarms() && activity.showExactAlarmTip) {
                        activity.requestExactAlarmPermission()
                        return
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The mask and the stored JSON are read before anything is written, so the comparison
            // at the end sees the old values.
            val remind_day_old = LocaleHelper.getReminderFlags(activity)
            val data: String? = when (activity.model) {
                1 -> LocaleHelper.getStartReminderData(activity)
                4 -> LocaleHelper.getOvulationReminderData(activity)
                2 -> LocaleHelper.getFertilityReminderData(activity)
                14 -> LocaleHelper.getDailyReminderData(activity)
                32 -> LocaleHelper.getEndReminderData(activity)
                64 -> LocaleHelper.getInputReminderData(activity)
                else -> ""
            }
            // A null stored string becomes empty for the later JSON comparison.
            val data_old = data ?: ""

            // The field text is copied into describeText and an empty field falls back to the
            // default, which matters only for the "describe" rule below.
            activity.describeText = androidx.datastore.preferences.protobuf.e_2.f(activity.binding.etMessage)
            activity.fillDefaultDescribe()

            var json: JSONObject
            try {
                // Merging into the stored object keeps any other keys, such as notiSwitch, until
                // they are overwritten; an empty or null string starts from a new object.
                json = if (TextUtils.isEmpty(data)) JSONObject() else JSONObject(data!!)
                json.put("hour", activity.hour)
                json.put("minute", activity.minute)
                json.put("day", activity.day)
                // Same resources and day count as fillDefaultDescribe, so for day 3 this is the
                // default text that currently belongs to day 3.
                val default_desc = when (activity.model) {
                    1 -> activity.getString(LocaleUtils.getPluralRes(activity, activity.day, 2131888095, 2131888096, 2131888097), activity.day)
                    4 -> activity.getString(LocaleUtils.getPluralRes(activity, activity.day, 2131887794, 2131887795, 2131887796), activity.day)
                    2 -> activity.getString(LocaleUtils.getPluralRes(activity, activity.day, 2131886933, 2131886934, 2131886935), activity.day)
                    14 -> activity.getString(2131886650)
                    32 -> activity.getString(2131888078)
                    64 -> activity.getString(2131888087)
                    else -> ""
                }
                // Custom text is stored only when the user edited it and it differs from the
                // default; unedited custom text keeps whatever "describe" the stored JSON already
                // had.
                if (activity.describeEdited && activity.binding.etMessage.text.toString() != default_desc)
                    json.put("describe", activity.describeText)
                // Text equal to the default is stored as empty, so on the next load
                // fillDefaultDescribe rebuilds it for the then-current day and language.
                if (activity.binding.etMessage.text.toString() == default_desc)
                    json.put("describe", "")
            } catch (e: JSONException) {
                json = JSONObject()
                e.printStackTrace()
            }
            // When on, each model sets its bit or notiSwitch 1 and writes its JSON; when off, it
            // clears the bit or writes notiSwitch 0, and the JSON is still written so time and day
            // are kept.
            if (activity.enabled) {
                when (activity.model) {
                    1 -> {
                        // or sets the bit, for example flags 2 become 3.
                        activity.reminderFlags = activity.reminderFlags or 1
                        LocaleHelper.setStartReminderData(activity, json.toString())
                    }
                    4 -> {
                        activity.reminderFlags = activity.reminderFlags or 4
                        LocaleHelper.setOvulationReminderData(activity, json.toString())
                    }
                    2 -> {
                        activity.reminderFlags = activity.reminderFlags or 2
                        LocaleHelper.setFertilityReminderData(activity, json.toString())
                    }
                    14 -> {
                        // Models 14 and 32 record the switch inside their JSON as notiSwitch
                        // instead of in the mask.
                        activity.notiSwitchOn = true
                        try {
                            json.put("notiSwitch", 1)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        LocaleHelper.setDailyReminderData(activity, json.toString())

                        // A daily save logs the entrance events: a launch from start() logs the
                        // daily log click and "show_dailyhome", other launches log
                        // "show_dailysetting", and "show_all" is logged in both cases.
                        if (activity.fromDailyLog) {
                            EventLogger2.getInstance()
                            EventLogger2.log(activity, "notification_entracnce", "click_dailylog")
                            EventLogger2.getInstance()
                            EventLogger2.log(activity, "notification_entracnce", "show_dailyhome")
                        } else {
                            EventLogger2.getInstance()
                            EventLogger2.log(activity, "notification_entracnce", "show_dailysetting")
                        }

                        EventLogger2.getInstance()
                        EventLogger2.log(activity, "notification_entracnce", "show_all")
                    }
                    32 -> {
                        activity.notiSwitchOn = true
                        try {
                            json.put("notiSwitch", 1)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        LocaleHelper.setEndReminderData(activity, json.toString())
                    }
                    64 -> {
                        activity.reminderFlags = activity.reminderFlags or 0x40
                        LocaleHelper.setInputReminderData(activity, json.toString())
                    }
                }
            } else {
                when (activity.model) {
                    1 -> {
                        // and with the inverted bit clears only that bit, for example flags 3
                        // become 2.
                        activity.reminderFlags = activity.reminderFlags and 1.inv()
                        LocaleHelper.setStartReminderData(activity, json.toString())
                    }
                    4 -> {
                        activity.reminderFlags = activity.reminderFlags and 4.inv()
                        LocaleHelper.setOvulationReminderData(activity, json.toString())
                    }
                    2 -> {
                        activity.reminderFlags = activity.reminderFlags and 2.inv()
                        LocaleHelper.setFertilityReminderData(activity, json.toString())
                    }
                    14 -> {
                        activity.notiSwitchOn = false
                        try {
                            json.put("notiSwitch", 0)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        LocaleHelper.setDailyReminderData(activity, json.toString())
                    }
                    32 -> {
                        activity.notiSwitchOn = false
                        try {
                            json.put("notiSwitch", 0)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        LocaleHelper.setEndReminderData(activity, json.toString())
                    }
                    64 -> {
                        activity.reminderFlags = activity.reminderFlags and 0x40.inv()
                        LocaleHelper.setInputReminderData(activity, json.toString())
                    }
                }
            }

            // The daily reminder reschedules through DailyReminderManager only and does not write
            // the mask; every other model writes the mask, then reschedules through SyncManager
            // and refreshes ProtectShowHelper.
            if (activity.model == 14) {
                DailyReminderManager.getInstance().schedule(activity, true)
            } else {
                LocaleHelper.setReminderFlags(activity.reminderFlags, activity)
                SyncManager.getInstance().schedule(activity, true)
                ProtectShowHelper.refresh(activity)
            }
            try {
                // Both versions are parsed through JsonParseHelper, so the comparison is made on
                // parsed objects rather than on raw strings.
                val oldJson = JsonParseHelper.parse(data_old).toObject()
                val newJson = JsonParseHelper.parse(json.toString()).toObject()
                // The cache is cleared when either the mask or the parsed JSON differs; a parse
                // failure is logged with the message under "jsonParser" and the cache is left
                // alone.
                if (remind_day_old != activity.reminderFlags || !oldJson.equals(newJson)) {
                    CacheUtils.clear()
                }
            } catch (e: Exception) {
                AppLogger.log(4, e.message, "jsonParser")
            }

            // RESULT_OK reaches whichever activity started this one, such as the caller of start
            // with request code 0.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }


}
