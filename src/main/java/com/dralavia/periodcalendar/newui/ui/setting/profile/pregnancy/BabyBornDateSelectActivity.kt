/*
 * Shows a Compose screen for picking the baby's birth date, built from the stored pregnancy
 * period's start date and today's date. The launch intent supplies the two source tags, and the
 * screen closes at once when there is no pregnancy period.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy

import android.os.Bundle
import com.dralavia.periodcalendar.model.Period
import unnamed.AnalyticsHolder
import unnamed.AppContext2
import unnamed.BabyBornDateContent
import unnamed.BaseComposeActivity
import unnamed.ComposableContent
import unnamed.ComposeSetup as ComposeContentHelper
import unnamed.DateHelper
import unnamed.PregnancyDataHelper

/**
 * 宝宝出生日期选择页面
 */
class BabyBornDateSelectActivity : BaseComposeActivity() {

    private var endSource = "pregsettings"
    private var dialogSource = "pregsettings"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 获取来源参数
        endSource = intent.getStringExtra("end_source") ?: "pregsettings"
        // A missing dialog_source falls back to the already resolved end_source, so both tags end
        // up equal; with neither extra both are "pregsettings".
        dialogSource = intent.getStringExtra("dialog_source") ?: endSource

        // 获取妊娠期事件
        val period: Period? = PregnancyDataHelper.findPregnancyPeriod(AppContext2.getPeriods(this))
        // Without a pregnancy period there is nothing to date from, so the screen finishes before
        // any content is set. The return keeps the null period from reaching the content
        // constructor.
        if (period == null) {
            finish()
            return
        }

        // 获取当前时间
        val nowTime = DateHelper.today()

        // 创建日期选择页面内容
        val content = BabyBornDateContent(
            this,
            period.menses_start,
            nowTime,
            0
        )

        // 设置内容
        ComposeContentHelper.setContent(
            this,
            ComposableContent(content, -2053515422, true)
        )

        AnalyticsHolder.instance.getTracker().logScreen("SetPregnancy     ")
    }
}
