// "Switch to a new phone" page of the old-UI sync page: the steps to move the data through the cloud account.
package com.dralavia.periodcalendar.sync.switchdevice

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dralavia.periodcalendar.R

class SwitchDeviceActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pad = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        val title = TextView(this)
        title.setText(R.string.sync_switch_device_title)
        title.textSize = 20f
        root.addView(title)
        val steps = TextView(this)
        steps.setText(R.string.sync_switch_device_steps)
        root.addView(steps)
        val done = Button(this)
        done.setText(R.string.sync_done)
        // Step 2: the sign-in on the new phone.
        done.setOnClickListener {
            startActivity(android.content.Intent(this, SwitchStep2Activity::class.java))
            finish()
        }
        root.addView(done)
        setContentView(root)
    }
}
