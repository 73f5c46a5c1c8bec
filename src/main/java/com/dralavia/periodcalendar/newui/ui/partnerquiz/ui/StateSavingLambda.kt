/*
 * Copies the quiz view model's bank, day, question index and answers into its saved-state handle
 * on each distinct change, ignoring state updates that leave these four values equal.
 */
package com.dralavia.periodcalendar.newui.ui.partnerquiz.ui

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class StateSavingLambda(private val viewModel: PartnerQuizViewModel) {
    suspend fun collectState() {
        viewModel.state.map { SavedQuizState(it.quizBank, it.quizDay, it.questionIndex, it.answers) }.distinctUntilChanged().collect { savedState ->
            viewModel.savedStateHandle["saved_current_quiz"] = savedState.quizBank
            viewModel.savedStateHandle["saved_quiz_day"] = savedState.quizDay
            viewModel.savedStateHandle["saved_question_index"] = savedState.questionIndex
            // Copying into a HashMap gives the handle a Serializable map that later changes to the
            // source map do not affect.
            viewModel.savedStateHandle["saved_answers"] = HashMap<Int, Int?>(savedState.answers)
        }
    }
}
