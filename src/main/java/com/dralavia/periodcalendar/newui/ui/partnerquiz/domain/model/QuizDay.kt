package com.dralavia.periodcalendar.newui.ui.partnerquiz.domain.model

import java.io.Serializable

/**
 * 题卡数据实体
 */
data class QuizDay(
    val id: Long,                          // 题卡 ID
    val day: Int,                          // 题卡天数
    val quiz_version: String,              // 题库版本
    val overview_question: String,         // 概览问题
    val a_is_quiz_version: Boolean,        // 用户 A 是否为题库版本
    val b_is_quiz_version: Boolean,        // 用户 B 是否为题库版本
    val a_status: Int,                     // 用户 A 的状态
    val b_status: Int,                     // 用户 B 的状态
    val a_answers: Map<String, Any?>?,     // 用户 A 的答案
    val b_answers: Map<String, Any?>?,     // 用户 B 的答案
    val category: String,                  // 题卡分类
    val seconds_to_end_day: Long,          // 距离当天结束的秒数
    val server_time: Long                  // 服务端时间
) : Serializable
