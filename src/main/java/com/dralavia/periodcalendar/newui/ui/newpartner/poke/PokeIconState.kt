package com.dralavia.periodcalendar.newui.ui.newpartner.poke

/** Poke 图标状态 */
enum class PokeIconState {
    /** 隐藏 */
    HIDDEN,

    /** 空闲 */
    IDLE,

    /** 请求中 */
    LOADING,

    /** 成功 */
    SUCCESS
}
