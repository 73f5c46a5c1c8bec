// The part of the quiz state kept in the SavedStateHandle (bank, card, question shown, answers).
package com.dralavia.periodcalendar.newui.ui.partnerquiz.ui

import com.dralavia.periodcalendar.newui.ui.partnerquiz.domain.model.QuizBank
import com.dralavia.periodcalendar.newui.ui.partnerquiz.domain.model.QuizDay

data class SavedQuizState(
    val quizBank: QuizBank?,
    val quizDay: QuizDay?,
    val questionIndex: Int,
    val answers: Map<Int, Int?>
)
