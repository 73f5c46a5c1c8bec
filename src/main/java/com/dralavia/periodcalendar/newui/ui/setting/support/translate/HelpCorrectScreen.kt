/*
 * A translation-correction screen built with Compose. HelpCorrectRouter reapplies the status-bar
 * setting on first composition and on every resume, then shows HelpCorrectScreen. That screen
 * stacks a background, a title bar, one scrolling list and an ad banner. The list holds two
 * single-line inputs, the current suggestions (each with a delete icon) and two action buttons.
 * Every composable gets its HelpCorrectViewModel from the default viewModel() call, which returns
 * one shared instance per owner. So typed text, the suggestion list and the submit and send
 * actions all go through one object, and after either button the first input takes focus again.
 */
package com.dralavia.periodcalendar.newui.ui.setting.support.translate

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dralavia.periodcalendar.base.BaseApp
import com.dralavia.periodcalendar.R
import common.AdBanner
import com.dralavia.periodcalendar.newui.ui.view.OnLifecycleEvent
import common.PageBackground
import common.textStyleOf
import ui.AppTheme
import util.updateStatusBar
import viewmodel.HelpCorrectViewModel
import widget.TitleBar

@Composable
fun HelpCorrectRouter(
    onBackPop: () -> Unit,
    viewModel: HelpCorrectViewModel = viewModel()
) {
    // The cast needs the hosting context to be a ComponentActivity; any other context throws
    // ClassCastException here.
    val activity = LocalContext.current as ComponentActivity

    // Keyed on Unit, this runs once when the router enters composition, not on recomposition.
    LaunchedEffect(Unit) {
        updateStatusBar(activity, false)
    }

    // The once-only effect above does not run again while the router stays composed, so the
    // setting is reapplied whenever the activity comes back to the foreground.
    OnLifecycleEvent { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            updateStatusBar(activity, false)
        }
    }

    HelpCorrectScreen(onBackPop)
}
@Composable
private fun HelpCorrectScreen(
    onBackPop: () -> Unit,
    viewModel: HelpCorrectViewModel = viewModel()
) {
    AppTheme(dynamicColor = true) {
        Box {
            // Box draws its children in order, so the semi-transparent white_54 spacer below is
            // painted over this background.
            PageBackground()
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(R.color.white_54))
            )
            Column {
                TitleBar(stringResource(R.string.help_correct_title), false, onBackPop, {})
                // 提交后让第一个输入框重新获取焦点
                val focusRequester = remember { FocusRequester() }
                // weight(1f) gives the list all height left after the title bar, which keeps the
                // ad banner pinned at the bottom.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                ) {
                    item {
                        inputLayout(focusRequester)
                    }
                    // Deletion is by position, so the index captured here must match the order of
                    // the view model's list at the moment of the tap.
                    itemsIndexed(viewModel.suggestions()) { index, item ->
                        suggestItem(text = item, onClick = { viewModel.deleteSuggestion(index) })
                    }
                    item {
                        // The buttons are the last list item, so on a long suggestion list they
                        // scroll out of view rather than staying fixed.
                        controlLayout(onClose = { focusRequester.requestFocus() })
                    }
                }
                adLayout()
            }
        }
    }
}

@Composable
private fun inputLayout(focusRequester : FocusRequester , viewModel: HelpCorrectViewModel = viewModel()) {
    // The state object returned on the first composition is kept by remember. Typing writes
    // straight into it, so the view model sees the text without a separate callback.
    var inputText by remember { viewModel.inputState() }

    var suggestionText by remember { viewModel.suggestionState() }

    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(R.dimen.dp_10),
                top = dimensionResource(R.dimen.dp_18),
                end = dimensionResource(R.dimen.dp_10)
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.en),
            modifier = Modifier.fillMaxWidth(),
            color = colorResource(id = R.color.title_text),
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif,
            textAlign = TextAlign.Start,
            style = textStyleOf(dimensionResource(R.dimen.sp_16).value.toInt())
        )
        Box(
            modifier = Modifier
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.dp_8))
                )
                .height(dimensionResource(id = R.dimen.dp_55)),
            contentAlignment = Alignment.CenterStart
        ) {
            // Only this field carries the focus requester, so requestFocus after a submit or send
            // always lands here and never on the second field.
            BasicTextField(
                value = inputText,
                onValueChange = { inputText = it },
                modifier = Modifier
                    .padding(dimensionResource(R.dimen.dp_5))
                    .fillMaxWidth()
                    .focusRequester(focusRequester),
                textStyle = textStyleOf(dimensionResource(R.dimen.sp_16).value.toInt()),
                singleLine = true
            )
        }

        Text(
            text = stringResource(id = R.string.zh_rCN),
            modifier = Modifier.fillMaxWidth(),
            color = colorResource(R.color.title_text),
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif,
            textAlign = TextAlign.Start,
            style = textStyleOf(dimensionResource(R.dimen.sp_16).value.toInt())
        )

        Box(
            modifier = Modifier
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.dp_8))
                )
                .height(dimensionResource(id = R.dimen.dp_55)),
            contentAlignment = Alignment.CenterStart
        ) {
            // Same as the first field but bound to the view model's second state and without the
            // focus requester.
            BasicTextField(
                value = suggestionText,
                onValueChange ={suggestionText = it },
                modifier = Modifier
                    .padding(dimensionResource(R.dimen.dp_5))
                    .fillMaxWidth(),
                textStyle = textStyleOf(dimensionResource(R.dimen.sp_16).value.toInt()),
                singleLine = true,
            )
        }
    }
}

