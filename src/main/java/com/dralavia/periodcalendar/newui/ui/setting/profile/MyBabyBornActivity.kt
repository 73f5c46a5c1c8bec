/*
 * Shows a screen built from ActivityBinding: onCreate inflates it, attaches the adaptive helper,
 * binds indexed NavClickListener callbacks to the back button and the title text, and starts
 * watching adaptive dimensions.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile

import android.os.Bundle

import unnamed.ActivityBinding
import unnamed.ActivityClickListener
import unnamed.AdaptiveLayoutHelper
import unnamed.BaseActivity2
import unnamed.ContentRelayoutCallback
import unnamed.NavClickListener
import unnamed.ViewClickBinder

class MyBabyBornActivity : BaseActivity2() {
    lateinit var binding: ActivityBinding
    lateinit var adaptiveHelper: AdaptiveLayoutHelper

    override fun initData() {
        throw NullPointerException()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBinding.inflate(layoutInflater)
        setContentViewCustom(binding.root, true)

        adaptiveHelper =
            AdaptiveLayoutHelper(binding.root, ActivityClickListener(this, 13))

        // Indexes 0 and 1 let one NavClickListener class tell the back button from the title.
        ViewClickBinder.bind(NavClickListener(this, 0), binding.backButton)
        ViewClickBinder.bind(NavClickListener(this, 1), binding.titleText)
        watchAdaptiveDimensions(ContentRelayoutCallback(this, 11))
    }

    override fun setTAG() {
        TAG = "MyBabyBornActivity"
    }

    companion object {
        @JvmStatic
        fun start(activity: android.app.Activity, requestCode: Int) {
            activity.startActivityForResult(android.content.Intent(activity, MyBabyBornActivity::class.java), requestCode)
        }
    }
}
