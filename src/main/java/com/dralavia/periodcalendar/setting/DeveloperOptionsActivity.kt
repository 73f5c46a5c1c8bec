/*
 * A developer-options screen that lists debug switches and actions and carries out whichever row
 * is tapped. onCreate reads the current Firebase user, then calls findView, initData and initView
 * in that order, because initData attaches the adapter to the list view found in findView.
 * onResume and every toggle call reloadItems, which rebuilds the shared items list from stored
 * flags, DebugConfig fields and the ad-source JSON, then refreshes the adapter. Ad-source choices
 * live only in debugAdJson until the back key or the home button writes them to debug preferences.
 * Deleting auto-backup files runs on a worker thread and reports back through handler.
 */
package com.dralavia.periodcalendar.setting

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.lazy.layout.a1_2

import adapter.SettingAdapter

import app.AppContext
import app.DebugConfig

import billing.PurchaseManager

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.dralavia.periodcalendar.BaseActivity
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.setting.general.LanguageSettingActivity

import crash.CrashReporter

import dialog.BackupDialog
import dialog.RateDialog
import dialog.ThemedAlertDialog

import feature.FeatureUtil

import items.SettingItem

import java.io.File
import java.util.Locale

import listener.ReminderPermissionNegativeListener
import listener.ReminderPermissionPositiveListener

import org.json.JSONArray
import org.json.JSONObject

import prefs.HoloUtil
import prefs.PetUtil
import prefs.PrefsUtil

import rate.RateConfigUtil

import util.BackupPathUtil
import util.DialogBackgroundUtil
import util.StatusBarUtil

/**
 * Serves as its own list click listener, so every row tap arrives in onItemClick, keyed by the
 * row's id.
 */
class DeveloperOptionsActivity : BaseActivity(), AdapterView.OnItemClickListener {
    lateinit var settingList: ListView
    /**
     * The same list instance is given to the adapter, so reloadItems must clear and refill it in
     * place rather than replace it.
     */
    lateinit var items: ArrayList<SettingItem>
    lateinit var adapter: SettingAdapter
    /**
     * Read once in onCreate and never refreshed, so the account row's presence reflects the
     * sign-in state when the screen was created.
     */
    var currentUser: FirebaseUser? = null
    /**
     * Kept as a field so the handler can dismiss the dialog that the backup-deletion branch
     * showed.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * A JSON array of objects with an "id" field, one per enabled ad source; the empty string
     * means no source is enabled.
     */
    var debugAdJson = ""
    /**
     * Must run before initData, which assigns the adapter to this view.
     */
    override fun findView() {
        settingList = findViewById<View>(R.id.setting_list) as ListView
    }

    /**
     * Creates only an empty list; rows are added by reloadItems, which onResume calls.
     */
    override fun initData() {
        debugAdJson = PrefsUtil.getDebugAdLoad(this)
        items = ArrayList()
        adapter = SettingAdapter(this, items)
        settingList.adapter = adapter
    }

    override fun initView() {
        title = getString(2131888213)
        settingList.onItemClickListener = this
    }

    override fun setTAG() {
        TAG = "开发者选项界面"
    }

