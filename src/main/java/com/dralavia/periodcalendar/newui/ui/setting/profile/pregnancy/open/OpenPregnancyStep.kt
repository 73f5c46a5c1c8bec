/*
 * Enumerates the pregnancy setup screens, each tagged with an integer stepCode rising from 0 to
 * 5000.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.open

// 起始怀孕设置步骤
enum class OpenPregnancyStep(val stepCode: Int) {
    Congratulation(0), // 祝贺页
    DueDate(1000), // 主选择页
    Calculate(2000), // 计算页
    LastPeriod(3000), // 上次月经日期选择页
    GestationalAge(4000), // 当前孕龄
    WeeksDay(4500), // 孕周天
    DueDesc(5000), // 预产期
}
