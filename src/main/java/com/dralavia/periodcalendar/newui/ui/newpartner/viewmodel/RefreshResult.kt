/*
 * Three refresh outcomes, keeping a skipped download apart from success and failure.
 */
package com.dralavia.periodcalendar.newui.ui.newpartner.viewmodel

/**
 * 刷新结果类型
 */
enum class RefreshResult {
    SUCCESS,           // 刷新成功
    NO_NEED_DOWNLOAD,  // 不需要下载数据
    FAILED             // 请求失败
}
