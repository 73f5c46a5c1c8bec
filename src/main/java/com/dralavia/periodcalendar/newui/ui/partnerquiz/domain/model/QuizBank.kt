package com.dralavia.periodcalendar.newui.ui.partnerquiz.domain.model

import java.io.Serializable

/**
 * 题库数据
 */
data class QuizBank(
    val day: Int,
    val overview_question: String,
    val category: String,
    val questions: ArrayList<QuizQuestion>,
    val version: String
) : Serializable
