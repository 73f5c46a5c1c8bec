// "Change phone" on the sync page: move the data by e-mail, through a cloud storage app, or by syncing with the cloud account (signing in first when there is none); shows a loading state while the sync runs.
package com.dralavia.periodcalendar.newui.ui.setting.account.sync

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.dralavia.periodcalendar.R
import login.GoogleAccountUtil

class ChangePhoneDialog(private val activity: Activity, private val callback: Callback) : Dialog(activity) {
    interface Callback {
        fun onEmailSelected()
        fun onCloudSelected()
        fun onSyncSelected(isNewAccount: Boolean)
    }

    private lateinit var buttons: List<Button>
    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        val title = TextView(activity)
        title.setText(R.string.sync_change_phone_title)
        title.textSize = 18f
        root.addView(title)
        val signedIn = GoogleAccountUtil.isLoggedIn(activity)
        val email = button(R.string.sync_backup_email) { dismiss(); callback.onEmailSelected() }
        val cloud = button(R.string.sync_backup_cloud) { dismiss(); callback.onCloudSelected() }
        val sync = button(if (signedIn) R.string.sync_change_phone_sync else R.string.sync_change_phone_sign_in) {
            callback.onSyncSelected(!GoogleAccountUtil.isLoggedIn(activity))
        }
        buttons = listOf(email, cloud, sync)
        buttons.forEach { root.addView(it) }
        progress = ProgressBar(activity)
        progress.visibility = View.GONE
        root.addView(progress)
        setContentView(root)
    }

    private fun button(text: Int, onClick: () -> Unit): Button {
        val button = Button(activity)
        button.setText(text)
        button.setOnClickListener { onClick() }
        return button
    }

    /** The sync runs: the choices are blocked and a spinner shows until the dialog is closed. */
    fun showLoading() {
        if (!::progress.isInitialized) return
        setCancelable(false)
        buttons.forEach { it.isEnabled = false }
        progress.visibility = View.VISIBLE
    }
}
