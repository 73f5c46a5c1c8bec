/*
 * Builds a scrolling help-translate page. HelpTranslateScreen makes the window draw behind the
 * system bars and asks for dark status bar icons. It starts `loadEntries` and hands off to
 * HelpTranslateBody, which stacks a title, a header card with a translate button, one HelpItem per
 * help entry, a suggestions card and a footer in a LazyColumn. Every composable that takes a
 * `StatusRecheckViewModel` defaults to `viewModel()`, which returns one shared instance per
 * ViewModelStoreOwner. So the entries loaded by the screen are the ones the body reads, and the
 * header and title clicks reach that same object.
 */
package com.dralavia.periodcalendar.newui.ui.setting.support.translate

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import common.shouldTintMeCalendar
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.view.ListFooter
import com.dralavia.periodcalendar.newui.ui.view.OnLifecycleEvent
import com.dralavia.periodcalendar.newui.ui.view.mirrorInRtl
import common.PageContainer
import common.shouldTintMyCalendar
import dimens.scaledSp as scaledFontSize
import common.textStyleOf as textStyleOfSize

/**
 * Sets up the window and starts loading the entries, then delegates all drawing to
 * HelpTranslateBody. The `viewModel` argument here is not passed down: the body and its children
 * each resolve their own default, which is the same instance only while they share the caller's
 * ViewModelStoreOwner.
 */
@Composable
fun HelpTranslateScreen(
    onBackPop: () -> Unit,
    goHelpCorrect: () -> Unit,
    viewModel: StatusRecheckViewModel = viewModel()
) {
    // The `as` cast throws ClassCastException if the composition's context is not itself a
    // ComponentActivity, so this screen must be hosted directly in one.
    val activity = LocalContext.current as ComponentActivity

    // Keyed on Unit, so it runs once each time the screen enters composition, not on
    // recomposition; with `false` the content is laid out under the status and navigation bars.
    LaunchedEffect(Unit) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }

    // Reapplied on every ON_RESUME rather than once, so the dark-icon status bar setting comes
    // back after the activity is paused and resumed.
    OnLifecycleEvent { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            WindowCompat.getInsetsController(activity.window, activity.window.decorView)
                .isAppearanceLightStatusBars = true
        }
    }

    // The effect runs only after the first composition, so the first frame shows whatever
    // `helpEntries` holds before loading; the list appears once the body recomposes with the
    // loaded value.
    LaunchedEffect(Unit) {
        viewModel.loadEntries()
    }

    HelpTranslateBody(
        onBackPop = onBackPop,
        goHelpCorrect = goHelpCorrect
    )
}

/**
 * Lays out the page as one LazyColumn with the entry rows between fixed items, so only visible
 * rows are composed.
 */
@Composable
fun HelpTranslateBody(
    onBackPop: () -> Unit,
    goHelpCorrect: () -> Unit,
    viewModel: StatusRecheckViewModel = viewModel()
) {
    // Only the holder object is remembered; `.value` is read inside the LazyColumn content, so a
    // new list in the holder still reaches the rows without re-running this line.
    val helpEntries = remember { viewModel.helpEntries }

    // BackHandler sits inside the container, so while this page is composed the system back
    // gesture calls `onBackPop` instead of the default back behaviour.
    PageContainer(lightStatusBar = true) {
        BackHandler(onBack = onBackPop)
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item { RosterTitle(modifier = Modifier.fillMaxWidth()) }
            item { HelpTranslateHeader() }
            // `itemsIndexed` has no key, so rows are tracked by position; the index is passed on
            // only so HelpItem can alternate its insets.
            itemsIndexed(helpEntries.value) { index, entry ->
                HelpItem(index, entry)
            }
            // The suggestions card and the footer always follow the last entry; with an empty list
            // they sit right under the header.
            item { GiveSuggestionsLayout(goHelpCorrect = goHelpCorrect) }
            item { HelpTranslateFooter() }
        }
    }
}

/**
 * A rounded card with a title, a subtitle and a button that calls `startTranslation` with the
 * current composition's context.
 */
