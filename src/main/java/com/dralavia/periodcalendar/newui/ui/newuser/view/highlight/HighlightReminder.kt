/*
 * Draws a reminder illustration: a background image pinned to the bottom of the screen with side
 * margins, a bell image overlapping its top edge, and a white rounded card below the bell.
 * HighlightReminder lays these out with ConstraintLayout and passes ReminderContent a modifier
 * chain that both places it and styles it as the card. ReminderContent reads the goal from a
 * GoalViewModel scoped to the hosting activity, so composables that request it with the same owner
 * get the same instance. The goal decides which string the card shows and whether an icon follows
 * it.
 */
package com.dralavia.periodcalendar.newui.ui.newuser.view.highlight

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel

import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.constants.Goal

import dimens.scaledDp
import dimens.scaledSp

import viewmodel.GoalViewModel

@Composable
fun HighlightReminder() {
    // The top padding shrinks the area the ConstraintLayout fills. The background is anchored to
    // the bottom, so the bell and card are positioned relative to the background image and not to
    // the top of the screen.
    Box(modifier = Modifier.fillMaxSize().padding(top = 52.scaledDp)) {
        val bellSize = 84.scaledDp
        val cardMargin = 34.scaledDp
        ConstraintLayout(modifier = Modifier.fillMaxSize()) {
            val (bell, bg, text) = createRefs()

            // The background is declared first so it paints beneath the bell and card, because
            // later children draw on top. Its height follows from the drawable fitted into the
            // width left between the two 34 scaledDp margins.
            Image(
                painter = painterResource(
                    R.drawable.highlight_reminder_bg
                ), contentDescription = "", modifier = Modifier.constrainAs(bg) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start, margin = cardMargin)
                    end.linkTo(parent.end, margin = cardMargin)
                }, contentScale = ContentScale.Fit
            )

            Image(
                painter = painterResource(
                    R.drawable.highlight_reminder_bell
                ), contentDescription = "", modifier = Modifier.size(bellSize).constrainAs(
                    bell
                ) {
                    // The bell sits half above the top edge of the background
                    top.linkTo(bg.top, margin = -bellSize / 2)
                    start.linkTo(bg.start)
                    end.linkTo(bg.end)
                }, contentScale = ContentScale.Fit
            )

            val textTopMargin = 30.scaledDp
            ReminderContent(
                modifier = Modifier
                    .padding(horizontal = 24.scaledDp)
                    .constrainAs(text) {
                        // The card's top is measured from the bell's bottom. The bell's bottom is
                        // 42 below the background's top, so the card starts 72 scaledDp below the
                        // background's top and overlaps the background image.
                        top.linkTo(bell.bottom, margin = textTopMargin)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .shadow(elevation = 12.scaledDp, shape = RoundedCornerShape(20.scaledDp))
                    .background(Color.White, RoundedCornerShape(20.scaledDp))
                    .padding(horizontal = 16.scaledDp, vertical = 14.scaledDp)
            )
        }

        // Fades the bottom edge out into white
        Spacer(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(50.scaledDp)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0x00FFFFFF),
                            Color(0xFFFFFFFF)
                        )
                    )
                )
        )
    }
}


@Composable
fun ReminderContent(modifier: Modifier) {
    // This requires the nearest context to be a ComponentActivity; any other context makes the
    // cast throw.
    val activity = LocalContext.current as ComponentActivity
    // Passing the activity as the owner means the ViewModel outlives this composable and is shared
    // at activity scope.
    val goalViewModel: GoalViewModel = viewModel(viewModelStoreOwner = activity)
    Box(modifier = modifier) {
        Column {
            // SpaceEvenly splits the free width into three equal gaps around the icon-and-name
            // group and the dimmed text.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                Row {
                    Image(
                        painter = painterResource(
                            R.drawable.icon
                        ),
                        contentDescription = "",
                        modifier = Modifier.size(20.scaledDp),
                        contentScale = ContentScale.Fit
                    )
                    Spacer(modifier = Modifier.width(10.scaledDp))
                    Text(
                        text = stringResource(
                            R.string.app_name
                        ),
                        style = TextStyle(
                            color = Color(0xFF908F92),
                            fontSize = 15.scaledSp,
                            fontWeight = FontWeight.Medium
                        )
                    )
                }

                // Alpha 0.5 on the same grey as the app name makes this label lighter than the
                // name.
                Text(
                    text = stringResource(
                        2131888258
                    ),
                    modifier = Modifier.alpha(0.5f),
                    style = TextStyle(
                        color = Color(0xFF908F92),
                        fontSize = 15.scaledSp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
            Spacer(modifier = Modifier.height(12.scaledDp))

            // Goal.Ttc selects one string and every other goal selects the other. Both strings get
            // the format argument 2.
            val goalLabel = if (goalViewModel.goal == Goal.Ttc) {
                stringResource(2131887795, 2)
            } else {
                stringResource(2131888096, 2)
            }
            val text = buildAnnotatedString {
                append(goalLabel)
                // The inline icon is appended only for Goal.Period. The id "image" must match the
                // key in the map built below, which tests the same condition, so the text and the
                // map stay in step.
                if (goalViewModel.goal == Goal.Period) {
                    append(" ")
                    appendInlineContent(id = "image")
                }
            }
            val inlineContent = if (goalViewModel.goal == Goal.Period) {
                mapOf(
                    "image" to InlineTextContent(
                        Placeholder(
                            width = 14.scaledSp,
                            height = 19.scaledSp,
                            placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                        )
                    ) {
                        Image(
                            painterResource(
                                R.drawable.highlight_ic_reminder
                            ), "ic", Modifier.fillMaxSize()
                        )
                    }
                )
            } else {
                // For other goals the text holds no placeholder, so no inline content is needed.
                mapOf()
            }
            Text(
                text = text,
                inlineContent = inlineContent,
                style = TextStyle(
                    color = Color(0xFF212025),
                    fontSize = 17.scaledSp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 23.scaledSp
                )
            )
        }
    }
}