    /**
     * The user is read before findView, initData and initView so the first reloadItems can decide
     * whether to add the account row.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewCustom(R.layout.setting)
        currentUser = FirebaseAuth.getInstance().currentUser
        findView()
        initData()
        initView()
        StatusBarUtil.setupPlaceholder(findViewById(R.id.status_bar_placeholder), true)
    }

    /**
     * Dispatches on the tapped row's id. Toggle branches read the current value, store its
     * negation and call reloadItems so the checkbox shows the stored state. Ids with no branch,
     * such as the header rows that all use 33 or the password row, do nothing when tapped.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = items[position]
        val itemId = items[position].id
        when (itemId) {
            // Ad source switches stored in the debug JSON list
            in 1..9, 14, 32, 49, 50 -> setAD(itemId)
            // Shows a dialog whose buttons are handled by the reminder-permission listeners. If
            // building or showing it throws, the exact-alarm settings screen for this package
            // opens instead and the exception is reported.
            15 -> try {
                val builder: AlertDialog.Builder = ThemedAlertDialog.Builder(this)
                builder.setTitle(getString(2131887568))
                builder.setPositiveButton(getString(2131887595), ReminderPermissionPositiveListener(this))
                builder.setNegativeButton(getString(2131886385), ReminderPermissionNegativeListener())
                builder.create()
                builder.show()
            } catch (e: Exception) {
                e.printStackTrace()
                val intent = Intent(
                    Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                    Uri.parse("package:$packageName")
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                // Creates and registers a CrashReporter with type -2 and both codes -1 when none
                // exists, so the report call below has an instance to use.
                if (CrashReporter.instance == null) {
                    val crashReporter = CrashReporter()
                    crashReporter.type = -2
                    crashReporter.code = -1
                    crashReporter.subCode = -1
                    CrashReporter.instance = crashReporter
                }
                val crashReporter = CrashReporter.instance
                crashReporter?.report(this, e)
            }

            10 -> PurchaseManager.clearPurchases(this)

            // This row uses the same value as its id and its title resource, and reloadItems adds
            // it only when currentUser is non-null.
            2131886583 -> {
                val builder: AlertDialog.Builder = ThemedAlertDialog.Builder(this)
                builder.setTitle(getString(2131886583))
                builder.setPositiveButton(getString(2131886488), AccountActionListener(this))
                builder.setNegativeButton(getString(2131886385), null)
                builder.show()
            }

            45 -> {
                // Flips "check_iap_record" in the "Global" preferences. For example, if the
                // current value is false, true is written, and the reload re-reads it for the
                // checkbox.
                val isCheckPayment = HoloUtil.isCheckIapRecord(this)
                val sharedPreferences =
                    try {
                        getSharedPreferences("Global", MODE_PRIVATE)
                    } catch (err: NullPointerException) {
                        err.printStackTrace()
                        val context: Context = this
                        context.getSharedPreferences("Global", MODE_PRIVATE)
                    }
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the reload right after sees the new value when it reads the same file.
                sharedPreferences?.edit()?.putBoolean("check_iap_record", !isCheckPayment)?.apply()
                reloadItems()
            }

            29 -> {
                val showDebug = HoloUtil.isNewUserDebug(this)
                val sharedPreferences =
                    try {
                        getSharedPreferences("Global", MODE_PRIVATE)
                    } catch (err: NullPointerException) {
                        err.printStackTrace()
                        val context: Context = this
                        context.getSharedPreferences("Global", MODE_PRIVATE)
                    }
                sharedPreferences?.edit()?.putBoolean("setNewUserDebug", !showDebug)?.apply()
                reloadItems()
            }

            20 -> {
                val isBillingNotSupported = HoloUtil.isBillingNotSupported(this)
                val sharedPreferences =
                    try {
                        getSharedPreferences("Global", MODE_PRIVATE)
                    } catch (err: NullPointerException) {
                        err.printStackTrace()
                        val context: Context = this
                        context.getSharedPreferences("Global", MODE_PRIVATE)
                    }
                sharedPreferences?.edit()?.putBoolean("ab_key_BillingNotSupport", !isBillingNotSupported)
                    ?.apply()
                reloadItems()
            }

            34 -> {
                // A missing key reads as false, so the first tap writes true.
                val checkFirebase = HoloUtil.getGlobalPreferences(this)?.getBoolean("setFirebaseDownload", false) ?: false
                val sharedPreferences =
                    try {
                        getSharedPreferences("Global", MODE_PRIVATE)
                    } catch (err: NullPointerException) {
                        err.printStackTrace()
                        val context: Context = this
                        context.getSharedPreferences("Global", MODE_PRIVATE)
                    }
                sharedPreferences?.edit()?.putBoolean("setFirebaseDownload", !checkFirebase)?.apply()
                reloadItems()
            }

            35 -> {
                val checkAws = HoloUtil.getGlobalPreferences(this)?.getBoolean("setAwsSync", false) ?: false
                val sharedPreferences =
                    try {
                        getSharedPreferences("Global", MODE_PRIVATE)
                    } catch (err: NullPointerException) {
                        err.printStackTrace()
                        val context: Context = this
                        context.getSharedPreferences("Global", MODE_PRIVATE)
                    }
                sharedPreferences?.edit()?.putBoolean("setAwsSync", !checkAws)?.apply()
                reloadItems()
            }

            36 -> {
                // This flag is read and written through HoloUtil instead of directly through the
                // "Global" file.
                val checkDeleteButton = HoloUtil.isDeleteButtonDebug(this)
                HoloUtil.setDeleteButtonDebug(this, !checkDeleteButton)
                reloadItems()
            }

            24 -> {
                // Toggled on the shared DebugConfig instance rather than in preferences;
                // reloadItems reads the same field for the checkbox.
                DebugConfig.getInstance().newPetDialogDebug = !DebugConfig.getInstance().newPetDialogDebug
                reloadItems()
            }

            25 -> {
                val b = !(HoloUtil.getGlobalPreferences(this)?.getBoolean("setSoundDebug", false)
                    ?: false)
                val sp = try {
                    getSharedPreferences("Global", MODE_PRIVATE)
                } catch (err: NullPointerException) {
                    err.printStackTrace()
                    getSharedPreferences("Global", MODE_PRIVATE)
                }
                sp?.edit()?.putBoolean("setSoundDebug", b)?.apply()
                reloadItems()
            }

            46 -> {
                // Opens the language screen and finishes this one without going through the
                // back-key or home paths, so debugAdJson is not written to debug preferences on
                // this route.
                val intent = Intent(this, LanguageSettingActivity::class.java)
                intent.putExtra("FormFloatWindow", true)
                startActivity(intent)
                finish()
            }

            47 -> {
                val b =
                    !(HoloUtil.getGlobalPreferences(this)?.getBoolean("show_native_open", false) ?: false)
                val sp = try {
                    getSharedPreferences("Global", MODE_PRIVATE)
                } catch (err: NullPointerException) {
                    err.printStackTrace()
                    getSharedPreferences("Global", MODE_PRIVATE)
                }
                sp?.edit()?.putBoolean("show_native_open", b)?.apply()
                reloadItems()
            }

            48 -> {
                val b =
                    !(HoloUtil.getGlobalPreferences(this)?.getBoolean("show_native_open2", false)
                        ?: false)
                val sp = try {
                    getSharedPreferences("Global", MODE_PRIVATE)
                } catch (err: NullPointerException) {
                    err.printStackTrace()
                    getSharedPreferences("Global", MODE_PRIVATE)
                }
                sp?.edit()?.putBoolean("show_native_open2", b)?.apply()
                reloadItems()
            }

            0 -> {
                // Not cancelable, so it stays on screen until the handler dismisses it after the
                // worker thread finishes.
                val dialog = ProgressDialog(this)
                progressDialog = dialog
                if (FeatureUtil.isNightMode(this)) {
                    dialog.window?.setBackgroundDrawable(DialogBackgroundUtil.getDialogBackground(this))
                }
                dialog.setMessage(getString(2131887078))
                dialog.setCancelable(false)
                dialog.show()
                // Deletes only files ending in ".auto.pc" in the local and app backup directories;
                // a missing directory is skipped, and listFiles returning null is skipped by the
                // safe call.
                Thread(object : Runnable {
                    override fun run() {
                        val localPath = BackupPathUtil.getLocalBackupDir(this@DeveloperOptionsActivity)
                        val appPath = BackupPathUtil.getAppBackupDir(this@DeveloperOptionsActivity)
                        val localFile = File(localPath)
                        val appFile = File(appPath)
                        if (localFile.exists()) {
                            val files = localFile.listFiles()
                            files?.forEach { file ->
                                if (file.name.endsWith(".auto.pc")) {
                                    file.delete()
                                }
                            }
                        }
                        if (appFile.exists()) {
                            val files = appFile.listFiles()
                            files?.forEach { file ->
                                if (file.name.endsWith(".auto.pc")) {
                                    file.delete()
                                }
                            }
                        }
                        // Deleting happens off the main thread, while dismissing the dialog and
                        // showing the toast must run on the main thread, so the worker thread
                        // signals the handler with message 1.
                        handler.sendEmptyMessage(1)
                    }
                }).start()
            }

            // The listener's onDismiss is empty, so closing the dialog triggers nothing here.
            26 -> BackupDialog.show(this, BackupDialogListener())
            // The rate source comes from RateConfigUtil, and the false argument is passed through
            // unchanged.
            27 -> RateDialog().show(this, RateConfigUtil.getRateSource(this), false, RateDialogListener())

            37 -> {
                val b = !(HoloUtil.getGlobalPreferences(this)?.getBoolean("show_pet_dialog_debug", false)
                    ?: false)
                val sp = try {
                    getSharedPreferences("Global", MODE_PRIVATE)
                } catch (err: NullPointerException) {
                    err.printStackTrace()
                    getSharedPreferences("Global", MODE_PRIVATE)
                }
                sp?.edit()?.putBoolean("show_pet_dialog_debug", b)?.apply()
                reloadItems()
            }

            38 -> {
                val b = !(HoloUtil.getGlobalPreferences(this)?.getBoolean("show_theme_dialog_debug", false)
                    ?: false)
                val sp = try {
                    getSharedPreferences("Global", MODE_PRIVATE)
                } catch (err: NullPointerException) {
                    err.printStackTrace()
                    getSharedPreferences("Global", MODE_PRIVATE)
                }
                sp?.edit()?.putBoolean("show_theme_dialog_debug", b)?.apply()
                reloadItems()
            }

            39 -> {
                val b = !(HoloUtil.getGlobalPreferences(
                    this
                )?.getBoolean("show_change_theme_dialog_debug", false) ?: false)
                val sp = try {
                    getSharedPreferences("Global", MODE_PRIVATE)
                } catch (err: NullPointerException) {
                    err.printStackTrace()
                    getSharedPreferences("Global", MODE_PRIVATE)
                }
                sp?.edit()?.putBoolean("show_change_theme_dialog_debug", b)?.apply()
                reloadItems()
            }

            40 -> {
                val b = !(HoloUtil.getGlobalPreferences(
                    this
                )?.getBoolean("iap_audit_debug", false) ?: false)
                val sp = try {
                    getSharedPreferences("Global", MODE_PRIVATE)
                } catch (err: NullPointerException) {
                    err.printStackTrace()
                    getSharedPreferences("Global", MODE_PRIVATE)
                }
                sp?.edit()?.putBoolean("iap_audit_debug", b)?.apply()
                reloadItems()
            }

            41 -> {
                val b = !(HoloUtil.getGlobalPreferences(
                    this
                )?.getBoolean("show_free_trial_debug", false) ?: false)
                val sp = try {
                    getSharedPreferences("Global", MODE_PRIVATE)
                } catch (err: NullPointerException) {
                    err.printStackTrace()
                    getSharedPreferences("Global", MODE_PRIVATE)
                }
                sp?.edit()?.putBoolean("show_free_trial_debug", b)?.apply()
                reloadItems()
            }

            // These three ids equal the string resources used for their lowercased titles, and
            // they toggle DebugConfig fields that reloadItems reads back.
            2131887574 -> {
                DebugConfig.getInstance().backupDataDebug = !DebugConfig.getInstance().backupDataDebug
                reloadItems()
            }
            2131887575 -> {
                DebugConfig.getInstance().autoBackupDebug = !DebugConfig.getInstance().autoBackupDebug
                reloadItems()
            }
            2131887570 -> {
                DebugConfig.getInstance().sdCardDebug = !DebugConfig.getInstance().sdCardDebug
                reloadItems()
            }
        }
    }

    /**
     * Toggles one ad source in the JSON list. For example, with "[{"id":1}]", setAD(2) gives
     * "[{"id":1},{"id":2}]" and setAD(1) gives "[]". If an id appears more than once, only its
     * last entry is removed. If parsing fails, the string stays unchanged, but the list is still
     * reloaded.
     */
    private fun setAD(adType: Int) {
        try {
            val html =
                if (debugAdJson == "") JSONArray() else JSONArray(debugAdJson)
            var position = -1
            for (i in 0 until html.length()) {
                val jsonObject = html.getJSONObject(i)
                if (jsonObject.optInt("id") == adType) {
                    position = i
                }
            }
            if (position != -1) {
                html.remove(position)
            } else {
                val jsonObject = JSONObject()
                jsonObject.put("id", adType)
                html.put(jsonObject)
            }
            // Only the in-memory string changes here; it reaches preferences under "debug_ad_load"
            // when the screen is left by back or home.
            debugAdJson = html.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        reloadItems()
    }

    /**
     * Saves the ad-source JSON before finishing and returns true, so the default back handling
     * does not run as well.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val html = debugAdJson
            PrefsUtil.getDebugPreferences(this)?.edit()?.putString("debug_ad_load", html)?.apply()
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Saves the same way as the back key, but returns the superclass result instead of consuming
     * the event.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) { // 点击导航栏返回按钮
            val html = debugAdJson
            PrefsUtil.getDebugPreferences(this)?.edit()?.putString("debug_ad_load", html)?.apply()
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reports whether an id is present in debugAdJson. An empty string or malformed JSON counts as
     * absent. For id 9 it also stores the result through HoloUtil.setOpenAdEnabled on every call,
     * so each reload syncs that flag with the in-memory list before the JSON is saved.
     */
    fun isItemEnabled(type: Int): Boolean {
        if (debugAdJson == "") {
            if (type == 9) HoloUtil.setOpenAdEnabled(
                this,
                false
            )
            return false
        }
        try {
            val html = JSONArray(debugAdJson)
            for (i in 0 until html.length()) {
                val jsonObject = html.getJSONObject(i)
                if (jsonObject.optInt("id") == type) {
                    if (type == 9) HoloUtil.setOpenAdEnabled(
                        this,
                        true
                    )
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (type == 9) HoloUtil.setOpenAdEnabled(this, false)
        return false
    }

    /**
     * Builds the first list after onCreate and refreshes it whenever the screen returns to the
     * foreground.
     */
    public override fun onResume() {
        super.onResume()
        reloadItems()
    }

    /**
     * Rebuilds every row in a fixed order: type 0 rows are plain actions or headers, and type 1
     * rows carry a checked state read from its source at that moment. Row order is display order
     * only; clicks are matched by id, not position.
     */
    fun reloadItems() {
        items.clear()
        var item = SettingItem()
        item.type = 0
        item.id = 46
        item.title = "多语言切换"
        items.add(item)
        item = SettingItem()
        item.type = 0
        item.id = 10
        item.title = "清除购买"
        items.add(item)
        item = SettingItem()
        item.type = 0
        item.id = 33
        // The header rows all use id 33, which has no branch in onItemClick, so they act as inert
        // separators.
        item.title = "-------- 云端开关 --------"
        items.add(item)
        item = SettingItem()
        item.checked = HoloUtil.getGlobalPreferences(this)?.getBoolean("show_native_open", false) ?: false
        item.type = 1
        item.id = 47
        item.title = "show Native open"
        items.add(item)
        item = SettingItem()
        item.checked = HoloUtil.getGlobalPreferences(this)?.getBoolean("show_native_open2", false) ?: false
        item.type = 1
        item.id = 48
        item.title = "show Native open2"
        items.add(item)
        item = SettingItem()
        item.type = 0
        item.id = 33
        item.title = "-------- 广告源开关 --------"
        items.add(item)
        item = SettingItem()
        item.type = 1
        item.checked = isItemEnabled(1)
        item.id = 1
        item.title = "AdMob"
        items.add(item)
        item = SettingItem()
        item.type = 1
        item.checked = isItemEnabled(2)
        item.id = 2
        item.title = "Fan"
        items.add(item)
        item = SettingItem()
        item.type = 1
        item.checked = isItemEnabled(3)
        item.id = 3
        item.title = "Smaato"
        items.add(item)
        item = SettingItem()
        item.type = 1
        item.checked = isItemEnabled(5)
        item.id = 5
        item.title = "自家广告"
        items.add(item)
        item = SettingItem()
        item.type = 1
        item.checked = isItemEnabled(6)
        item.id = 6
        item.title = "AdManager"
        items.add(item)
        item = SettingItem()
        item.type = 1
        // This call also updates the open-ad flag through HoloUtil as a side effect of building
        // the row.
        item.checked = isItemEnabled(9)
        item.id = 9
        item.title = "open Ad"
        items.add(item)
        item = SettingItem()
        item.type = 1
        item.checked = isItemEnabled(4)
        item.id = 4
        item.title = "VK"
        items.add(item)
        item = SettingItem()
        item.type = 1
        item.checked = isItemEnabled(32)
        item.id = 32
        item.title = "VG"
        items.add(item)
        item = SettingItem()
        item.type = 1
        item.checked = isItemEnabled(14)
        item.id = 14
        item.title = "InterstitialAD"
        items.add(item)
        item = SettingItem()
        item.type = 1
        item.checked = isItemEnabled(49)
        item.id = 49
        item.title = "inmobiAD"
        items.add(item)
        item = SettingItem()
        item.type = 1
        item.checked = isItemEnabled(50)
        item.id = 50
        item.title = "Pangle"
        items.add(item)
        item = SettingItem()
        item.type = 0
        item.id = 33
        item.title = "-------- 其他设置 --------"
        items.add(item)
        item = SettingItem()
        item.checked = HoloUtil.isCheckIapRecord(this)
        item.type = 1
        item.id = 45
        item.title = "iap检查付费记录"
        items.add(item)
        item = SettingItem()
        item.checked = HoloUtil.isNewUserDebug(this)
        item.type = 1
        item.id = 29
        item.title = "提醒弹窗debug"
        items.add(item)
        item = SettingItem()
        item.type = 0
        item.id = 26
        item.title = "备份弹窗"
        items.add(item)
        item = SettingItem()
        item.type = 0
        item.id = 27
        item.title = "评星弹窗"
        items.add(item)
        item = SettingItem()
        item.checked = DebugConfig.getInstance().newPetDialogDebug
        item.type = 1
        item.id = 24
        item.title = "New Pet dialog"
        items.add(item)
        item = SettingItem()
        item.checked = HoloUtil.getGlobalPreferences(this)?.getBoolean("setSoundDebug", false) ?: false
        item.type = 1
        item.id = 25
        item.title = "白噪音Debug"
        items.add(item)
        item = SettingItem()
        // No id is assigned here, and its title appends the value of a1_2.f(this).
        item.type = 6
        item.title = "当前国家码:" + a1_2.f(this)
        items.add(item)
        item = SettingItem()
        item.type = 0
        item.id = 15
        item.title = "TOAST_REMINDER_PERMISSION"
        items.add(item)
        item = SettingItem()
        item.checked = HoloUtil.isBillingNotSupported(this)
        item.type = 1
        item.id = 20
        item.title = "billing not supported"
        items.add(item)
        // Depends on currentUser captured in onCreate, so signing in or out elsewhere does not
        // change this row until the activity is recreated.
        if (currentUser != null) {
            item = SettingItem()
            item.type = 0
            item.id = 2131886583
            item.title = getString(2131886583)
            items.add(item)
        }
        item = SettingItem()
        item.type = 1
        item.id = 2131887570
        item.title = getString(2131887570).lowercase(Locale.getDefault())
        item.checked = DebugConfig.getInstance().sdCardDebug
        items.add(item)
        item = SettingItem()
        item.type = 1
        item.id = 2131887575
        item.title = getString(2131887575).lowercase(Locale.getDefault())
        item.checked = DebugConfig.getInstance().autoBackupDebug
        items.add(item)
        item = SettingItem()
        item.type = 1
        item.id = 2131887574
        item.title = getString(2131887574).lowercase(Locale.getDefault())
        item.checked = DebugConfig.getInstance().backupDataDebug
        items.add(item)
        item = SettingItem()
        item.type = 0
        item.id = 2131887834
        item.title = getString(2131887834)
        // Looks up the current user's record, and the summary shows its password field, or a fixed
        // placeholder when the user or the password is null or empty.
        val user = AppContext.databaseUtils.getUser(
            PetUtil.getCurrentUserId(
                this
            ), this, true
        )
        item.summary = if (user == null || user.password == null || user.password == "") "无" else user.password
        items.add(item)
        item = SettingItem()
        item.type = 0
        item.id = 0
        item.title = "删除自动备份文件"
        items.add(item)
        // A single refresh after all rows are added, so the adapter never draws a half-built list.
        adapter.notifyDataSetChanged()
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it; the
     * field is initialized while the activity is constructed on the main thread, so its messages
     * run there.
     */
    val handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            // Only message 1, sent by the backup-deletion thread, is handled; any other message is
            // ignored.
            if (msg.what == 1) {
                // The dialog is checked for null and for being shown before dismissal, so a late
                // message after it is gone does not call dismiss.
                if (progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                Toast.makeText(this@DeveloperOptionsActivity, "备份文件夹已删除", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Passed to BackupDialog.show; nothing happens when the dialog closes.
     */
    class BackupDialogListener : BackupDialog.Listener {
        override fun onDismiss() {}
    }

    /**
     * Passed to RateDialog.show; nothing happens when the dialog closes.
     */
    class RateDialogListener : RateDialog.Listener {
        override fun onDismiss() {}
    }
}
