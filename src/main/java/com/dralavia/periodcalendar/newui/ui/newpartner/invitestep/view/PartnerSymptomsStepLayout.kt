/*
 * Builds a partner-invite step screen with a title, a block of symptom chips in staggered rows
 * that cannot be scrolled, and share / don't-share buttons pinned at the bottom over a white fade.
 * The main layout measures the symptoms area and the weighted space below it with onSizeChanged
 * and keeps both heights in state. Their sum sizes the fade box drawn above the column; the first
 * frame sees zeros, and the measured values trigger a recomposition. When no symptoms are passed,
 * SymptomsBox builds a list from the app's symptom map, and SymptomItem draws each chip.
 */
package com.dralavia.periodcalendar.newui.ui.newpartner.invitestep.view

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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.view.SymptomTypeData as SymptomMapHelper

import common.BottomChoiceButtons
import common.bottomBarHeight
import common.bottomButtonsHeight
import common.topBarHeight
import common.topInsetHeight

import dimens.scaledDp
import dimens.scaledSp

import model.PartnerSymptom

import theme.topSpacerHeight

import utils.BodyRangeUtils

@Composable
fun PartnerSymptomsStepLayout(
    modifier: Modifier = Modifier,
    symptoms: List<PartnerSymptom> = emptyList(),
    onShareClick: () -> Unit,
    noShareClick: () -> Unit
) {
    // Converts the measured pixel heights to dp for the fade box and turns dp back to pixels for
    // the gradient end.
    val density = LocalDensity.current
    // measured heights (px) of the symptoms area and of the weighted space below it
    val symptomsHeight = remember { mutableStateOf(0) }
    val bottomSpaceHeight = remember { mutableStateOf(0) }

    Box(
        modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFFFAE8F3),
                        Color.White
                    )
                )
            )
    ) {
        Column(
            Modifier
                .padding(top = topInsetHeight() + topBarHeight())
                .fillMaxSize()
        ) {
            Spacer(Modifier.height(topSpacerHeight()))
            Text(
                text = stringResource(R.string.partner_symptoms_title),
                modifier = Modifier.padding(horizontal = 24.scaledDp()).fillMaxWidth(),
                color = Color(0xFF212025),
                fontSize = 28.scaledSp(),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 33.scaledSp()
            )
            // The 240:82 weights split the column's leftover height above and below the symptoms;
            // with 322 px left over, 240 px goes above and 82 px below.
            Spacer(Modifier.weight(240f))
            // Each new size written here changes state, so the fade box recomposes to match the
            // real height of the symptoms area.
            Box(Modifier.fillMaxWidth().onSizeChanged { size ->
                symptomsHeight.value = size.height
            }) {
                SymptomsBox(symptoms = symptoms)
            }
            Spacer(Modifier.weight(82f).onSizeChanged { size ->
                bottomSpaceHeight.value = size.height
            })
            // Keeps the column's content above the bottom bar's height, where the buttons sit.
            Spacer(Modifier.height(bottomBarHeight()))
        }

        // white fade behind the buttons, reaching up over the symptoms area
        val boxHeight = with(density) { (symptomsHeight.value + bottomSpaceHeight.value).toDp() } + bottomBarHeight()
        // The three colours spread from the top down to this point, so the fade to white is done
        // halfway there, and everything below, including the buttons' strip, is solid white.
        val gradientEndY = with(density) { (boxHeight - bottomButtonsHeight()).toPx() }
        // Drawn after the Column so it covers the lower part of the chips; the buttons come next
        // so they sit on top of the fade.
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(boxHeight)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            Color.White,
                            Color.White
                        ),
                        endY = gradientEndY
                    )
                )
        )
        // The arguments are, by position, the primary label, the secondary label and the primary
        // click, which forwards to onShareClick.
        BottomChoiceButtons(
            Modifier.align(Alignment.BottomCenter),
            stringResource(R.string.partner_symptoms_share),
            stringResource(R.string.partner_symptoms_not_share),
            { onShareClick() },
            onSecondaryClick = { noShareClick() }
        )
    }
}

