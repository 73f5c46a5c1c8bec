/*
 * Field-less enum: only identity and ordinal distinguish its entries.
 */
package com.dralavia.periodcalendar.dialog

/**
 * KeepAlive 相关统计的入口来源。
 *
 * - [SETTING]：设置页。
 * - [HOMEPAGE]：首页。
 * - [NONE]：未知来源。
 */
enum class KeepAliveTrackSource {
    SETTING,
    HOMEPAGE,
    NONE,
}
