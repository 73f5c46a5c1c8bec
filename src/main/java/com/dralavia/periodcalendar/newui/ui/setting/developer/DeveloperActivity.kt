/*
 * Sets up the window and shows the developer composables, then registers one test device with the
 * Facebook Audience Network ad settings. The device id comes from the "Global" preferences. If the
 * provider throws NullPointerException, the activity's own private preferences of that name are
 * read instead.
 */
package com.dralavia.periodcalendar.newui.ui.setting.developer

import android.content.SharedPreferences
import android.os.Bundle
import android.view.Window

import com.facebook.ads.AdSettings

import unnamed.ActivityContent
import unnamed.BaseActivity
import unnamed.DeveloperComposables
import unnamed.PreferencesProvider
import unnamed.WindowHelper

class DeveloperActivity : BaseActivity() {

    override fun setTAG() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = window
        WindowHelper.setup(window, this)
        ActivityContent.setContent(this, DeveloperComposables.content)

        val sp: SharedPreferences? = try {
            PreferencesProvider.get(this, "Global")
        } catch (e: NullPointerException) {
            e.printStackTrace()
            getSharedPreferences("Global", MODE_PRIVATE)
        }
        // A null preferences object or an absent key both lead to the fixed id in the else branch.
        var fanDeviceId = sp?.getString("fan_device_id", "") ?: ""
        if (fanDeviceId.isNotEmpty()) {
            AdSettings.addTestDevice(fanDeviceId)
        } else {
            AdSettings.addTestDevice("00000000-0000-0000-0000-000000000000")
        }

    }
}