@Composable
private fun SymptomsBox(modifier: Modifier = Modifier, symptoms: List<PartnerSymptom> = emptyList()) {
    val context = LocalContext.current
    // The fallback list is kept by remember without keys, so it is built once and reused while
    // this call stays in composition.
    val symptomsList = if (symptoms.isEmpty()) {
        remember {
            val result = ArrayList<PartnerSymptom>()
            // Only entries with index 0 to 10 are kept, so at most 11 chips appear; a null map
            // leaves the list empty.
            SymptomMapHelper(context).getSymptomMap()?.entries?.iterator()?.withIndex()?.forEach { (index, entry) ->
                if (index < 11) {
                    // A null entry value falls back to the headaches icon, and the same default is
                    // passed to getInt.
                    val icon = entry.value?.let {
                        BodyRangeUtils.getInt(it, "img", R.drawable.icon_symp_headaches)
                    } ?: R.drawable.icon_symp_headaches
                    val nameRes = entry.value?.let {
                        BodyRangeUtils.getInt(it, "name", R.string.symp_headaches)
                    } ?: R.string.symp_headaches
                    // The name is turned into a string at this point, so each chip stores finished
                    // text, not a resource id.
                    result.add(PartnerSymptom(icon, context.getString(nameRes)))
                }
            }
            result
        }
    } else {
        symptoms
    }
    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        val density = LocalDensity.current
        Column(
            verticalArrangement = Arrangement.spacedBy(12.scaledDp()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // chunked(4) splits 11 items into rows of 4, 4 and 3.
            symptomsList.chunked(4).forEachIndexed { index, rowItems ->
                // rows start scrolled by different amounts for a staggered look
                val scrollOffset = when (index) {
                    // The first row gets 50 scaled dp, the second 20, and any later row 5, each
                    // converted to pixels.
                    0 -> with(density) { 50.scaledDp().toPx() }
                    1 -> with(density) { 20.scaledDp().toPx() }
                    else -> with(density) { 5.scaledDp().toPx() }
                }
                // The offset applies only when the state is first created. Because
                // userScrollEnabled is false below, the user cannot scroll it away.
                val listState = rememberLazyListState(
                    initialFirstVisibleItemScrollOffset = BodyRangeUtils.roundToInt(scrollOffset)
                )
                LazyRow(
                    state = listState,
                    horizontalArrangement = Arrangement.spacedBy(12.scaledDp()),
                    userScrollEnabled = false
                ) {
                    items(rowItems) { item ->
                        SymptomItem(item, Modifier)
                    }
                }
            }
        }
    }
}

@Composable
private fun SymptomItem(item: PartnerSymptom, modifier: Modifier = Modifier) {
    // RoundedCornerShape caps the radius at half the shorter side, so 100.dp fully rounds the ends
    // of these short chips.
    val cornerRadius = 100.dp

    // Clipping to the same shape as the background also keeps the contents inside the pill
    // outline.
    Box(
        modifier
            .clip(RoundedCornerShape(cornerRadius))
            .background(color = Color.White, shape = RoundedCornerShape(cornerRadius)),
        contentAlignment = Alignment.Center
    ) {
        Row(
            Modifier.padding(
                start = 6.scaledDp(), top = 5.scaledDp(), end = 8.scaledDp(), bottom = 5.scaledDp()
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(item.icon), contentDescription = "", modifier = Modifier.size(22.scaledDp())
            )
            Spacer(modifier = Modifier.width(2.scaledDp()))
            // The name is drawn as given in the item, after a 2 scaled dp gap beside the 22 scaled
            // dp icon.
            Text(
                text = item.name,
                color = Color(0xFF49484C),
                fontSize = 15.scaledSp(),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        }
    }
}
