/*
 * Builds the FAQ screen as one vertically scrolling Compose column: a legend card, one titled
 * horizontal row of cards per group from FaqListViewModel.faqGroups, and a feedback title card.
 * FaqScreenRouter is the public entry point. It calls PartnerBindHelper.bind when first composed
 * and again on each resume, then delegates to FaqScreen, which forwards back, legend and item taps
 * to the caller's callbacks. Item taps travel as an index from RowList's cards back to FaqScreen,
 * which looks the item up in its group. The legend and feedback cards each keep their own
 * last-click time and drop repeated taps within 600 ms.
 */
package com.dralavia.periodcalendar.newui.ui.setting.support.faq

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.backup2.EventReporter
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.view.OnLifecycleEvent
import com.dralavia.periodcalendar.newui.ui.view.mirrorInRtl
import dialog.FeedbackDialog
import partnerbind.PartnerBindHelper
import viewmodel.FaqListViewModel
import ui.AppTheme
import common.textStyleOf as textStyle

/**
 * The view model defaults to the one viewModel() returns for the current ViewModelStoreOwner, so
 * recomposition reuses the same FaqListViewModel rather than creating a new one.
 */
@Composable
private fun FaqScreen(
    onBackPop: () -> Unit, goLegend: () -> Unit, goDetail: (FaqItemBean) -> Unit,
    viewModel: FaqListViewModel = viewModel<FaqListViewModel>()
) {
    AppTheme(dynamicColor = true) {
        // While this is in composition, back presses go to onBackPop instead of the default back
        // dispatch.
        BackHandler(onBack = onBackPop)
        // verticalScroll lets the column grow past the screen height, and each group's LazyRow
        // scrolls horizontally on its own.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            LegendRow(goLegend)
            // Each group is destructured into a title resource and its items, and RowList's index
            // is resolved against that same list: tapping the third card gives index 2 and opens
            // items[2].
            viewModel.faqGroups.forEach { (titleRes, items) ->
                RowList(titleRes, items) { index -> goDetail(items[index]) }
            }
            // Composed after all groups, so this card sits at the bottom of the column.
            TopBar()
        }
    }
}

@Composable
fun FaqScreenRouter(
    onBackPop: () -> Unit,
    goLegend: () -> Unit,
    goDetail: (FaqItemBean) -> Unit
) {
    // The cast requires the host context to be a ComponentActivity, and any other context throws
    // ClassCastException.
    val context = LocalContext.current as ComponentActivity
    // Keyed on Unit, so this runs once each time the router enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        PartnerBindHelper.bind(context, null, 4)
    }
    // Repeats the bind on every ON_RESUME that OnLifecycleEvent delivers, such as coming back to
    // the screen from elsewhere.
    OnLifecycleEvent { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            PartnerBindHelper.bind(context, null, 4)
        }
    }

    FaqScreen(onBackPop, goLegend, goDetail)
}

/**
 * A tappable title card that opens a FeedbackDialog and logs a feedback event, behind a 600 ms
 * debounce.
 */
@Composable
private fun TopBar() {
    // Holds the System.nanoTime of the last handled tap. It is 0 until the first one and survives
    // recomposition through remember.
    var clickTime: Long by remember { mutableStateOf(0L) }
    val context = LocalContext.current
    val title = stringResource(R.string.faq_title)
    Text(
        text = title,
        modifier = Modifier
            .padding(horizontal = dimensionResource(R.dimen.dp_10))
            .fillMaxWidth()
            .background(
                colorResource(R.color.card_background_71),
                RoundedCornerShape(dimensionResource(R.dimen.dp_12))
            )
            .padding(
                start = dimensionResource(R.dimen.dp_20),
                top = dimensionResource(R.dimen.dp_16),
                end = dimensionResource(R.dimen.dp_20),
                bottom = dimensionResource(R.dimen.dp_18)
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = true
            ) {
                // nanoTime is monotonic, so the gap does not depend on wall-clock changes, and 600
                // * 1000000 is 600 ms expressed in nanoseconds.
                val time = System.nanoTime()
                // Ignore clicks within 600 ms of the last handled one
                if (time - 600 * 1000000.toLong() < clickTime) {
                    return@clickable
                }
                // This cast also needs an activity host, the same precondition as in
                // FaqScreenRouter.
                FeedbackDialog("Help feedback").showDialog(context as ComponentActivity)
                EventReporter.getInstance().reportEvent(
                    context,
                    "feedback", "Help", "FaqScreen"
                )
                // Updated only after a handled tap, so ignored taps do not extend the window: taps
                // at 0, 400 and 700 ms open the dialog at 0 and at 700.
                clickTime = time
            },
        color = colorResource(R.color.card_text_80),
        fontWeight = FontWeight.Medium,
        fontFamily = FontFamily.SansSerif,
        textAlign = TextAlign.Center,
        style = textStyle(dimensionResource(R.dimen.sp_17).value.toInt())
    )
}

