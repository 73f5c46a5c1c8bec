/*
 * Edits the reminder settings of one implant-type pill and saves them. start launches the screen
 * with a Pill extra and an isNew flag. onCreate then runs findView, initData and initView in that
 * order, so the binding and the working PillImplant copy both exist before any listener is wired.
 * The listeners write edits into that copy or into enabled and set changed, which confirmExit uses
 * to choose between finishing and asking to discard. save passes a chain of permission gates that
 * each return early, then validates the name, writes the pill through AppSettings.alarmHelper and
 * finishes with RESULT_OK; system pages report back through request codes 0, 4 and 100.
 */
package com.dralavia.periodcalendar.newui.ui.entry.pill

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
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

import bm.BaseActivity
import bp.PositiveAction

import bs.ViewLookup

import ci.AlarmHelper
import ci.AppConfig
import ci.AppSettings
import ci.DateFormatter

import cf.NumberPickerHelper

import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.autocheck.AutoCheckManager
import com.dralavia.periodcalendar.notification.NotificationManagerHelper
import com.dralavia.periodcalendar.pill.Pill
import com.dralavia.periodcalendar.pill.PillImplant
import com.dralavia.periodcalendar.view.CustomRelativeLayout
import com.dralavia.periodcalendar.view.NumberPickerView

import d4.NotificationChecker

import fi.LocaleHelper
import fi.NotificationPrefs
import fi.PermissionPrefs

import fl.NegativeAction

import gi.ImplantSettingBinding

import hi.DialogHelper

import ho.ExactAlarmChecker

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.StringTokenizer

import ji.EventLogger2
import ji.EventTracker
import ji.NotificationChannelHelper

import pi.ErrorReporter
import pi.ErrorReporter2

import qp.DeviceInfo
import qp.LocaleUtils
import qp.TimePickerHelper
import qp.TimeValue
import qp.ToastUtils

import rm.ExactAlarmPromptAction

import tn.NotificationPermission

import vj.DatePickerHelper
import vj.DuplicateNameDialog
import vj.PillFormBinder
import vj.PillReminderHelper

/**
 * Holds the edit state between lifecycle callbacks. binding is built in findView, pill and
 * originalPill in initData, and the remaining flags are read by save, confirmExit and onResume.
 */
class ImplantSettingActivity : BaseActivity() {
    lateinit var binding: ImplantSettingBinding
    /**
     * Working copy that every editor writes into. After copying in enabled and the message field,
     * save reads the reminder fields from this object.
     */
    lateinit var pill: PillImplant
    /**
     * Second object built from the same intent pill and not touched by any editor here, so save
     * can pass it to AlarmHelper.isReminderChanged as the state before editing.
     */
    lateinit var originalPill: PillImplant
    /**
     * Reminder switch state. It starts as pill.reminderEnabled == 1 and is written back as 1 or 0
     * only in save; while it is false, the row click handlers return early.
     */
    var enabled: Boolean = false
    /**
     * Read from the intent. A new pill opens with its reminder on and always gets the discard
     * prompt in confirmExit; on save it also raises the stored pill count and logs entry events.
     */
    var isNew: Boolean = false
    /**
     * Trimmed name at open. save skips the duplicate-name search when the current name equals it,
     * so keeping the pill's own name is not reported as a duplicate.
     */
    var originalName = ""
    /**
     * Set when a channel settings page opens instead of a local toggle, so that onResume re-reads
     * the alert views once the user comes back.
     */
    var pendingSettingsResult = false
    /**
     * Allows the exact-alarm prompt once per screen. requestExactAlarmPermission clears it on both
     * of its paths, so later save or exit taps pass that gate.
     */
    var exactAlarmPromptEnabled: Boolean = true
    /**
     * Set by the edit listeners, by a return from channel settings and by the ringtone result.
     * confirmExit finishes without a dialog only while this is false and isNew is false.
     */
    var changed = false

    /**
     * Opens the system notification settings for this app with request code 4, which
     * onActivityResult answers by logging the allow or not-allow outcome. If the first intent
     * throws, the app details page is tried instead, and a second failure is only logged. A null
     * activity returns at once, while the event logging below uses this.
     */
    fun openNotificationSettings(activity: ImplantSettingActivity?){
        activity?:return
        try {
            val intent = Intent()
            // Android 8.0 and later use the public action with the package extra; older versions
            // get the action by its string name. The two extras added after this block go on every
            // version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.applicationInfo.uid)
            } else {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            }
            intent.putExtra("app_package", activity.packageName)
            intent.putExtra("app_uid", activity.applicationInfo.uid)
            activity.startActivityForResult(intent,4)
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorReporter2.getInstance().log(activity, "jumpToNotificationSetting Error $e")

            //做一层异常捕获，以防异常跳转设置界面失败，
            try {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", activity.packageName, null)
                intent.data = uri
                activity.startActivityForResult(intent,4)
            } catch (e1: Exception) {
                e1.printStackTrace()
                ErrorReporter2.getInstance().log(activity, "jumpToNotificationSetting Error Second$e1")
            }
        }
        // Logging runs after either attempt, whether or not a settings page actually opened.
        EventLogger2.getInstance()
        EventLogger2.log(this, "notification_permission", "show_medicine")
        EventLogger2.getInstance()
        EventLogger2.log(this, "notification_permission", "systempageshow_" + DeviceInfo.getUserGroup(this))

