// State of the partner quiz page: today's question bank and card, the question shown, the answers given and the one picked on this question.
package com.dralavia.periodcalendar.newui.ui.partnerquiz.ui

import com.dralavia.periodcalendar.newui.ui.partnerquiz.domain.model.QuizBank
import com.dralavia.periodcalendar.newui.ui.partnerquiz.domain.model.QuizDay

data class QuizUiState(
    val quizBank: QuizBank? = null,
    val quizDay: QuizDay? = null,
    val questionIndex: Int = 0,
    /** Question index to the chosen option index. */
    val answers: Map<Int, Int?> = emptyMap(),
    val currentAnswer: Int? = null
)
