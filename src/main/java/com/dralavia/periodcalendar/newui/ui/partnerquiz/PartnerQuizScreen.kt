// The partner quiz page: today's questions one by one with their options, then the answers sent and the wait for the partner's.
package com.dralavia.periodcalendar.newui.ui.partnerquiz

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.partnerquiz.ui.PartnerQuizViewModel
import ui.AppTheme

private val QuizBackground = Color(0xFF323037)
private val QuizAccent = Color(0xFFFF7BA9)
private val QuizCard = Color(0xFF45424C)

/** [startRoute] "daily_quiz" (the default) opens today's card; [onBack] closes the page. */
@Composable
fun PartnerQuizScreen(startRoute: String, quizEntrance: String, onBack: () -> Unit) {
    val viewModel: PartnerQuizViewModel = viewModel(factory = PartnerQuizViewModel.Factory)
    val state by viewModel.state.collectAsState()
    BackHandler(enabled = state.questionIndex > 0 && state.quizDay?.a_status != 1) { viewModel.previous() }
    AppTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(QuizBackground)
                .statusBarsPadding()
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = stringResource(R.string.partner_quiz_title),
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                TextButton(onClick = onBack) {
                    Text(stringResource(R.string.partner_quiz_close), color = QuizAccent)
                }
            }
            val bank = state.quizBank
            val day = state.quizDay
            if (bank == null || day == null) return@Column
            Text(text = bank.overview_question, color = Color(0xFFE0DDE6), fontSize = 16.sp)
            if (day.a_status == 1) {
                Text(
                    text = stringResource(R.string.partner_quiz_done_title),
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                bank.questions.forEachIndexed { index, question ->
                    val answer = (day.a_answers?.get(index.toString()) as? Number)?.toInt()
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(QuizCard, RoundedCornerShape(12.dp))
                            .padding(12.dp)
                    ) {
                        Text(question.question, color = Color(0xFFE0DDE6), fontSize = 14.sp)
                        Text(answer?.let { question.options.getOrNull(it) } ?: "-", color = QuizAccent, fontSize = 16.sp)
                    }
                }
                Text(text = stringResource(R.string.partner_quiz_waiting), color = Color.White, fontSize = 16.sp)
                val minutes = (day.seconds_to_end_day / 60).toInt()
                Text(
                    text = stringResource(R.string.partner_quiz_next_in, minutes / 60, minutes % 60),
                    color = Color(0xFFB8B4C0),
                    fontSize = 14.sp
                )
                return@Column
            }
            val question = bank.questions.getOrNull(state.questionIndex) ?: return@Column
            Text(
                text = stringResource(R.string.partner_quiz_progress, state.questionIndex + 1, bank.questions.size),
                color = Color(0xFFB8B4C0),
                fontSize = 14.sp
            )
            Text(text = question.question, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            question.options.forEachIndexed { index, option ->
                val selected = state.currentAnswer == index
                Text(
                    text = option,
                    color = if (selected) Color(0xFF1D1B20) else Color.White,
                    fontSize = 16.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(if (selected) QuizAccent else QuizCard, RoundedCornerShape(24.dp))
                        .border(1.dp, QuizAccent, RoundedCornerShape(24.dp))
                        .clickable { viewModel.selectAnswer(index) }
                        .padding(horizontal = 20.dp, vertical = 14.dp)
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                if (state.questionIndex > 0) {
                    TextButton(onClick = { viewModel.previous() }) {
                        Text(stringResource(R.string.partner_quiz_previous), color = QuizAccent)
                    }
                }
                val last = state.questionIndex == bank.questions.size - 1
                Button(
                    onClick = { viewModel.next() },
                    enabled = state.currentAnswer != null,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = QuizAccent,
                        contentColor = Color(0xFF1D1B20),
                        disabledContainerColor = Color(0xFF5E5A66),
                        disabledContentColor = Color(0xFFB8B4C0)
                    )
                ) {
                    Text(stringResource(if (last) R.string.partner_quiz_finish else R.string.partner_quiz_next))
                }
            }
        }
    }
}