        // The extra day-one events are logged only when all three DeviceInfo checks pass.
        if (DeviceInfo.isDay1(this) && DeviceInfo.isNewUser(this) && DeviceInfo.isFreshInstall(this)) {
            EventLogger2.getInstance()
            EventLogger2.log(this, "notification_permission", "systempageshow_newuserday1")
            EventLogger2.getInstance()
            EventLogger2.log(this, "notification_permission", "systempageshow_aos13newuserday1")
        }
    }

    /**
     * Shows the exact-alarm explanation dialog through DialogHelper, with ExactAlarmPromptAction
     * as its handler. exactAlarmPromptEnabled is cleared on both paths, so the next save or exit
     * tap does not repeat the prompt. If showing the dialog throws, the system exact-alarm
     * settings page for this package opens directly in a new task, and the error goes to the
     * shared ErrorReporter.
     */
    fun requestExactAlarmPermission() {
        try {
            DialogHelper.showPermissionDialog(this,
                2131887730,
                2131887758,
                ExactAlarmPromptAction(this, 1)
            )
            exactAlarmPromptEnabled = false
        } catch (e: Exception) {
            e.printStackTrace()
            exactAlarmPromptEnabled = false
            val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
            intent.data = Uri.parse("package:$packageName")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            // Reuses the shared ErrorReporter if one exists. Otherwise it creates one, sets its
            // three fields to the values shown and stores it as the instance before reporting.
            val errorReporter = ErrorReporter.instance ?: ErrorReporter().apply {
                state = -2
                lastErrorCode = -1
                lastErrorType = -1
                ErrorReporter.instance = this
            }
            errorReporter.report(this, e)
        }
    }

    /**
     * Runs when the close button is tapped. Before leaving, it may stop at one permission step. On
     * Android 13+, with notifications denied and the stored ask flag still set, it asks once and
     * returns. Otherwise, on Android 12+ without exact-alarm access, it shows that prompt once and
     * returns. In both cases the user must tap close again to reach the exit logic.
     */
    override fun confirmExit() {
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard from the name field first, so it does not stay over a dialog or
        // outlive the screen.
        imm.hideSoftInputFromWindow(binding.etName.windowToken, 0)
        try {
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= Build.VERSION_CODES.TIRAMISU && checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED
                && PermissionPrefs.canAskNotification(this)
            ) {
                // The flag is cleared before asking, so this branch is skipped on later taps while
                // the stored flag stays false.
                PermissionPrefs.setCanAskNotification(this, false)
                // Request code 100 is answered in onRequestPermissionsResult.
                requestPermissions(
                    arrayOf<String>(Manifest.permission.POST_NOTIFICATIONS),
                    100
                )
                EventLogger2.getInstance()
                EventLogger2.log(this, "notification_permission", "show_medicine")
                EventLogger2.getInstance()
                EventLogger2.log(this, "notification_permission", "systempopshow_" + DeviceInfo.getUserGroup(this))

                if (DeviceInfo.isDay1(this) && DeviceInfo.isNewUser(this) && DeviceInfo.isFreshInstall(
                        this
                    )) {
                    EventLogger2.getInstance()
                    EventLogger2.log(this, "notification_permission", "systempopshow_newuserday1")
                    EventLogger2.getInstance()
                    EventLogger2.log(this, "notification_permission", "systempopshow_aos13newuserday1")
                }
                return
            } else {
                if (sdkInt >= Build.VERSION_CODES.S) {
                    if (!((getSystemService(
                            Context.ALARM_SERVICE
                        ) as AlarmManager).canScheduleExactAlarms()) && exactAlarmPromptEnabled
                    ) {
                        requestExactAlarmPermission()
                        return
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // An existing pill with no edits finishes at once. A new pill, or any edit, shows the
        // discard dialog with PositiveAction and NegativeAction built on this activity.
        if (!changed && !isNew) {
            finish()
        } else {
            DialogHelper.showDiscardDialog(this,  PositiveAction(this,5), NegativeAction(this,4))
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, pill: Pill, isNew: Boolean, requestCode: Int) {
            val intent = Intent(activity, ImplantSettingActivity::class.java)
            intent.putExtra("pill", pill)
            intent.putExtra("isNew", isNew)
            activity.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun save(activity: ImplantSettingActivity) {
            val imm =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity.binding.etName.windowToken, 0)
            try {
                val sdkInt = Build.VERSION.SDK_INT
                if (sdkInt >= Build.VERSION_CODES.TIRAMISU && activity.checkSelfPermission(
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_DENIED && PermissionPrefs.canAskNotification(
                        activity
                    )
                ) {
                    // Cleared before asking, so a later tap skips this branch and moves on to the
                    // following gates while the stored flag stays false.
                    PermissionPrefs.setCanAskNotification(activity, false)
                    activity.requestPermissions(
                        arrayOf<String>(Manifest.permission.POST_NOTIFICATIONS),
                        100
                    )
                    EventLogger2.getInstance()
                    EventLogger2.log(activity, "notification_permission", "show_medicine")
                    EventLogger2.getInstance()
                    EventLogger2.log(activity,
                        "notification_permission",
                        "systempopshow_" + DeviceInfo.getUserGroup(
                            activity
                        )
                    )

                    if (DeviceInfo.isDay1(activity) && DeviceInfo.isNewUser(
                            activity
                        ) && DeviceInfo.isFreshInstall(
                            activity
                        )
                    ) {
                        EventLogger2.getInstance()
                        EventLogger2.log(activity,
                            "notification_permission",
                            "systempopshow_newuserday1"
                        )
                        EventLogger2.getInstance()
                        EventLogger2.log(activity,
                            "notification_permission",
                            "systempopshow_aos13newuserday1"
                        )
                    }
                    return
                }else {
                    // Reached only when the permission request branch is skipped. On Android 13+,
                    // a false ExactAlarmChecker.isEnabled opens the notification settings page
                    // with request code 4.
                    if(sdkInt >= Build.VERSION_CODES.TIRAMISU){
                        ExactAlarmChecker.getInstance()
                        if(!ExactAlarmChecker.isEnabled(activity)) {
                            activity.openNotificationSettings(activity)
                            return
                        }
                    }
                }
                // Below Android 13 there is no runtime notification permission, so the enabled
                // state from NotificationChecker decides whether the settings page opens.
                if (sdkInt < Build.VERSION_CODES.TIRAMISU && !NotificationChecker(activity).areNotificationsEnabled()) {
                    activity.openNotificationSettings(activity)
                    return
                }
                // Runs on Android 12+ after the notification gates, and only while
                // exactAlarmPromptEnabled is still true. After one prompt, a missing exact-alarm
                // permission no longer stops saving.
                if (sdkInt >= Build.VERSION_CODES.S) {
                    if (!((activity.getSystemService(
                            Context.ALARM_SERVICE
                        ) as AlarmManager).canScheduleExactAlarms()) && activity.exactAlarmPromptEnabled
                    ) {
                        activity.requestExactAlarmPermission()
                        return
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // 检查名称
            if (TextUtils.isEmpty(activity.pill.name)) {
                // An empty name stops the save with a toast, and the name field gets focus so the
                // user can type right away.
                activity.binding.etName.requestFocus()
                ToastUtils.show(
                    WeakReference(activity),
                    activity.getString(2131888168)
                )
                return
            }

            // 检查名称是否已存在
            if (!TextUtils.equals(activity.originalName, activity.pill.name)) {
                // Pill names come back as one comma-separated string, and each token is trimmed
                // before comparing. Example: a stored "Ring, Patch " and a current name "Patch"
                // give the tokens "Ring" and "Patch"; the second matches, so the duplicate dialog
                // shows and nothing is saved.
                val sdouID = AppSettings.getPillNames(activity)
                val st = StringTokenizer(sdouID, ",")
                while (st.hasMoreElements()) {
                    val name = st.nextElement().toString().trim()
                    if (TextUtils.equals(name, activity.pill.name)) {
                        activity.binding.etName.requestFocus()
                        DuplicateNameDialog.show(activity, activity.pill.name)
                        return
                    }
                }
            }

            // 更新药丸对象
            activity.pill.reminderEnabled = if (activity.enabled) 1 else 0
            // The message is read from the field at save time through e_2.f; the message watcher
            // itself only sets changed.
            activity.pill.message = androidx.datastore.preferences.protobuf.e_2.f(activity.binding.etMessage)
            // extra is rebuilt from the pill after the reminder flag and message have been
            // assigned.
            activity.pill.extra = activity.pill.buildExtra()

            // 保存并更新提醒
            val mAlarmHelper = AppSettings.alarmHelper
            // The alarm store is updated with the edited pill and refreshed, and then the reminder
            // is scheduled. isTypeChanged compares the untouched originalPill with the edited pill
            // and is passed to scheduleReminder.
            mAlarmHelper.updatePill(activity, activity.pill, activity.pill.name)
            mAlarmHelper.refresh(activity)
            val isTypeChanged = AlarmHelper.isReminderChanged(activity.originalPill, activity.pill)
            mAlarmHelper.scheduleReminder(activity, activity.pill, true, isTypeChanged)

            // Only new pills raise the stored pill count by one (for example, 3 becomes 4). They
            // also trigger the auto-check data update when AppConfig enables it, and log new-user
            // entry events.
            if (activity.isNew) {
                // 统计
                EventTracker.track(13)

                // 更新药丸计数
                val pc = AppSettings.getPillCount(activity) + 1
                AppSettings.setPillCount(pc, activity)

                if (AppConfig.getInstance().autoCheckEnabled) {
                    AutoCheckManager.getInstance()
                    AutoCheckManager.onDataChanged(activity, true)
                }

                // The entry events need a non-null entry source and a new user. English users get
                // four events ending in _en on top of the four ending in _all, so one save logs
                // either four or eight of them.
                val track = DeviceInfo.getEntrySource(activity)
                val app = DeviceInfo.getAppTag(activity)
                if (track != null && DeviceInfo.isNewUser(activity)) {
                    if (AppSettings.isEnglish(activity)) {
                        EventLogger2.getInstance()
                        EventLogger2.log(activity, "newuser_behavior", "all_entry_all_en")
                        EventLogger2.getInstance()
                        EventLogger2.log(activity, "newuser_behavior", "all_entry_${track}_en")
                        EventLogger2.getInstance()
                        EventLogger2.log(activity, "newuser_behavior", "${app}_entry_all_en")
                        EventLogger2.getInstance()
                        EventLogger2.log(activity, "newuser_behavior", "${app}_entry_${track}_en")
                    }

                    EventLogger2.getInstance()
                    EventLogger2.log(activity, "newuser_behavior", "all_entry_all_all")
                    EventLogger2.getInstance()
                    EventLogger2.log(activity, "newuser_behavior", "all_entry_${track}_all")
                    EventLogger2.getInstance()
                    EventLogger2.log(activity, "newuser_behavior", "${app}_entry_all_all")
                    EventLogger2.getInstance()
                    EventLogger2.log(activity, "newuser_behavior", "${app}_entry_${track}_all")
                }
            }

            // The request code passed to start receives RESULT_OK only on this path; every early
            // return above leaves the screen open.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }



    /**
     * Inflates the layout and resolves each required child in a fixed order inside a
     * do-while(false), where any missing view breaks out. missingId is updated before each lookup,
     * so after a break it holds the ID that failed; for example, a missing et_name leaves it at
     * R.id.et_name, and the exception names that resource. ad_layout is only checked for presence
     * and is not passed to the binding.
     */
    override fun findView() {
        val root = layoutInflater.inflate(R.layout.activity_implant_setting, null, false)
        // 逐个查找必需的子视图，缺失时抛出带 ID 的异常
        var missingId = R.id.ad_layout
        do {
            if (ViewLookup.findChildViewById(R.id.ad_layout, root) as LinearLayout? == null) break
            missingId = R.id.et_message
            val etMessage = ViewLookup.findChildViewById(R.id.et_message, root) as EditText? ?: break
            missingId = R.id.et_name
            val etName = ViewLookup.findChildViewById(R.id.et_name, root) as EditText? ?: break
            missingId = R.id.iv_close
            val ivClose = ViewLookup.findChildViewById(R.id.iv_close, root) as ImageView? ?: break
            missingId = R.id.ll_effective
            val llEffective = ViewLookup.findChildViewById(R.id.ll_effective, root) as LinearLayout? ?: break
            missingId = R.id.ll_insert
            val llInsert = ViewLookup.findChildViewById(R.id.ll_insert, root) as LinearLayout? ?: break
            missingId = R.id.ll_notification
            val llNotification = ViewLookup.findChildViewById(R.id.ll_notification, root) as LinearLayout? ?: break
            missingId = R.id.ll_ringtone
            val llRingtone = ViewLookup.findChildViewById(R.id.ll_ringtone, root) as LinearLayout? ?: break
            missingId = R.id.ll_snooze
            val llSnooze = ViewLookup.findChildViewById(R.id.ll_snooze, root) as LinearLayout? ?: break
            missingId = R.id.ll_snooze_interval
            val llSnoozeInterval = ViewLookup.findChildViewById(R.id.ll_snooze_interval, root) as LinearLayout? ?: break
            missingId = R.id.ll_snooze_interval_root
            val llSnoozeIntervalRoot = ViewLookup.findChildViewById(R.id.ll_snooze_interval_root, root) as LinearLayout? ?: break
            missingId = R.id.ll_snooze_repeat
            val llSnoozeRepeat = ViewLookup.findChildViewById(R.id.ll_snooze_repeat, root) as LinearLayout? ?: break
            missingId = R.id.ll_snooze_repeat_root
            val llSnoozeRepeatRoot = ViewLookup.findChildViewById(R.id.ll_snooze_repeat_root, root) as LinearLayout? ?: break
            missingId = R.id.ll_time
            val llTime = ViewLookup.findChildViewById(R.id.ll_time, root) as LinearLayout? ?: break
            missingId = R.id.ll_vibrate
            val llVibrate = ViewLookup.findChildViewById(R.id.ll_vibrate, root) as LinearLayout? ?: break
            missingId = R.id.mrl_root
            val mrlRoot = ViewLookup.findChildViewById(R.id.mrl_root, root) as CustomRelativeLayout? ?: break
            missingId = R.id.npv_am
            val npvAm = ViewLookup.findChildViewById(R.id.npv_am, root) as NumberPickerView? ?: break
            missingId = R.id.npv_day
            val npvDay = ViewLookup.findChildViewById(R.id.npv_day, root) as NumberPickerView? ?: break
            missingId = R.id.npv_effective
            val npvEffective = ViewLookup.findChildViewById(R.id.npv_effective, root) as NumberPickerView? ?: break
            missingId = R.id.npv_hour
            val npvHour = ViewLookup.findChildViewById(R.id.npv_hour, root) as NumberPickerView? ?: break
            missingId = R.id.npv_min
            val npvMin = ViewLookup.findChildViewById(R.id.npv_min, root) as NumberPickerView? ?: break
            missingId = R.id.npv_month
            val npvMonth = ViewLookup.findChildViewById(R.id.npv_month, root) as NumberPickerView? ?: break
            missingId = R.id.npv_snooze_interval
            val npvSnoozeInterval = ViewLookup.findChildViewById(R.id.npv_snooze_interval, root) as NumberPickerView? ?: break
            missingId = R.id.npv_snooze_repeat
            val npvSnoozeRepeat = ViewLookup.findChildViewById(R.id.npv_snooze_repeat, root) as NumberPickerView? ?: break
            missingId = R.id.npv_year
            val npvYear = ViewLookup.findChildViewById(R.id.npv_year, root) as NumberPickerView? ?: break
            missingId = R.id.rl_date_picker
            val rlDatePicker = ViewLookup.findChildViewById(R.id.rl_date_picker, root) as RelativeLayout? ?: break
            missingId = R.id.rl_effective_picker
            val rlEffectivePicker = ViewLookup.findChildViewById(R.id.rl_effective_picker, root) as RelativeLayout? ?: break
            missingId = R.id.rl_msg
            val rlMsg = ViewLookup.findChildViewById(R.id.rl_msg, root) as RelativeLayout? ?: break
            missingId = R.id.rl_save
            val rlSave = ViewLookup.findChildViewById(R.id.rl_save, root) as RelativeLayout? ?: break
            missingId = R.id.rl_snooze_interval_picker
            val rlSnoozeIntervalPicker = ViewLookup.findChildViewById(R.id.rl_snooze_interval_picker, root) as RelativeLayout? ?: break
            missingId = R.id.rl_snooze_repeat_picker
            val rlSnoozeRepeatPicker = ViewLookup.findChildViewById(R.id.rl_snooze_repeat_picker, root) as RelativeLayout? ?: break
            missingId = R.id.rl_time_picker
            val rlTimePicker = ViewLookup.findChildViewById(R.id.rl_time_picker, root) as RelativeLayout? ?: break
            missingId = R.id.sc_notification
            val scNotification = ViewLookup.findChildViewById(R.id.sc_notification, root) as SwitchCompat? ?: break
            missingId = R.id.sc_ringtone
            val scRingtone = ViewLookup.findChildViewById(R.id.sc_ringtone, root) as SwitchCompat? ?: break
            missingId = R.id.sc_snooze
            val scSnooze = ViewLookup.findChildViewById(R.id.sc_snooze, root) as SwitchCompat? ?: break
            missingId = R.id.sc_vibrate
            val scVibrate = ViewLookup.findChildViewById(R.id.sc_vibrate, root) as SwitchCompat? ?: break
            missingId = R.id.tv_effective
            val tvEffective = ViewLookup.findChildViewById(R.id.tv_effective, root) as TextView? ?: break
            missingId = R.id.tv_effective_unit
            val tvEffectiveUnit = ViewLookup.findChildViewById(R.id.tv_effective_unit, root) as TextView? ?: break
            missingId = R.id.tv_insert
            val tvInsert = ViewLookup.findChildViewById(R.id.tv_insert, root) as TextView? ?: break
            missingId = R.id.tv_ringtone
            val tvRingtone = ViewLookup.findChildViewById(R.id.tv_ringtone, root) as TextView? ?: break
            missingId = R.id.tv_snooze_interval
            val tvSnoozeInterval = ViewLookup.findChildViewById(R.id.tv_snooze_interval, root) as TextView? ?: break
            missingId = R.id.tv_snooze_interval_unit
            val tvSnoozeIntervalUnit = ViewLookup.findChildViewById(R.id.tv_snooze_interval_unit, root) as TextView? ?: break
            missingId = R.id.tv_snooze_repeat
            val tvSnoozeRepeat = ViewLookup.findChildViewById(R.id.tv_snooze_repeat, root) as TextView? ?: break
            missingId = R.id.tv_snooze_repeat_unit
            val tvSnoozeRepeatUnit = ViewLookup.findChildViewById(R.id.tv_snooze_repeat_unit, root) as TextView? ?: break
            missingId = R.id.tv_time
            val tvTime = ViewLookup.findChildViewById(R.id.tv_time, root) as TextView? ?: break
            missingId = R.id.tv_title
            val tvTitle = ViewLookup.findChildViewById(R.id.tv_title, root) as TextView? ?: break

            // On success the root is cast to RelativeLayout, the binding is stored, the root
            // becomes the content view, and the function returns before the throw below.
            val rootLayout = root as RelativeLayout
            binding = ImplantSettingBinding(rootLayout, etMessage, etName, ivClose,
                llEffective, llInsert, llNotification, llRingtone,
                llSnooze, llSnoozeInterval, llSnoozeIntervalRoot, llSnoozeRepeat,
                llSnoozeRepeatRoot, llTime, llVibrate, mrlRoot,
                npvAm, npvDay, npvEffective, npvHour, npvMin,
                npvMonth, npvSnoozeInterval, npvSnoozeRepeat, npvYear, rlDatePicker,
                rlEffectivePicker, rlMsg, rlSave, rlSnoozeIntervalPicker,
                rlSnoozeRepeatPicker, rlTimePicker, scNotification, scRingtone,
                scSnooze, scVibrate, tvEffective, tvEffectiveUnit,
                tvInsert, tvRingtone, tvSnoozeInterval, tvSnoozeIntervalUnit, tvSnoozeRepeat,
                tvSnoozeRepeatUnit, tvTime, tvTitle)
            setContentViewCustom(rootLayout, true)
            return
        } while (false)
        // Reached only through a break. getResourceName turns the failing ID into its resource
        // name for the message.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    /**
     * Reads the pill and isNew from the launch intent and prepares the edit state. The pill extra
     * is required, because the non-null cast throws if it is missing. A new pill has its reminder
     * forced on before enabled is derived, so new entries always open with the switch checked.
     */
    override fun initData() {
        // 从 intent 获取数据
        val pill = intent.getSerializableExtra("pill") as Pill
        isNew = intent.getBooleanExtra("isNew", false)

        // 设置原始值
        originalName = pill.name.trim()
        // Two separate PillImplant objects are built from the same source. Edits go to pill, while
        // originalPill stays as built for the comparison in save.
        this.pill = PillImplant(pill)
        this.originalPill = PillImplant(pill)

        // An empty message gets a default built from a string resource and the pill name. The name
        // watcher later compares against this exact text to keep the message in step with the
        // name.
        if (TextUtils.isEmpty(this.pill.message)) {
            this.pill.message = getString(2131887144, this.pill.name)
        }

        if (isNew) {
            this.pill.reminderEnabled = 1
        }

        this.enabled = (this.pill.reminderEnabled == 1)
    }

    /**
     * Wires every control to the working pill and needs findView and initData to have run first.
     * Each field's text is set before its TextWatcher is attached, so filling the fields does not
     * mark the form as changed. The five pickers start hidden, and each row handler that opens a
     * picker hides the other four.
     */
    override fun initView() {

        // 初始化视图
        binding.mrlRoot.setOnSizeChangedListener(object : CustomRelativeLayout.SizeChangedListener {
            override fun onSizeChanged(w: Int, h: Int) {
                if (h != 0) {
                    val real: Int = h - w
                    if (real > 50) {
                        binding.rlSave.setVisibility(View.GONE)
                    } else if (real < -50) {
                        Handler().postDelayed(KeyboardHiddenRunnable(this), 300)
                    }
                }
            }
        })

        // 设置按钮点击事件
        binding.ivClose.setOnClickListener {
            // Both header buttons return while mOnButtonClicked is set and call enableBtn before
            // acting. The row handlers below follow the same pattern.
            if (mOnButtonClicked) return@setOnClickListener
            enableBtn()
            confirmExit()
        }

        binding.rlSave.setOnClickListener {
            if (mOnButtonClicked) return@setOnClickListener
            enableBtn()

            save(this@ImplantSettingActivity)
        }

        // 设置标题
        if (!com.google.firebase.appcheck.internal.e_2.g("ko", locale)) {
            binding.tvTitle.text = pill.name + " " + getString(2131886182)
        } else {
            binding.tvTitle.text = pill.name + " 알림 설정"
        }

        // The name is filled in and the cursor moved to its end before the watcher is attached, so
        // this setText does not set changed.
        binding.etName.setText(pill.name)
        binding.etName.setSelection(pill.name.length)
        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Each name edit marks the form changed and stores the trimmed text in pill.name. If
            // the message field still holds the default text built from the previous name, it is
            // rewritten with the new name, while a message the user has edited is left alone. The
            // check has to use pill.name before it is reassigned below.
            override fun afterTextChanged(s: Editable) {
                changed = true
                if (TextUtils.equals(
                        androidx.datastore.preferences.protobuf.e_2.f(binding.etMessage),
                        getString(2131887144, pill.name).trim()
                    )
                ) {
                    binding.etMessage.setText(getString(2131887144, s.toString().trim()))
                }
                pill.name = s.toString().trim()

                if (!com.google.firebase.appcheck.internal.e_2.g("ko", locale)) {
                    binding.tvTitle.text = pill.name + " " + getString(2131886182)
                } else {
                    binding.tvTitle.text = pill.name + " 알림 설정"
                }
            }
        })

        // 初始化开关状态
        binding.scNotification.isChecked = enabled

        // While the reminder is off, the rows are dimmed to 30% opacity and the message field is
        // disabled. The toggle listener applies the same values on every flip.
        val opacity = if (enabled) 1.0f else 0.3f
        binding.llTime.alpha = opacity
        binding.llInsert.alpha = opacity
        binding.llEffective.alpha = opacity
        binding.rlMsg.alpha = opacity
        binding.llVibrate.alpha = opacity
        binding.llRingtone.alpha = opacity

        binding.etMessage.isEnabled = enabled

        // 切换开关
        val toggleListener = object : View.OnClickListener {
            // Flips enabled, syncs the switch and the row opacity, closes all five pickers, and
            // rebinds the snooze views through PillFormBinder with the new state.
            // pill.reminderEnabled itself is not touched until save.
            override fun onClick(v: View?) {
                enabled = !enabled
                val b = enabled
                changed = true
                binding.scNotification.isChecked = b
                val opacity = if (b) 1.0f else 0.3f
                binding.llTime.alpha = opacity
                binding.llInsert.alpha = opacity
                binding.llEffective.alpha = opacity
                binding.rlMsg.alpha = opacity
                binding.llVibrate.alpha = opacity
                binding.llRingtone.alpha = opacity

                binding.etMessage.isEnabled = b

                binding.rlTimePicker.setVisibility(View.GONE)
                binding.rlEffectivePicker.setVisibility(View.GONE)
                binding.rlDatePicker.setVisibility(View.GONE)
                binding.rlSnoozeIntervalPicker.setVisibility(View.GONE)
                binding.rlSnoozeRepeatPicker.setVisibility(View.GONE)

                // Same PillFormBinder call as the first binding near the end of initView. Its
                // listener marks changes, and on reset it closes the time, date and effective
                // pickers.
                PillFormBinder.bind(this@ImplantSettingActivity, enabled, pill,
                    binding.llSnooze,
                    binding.scSnooze,
                    binding.llSnoozeIntervalRoot,
                    binding.llSnoozeRepeatRoot,
                    binding.llSnoozeInterval,
                    binding.rlSnoozeIntervalPicker,
                    binding.llSnoozeRepeat,
                    binding.rlSnoozeRepeatPicker,
                    binding.npvSnoozeInterval,
                    binding.npvSnoozeRepeat,
                    binding.tvSnoozeInterval,
                    binding.tvSnoozeIntervalUnit,
                    binding.tvSnoozeRepeat,
                    binding.tvSnoozeRepeatUnit,
                    object : PillFormBinder.PillFormListener {
                        override fun onChanged() {
                            changed = true
                        }

                        override fun onReset() {
                            binding.rlTimePicker.setVisibility(View.GONE)
                            binding.rlDatePicker.setVisibility(View.GONE)
                            binding.rlEffectivePicker.setVisibility(View.GONE)
                        }
                    })
            }
        }

        binding.llNotification.setOnClickListener(toggleListener)

        // 设置时间选择器
        val timeLocale = LocaleUtils.getLocale(LocaleHelper.getLanguage(this))
        com.google.firebase.appcheck.internal.c_2.d(
            pill.hour,
            pill.minute,
            if (DateFormat.is24HourFormat(this)) SimpleDateFormat("HH:mm", timeLocale)
            else SimpleDateFormat("hh:mm aa", Locale.ENGLISH),
            "format(...)",
            binding.tvTime
        )

        binding.llTime.setOnClickListener {
            if (mOnButtonClicked) return@setOnClickListener
            enableBtn()

            // Opens the time picker and closes the other four, or closes it if it is already open.
            // Nothing happens while the reminder is off.
            if (!enabled) return@setOnClickListener
            if (binding.rlTimePicker.getVisibility() == View.VISIBLE) {
                binding.rlTimePicker.setVisibility(View.GONE)
            } else {
                binding.rlTimePicker.setVisibility(View.VISIBLE)
                binding.rlDatePicker.setVisibility(View.GONE)
                binding.rlEffectivePicker.setVisibility(View.GONE)
                binding.rlSnoozeIntervalPicker.setVisibility(View.GONE)
                binding.rlSnoozeRepeatPicker.setVisibility(View.GONE)
            }
        }

        binding.rlTimePicker.setVisibility(View.GONE)

        TimePickerHelper.setup(
            this,
            pill.hour,
            pill.minute,
            binding.npvHour,
            binding.npvMin,
            binding.npvAm,
            object : TimePickerHelper.PickerListener {
                // Each picker change marks the form changed, stores the hour and minute in the
                // pill, and re-renders tvTime with the same format rule as above.
                override fun onTimeChanged(time: TimeValue) {
                    changed = true
                    pill.hour = time.hour
                    pill.minute = time.minute
                    val pickerLocale = LocaleUtils.getLocale(LocaleHelper.getLanguage(this@ImplantSettingActivity))
                    com.google.firebase.appcheck.internal.c_2.d(
                        pill.hour,
                        pill.minute,
                        if (DateFormat.is24HourFormat(this@ImplantSettingActivity)) SimpleDateFormat("HH:mm", pickerLocale)
                        else SimpleDateFormat("hh:mm aa", Locale.ENGLISH),
                        "format(...)",
                        binding.tvTime
                    )
                }
            })

        binding.tvInsert.setText(DateFormatter.formatDate(this, pill.insertDate, locale))

        // The insert date row follows the same open and close pattern as the time row. The date
        // picker below writes the chosen timestamp straight into pill.insertDate and refreshes
        // tvInsert.
        binding.llInsert.setOnClickListener {
            if (mOnButtonClicked) return@setOnClickListener
            enableBtn()

            if (!enabled) return@setOnClickListener
            if (binding.rlDatePicker.getVisibility() == View.VISIBLE) {
                binding.rlDatePicker.setVisibility(View.GONE)
            } else {
                binding.rlTimePicker.setVisibility(View.GONE)
                binding.rlDatePicker.setVisibility(View.VISIBLE)
                binding.rlEffectivePicker.setVisibility(View.GONE)
                binding.rlSnoozeIntervalPicker.setVisibility(View.GONE)
                binding.rlSnoozeRepeatPicker.setVisibility(View.GONE)
            }
        }

        binding.rlDatePicker.setVisibility(View.GONE)

        DatePickerHelper.setup(
            this,
            pill.insertDate,
            binding.npvYear,
            binding.npvMonth,
            binding.npvDay,
            object : DatePickerHelper.DateChangeListener {
                override fun onDateChanged(timestamp: Long) {
                    changed = true
                    pill.insertDate = timestamp
                    binding.tvInsert.setText(DateFormatter.formatDate(this@ImplantSettingActivity, timestamp, locale))
                }
            })

        // 有效期选择器
        binding.tvEffective.setText("${pill.effectivePeriod} ${LocaleUtils.getUnitLabel(pill.effectivePeriod, this)}")
        // tvEffective shows the period with its unit, and tvEffectiveUnit shows the unit alone.
        // Both are rebuilt on each picker change so the label follows the current value.
        binding.tvEffectiveUnit.setText(LocaleUtils.getUnitLabel(pill.effectivePeriod, this))

        binding.llEffective.setOnClickListener {
            if (mOnButtonClicked) return@setOnClickListener
            enableBtn()

            if (!enabled) return@setOnClickListener
            if (binding.rlEffectivePicker.getVisibility() == View.VISIBLE) {
                binding.rlEffectivePicker.setVisibility(View.GONE)
            } else {
                binding.rlTimePicker.setVisibility(View.GONE)
                binding.rlDatePicker.setVisibility(View.GONE)
                binding.rlEffectivePicker.setVisibility(View.VISIBLE)
                binding.rlSnoozeIntervalPicker.setVisibility(View.GONE)
                binding.rlSnoozeRepeatPicker.setVisibility(View.GONE)
            }
        }

        binding.rlEffectivePicker.setVisibility(View.GONE)

        // The effective-period picker allows 1 to 20 and starts at the pill's stored period. Each
        // change stores the reported pos in pill.effectivePeriod.
        TimePickerHelper.setRange(binding.npvEffective, 1, 20, false)
        NumberPickerHelper.setValue(binding.npvEffective, pill.effectivePeriod)
        binding.npvEffective.setOnValueChangedListener(object : NumberPickerView.OnValueChangedListener {
            override fun onValueChanged(picker: NumberPickerView, pos: Int) {
                changed = true
                pill.effectivePeriod = pos
                binding.tvEffective.setText("${pill.effectivePeriod} ${LocaleUtils.getUnitLabel(pill.effectivePeriod, this@ImplantSettingActivity)}")
                binding.tvEffectiveUnit.setText(LocaleUtils.getUnitLabel(pill.effectivePeriod, this@ImplantSettingActivity))
            }
        })

        // As with the name, the message is set before its watcher is added. The watcher only flags
        // changed; save reads the field itself, and the name watcher's rewrite also sets changed
        // here.
        binding.etMessage.setText(pill.message)
        binding.etMessage.setSelection(pill.message.length)
        binding.etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                changed = true
            }
        })

        // 初始更新表单视图可见性
        PillFormBinder.bind(this, enabled, pill,
            binding.llSnooze,
            binding.scSnooze,
            binding.llSnoozeIntervalRoot,
            binding.llSnoozeRepeatRoot,
            binding.llSnoozeInterval,
            binding.rlSnoozeIntervalPicker,
            binding.llSnoozeRepeat,
            binding.rlSnoozeRepeatPicker,
            binding.npvSnoozeInterval,
            binding.npvSnoozeRepeat,
            binding.tvSnoozeInterval,
            binding.tvSnoozeIntervalUnit,
            binding.tvSnoozeRepeat,
            binding.tvSnoozeRepeatUnit,
            object : PillFormBinder.PillFormListener {
                override fun onChanged() {
                    changed = true
                }

                override fun onReset() {
                    binding.rlTimePicker.setVisibility(View.GONE)
                    binding.rlDatePicker.setVisibility(View.GONE)
                    binding.rlEffectivePicker.setVisibility(View.GONE)
                }
            })


        // Sets the vibrate switch and the ringtone views from the pill. onResume repeats this call
        // after a channel settings visit.
        PillReminderHelper.updateAlertViews(
            this,
            pill,
            binding.scVibrate,
            binding.scRingtone,
            binding.tvRingtone
        )

        // 震动开关
        binding.llVibrate.setOnClickListener {
            if (mOnButtonClicked) return@setOnClickListener
            enableBtn()

            if (!enabled) return@setOnClickListener
            // The notification channel ID is the pill id plus 20000000 as text; for example, id 7
            // gives "20000007". When NotificationManagerHelper says the channel's settings should
            // open, they open and pendingSettingsResult makes onResume re-read the views.
            // Otherwise the vibrate flag is flipped locally, shown on the switch and logged.
            val channelId = (pill.id + 20000000L).toString()
            NotificationManagerHelper.getInstance()
            if (NotificationManagerHelper.shouldOpenChannelSettings(this, channelId)) {
                NotificationManagerHelper.getInstance()
                NotificationManagerHelper.openChannelSettings(this, (pill.id + 20000000L).toString())
                pendingSettingsResult = true
            } else {
                changed = true
                pill.alertSetting.vibrate = !pill.alertSetting.vibrate
                binding.scVibrate.isChecked = pill.alertSetting.vibrate
                EventLogger2.getInstance()
                EventLogger2.logAction(this@ImplantSettingActivity, TAG, "震动开关", pill.alertSetting.vibrate.toString() + "")
            }
        }

        // 铃声选择
        binding.llRingtone.setOnClickListener {
            if (mOnButtonClicked) return@setOnClickListener
            enableBtn()

            if (!enabled) return@setOnClickListener
            EventLogger2.getInstance()
            EventLogger2.logAction(this@ImplantSettingActivity, TAG, "点击选择铃声", "")
            try {
                // Uses the same channel rule as vibrate. When no settings page is needed, the
                // system ringtone picker opens for notification sounds, with the current URI
                // preselected and request code 0, which onActivityResult answers. Any exception is
                // printed, and the click does nothing further.
                val channelId = (pill.id + 20000000L).toString()
                NotificationManagerHelper.getInstance()
                if (NotificationManagerHelper.shouldOpenChannelSettings(this, channelId)) {
                    NotificationManagerHelper.getInstance()
                    NotificationManagerHelper.openChannelSettings(this, channelId)
                    pendingSettingsResult = true
                } else {
                    val localRingtone =
                        Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                    localRingtone.putExtra(
                        RingtoneManager.EXTRA_RINGTONE_TYPE,
                        RingtoneManager.TYPE_NOTIFICATION
                    )
                    localRingtone.putExtra(
                        RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                        Uri.parse(pill.alertSetting.ringtoneUri)
                    )
                    startActivityForResult(localRingtone, 0)
                }
            } catch (localException: Exception) {
                localException.printStackTrace()
            }
        }
    }


    /**
     * After a channel settings visit, the form is marked changed no matter what the user did
     * there, and the alert views are read again through updateAlertViews. The flag is cleared so
     * later resumes skip this step.
     */
    override fun onResume() {
        super.onResume()
        if (pendingSettingsResult) {
            changed = true
            pendingSettingsResult = false
            PillReminderHelper.updateAlertViews(
                this,
                pill,
                binding.scVibrate,
                binding.scRingtone,
                binding.tvRingtone
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The order matters: initView reads both binding and pill, so it must run after findView
        // and initData.
        super.onCreate(savedInstanceState)
        findView()
        initData()
        initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Code 0 is the ringtone picker, and the form is marked changed before PillReminderHelper
        // handles any result code. Code 4 comes from either page opened in
        // openNotificationSettings; it only logs and updates NotificationPrefs and does not resume
        // the save.
        when (requestCode) {
            0 -> {
                changed = true
                // 铃声选择结果
                PillReminderHelper.onRingtonePicked(
                    resultCode,
                    intent,
                    this,
                    pill,
                    binding.scRingtone,
                    binding.tvRingtone
                )
            }

            4 -> {
                val isEnableNotification = NotificationPermission.isGranted(this)
                EventLogger2.getInstance()
                EventLogger2.log(this, "notification_permission", (if (isEnableNotification) "allow" else "notallow") + "_medicine")

                if (isEnableNotification) {
                    EventLogger2.getInstance()
                    EventLogger2.log(this, "notification_permission", "allow_" + DeviceInfo.getUserGroup(this))

                    // The day-one new-user allow events need all three DeviceInfo checks. The
                    // Android 13 variant is added only on API 33+.
                    if (DeviceInfo.isDay1(this) && DeviceInfo.isNewUser(
                            this) && DeviceInfo.isFreshInstall(
                            this)) {
                        EventLogger2.getInstance()
                        EventLogger2.log(this, "notification_permission", "allow_newuserday1")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            EventLogger2.getInstance()
                            EventLogger2.log(this, "notification_permission", "allow_aos13newuserday1")
                        }
                    }
                }

                // NotificationPrefs is told about an allow only on day one. The notification1
                // message is sent to new users whenever NotificationPrefs says one is due, whether
                // or not the permission was granted here.
                if (isEnableNotification && DeviceInfo.isDay1(this)) {
                    NotificationPrefs.onNotificationAllowed(this)
                }

                if (NotificationPrefs.shouldSendNotification(this) && DeviceInfo.isNewUser(this)) {
                    NotificationChannelHelper.send(this, "notification1")
                }
            }

            else -> {}
        }
    }

    /**
     * Answers the request code 100 dialog shown by save and confirmExit. Unlike code 4, it logs
     * both the _medicine outcome and the user-group outcome for allow and for not-allow. The save
     * is not retried; a new Save tap finds the ask flag cleared and moves to the next gate.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 100) {
            val isEnableNotification = NotificationPermission.isGranted(this)
            EventLogger2.getInstance()
            EventLogger2.log(
                this,
                "notification_permission",
                (if (isEnableNotification) "allow" else "notallow") + "_medicine"
            )
            EventLogger2.getInstance()
            EventLogger2.log(
                this,
                "notification_permission",
                (if (isEnableNotification) "allow_" else "notallow_") + DeviceInfo.getUserGroup(
                    this
                )
            )
            // The day-one events here need a granted permission, day one, a new user and a fresh
            // install.
            if (isEnableNotification && DeviceInfo.isDay1(this)) {
                if (DeviceInfo.isNewUser(this) && DeviceInfo.isFreshInstall(this)) {
                    EventLogger2.getInstance()
                    EventLogger2.log(this, "notification_permission", "allow_newuserday1")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        EventLogger2.getInstance()
                        EventLogger2.log(this, "notification_permission", "allow_aos13newuserday1")
                    }
                }
            }
            if (isEnableNotification && DeviceInfo.isDay1(this)) {
                fi.NotificationPrefs.onNotificationAllowed(this)
            }
            // As in onActivityResult, the notification1 message depends only on NotificationPrefs
            // and a new user, not on the permission result.
            if (fi.NotificationPrefs.shouldSendNotification(this)) {
                if (DeviceInfo.isNewUser(this)) {
                    ji.NotificationChannelHelper.send(this, "notification1")
                }
            }
        }
    }

    override fun setTAG() {
        // TAG labels the logAction events from the vibrate and ringtone rows.
        TAG = "ImplantSettingActivity"
    }


}
