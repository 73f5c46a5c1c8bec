/*
 * Shows the stored user accounts in a list and lets the user rename, delete or switch to one of
 * them. onCreate runs findView, initData and initView in that order, and initView builds the list
 * rows through setupAccountList. handleAction sends each request on to a choice dialog, the rename
 * dialog or a delete confirmation. Deleting the current user and switchAccount both end in
 * saveAndFinish, which returns the chosen uid as the result. The users list is shared state:
 * setupAccountList reloads it, and the delete branch reads users[0] from it.
 */
package com.dralavia.periodcalendar.newui.ui.setting.account

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bm.BaseActivity
import unnamed.ViewFinder
import ci.AppConfig
import ci.AppSettings
import ci.PetDialogHelper
import cm.AccountListAdapter
import cm.CancelClickListener
import cm.ResetClickListener
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model.User
import com.dralavia.periodcalendar.model_compat.UserCompat
import de.hdodenhof.circleimageview.CircleImageView
import fi.LocaleHelper
import fi.PartnerPrefs
import gi.AccountManageBinding
import hi.AlertDialogUtil
import hi.ChoiceDialogHelper
import hi.DialogHelper
import java.util.Locale
import ji.EventLogger2
import mk.EventLogger
import om.ThemeManager
import pi.AppLogger
import pi.ErrorReporter
import qp.ClearHelper
import qp.LocaleUtils
import qp.SettingsSaver
import qp.UserSwitchHelper
import qp.DeviceInfo
import rp.PartnerHelper
import ae.LayoutUtils
import aq.ActivityHelper
import dq.ShortcutHelper
import ep.RefreshOption
import om.ActivityResultUtils
import yq.ReminderHelper
import yq.WidgetRefresher

class AccountManageActivity : BaseActivity() {

    companion object {

        /**
         * Used only in setupAccountList, where the test i > DEFAULT_INDEX + 1 means the current
         * user must sit past users index 1 before targetPosition is moved.
         */
        private const val DEFAULT_INDEX = 0
    }

    /**
     * Filled in setupAccountList so that usernames[i] holds the display name of users[i]. A
     * default account gets its localized name here as well.
     */
    private lateinit var usernames: Array<String?>
    /**
     * Replaced every time setupAccountList runs. The delete branch reads users[0] from the copy
     * loaded by the most recent call.
     */
    private lateinit var users: ArrayList<UserCompat>
    private lateinit var adapter: AccountListAdapter
    /**
     * setupAccountList only writes this value; it never resets it. Example: if the current user is
     * at users index 3, this becomes 2. If the current user is at index 0 or 1, it keeps its
     * earlier value, which starts at 0.
     */
    private var targetPosition: Int = 0

    private lateinit var binding: AccountManageBinding

