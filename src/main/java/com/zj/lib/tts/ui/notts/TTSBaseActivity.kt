/*
 * Base activity that wraps its context in the TTS manager's locale, then in onCreate sets the
 * layout and runs initData and initView.
 */
package com.zj.lib.tts.ui.notts

import android.content.Context
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import tts.LocaleHelper
import tts.TTSManager

/**
 * 未安装TTS页面Base
 */
abstract class TTSBaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            LocaleHelper.wrap(newBase, TTSManager.getInstance(newBase).locale)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before the hooks, so subclasses can find views by id in
        // initView.
        setContentView(getLayoutId())
        initData()
        initView()
    }

    open fun initData() {

    }

    open fun initView() {

    }

    @LayoutRes
    abstract fun getLayoutId(): Int
}