@Composable
private fun controlLayout(viewModel: HelpCorrectViewModel = viewModel(), onClose: () -> Unit) {
    val context = LocalContext.current
    // onClose runs right after submit, in the same click, to return focus to the first input.
    Button(
        onClick = {
            viewModel.submit(context)
            onClose()
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(R.dimen.dp_19),
                top = dimensionResource(R.dimen.dp_12),
                end = dimensionResource(R.dimen.dp_16),
                bottom = dimensionResource(R.dimen.dp_12)
            ),
        shape = RoundedCornerShape(dimensionResource(R.dimen.dp_18)),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFFFF6699)),
        contentPadding = PaddingValues(
            horizontal = dimensionResource(R.dimen.dp_30),
            vertical = dimensionResource(R.dimen.dp_13)
        ),
    ) {
    }

    // The BaseApp flag is cleared before send runs, so anything send starts already sees it as
    // false. Focus then goes back to the first input, as with the other button.
    Button(
        onClick = {
            BaseApp.lockOnResume = false
            viewModel.send(context)
            onClose()
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(R.dimen.dp_19),
                top = 0.dp,
                end = dimensionResource(R.dimen.dp_16),
                bottom = dimensionResource(R.dimen.dp_50)
            ),
        shape = RoundedCornerShape(dimensionResource(R.dimen.dp_18)),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFFFF6699)),
        contentPadding = PaddingValues(
            horizontal = dimensionResource(R.dimen.dp_30),
            vertical = dimensionResource(R.dimen.dp_13)
        ),
    ) {
    }
}

@Composable
private fun adLayout() {
    AdBanner(type = 3, visible = true)
}

@Composable
private fun suggestItem( text: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // weight with fill = false lets long text shrink to leave room for the delete icon without
        // stretching short text. Text beyond four lines is cut.
        Text(
            text =  text,
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.dp_20),
                    top = dimensionResource(id = R.dimen.dp_15)
                )
                .weight(1f, fill = false),
            color = colorResource(id = R.color.text_color),
            maxLines = 4,
            style = textStyleOf(dimensionResource(R.dimen.sp_16).value.toInt())
        )
        // Holds the time of the last accepted tap. Because it starts at 0, the first tap always
        // passes the check below.
        val clicked = remember {
            mutableStateOf(0L)
        }
        val interactionSource = remember {
            MutableInteractionSource()
        }

        // The modifier order matters here. Padding comes before clickable, so only the 35dp icon
        // area responds and the 10dp end gap does not. indication = null removes the press ripple.
        Image(
            painter = painterResource(id = R.drawable.btn_file_list_delete),
            contentDescription = "",
            modifier = Modifier
                .padding(end = dimensionResource(id = R.dimen.dp_10))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = true
                ) {
                    // 600ms 内的重复点击不响应
                    val now = System.currentTimeMillis()
                    // The comparison is strict. With a tap accepted at t, taps at t+400 or exactly
                    // t+600 are ignored and a tap at t+700 is accepted. A rejected tap does not
                    // move the window.
                    if (now - clicked.value > 600) {
                        // The timestamp is stored before onClick runs, so a second tap during the
                        // delete is already measured against this one.
                        clicked.value = now
                        onClick()
                    }
                }
                .size(size = dimensionResource(id = R.dimen.dp_35))
        )
    }
}
