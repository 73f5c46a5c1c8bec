package com.dralavia.periodcalendar.newui.ui.partnerquiz.domain.model

import java.io.Serializable

/**
 * 题目数据
 */
data class QuizQuestion(
    val id: Int,
    val question: String,
    val options: ArrayList<String>
) : Serializable