@Composable
fun HelpTranslateHeader(viewModel: StatusRecheckViewModel = viewModel()) {
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(R.dimen.dp_10),
                top = dimensionResource(R.dimen.dp_12),
                end = dimensionResource(R.dimen.dp_10)
            )
            .fillMaxWidth()
            .clip(RoundedCornerShape(dimensionResource(R.dimen.dp_12)))
            .background(colorResource(R.color.card_background_71))
    ) {
        Text(
            text = stringResource(R.string.help_translate_title),
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.dp_15),
                    top = dimensionResource(R.dimen.dp_35),
                    end = dimensionResource(R.dimen.dp_15),
                    bottom = dimensionResource(R.dimen.dp_7)
                )
                .fillMaxWidth(),
            color = colorResource(R.color.card_text_81),
            fontSize = scaledFontSize(20),
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Default,
            textAlign = TextAlign.Center,
            lineHeight = scaledFontSize(24)
        )

        Text(
            text = stringResource(R.string.help_translate_subtitle),
            modifier = Modifier
                .padding(horizontal = dimensionResource(R.dimen.dp_15))
                .fillMaxWidth(),
            color = colorResource(R.color.card_text_46),
            fontSize = scaledFontSize(16),
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.Default,
            letterSpacing = 0.sp,
            textAlign = TextAlign.Center,
            lineHeight = scaledFontSize(18)
        )

        val lastClickTime = remember { mutableStateOf(0L) }
        // The button is inset unevenly (start 19, end 16 in the dimen names) and uses a fixed pink
        // container colour rather than a theme colour.
        Button(
            onClick = {
                lastClickTime.value = System.currentTimeMillis()
                viewModel.startTranslation(context)
            },
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.dp_19),
                    top = dimensionResource(R.dimen.dp_22),
                    end = dimensionResource(R.dimen.dp_16),
                    bottom = dimensionResource(R.dimen.dp_27)
                )
                .fillMaxWidth(),
            shape = RoundedCornerShape(dimensionResource(R.dimen.dp_18)),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6699)),
            contentPadding = PaddingValues(
                horizontal = dimensionResource(R.dimen.dp_30),
                vertical = dimensionResource(R.dimen.dp_13)
            )
        ) {
            // The button label reuses the card's title string, so both always show the same text.
            Text(text = stringResource(R.string.help_translate_title), color = Color.White)
        }
    }
}

/**
 * A second rounded card: a title, an explanation, a row of two example calendar cards with a
 * compare icon between them, and a button that calls `goHelpCorrect`.
 */
