/*
 * Fixed set of entry-card states. Each carries only a label, so only enum identity and ordinal
 * tell them apart.
 */
package com.dralavia.periodcalendar.data

/**
 * 首页录入卡的 6 种呈现状态，[label] 为对应的中文说明。
 */
enum class EntryCardState(val label: String) {
    PREGNANT("怀孕中（怀孕追踪卡）"),
    IRREGULAR("近 2 超长（整卡只剩标题行）"),
    AFTER_PREGNANCY("怀孕结束未输入经期"),
    NOT_ENOUGH_DATA("数据不足（记满 3 次引导条）"),
    AVERAGE_LONG("平均值 > 90 天提示条"),
    NORMAL("正常（双 tile + 副标题行）"),
}
