// Today's partner quiz: picks the day's question bank, keeps the answers while they are given and stores them in the partner preferences; the partner's answers arrive from no server on this phone, so the card then waits for them.
package com.dralavia.periodcalendar.newui.ui.partnerquiz.ui

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.partnerquiz.domain.model.QuizBank
import com.dralavia.periodcalendar.newui.ui.partnerquiz.domain.model.QuizDay
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ii.DatabaseConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.TimeZone

class PartnerQuizViewModel(
    application: Application,
    val savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    val uiState = MutableStateFlow(restoreState())
    val state: StateFlow<QuizUiState> = uiState

    init {
        val today = epochDay()
        if (uiState.value.quizDay?.id != today) {
            uiState.value = loadToday(application, today)
        }
        viewModelScope.launch { StateSavingLambda(this@PartnerQuizViewModel).collectState() }
    }

    /** Picks [option] for the question shown. */
    fun selectAnswer(option: Int) {
        uiState.update { it.copy(currentAnswer = option, answers = it.answers + (it.questionIndex to option)) }
    }

    /** The next question, or, after the last one, stores the answers. */
    fun next() {
        val current = uiState.value
        val questions = current.quizBank?.questions ?: return
        if (current.answers[current.questionIndex] == null) return
        if (current.questionIndex + 1 < questions.size) {
            val index = current.questionIndex + 1
            uiState.value = current.copy(questionIndex = index, currentAnswer = current.answers[index])
        } else {
            submit(getApplication())
        }
    }

    /** Back to the previous question. */
    fun previous() {
        uiState.update {
            if (it.questionIndex == 0) it
            else it.copy(questionIndex = it.questionIndex - 1, currentAnswer = it.answers[it.questionIndex - 1])
        }
    }

    private fun submit(context: Context) {
        val current = uiState.value
        val day = current.quizDay ?: return
        val stored = current.answers.entries.filter { it.value != null }.associate { it.key.toString() to it.value!! }
        DatabaseConfig.getPartnerPrefs(context).edit()
            .putString(ANSWERS_KEY + day.id, Gson().toJson(stored))
            .apply()
        uiState.value = current.copy(quizDay = day.copy(a_status = 1, a_answers = stored), currentAnswer = null)
    }

    @Suppress("UNCHECKED_CAST")
    private fun restoreState(): QuizUiState = QuizUiState(
        quizBank = savedStateHandle.get<QuizBank>("saved_current_quiz"),
        quizDay = savedStateHandle.get<QuizDay>("saved_quiz_day"),
        questionIndex = savedStateHandle.get<Int>("saved_question_index") ?: 0,
        answers = savedStateHandle.get<HashMap<Int, Int?>>("saved_answers") ?: emptyMap()
    ).let { it.copy(currentAnswer = it.answers[it.questionIndex]) }

    /** The bank of the day (the banks take turns day by day) and the card with the answers stored today. */
    private fun loadToday(context: Context, today: Long): QuizUiState {
        val banks: List<QuizBank> = context.resources.openRawResource(R.raw.partner_quiz_bank).bufferedReader().use {
            Gson().fromJson(it, object : TypeToken<List<QuizBank>>() {}.type)
        }
        val bank = banks[(today % banks.size).toInt()]
        val json = DatabaseConfig.getPartnerPrefs(context).getString(ANSWERS_KEY + today, null)
        val stored: Map<String, Any?>? = json?.let { Gson().fromJson(it, object : TypeToken<Map<String, Int>>() {}.type) }
        val now = System.currentTimeMillis()
        val day = QuizDay(
            id = today,
            day = bank.day,
            quiz_version = bank.version,
            overview_question = bank.overview_question,
            a_is_quiz_version = true,
            b_is_quiz_version = true,
            a_status = if (stored != null) 1 else 0,
            b_status = 0,
            a_answers = stored,
            b_answers = null,
            category = bank.category,
            seconds_to_end_day = ((today + 1) * DAY_MS - localMillis(now)) / 1000,
            server_time = now / 1000
        )
        return QuizUiState(quizBank = bank, quizDay = day)
    }

    companion object {
        private const val ANSWERS_KEY = "partner_quiz_answers_"
        private const val DAY_MS = 24 * 60 * 60 * 1000L

        private fun localMillis(now: Long): Long = now + TimeZone.getDefault().getOffset(now)

        /** The local day number (days since 1970-01-01). */
        private fun epochDay(): Long = localMillis(Calendar.getInstance().timeInMillis) / DAY_MS

        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                PartnerQuizViewModel(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!!, createSavedStateHandle())
            }
        }
    }
}
