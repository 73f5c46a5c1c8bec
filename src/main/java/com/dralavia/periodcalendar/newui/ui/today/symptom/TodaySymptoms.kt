/*
 * Draws the Today screen's symptom card: a rounded row with a title on the left and overlapping
 * symptom icons on the right. TodaySymptoms collects the symptom list from TodaySymptomsState,
 * asks the state to load it once on an IO thread, and redraws when the flow emits. A tap anywhere
 * on the card passes the activity, the three page strings and the optional day record to
 * openSymptomRecord. SymptomIcon draws each icon as three stacked circles.
 */
package com.dralavia.periodcalendar.newui.ui.today.symptom

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.view.singleClick
import dimens.scaledDp
import dimens.scaledSp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import localization.localizedString
import records.DayRecord
import viewmodels.TodaySymptomsState

@Composable
fun TodaySymptoms(
    modifier: Modifier,
    state: TodaySymptomsState,
    fromPage: String,
    userType: String,
    dataType: String,
    dayInfo: DayRecord? = null
) {
    // openSymptomRecord needs a ComponentActivity, so this cast throws if the card is hosted in
    // any other context.
    val activity = LocalContext.current as ComponentActivity
    val symptoms by state.symptoms.collectAsStateWithLifecycle()

    // Loads the symptoms off the main thread
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            state.loadSymptoms()
        }
    }

    Row(
        modifier = modifier
            .padding(start = scaledDp(13), end = scaledDp(13), bottom = scaledDp(13))
            .fillMaxWidth()
            .heightIn(min = scaledDp(56))
            .clip(RoundedCornerShape(scaledDp(24)))
            .background(colorResource(R.color.card_background_2))
            .singleClick({ state.openSymptomRecord(activity, fromPage, userType, dataType, dayInfo) }, 1)
    ) {
        // The title shows record_symptoms while the list is empty and symptom_section once it has
        // any icon. weight(1f) gives the title whatever width the icon row leaves, because Row
        // measures unweighted children first.
        Text(
            modifier = Modifier
                .padding(start = scaledDp(20), end = scaledDp(20), top = scaledDp(12), bottom = scaledDp(12))
                .weight(1f)
                .align(Alignment.CenterVertically),
            text = localizedString(if (symptoms.isEmpty()) R.string.record_symptoms else R.string.symptom_section),
            style = TextStyle(
                fontSize = scaledSp(18),
                lineHeight = scaledSp(25),
                fontWeight = FontWeight(700),
                color = colorResource(R.color.card_text_2)
            )
        )

        // With 37-dp icons and -10 spacing, each icon after the first adds 27 scaled dp. Three
        // icons therefore span 37 + 27 + 27 = 91 before the 12-dp end padding.
        LazyRow(
            modifier = Modifier
                .wrapContentWidth()
                .align(Alignment.CenterVertically)
                .padding(end = scaledDp(12)),
            // Negative spacing makes the icons overlap
            horizontalArrangement = Arrangement.spacedBy(scaledDp(10) * -1)
        ) {
            items(symptoms) { iconRes ->
                SymptomIcon(iconRes = iconRes)
            }
        }
    }
}

@Composable
fun SymptomIcon(modifier: Modifier = Modifier, iconRes: Int) {
    // RoundedCornerShape(100) means 100 percent corners, so each layer is a circle. The 37 outer
    // circle shows as a 2-dp ring around the 33 inner fill, and the 30 image sits centred on top.
    Box(
        modifier = modifier
            .size(scaledDp(37))
            .background(colorResource(R.color.symp_more_color), RoundedCornerShape(100))
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .size(scaledDp(33))
                .background(Color(0xFFCBCFEB), RoundedCornerShape(100))
        )

        Image(
            modifier = Modifier
                .align(Alignment.Center)
                .size(scaledDp(30)),
            painter = painterResource(iconRes),
            contentDescription = ""
        )
    }
}