/**
 * One rounded card holding a group title above a horizontally scrolling row of item cards. Taps
 * are reported by position in list.
 */
@Composable
private fun RowList(
    titleRes: Int, list: List<FaqItemBean>,
    onItemClick: (Int) -> Unit
) {
    Column(
        Modifier
            .padding(horizontal = dimensionResource(R.dimen.dp_10))
            .background(
                colorResource(R.color.card_background_71),
                RoundedCornerShape(dimensionResource(R.dimen.dp_12))
            )
    ) {
        Text(
            text = stringResource(id = titleRes),
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.dp_21),
                    top = dimensionResource(R.dimen.dp_16),
                    end = dimensionResource(R.dimen.dp_90),
                    bottom = dimensionResource(R.dimen.dp_18)
                )
                .fillMaxWidth(),
            color = colorResource(R.color.card_text_2),
            fontWeight = FontWeight.Medium,
            style = textStyle(dimensionResource(R.dimen.sp_17).value.toInt())
        )
        // contentPadding indents the first and last cards while letting cards scroll through the
        // padded area. An empty list shows the title with no cards.
        LazyRow(
            contentPadding = PaddingValues(
                start = dimensionResource(R.dimen.dp_21),
                end = dimensionResource(R.dimen.dp_11),
                bottom = dimensionResource(R.dimen.dp_16)
            )
        ) {
            // The click object is remembered per onItemClick and index, so ItemCardCenter gets the
            // same instance across recompositions until either of them changes.
            itemsIndexed(list) { index, it ->
                ItemCardCenter(
                    faqItemBean = it,
                    onClick = remember(onItemClick, index) { ItemClickAction(index, onItemClick) }
                )
            }
        }
    }

}

/**
 * A full-width card with the legend label and a trailing arrow. It uses the same 600 ms debounce
 * as TopBar but keeps its own clickTime, so the two cards never block each other.
 */
@Composable
private fun LegendRow(onClick: () -> Unit) {
    val context = LocalContext.current
    var clickTime: Long by remember { mutableStateOf(0L) }

    Row(
        modifier = Modifier
            .padding(
                horizontal = dimensionResource(R.dimen.dp_10),
                vertical = dimensionResource(R.dimen.dp_12)
            )
            .fillMaxSize()
            .background(
                colorResource(R.color.card_background_71),
                RoundedCornerShape(dimensionResource(R.dimen.dp_12))
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = true
            ) {
                val time = System.nanoTime()
                // Ignore clicks within 600 ms of the last handled one
                if (time - 600 * 1000000.toLong() < clickTime) {
                    return@clickable
                }
                // Only handled taps are reported, and always before onClick runs; taps dropped by
                // the debounce send nothing.
                EventReporter.getInstance().reportEvent(
                    context,
                    "FaqScreen",
                    "\u56fe\u4f8b",
                    ""
                )
                onClick()
                // Set after onClick returns, so if onClick throws, the tap time is not recorded.
                clickTime = time
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the label all the width the icon leaves, which pushes the arrow to the
        // end of the row.
        Text(
            text = stringResource(id = R.string.legend),
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = dimensionResource(R.dimen.dp_21),
                    top = dimensionResource(R.dimen.dp_16),
                    bottom = dimensionResource(R.dimen.dp_18)
                ),
            color = colorResource(R.color.card_text_2),
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily.SansSerif,
            style = textStyle(dimensionResource(R.dimen.sp_17).value.toInt())
        )
        // The empty contentDescription leaves the arrow without an accessibility label.
        Icon(
            painter = painterResource(R.drawable.vector_arrow_right),
            contentDescription = "",
            modifier = Modifier
                .padding(end = dimensionResource(R.dimen.dp_12))
                .mirrorInRtl(),
            tint = colorResource(R.color.card_background_84)
        )
    }
}
