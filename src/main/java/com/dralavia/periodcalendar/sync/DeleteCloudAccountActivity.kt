// Page that explains what deleting the cloud account removes and asks to confirm; answers RESULT_OK (request 16) so the sync page deletes the account.
package com.dralavia.periodcalendar.sync

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dralavia.periodcalendar.R
import unnamed.EventLogger

class DeleteCloudAccountActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val from = intent.getIntExtra("from", -1)
        val pad = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        val title = TextView(this)
        title.setText(R.string.sync_delete_account_title)
        title.textSize = 20f
        root.addView(title)
        val desc = TextView(this)
        desc.setText(R.string.sync_delete_account_desc)
        root.addView(desc)
        val delete = Button(this)
        delete.setText(R.string.sync_delete_account)
        delete.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle(R.string.sync_delete_account_title)
                .setMessage(R.string.sync_delete_account_confirm)
                .setPositiveButton(R.string.sync_delete_account) { _, _ ->
                    EventLogger.logEvent(this, "setting_account", "delete account_二次delete", from.toString())
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                .setNegativeButton(R.string.sync_cancel, null)
                .show()
        }
        root.addView(delete)
        val cancel = Button(this)
        cancel.setText(R.string.sync_cancel)
        cancel.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        root.addView(cancel)
        setContentView(root)
    }

    companion object {
        /** Opened for request 16; from: the entry of the sync page, for the log. */
        @JvmStatic
        fun start(activity: Activity, from: Int) {
            val intent = Intent(activity, DeleteCloudAccountActivity::class.java)
            intent.putExtra("from", from)
            activity.startActivityForResult(intent, 16)
        }
    }
}
