/*
 * Renders the Today screen's symptoms card: a rounded, translucent row with a label that depends
 * on whether any symptoms are recorded, then up to three overlapping circular symptom icons and an
 * overflow marker. Symptoms come from the view model's symptoms state, which the card collects and
 * redraws from on every emission. TodaySymptoms starts loading that state once when it enters
 * composition. Tapping anywhere on the card hands the hosting activity to the view model.
 */
package com.dralavia.periodcalendar.newui.ui.today

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewModelScope

import com.dralavia.periodcalendar.R

import dimens.scaledDp
import dimens.scaledSp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import modifiers.clickableItem

import today.TodayViewModel

@Composable
fun TodaySymptoms(modifier: Modifier, viewModel: TodayViewModel) {
    // The hosting context must be a ComponentActivity; any other context makes this cast throw
    // during composition.
    val activity = LocalContext.current as ComponentActivity
    val symptomsState by viewModel.symptoms.collectAsState()
    // Keyed on Unit, so loading starts once each time the card enters composition, not on every
    // recomposition. The load is launched in viewModelScope, so it keeps running if the card
    // leaves composition, and withContext returns as soon as that job is started.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.loadSymptoms()
            }
        }
    }
    Row(
        modifier = modifier
            .padding(start = scaledDp(13), end = scaledDp(13), bottom = scaledDp(13))
            .fillMaxWidth()
            .heightIn(min = scaledDp(56))
            .clip(RoundedCornerShape(scaledDp(24)))
            .background(Color(0xB2FFFFFF))
            .clickableItem {
                viewModel.onSymptomsClick(activity)
            },
    ) {
        // An empty list shows the record prompt, and any recorded symptom switches to the section
        // title. weight(1f) gives the label the width the icon row leaves, which pushes the icons
        // to the right edge.
        Text(
            stringResource(
                if (symptomsState.isEmpty()) {
                    R.string.record_symptoms
                } else {
                    R.string.symptom_section
                }
            ),
            style = TextStyle(
                color = Color(0xDE000000),
                fontSize = scaledSp(18),
                fontWeight = FontWeight(700),
                lineHeight = scaledSp(25),
            ),
            modifier = Modifier
                .padding(start = scaledDp(20), top = scaledDp(12), end = scaledDp(20), bottom = scaledDp(12))
                .weight(1f)
                .align(Alignment.CenterVertically),
        )
        // Negative spacing makes neighbouring icons overlap: with 37-unit icons and -10 spacing,
        // each icon starts 27 units after the previous one.
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(scaledDp(10) * -1),
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.CenterVertically)
                .padding(end = scaledDp(12))
        ) {
            // Elements are drawable resource ids passed to painterResource. At most three are
            // drawn, so five symptoms show three icons plus the overflow marker.
            items(symptomsState.take(3)) {
                SymptomIcon(iconRes = it)
            }
            // This trailing item is always present and simply draws nothing when three or fewer
            // symptoms exist.
            item {
                // Shown only when more than three symptoms are recorded
                if (symptomsState.size > 3) {
                    Image(
                        imageVector = ImageVector.vectorResource(R.drawable.vector_today_symptoms_more),
                        contentDescription = "",
                        modifier = Modifier.size(scaledDp(37))
                    )
                }
            }
        }
    }
}

/**
 * Stacks three centred layers: a white 37-unit circle, a 33-unit tinted circle that leaves a
 * 2-unit white rim, and the 30-unit icon on top. RoundedCornerShape(100) means corners of 100
 * percent, so each layer is a full circle.
 */
@Composable
fun SymptomIcon(iconRes: Int, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(scaledDp(37))
            .background(Color.White, RoundedCornerShape(100)),
    ) {
        Spacer(
            modifier = modifier
                .align(Alignment.Center)
                .size(scaledDp(33))
                .background(Color(0xFFCBCFEB), RoundedCornerShape(100)),
        )
        Image(
            painter = painterResource(iconRes),
            contentDescription = "",
            modifier = modifier
                .align(Alignment.Center)
                .size(scaledDp(30)),
        )
    }
}
