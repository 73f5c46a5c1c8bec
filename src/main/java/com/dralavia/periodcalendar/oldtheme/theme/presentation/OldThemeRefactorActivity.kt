/*
 * Hosts the theme management Compose screen. When destroyed, it unbinds this activity from the
 * shared theme session, clears the session and the theme cache, and flags the app for refresh.
 */
package com.dralavia.periodcalendar.oldtheme.theme.presentation

import android.os.Bundle

import com.dralavia.periodcalendar.base.BaseApp

import unnamed.BaseComposeActivity
import unnamed.ThemeCache
import unnamed.ThemeManager
import unnamed.setContentViewWithBehavior

/**
 * 承载主题管理 Compose 界面的 Activity
 */
class OldThemeRefactorActivity : BaseComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithBehavior {
            ThemeActivityScreen()
        }
    }

    override fun onDestroy() {
        // 解除主题会话的回调与本页面的绑定
        ThemeManager.getSession()?.setCallback(null)
        // The callback is dropped and this activity detached before clearSession, so the session
        // no longer refers to this page by the time it is cleared.
        ThemeManager.getSession()?.detach(this@OldThemeRefactorActivity)
        ThemeManager.clearSession()
        super.onDestroy()
        // The cache is cleared only after super.onDestroy returns, so the screen still has it
        // while the base class tears down.
        ThemeCache.clear()
        BaseApp.needRefresh = true
    }

    companion object {

        const val defaultValue = 0
    }
}
