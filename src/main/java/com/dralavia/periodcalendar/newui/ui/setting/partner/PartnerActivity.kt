/*
 * Hosts the partner-mode settings screen in Compose and keeps it in step with the partner binding
 * state held by PartnerStatus. onCreate renders PartnerScreen from the launch extras and registers
 * a PartnerReceiver whose unbind actions mark the state UNBOUND and open a dialog. It also shows a
 * dialog at once if a stop or logout is already pending. onResume asks PartnerRepository for the A
 * and/or B binding status and, from the callbacks, opens the stop dialog or unbinds. Every
 * dialog's button leads to unbindPartner, which either clears data and stays, or wipes local
 * partner data and closes the screen.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import analytics.Analytics
import cleanup.PartnerCleanup
import com.google.firebase.messaging.FirebaseMessaging
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.dialog.PartnerDialog
import com.dralavia.periodcalendar.newui.ui.BaseNewUIActivity
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerReceiver
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerRepository
import events.EventLog
import guard.ActivityGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.PartnerData
import partnerui.PartnerScreen
import partnerui.PartnerViewModel
import status.PartnerStatus
import ui.AppTheme
import tracker.Tracker

class PartnerActivity : BaseNewUIActivity() {

    /**
     * Set during composition inside setContent, so it is null until the first frame composes; the
     * !! passed to PartnerScreen relies on the assignment just above it in the same composition.
     */
    private var navController: NavHostController? = null
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private var receiver: PartnerReceiver? = null

    /**
     * Assigned from the Compose viewModel() call, so it is scoped to this activity; the receiver
     * reads it with ?. because it stays null until composition runs.
     */
    private var viewModel: PartnerViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are optional: a launch through startForResult sets neither, which gives
        // false and an empty code.
        val showEnterCode = intent.getBooleanExtra("showEnterCode", false)
        val partnerCode   = intent.getStringExtra("partnerCode") ?: ""

        setContent {
            AppTheme {
                viewModel = viewModel<PartnerViewModel>()
                navController = rememberNavController()
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                ) {
                    PartnerScreen(
                        activity = this@PartnerActivity,
                        navController = navController!!,
                        showEnterCode = showEnterCode,
                        partnerCode = partnerCode,
                        viewModel!!
                    )
                }
            }
        }

        val mReceiver = PartnerReceiver().also { receiver = it }
        val filter = IntentFilter().apply {
            addAction("partner_bind_from_a")
            addAction("partner_bind_from_b")
            addAction("partner_bind_from_a_logout")
            addAction("partner_bind_from_b_logout")
            addAction("partner_bind_success")
        }
        // RECEIVER_NOT_EXPORTED means only broadcasts from within this app reach these five
        // actions.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        // The listener is attached right after registration. The three unbind branches first
        // persist UNBOUND and then request a dialog, whose own guards check PartnerStatus for an
        // active A or B role.
        mReceiver.setListener(object : PartnerReceiver.OnActionListener {
            override fun onAction(action: String?) {
                when (action) {
                    "partner_bind_from_a" -> {
                        PartnerStatus.setState(this@PartnerActivity, PartnerData.PartnerState.UNBOUND)
                        showStopDialogInternal()
                    }
                    "partner_bind_from_b" -> {
                        PartnerStatus.setState(this@PartnerActivity, PartnerData.PartnerState.UNBOUND)
                        showUnbindDialogInternal()
                    }
                    "partner_bind_from_a_logout", "partner_bind_from_b_logout" -> {
                        PartnerStatus.setState(this@PartnerActivity, PartnerData.PartnerState.UNBOUND)
                        showLogoutDialogInternal()
                    }
                    "partner_bind_success" -> {
                        // Writing the current millisecond time gives updateTime a new value on
                        // each success broadcast.
                        lifecycleScope.launch {
                            viewModel?.updateTime?.value = System.currentTimeMillis()
                        }
                    }
                }
            }
        })

        // At most one pending dialog is shown at launch, and a pending stop takes precedence over
        // a pending logout; onResume skips its queries while either is pending.
        if (PartnerStatus.isStopPending(this)) {
            Tracker.instance.track(this, "bindQueryStopSP2")
            showStopDialogInternal()
        } else if (PartnerStatus.isLogoutPending(this)) {
            Tracker.instance.track(this, "bindQueryLogoutSP2")
            showLogoutDialogInternal()
        }
    }



    // ---------------- 删除自己的搭档码 ----------------
    private fun unbindPartner() {
        // Does nothing unless this device holds an active A or B role, so further dialog presses
        // or callbacks are no-ops once both report inactive.
        if (!PartnerStatus.isPartnerAActive(this) && !PartnerStatus.isPartnerBActive(this)) return

        // The main partner only clears repository data and runs PartnerCleanup, and the screen
        // stays open.
        if (PartnerStatus.isMainPartner(this)) {
            PartnerRepository.clearPartnerData(this)
            PartnerCleanup.onUnbound(this)

        } else {
            // Token deletion completes asynchronously; the stored partner code is blanked only in
            // the completion listener, which runs whether deletion succeeded or failed and may run
            // after the activity has finished.
            FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener {
                PartnerStatus.setPartnerCode(this, "")
            }
            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.cancel(13)

            PartnerRepository.clearPartnerData(this)
            // Removes both local partner databases by name before the screen closes.
            deleteDatabase("PC_Partner.db")
            deleteDatabase("PC_PILL_Partner.db")
            hideKeyboardAndFinish()
        }
    }

    /**
     * Shows the "partner left" notice, and pressing OK unbinds. It is skipped when no role is
     * active or when currentDialog() is already showing, so a burst of broadcasts yields one
     * dialog.
     */
    private fun showUnbindDialogInternal() {
        if (!PartnerStatus.isPartnerAActive(this) && !PartnerStatus.isPartnerBActive(this)) return
        if (currentDialog()?.isShowing == true) return
        showDialog(
            PartnerDialog().create(
                this,
                title = getString(R.string.partner_unreceived_sink),
                message = getString(R.string.partner_left),
                content = "",
                ok = getString(R.string.know),
                onPress = { unbindPartner() }
            )
        )
    }

    private fun hideKeyboardAndFinish() {
        // Any exception while reading the input method state counts as no keyboard, and the screen
        // then closes immediately.
        val wasShowing = runCatching {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            // isAcceptingText is taken as the sign that a soft keyboard is up.
            val accepting = imm?.isAcceptingText == true
            if (accepting && imm != null) {
                imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
            }
            accepting
        }.getOrDefault(false)

        if (wasShowing) {
            // 等待键盘收起后再关闭页面
            val delayMs = 250L
            // lifecycleScope is cancelled on destroy, so if the activity is destroyed within the
            // 250 ms, finish is not called from here.
            lifecycleScope.launch {
                delay(delayMs)
                withContext(Dispatchers.Main) {
                    finish()
                }
            }
        } else {
            finish()
        }
    }




    /**
     * Uses the same strings and action as showUnbindDialogInternal. It is the variant used for a
     * pending stop at launch, the partner_bind_from_a broadcast and every resume query.
     */
    private fun showStopDialogInternal() {
        if (!PartnerStatus.isPartnerAActive(this) && !PartnerStatus.isPartnerBActive(this)) return
        if (currentDialog()?.isShowing == true) return
        showDialog(
            PartnerDialog().create(
                this,
                title = getString(R.string.partner_unreceived_sink),
                message = getString(R.string.partner_left),
                content = "",
                ok = getString(R.string.know),
                onPress = { unbindPartner() }
            )
        )
    }

    private fun showLogoutDialogInternal() {
        if (!PartnerStatus.isPartnerAActive(this) && !PartnerStatus.isPartnerBActive(this)) return
        if (currentDialog()?.isShowing == true) return
        // The show event is logged only after both guards pass, so suppressed dialogs are not
        // counted.
        Analytics.instance.logEvent(this,"partnermode_receiver","show_unbindlogoutpop","")
        showDialog(
            PartnerDialog().create(
                this,
                title = getString(R.string.mine_exit),
                message = getString(R.string.partnermode_receiver_exit_desc),
                content = "",
                ok = getString(R.string.know),
                onPress = { unbindPartner() }
            )
        )

    }



    override fun onDestroy() {
        super.onDestroy()
        // receiver is always set in onCreate before registration, so this undoes that
        // registration.
        receiver?.let { unregisterReceiver(it) }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Reads the current permission state rather than grantResults. The event is therefore
        // logged whenever request 100 returns with POST_NOTIFICATIONS held, even if it was granted
        // earlier.
        if (requestCode == 100 && checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
            EventLog.log(this, "sethername", "success")
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        val aActive = PartnerStatus.isPartnerAActive(this)
        val bActive = PartnerStatus.isPartnerBActive(this)

        if (!aActive && !bActive) {
            // With no active role, nothing is queried while a stop or logout is pending, since
            // onCreate has already shown that dialog.
            if (PartnerStatus.isStopPending(this) || PartnerStatus.isLogoutPending(this)) return
            // Only the second callback reacts, in this query and in every other one below; the
            // first callback is always empty.
            PartnerRepository.queryBindStatusB(
                this,
                {},
                {
                    Tracker.instance.track(this, "bindQueryStopB")
                    lifecycleScope.launch {
                        showStopDialogInternal()
                    }
                }
            )
            PartnerRepository.queryBindStatusA(
                this,
                {},
                {
                    Tracker.instance.track(this, "bindQueryStopA")
                    // For A, the reaction depends on isBindDone: a finished bind gets the stop
                    // dialog, otherwise unbindPartner runs with no dialog.
                    if (PartnerStatus.isBindDone(this)) {
                        showStopDialogInternal()
                    } else {
                        lifecycleScope.launch {
                            unbindPartner()
                        }
                    }
                }
            )
        } else {
            // With an active role, only the active side is queried, and its callback shows the
            // stop dialog. If both are active, both queries run and the showing-dialog guard lets
            // only one dialog appear.
            if (bActive) {
                PartnerRepository.queryBindStatusB(
                    this,
                    {},
                    {
                        Tracker.instance.track(this, "bindQueryStopB")
                        lifecycleScope.launch {
                            showStopDialogInternal()
                        }
                    }
                )
            }
            if (aActive) {
                PartnerRepository.queryBindStatusA(
                    this,
                    {},
                    {
                        Tracker.instance.track(this, "bindQueryStopA")
                        lifecycleScope.launch {
                            showStopDialogInternal()
                        }
                    }
                )
            }
        }
    }


    /**
     * The public launchers forward to private ones, which return without launching when
     * ActivityGuard.canOpen is false.
     */
    companion object {
        @JvmStatic
        fun start(activity: Activity) = startWithEnterCode(activity)

        @JvmStatic
        fun startWithCode(activity: Activity, partnerCode: String) = startWithPartnerCode(activity, partnerCode)

        @JvmStatic
        fun startForResult(activity: Activity, requestCode: Int) = startForResultWithPartner(activity, requestCode)

        private fun startWithEnterCode(activity: Activity) {
            if (!ActivityGuard.canOpen(activity)) return
            Intent(activity, PartnerActivity::class.java).apply {
                // start and startWithCode both open the code-entry view; only startWithCode also
                // passes a partnerCode.
                putExtra("showEnterCode", true)
                activity.startActivity(this)
            }
        }

        private fun startWithPartnerCode(activity: Activity, partnerCode: String) {
            if (!ActivityGuard.canOpen(activity)) return
            Intent(activity, PartnerActivity::class.java).apply {
                putExtra("showEnterCode", true)
                putExtra("partnerCode", partnerCode)
                activity.startActivity(this)
            }
        }

        private fun startForResultWithPartner(activity: Activity, requestCode: Int) {
            if (!ActivityGuard.canOpen(activity)) return
            // No extras are set, so the screen opens with showEnterCode false and an empty code,
            // and the result goes back under the caller's requestCode.
            Intent(activity, PartnerActivity::class.java).also {
                activity.startActivityForResult(it, requestCode)
            }
        }
    }
}