@Composable
fun GiveSuggestionsLayout(goHelpCorrect: () -> Unit) {
    val context = LocalContext.current
    // These sizes are resolved here because `dimensionResource` is composable and cannot be called
    // inside the non-composable `constrainAs` blocks below.
    val startPadding = dimensionResource(R.dimen.dp_10)
    val spacerWidth = dimensionResource(R.dimen.dp_12)
    val spacerHeight = dimensionResource(R.dimen.dp_20)

    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(R.dimen.dp_10),
                top = dimensionResource(R.dimen.dp_18),
                end = dimensionResource(R.dimen.dp_10)
            )
            .fillMaxWidth()
            .clip(RoundedCornerShape(dimensionResource(R.dimen.dp_12)))
            .background(colorResource(R.color.card_background_71))
    ) {
        Text(
            text = stringResource(R.string.give_suggestions_title),
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.dp_15),
                    top = dimensionResource(R.dimen.dp_29),
                    end = dimensionResource(R.dimen.dp_15)
                )
                .fillMaxWidth(),
            color = colorResource(R.color.card_text_81),
            fontSize = scaledFontSize(20),
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Default,
            textAlign = TextAlign.Center,
            lineHeight = scaledFontSize(24)
        )

        Text(
            text = stringResource(R.string.give_suggestions_content),
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.dp_12),
                    top = dimensionResource(R.dimen.dp_17),
                    end = dimensionResource(R.dimen.dp_12),
                    bottom = dimensionResource(R.dimen.dp_6)
                )
                .fillMaxWidth(),
            color = colorResource(R.color.card_text_46),
            fontSize = dimensionResource(R.dimen.sp_16).value.sp,
            letterSpacing = 0.sp,
            textAlign = TextAlign.Center,
            lineHeight = dimensionResource(R.dimen.sp_19).value.sp
        )

        // All four refs are created up front, so the cards can link to `spacerRef` before the
        // Spacer is declared.
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            val (meCardRef, spacerRef, myCardRef, compareRef) = createRefs()

            // Example calendar cards on both sides of a centered gap
            exampleCard(
                modifier = Modifier.constrainAs(meCardRef) {
                    // `fillToConstraints` gives each card all the width between its links. For
                    // example, with a 360-wide row, a 12-wide gap and 10 of padding, each card is
                    // (360 - 12) / 2 - 10 = 164 wide.
                    width = Dimension.fillToConstraints
                    start.linkTo(parent.start, margin = startPadding)
                    end.linkTo(spacerRef.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
                iconRes = R.drawable.icon_me_calendar_bg,
                label = "Me Calendar",
                labelRes = R.string.me_calendar,
                tint = if (shouldTintMeCalendar(context)) {
                    BlendModeColorFilter(Color(0xFFFFDBE2), BlendMode.SrcIn)
                } else {
                    null
                }
            )

            exampleCard(
                modifier = Modifier.constrainAs(myCardRef) {
                    width = Dimension.fillToConstraints
                    start.linkTo(spacerRef.end)
                    end.linkTo(parent.end, margin = startPadding)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
                iconRes = R.drawable.icon_my_calendar_bg,
                label = "My Calendar",
                labelRes = R.string.my_calendar,
                tint = if (shouldTintMyCalendar(context)) {
                    BlendModeColorFilter(Color(0xFFD5E8FF), BlendMode.SrcIn)
                } else {
                    null
                }
            )

            // The Spacer links to both parent edges with a fixed size, so it centres itself and
            // defines the gap the two cards meet at.
            Spacer(
                modifier = Modifier.constrainAs(spacerRef) {
                    width = Dimension.value(spacerWidth)
                    height = Dimension.value(spacerHeight)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
            )

            // The compare icon is centred on the parent just like the gap, so it lands between the
            // cards. Declared last, it is drawn on top of them.
            Image(
                painter = painterResource(R.drawable.icon_compare_local),
                contentDescription = "",
                modifier = Modifier
                    .mirrorInRtl()
                    .constrainAs(compareRef) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .size(
                        width = dimensionResource(R.dimen.dp_25),
                        height = dimensionResource(R.dimen.dp_19)
                    )
            )
        }

        // Unlike the header button, this one only navigates through `goHelpCorrect` and does not
        // touch the view model.
        Button(
            onClick = { goHelpCorrect() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.dp_19),
                    top = dimensionResource(R.dimen.dp_12),
                    end = dimensionResource(R.dimen.dp_16),
                    bottom = dimensionResource(R.dimen.dp_32)
                ),
            shape = RoundedCornerShape(dimensionResource(R.dimen.dp_18)),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6699)),
            contentPadding = PaddingValues(
                horizontal = dimensionResource(R.dimen.dp_30),
                vertical = dimensionResource(R.dimen.dp_13)
            )
        ) {
            Text(text = stringResource(R.string.give_suggestions_title), color = Color.White)
        }
    }
}

/**
 * The footer is a fixed last item, so it always follows the suggestions card.
 */
@Composable
fun HelpTranslateFooter() {
    ListFooter(Modifier.wrapContentSize(), 3, true)
}

/**
 * Draws one example card: a background image scaled to the card width with text layered over it.
 * The card's height is the larger of the image's scaled height and the text stack plus its
 * margins. `label` is shown as passed; `labelRes` is shown below it in parentheses.
 */