    /**
     * findView must run first, because it creates binding, and initView reads binding.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        findView()
        initData()
        initView()
    }

    override fun setTAG() {
        TAG = "AccountManageActivity"
    }

    /**
     * Inflates the layout and checks ad_layout, iv_close and rv_list, one after another. The root
     * view must be a RelativeLayout, or the cast fails.
     */
    override fun findView() {
        // 手动绑定 activity_account_manage 中的控件，缺失时抛出异常
        val view = layoutInflater.inflate(R.layout.activity_account_manage, null, false)
        // id always holds the last ID looked up, so the exception below names the first view that
        // was not found.
        var id = R.id.ad_layout
        if ((ViewFinder.findChild(R.id.ad_layout, view) as LinearLayout?) != null) {
            id = R.id.iv_close
            val ivClose = ViewFinder.findChild(R.id.iv_close, view) as ImageView?
            if (ivClose != null) {
                id = R.id.rv_list
                val rvList = ViewFinder.findChild(R.id.rv_list, view) as RecyclerView?
                if (rvList != null) {
                    val root = view as RelativeLayout
                    binding = AccountManageBinding(root, ivClose, rvList, 0)
                    setContentViewCustom(root, true)
                    return
                }
            }
        }
        // Reached only when one of the three lookups returned null.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * If the first checkUser call returns false, checkUser is called once more and that result is
     * not read.
     */
    override fun initData() {
        users = ArrayList()
        if (!AppSettings.userChecker.checkUser(this, AppSettings.databaseUtils)) {
            AppSettings.userChecker.checkUser(this, AppSettings.databaseUtils)
        }
    }

    /**
     * The close button does nothing while mOnButtonClicked is set. Otherwise it calls enableBtn
     * and then finishes.
     */
    override fun initView() {
        binding.ivClose.setOnClickListener {
            if (mOnButtonClicked) return@setOnClickListener
            enableBtn()
            finish()
        }
        setupAccountList()
        binding.rvList.g0(targetPosition)
    }

    /**
     * Builds the rows: one type 2 row first, then one type 1 row per user, then one type 3 row, so
     * n users give n + 2 rows. Each call also makes a new adapter.
     */
    fun setupAccountList() {
        val list = ArrayList<HashMap<String, Any>>()
        list.add(HashMap<String, Any>().apply { put("type", 2) })
        users = AppSettings.databaseUtils.getUsers(this, "", true)
        usernames = arrayOfNulls(users.size)

        val currentUid: Int = LocaleHelper.getCurrentUid(this)
        for (i in users.indices) {
            val user: User = users[i]
            // A user with uid 0 and an empty name gets the user_default string. This changes the
            // object held in users, not just the row.
            if (user.uid == 0 && user.username == "") {
                user.username = getString(R.string.user_default)
            }
            list.add(HashMap<String, Any>().apply {
                put("type", 1)
                put("user", user)
                // Only rows whose uid matches the current uid from LocaleHelper are marked
                // checked. If no uid matches, no row is checked.
                put("checked", currentUid == user.uid)
            })
            usernames[i] = user.username
            if ((currentUid == user.uid) && i > DEFAULT_INDEX + 1) {
                targetPosition = i - 1
            }
        }

        list.add(HashMap<String, Any>().apply { put("type", 3) })
        adapter = AccountListAdapter(this, list)
        val linearLayoutManager = LinearLayoutManager(this).apply { u1(LinearLayoutManager.VERTICAL) }
        binding.rvList.layoutManager = linearLayoutManager
        // Item animations are turned off, so the adapter is simply swapped when the list is
        // rebuilt after a delete.
        binding.rvList.itemAnimator = null
        binding.rvList.adapter = adapter
    }

    /**
     * Mode 5 offers rename and delete, mode 6 offers only rename, mode 7 opens the rename dialog,
     * and mode 2 asks to confirm a delete. Any other mode does nothing. Exceptions are printed and
     * not thrown again.
     */
    fun handleAction(user: UserCompat, mode: Int) {
        try {
            when (mode) {
                5 -> {
                    EventLogger2.init()
                    EventLogger2.logEvent(this, TAG, "编辑普通账户", "")
                    ChoiceDialogHelper.show(this,
                        arrayOf<String?>(getString(R.string.main_rename), getString(R.string.btn_delete))) { it->
                        val index = it as Int
                        // Choice 0 calls handleAction again with mode 7, and choice 1 with mode 2.
                        when (index) {
                            0 -> {
                                handleAction(user, 7)
                            }
                            1 -> {
                                handleAction(user, 2)
                            }
                            else -> {}
                        }
                    }
                }
                6 -> {
                    EventLogger2.init()
                    EventLogger2.logEvent(this, TAG, "编辑默认账户", "")
                    ChoiceDialogHelper.show(this, arrayOf<String?>(getString(R.string.main_rename))) { it->  handleAction(user, 7) }
                }
                7 -> {
                    showEditNameDialog(user)
                }
                2 -> {
                    EventLogger2.init()
                    EventLogger2.logEvent(this, TAG, "删除账户", "")
                    // The code inside this block runs only after the user confirms in the dialog.
                    DialogHelper.showConfirm(this, getString(R.string.user_delete_message_one, user.username), R.string.btn_delete) {
                        AppSettings.databaseUtils.deleteUser(user.uid, this)
                        // If the deleted user was the current one, the app takes the settings of
                        // users[0] and finishes with that uid. Otherwise it only rebuilds the list
                        // and stays open.
                        if (LocaleHelper.getCurrentUid(this) == user.uid) {
                            // 将设置转换到第一个用户
                            SettingsSaver.saveSettings(this, users[0].setting, isUpdateDatabase = true, isOnlyBasicInfo = false)
                            saveAndFinish(users[0].uid)
                        } else {
                            setupAccountList()
                        }
                        // Unlinks partner mode when the deleted uid is either the partner-mode
                        // user or the linked user. It also logs the unlink and calls
                        // ActivityResultUtils.setRefresh with false.
                        if ((PartnerPrefs.isPartnerModeOn(this) && PartnerPrefs.getUserId(this) == user.uid)
                            || (PartnerPrefs.isPartnerLinked(this) && PartnerPrefs.getLinkedUserId(this) == user.uid)
                        ) {
                            EventLogger2.init()
                            EventLogger2.logEvent(this, "partnermode_activeuser", "partner_unlink", "")
                            PartnerHelper.unlink(this)
                            EventLogger.logEvent(this, "unlink", "mode")
                            ActivityResultUtils.setRefresh(this, false)
                        }
                        PetDialogHelper.reset()
                        supportInvalidateOptionsMenu()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the rename dialog. Saving is handled by SaveNameClickListener, and the reset and
     * cancel buttons are handled by their own listeners.
     */
    fun showEditNameDialog(user: UserCompat) {
        try {
            val alertDialog = AlertDialogUtil.AlertDialogBuilder(this)
            EventLogger2.init()
            EventLogger2.logEvent(this, TAG, "编辑账户名称", "")
            val layout = LayoutInflater.from(this).inflate(R.layout.setting_add_user_dialog_new, null)
            alertDialog.setView(layout)
            val giveName = layout.findViewById<EditText>(R.id.username)
            // A name that is null, empty, or the literal text "null" shows an empty field. Any
            // other name is filled in, with the cursor placed at its end.
            if (user.username != null && user.username != "" && user.username != "null") {
                giveName.setText(user.username.toString())
                giveName.setSelection(user.username.toString().length)
            } else {
                giveName.setText("")
            }
            val dialog = alertDialog.create()
            // The window background is replaced with an empty BitmapDrawable. The keyboard is then
            // asked to stay visible so the user can type right away.
            dialog.window!!.setBackgroundDrawable(BitmapDrawable())
            giveName.requestFocus()
            dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            dialog.show()
            // On screens no wider than 480 pixels, the avatar shrinks to dp_35 with no margins,
            // and the name gets dp_24 side margins. These changes are made after show().
            if (resources.displayMetrics.widthPixels <= 480) {
                val layoutParams = layout.findViewById<View>(R.id.iv_avatar).layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = resources.getDimensionPixelSize(R.dimen.dp_35)
                layoutParams.height = resources.getDimensionPixelSize(R.dimen.dp_35)
                layoutParams.setMargins(0, 0, 0, 0)
                layout.findViewById<View>(R.id.iv_avatar).layoutParams = layoutParams
                val layoutParams1 = layout.findViewById<View>(R.id.tv_name).layoutParams as ConstraintLayout.LayoutParams
                layoutParams1.setMargins(resources.getDimensionPixelSize(R.dimen.dp_24), 0, resources.getDimensionPixelSize(R.dimen.dp_24), 0)
                layout.findViewById<View>(R.id.tv_name).layoutParams = layoutParams1
            }
            // Uses the stored avatar bitmap if there is one. Otherwise it uses a resource chosen
            // by uid.
            val avatar = AppSettings.getUserAvatar(this, user)
            if (avatar != null) {
                layout.findViewById<CircleImageView>(R.id.iv_avatar).setImageBitmap(avatar)
            } else {
                layout.findViewById<CircleImageView>(R.id.iv_avatar).setImageResource(
                    AppSettings.getAvatarResource(user.uid)
                )
            }
            layout.findViewById<TextView>(R.id.tv_add_user).setText(getString(R.string.user_info))
            layout.findViewById<View>(R.id.iv_reset).setOnClickListener(ResetClickListener(giveName))
            val tvAdd = layout.findViewById<TextView>(R.id.tv_add)
            tvAdd.setText(getString(R.string.string_common_save))
            tvAdd.setOnClickListener(SaveNameClickListener(this, giveName, user, dialog))
            layout.findViewById<View>(R.id.tv_cancel).setOnClickListener(CancelClickListener(dialog))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets AppConfig's userChanged flag and makes uid the current user. It then returns RESULT_OK
     * with the uid under the "uid" extra.
     */
    fun saveAndFinish(uid: Int) {
        AppLogger.log("saveAndFinish: true uid:$uid")

        AppConfig.getInstance().userChanged = true
        AppSettings.setCurrentUser(uid, this)

        val intent = Intent().apply { putExtra("uid", uid) }
        setResult(Activity.RESULT_OK, intent)

        finish()
        // Runs after finish(), so it applies to the closing of this activity.
        ActivityResultUtils.finishAnimation(this)
    }

    override fun onExit() {
        finish()
    }

    /**
     * After the user confirms, switches all app state to the chosen user and then returns through
     * saveAndFinish. Only an exception caught here goes to ErrorReporter.
     */
    fun switchAccount(user: UserCompat) {
        try {
            EventLogger2.init()
            EventLogger2.logEvent(this, TAG, "切换账户", "")
            DialogHelper.showConfirm(this, getString(R.string.user_switch_message, user.username),
                R.string.user_switch_confirm) {
                // Order matters here. Old data is cleared and the user is switched first, then the
                // target's settings are saved. The uid is set in both AppSettings and LocaleHelper
                // before the language is read back from LocaleHelper.
                ClearHelper.clear(this)
                UserSwitchHelper.switchUser(this, AppSettings.databaseUtils, "", true)
                SettingsSaver.saveSettings(this, user.setting, isUpdateDatabase = true, isOnlyBasicInfo = false)
                AppSettings.setCurrentUser(user.uid, this)
                LocaleHelper.setCurrentUid(user.uid, this)
                LocaleUtils.setLanguage(LocaleHelper.getLanguage(this), this)
                ReminderHelper.reschedule(this)
                WidgetRefresher.refresh()
                // Passes the locale from LayoutUtils to the application's configuration, so
                // application-level resources follow the new user's language.
                val locale: Locale = LayoutUtils.getInstance(this).locale
                val configuration: Configuration = application.resources.configuration
                configuration.setLocale(locale)
                application.onConfigurationChanged(configuration)
                DeviceInfo.reset(this)
                DeviceInfo.refresh(this, RefreshOption(1))
                ActivityHelper.refresh(this)
                ShortcutHelper.getInstance().update(this)
                PetDialogHelper.reset()
                ThemeManager.instance.updateTheme()
                saveAndFinish(user.uid)
            }
        } catch (e: Exception) {
            // Creates the shared ErrorReporter with fixed status and code values only if none
            // exists yet. The catch block then reports through that instance.
            if (ErrorReporter.instance == null) {
                val reporter = ErrorReporter()
                reporter.status = -2
                reporter.errorCode = -1
                reporter.errorType = -1
                ErrorReporter.instance = reporter
            }
            val errorReporter = ErrorReporter.instance!!
            errorReporter.report(this, e)
        }

        // Clears the button guard whether the try block finished or an exception was caught.
        mOnButtonClicked = false
    }

}