@Composable
fun exampleCard(
    modifier: Modifier,
    iconRes: Int,
    label: String,
    labelRes: Int,
    tint: BlendModeColorFilter?
) {
    // Resolved outside the ConstraintLayout for the same reason as in GiveSuggestionsLayout: the
    // `constrainAs` blocks cannot read resources.
    val subLabelBottomMargin = dimensionResource(R.dimen.dp_18)
    val labelTopMargin = dimensionResource(R.dimen.dp_20)

    ConstraintLayout(modifier = modifier) {
        val (imageRef, labelRef, subLabelRef) = createRefs()

        // The image links only its top and sides, so it hangs from the top edge. With FillWidth
        // its height follows the drawable's aspect ratio at the card width.
        Image(
            painter = painterResource(iconRes),
            contentDescription = "",
            modifier = Modifier
                .mirrorInRtl()
                .constrainAs(imageRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
            colorFilter = tint
        )
        Text(
            text = label,
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(labelRef) {
                    // Label and sub-label link to each other and to the parent's top and bottom,
                    // forming a vertical chain between the top margin and the bottom margin.
                    top.linkTo(parent.top, margin = labelTopMargin)
                    bottom.linkTo(subLabelRef.top)
                },
            color = Color(0x99000000),
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
            style = textStyleOfSize(dimensionResource(R.dimen.sp_16).value.toInt())
        )
        // The sub-label wraps the localized string in parentheses, for example "(" + string + ")".
        // The font size dimension is truncated by `toInt`, so 12.5 would become 12.
        Text(
            text = "(${stringResource(labelRes)})",
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(subLabelRef) {
                    top.linkTo(labelRef.bottom)
                    bottom.linkTo(parent.bottom, margin = subLabelBottomMargin)
                },
            color = Color(0x99000000),
            textAlign = TextAlign.Center,
            style = textStyleOfSize(dimensionResource(R.dimen.sp_12).value.toInt())
        )
    }
}

/**
 * Renders one help entry as a centred title over a centred description, with a 25-wide inset on
 * one side.
 */
@Composable
fun HelpItem(index: Int, entry: StatusRecheckViewModel.HelpEntry) {
    // Items alternate between a start and an end inset
    val isRightAligned = (index + 1) % 2 == 1
    // For index 0, (0 + 1) % 2 == 1 is true, so the start gets the inset. For index 1, 2 % 2 == 0,
    // so the end gets it. Even indices are inset at the start and odd ones at the end.
    val startPadding = if (isRightAligned) dimensionResource(R.dimen.dp_25) else 0.dp
    val endPadding = if (isRightAligned) 0.dp else dimensionResource(R.dimen.dp_25)

    Column(
        modifier = Modifier.padding(start = startPadding, end = endPadding)
    ) {
        Text(
            text = entry.title,
            modifier = Modifier.fillMaxWidth(),
            color = colorResource(R.color.card_text_46),
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.Default,
            textAlign = TextAlign.Center,
            style = textStyleOfSize(dimensionResource(R.dimen.sp_16).value.toInt())
        )

        Text(
            text = entry.description,
            modifier = Modifier
                .padding(bottom = dimensionResource(R.dimen.dp_27))
                .fillMaxWidth(),
            color = colorResource(R.color.card_text_46),
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.Default,
            textAlign = TextAlign.Center,
            style = textStyleOfSize(dimensionResource(R.dimen.sp_12).value.toInt())
        )
    }
}

/**
 * Builds the page title block: an icon, a clickable thank-you title, a subtitle, and a decoration
 * image on each side placed a fixed gap outside the wider of title and subtitle.
 */
@Composable
fun RosterTitle(
    modifier: Modifier,
    viewModel: StatusRecheckViewModel = viewModel()
) {
    // Same cast as in HelpTranslateScreen, and it throws the same way if the context is not a
    // ComponentActivity. The activity is needed only for `onTitleClick`.
    val activity = LocalContext.current as ComponentActivity
    val subtitleTopMargin = dimensionResource(R.dimen.dp_1)
    val titleTopMargin = dimensionResource(R.dimen.dp_5)
    val decorationGap = dimensionResource(R.dimen.dp_13)
    val subtitleBottomMargin = dimensionResource(R.dimen.dp_15)
    val decorationWidth = dimensionResource(R.dimen.dp_21)
    val subtitleHorizontalMargin = dimensionResource(R.dimen.dp_80)

    ConstraintLayout(modifier = modifier) {
        // Seven refs, one per child. The two Spacers exist only as zero-size anchors that the side
        // images attach to.
        val (iconRef, decorateStartRef, startSpacerRef, decorateEndRef, endSpacerRef, titleRef, subtitleRef) =
            createRefs()

        Icon(
            painter = painterResource(R.drawable.icon_qidao),
            contentDescription = "",
            modifier = Modifier
                .size(dimensionResource(R.dimen.dp_24))
                .constrainAs(iconRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            tint = Color.Unspecified
        )

        // The title below the icon is the thank-you string; the subtitle follows under it.
        Text(
            text = stringResource(R.string.help_translate_thanks),
            modifier = Modifier
                .constrainAs(titleRef) {
                    // The title hangs below the icon and is centred between the parent edges by
                    // its start and end links.
                    top.linkTo(iconRef.bottom, margin = titleTopMargin)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // The click has a remembered interaction source and no indication, so tapping
                    // the title shows no ripple. Keeping the same source across recompositions
                    // needs the `remember`.
                    viewModel.onTitleClick(activity)
                },
            color = colorResource(R.color.card_text),
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Default,
            style = textStyleOfSize(dimensionResource(R.dimen.sp_24).value.toInt())
        )

        // The 80-wide margins on both sides centre the subtitle within a narrower band than the
        // title. Its bottom link with margin sets the block's bottom padding.
        Text(
            text = stringResource(R.string.help_translate_thanks_sub),
            modifier = Modifier.constrainAs(subtitleRef) {
                top.linkTo(titleRef.bottom, margin = subtitleTopMargin)
                start.linkTo(parent.start, margin = subtitleHorizontalMargin)
                end.linkTo(parent.end, margin = subtitleHorizontalMargin)
                bottom.linkTo(parent.bottom, margin = subtitleBottomMargin)
            },
            color = colorResource(R.color.card_text_30),
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily.Default,
            style = textStyleOfSize(dimensionResource(R.dimen.sp_18).value.toInt())
        )

        // Barriers around title and subtitle anchor the side decorations
        val startBarrier = createStartBarrier(titleRef, subtitleRef)
        // Each barrier follows whichever of title or subtitle reaches further out. For example, if
        // the title is 200 wide and the subtitle 150, both centred, the start barrier is the
        // title's start edge.
        val endBarrier = createEndBarrier(titleRef, subtitleRef)

        // A Spacer with no size is zero by zero. Linking its top and bottom to the title centres
        // it on the title's vertical middle, `decorationGap` outside the barrier.
        Spacer(
            modifier = Modifier.constrainAs(startSpacerRef) {
                end.linkTo(startBarrier, margin = decorationGap)
                top.linkTo(titleRef.top)
                bottom.linkTo(titleRef.bottom)
            }
        )
        Spacer(
            modifier = Modifier.constrainAs(endSpacerRef) {
                start.linkTo(endBarrier, margin = decorationGap)
                top.linkTo(titleRef.top)
                bottom.linkTo(titleRef.bottom)
            }
        )

        // Each decoration links its inner edge to its Spacer and is centred on that Spacer
        // vertically. This puts it beside the title's middle line at a fixed width, mirrored by
        // `mirrorInRtl`.
        Image(
            painter = painterResource(R.drawable.icon_restore_decorate_start),
            contentDescription = "",
            modifier = Modifier
                .mirrorInRtl()
                .constrainAs(decorateStartRef) {
                    // Only the width is fixed. The height wraps the drawable, and FillHeight
                    // scales the picture to that height.
                    width = Dimension.value(decorationWidth)
                    end.linkTo(startSpacerRef.start)
                    top.linkTo(startSpacerRef.top)
                    bottom.linkTo(startSpacerRef.bottom)
                },
            contentScale = ContentScale.FillHeight
        )
        Image(
            painter = painterResource(R.drawable.icon_restore_decorate_end),
            contentDescription = "",
            modifier = Modifier
                .mirrorInRtl()
                .constrainAs(decorateEndRef) {
                    width = Dimension.value(decorationWidth)
                    start.linkTo(endSpacerRef.end)
                    top.linkTo(endSpacerRef.top)
                    bottom.linkTo(endSpacerRef.bottom)
                },
            contentScale = ContentScale.FillHeight
        )
    }
}
