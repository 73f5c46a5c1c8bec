/*
 * Builds the composable pages of a Kegel exercise tips flow and the dialog that strings them
 * together. KegelTipsDialog shows KegelTipsHeader above a five-page pager that the user cannot
 * swipe, inside KegelPreDialogBottomSheet. Pages move only when a page's callback calls
 * scrollToPage on the dialog's shared pager state, and a keyed effect can also skip ahead on its
 * own. The three list pages each fill one list in a shared KegelTipsViewModel from a launched
 * effect and draw the collected state. Most pictures are read by file name from StorageUtils'
 * image directory through BitmapLoader, and small screens get shorter bottom spacers.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.view.clickableIcon
import modifiers.clickableItem

import display.DisplayUtils

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import model.BenefitItem
import model.NotSuitableItem

import sheet.KegelPreDialogBottomSheet

import storage.StorageUtils

import uikit.BitmapLoader
import dimens.scaledDp
import dimens.scaledSp

import viewmodel.KegelTipsViewModel

/**
 * Intro page with a heading, body text, a picture centred in the leftover height and a pill button
 * at the bottom. The button does nothing but invoke callback; KegelTipsDialog passes a callback
 * that moves from page 3 to page 4.
 */
@Composable
fun CanIDoKegel(callback: () -> Unit) {
    // The context is needed for the calls that are not composables: BitmapLoader, StorageUtils and
    // DisplayUtils.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        Text(
            text = stringResource(R.string.kegel_can_i_do),
            modifier = Modifier.padding(
                start = scaledDp(35),
                top = scaledDp(15),
                end = scaledDp(35)
            ),
            style = TextStyle(
                color = colorResource(R.color.card_text_96),
                fontSize = scaledSp(21),
                fontWeight = FontWeight(700)
            )
        )
        Text(
            text = stringResource(R.string.kegel_can_i_do_text),
            modifier = Modifier.padding(
                start = scaledDp(35),
                top = scaledDp(16),
                end = scaledDp(35)
            ),
            style = TextStyle(
                color = colorResource(R.color.card_text_131),
                fontSize = scaledSp(15),
                fontWeight = FontWeight(400),
                lineHeight = scaledSp(25)
            )
        )
        // weight(1f) gives this box all the height left after the texts, the button and the
        // spacer, so the picture stays centred in that gap and the button is pushed to the bottom.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // The bitmap is read from "<image dir>/ic_can_i_do_kegel.webp", so a file with exactly
            // this name must be in that directory; the load happens whenever this Image is
            // recomposed.
            Image(
                bitmap = BitmapLoader.load(
                    context,
                    StorageUtils.getImageDir(context) + "/ic_can_i_do_kegel.webp"
                ).asImageBitmap(),
                contentDescription = "", modifier = Modifier
                    .align(Alignment.Center)
                    .width(scaledDp(100))
                    .height(scaledDp(84))
            )
        }
        // Padding comes before background, so the pill is inset 30 scaled dp from each side. clip
        // uses the same shape as background and sits before clickableItem, so anything
        // clickableItem draws stays inside the pill.
        Box(
            modifier = Modifier
                .padding(
                    start = scaledDp(30),
                    end = scaledDp(30)
                )
                .fillMaxWidth()
                .height(scaledDp(58))
                .background(
                    color = colorResource(R.color.card_background_103),
                    shape = RoundedCornerShape(100)
                )
                .clip(RoundedCornerShape(100))
                .clickableItem {
                    callback.invoke()
                }
        ) {
            // The 55 scaled dp side padding keeps a long or wrapped label clear of the rounded
            // ends, and TextAlign.Center centres every wrapped line.
            Text(
                text = stringResource(R.string.kegel_can_i_do_button),
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(
                        start = scaledDp(55),
                        end = scaledDp(55)
                    ),
                style = TextStyle(
                    color = colorResource(R.color.card_text_99),
                    fontSize = scaledSp(18),
                    fontWeight = FontWeight(700),
                    textAlign = TextAlign.Center,
                    lineHeight = scaledSp(20)
                )
            )
        }
        // Smaller bottom space on small screens
        val isSmallScreen = rememberSaveable { mutableStateOf(DisplayUtils.isSmallScreen(context)) }
        // rememberSaveable runs DisplayUtils.isSmallScreen only the first time; after the screen
        // is recreated the saved Boolean is restored instead of asking again. Small screens get a
        // 30 scaled dp bottom gap and others 60.
        if (isSmallScreen.value) {
            Spacer(Modifier.height(scaledDp(30)))
        } else {
            Spacer(Modifier.height(scaledDp(60)))
        }
    }
}

/**
 * Same layout as CanIDoKegel, but with its own strings and a 260 by 186 scaled dp picture whose
 * source depends on the screen size. Tapping the button only invokes callback.
 */
@Composable
fun HowToDoKegel(callback: () -> Unit) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        Text(
            text = stringResource(R.string.kegel_how_to_do),
            modifier = Modifier.padding(
                start = scaledDp(35),
                top = scaledDp(15),
                end = scaledDp(35)
            ),
            style = TextStyle(
                color = colorResource(R.color.card_text_96),
                fontSize = scaledSp(21),
                fontWeight = FontWeight(700)
            )
        )
        Text(
            text = stringResource(R.string.kegel_how_to_do_text),
            modifier = Modifier.padding(
                start = scaledDp(35),
                top = scaledDp(16),
                end = scaledDp(35)
            ),
            style = TextStyle(
                color = colorResource(R.color.card_text_131),
                fontSize = scaledSp(15),
                fontWeight = FontWeight(400),
                lineHeight = scaledSp(25)
            )
        )
        // The image branch inside this box calls DisplayUtils.isSmallScreen directly on every
        // recomposition. The spacer at the bottom uses the remembered value instead.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // Small screens use the bundled drawable, others the stored image file
            if (DisplayUtils.isSmallScreen(context)) {
                // Small screens draw the drawable bundled in resources, so this branch does not
                // need the stored image file.
                Image(
                    painter = painterResource(id = R.drawable.ic_how_to_do_kegel),
                    contentDescription = "", modifier = Modifier
                        .align(Alignment.Center)
                        .width(scaledDp(260))
                        .height(scaledDp(186))
                )
            } else {
                // Other screens load "<image dir>/ic_how_to_do_kegel.webp" at the same 260 by 186
                // size as the bundled drawable.
                Image(
                    bitmap = BitmapLoader.load(
                        context,
                        StorageUtils.getImageDir(context) + "/ic_how_to_do_kegel.webp"
                    ).asImageBitmap(),
                    contentDescription = "", modifier = Modifier
                        .align(Alignment.Center)
                        .width(scaledDp(260))
                        .height(scaledDp(186))
                )
            }
        }
        Box(
            modifier = Modifier
                .padding(
                    start = scaledDp(30),
                    end = scaledDp(30)
                )
                .fillMaxWidth()
                .height(scaledDp(58))
                .background(
                    color = colorResource(R.color.card_background_103),
                    shape = RoundedCornerShape(100)
                )
                .clip(RoundedCornerShape(100))
                .clickableItem {
                    callback.invoke()
                }
        ) {
            Text(
                text = stringResource(R.string.kegel_how_to_do_button),
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(
                        start = scaledDp(55),
                        end = scaledDp(55)
                    ),
                style = TextStyle(
                    color = colorResource(R.color.card_text_99),
                    fontSize = scaledSp(18),
                    fontWeight = FontWeight(700),
                    textAlign = TextAlign.Center,
                    lineHeight = scaledSp(20)
                )
            )
        }
        // This is the same saved check as in CanIDoKegel: a 30 scaled dp gap on small screens and
        // 60 on others.
        val isSmallScreen = rememberSaveable { mutableStateOf(DisplayUtils.isSmallScreen(context)) }
        if (isSmallScreen.value) {
            Spacer(Modifier.height(scaledDp(30)))
        } else {
            Spacer(Modifier.height(scaledDp(60)))
        }
    }
}

/**
 * Three-step walkthrough: a swipeable pager of KegelMethodItem pages, indicator dots, and a button
 * that either moves to the next step or, on the last step, invokes callback. KegelTipsDialog
 * passes blockDismissRequest as that callback.
 */
@Composable
fun HowToDoKegelDetail(callback: () -> Unit) {
    val context = LocalContext.current
    // One page per Kegel method
    val pagerState = rememberPagerState(initialPage = 0) { 3 }
    // rememberPagerState is saveable and could restore a later page. This effect runs once each
    // time the composable enters composition and puts the walkthrough back on step 1.
    LaunchedEffect(Unit) {
        pagerState.scrollToPage(0)
    }
    // Chooses the button's top padding further down: 20 scaled dp on small screens and 41 on
    // others.
    val isSmallScreen = rememberSaveable { mutableStateOf(DisplayUtils.isSmallScreen(context)) }
    // The scope is tied to this composition, so an animation launched from a click is cancelled if
    // the walkthrough leaves composition.
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // `it` is the page index 0 to 2, and it is passed straight to KegelMethodItem. User
        // swiping is left at its default here, unlike the dialog's outer pager.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            KegelMethodItem(it)
        }
        // Page indicator dots
        LazyRow(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.spacedBy(scaledDp(4))
        ) {
            // Draws one 6 scaled dp dot per page, three in all. A dot gets the active colour only
            // when its index equals currentPage, so the dots follow swipes as well as button taps.
            items(pagerState.pageCount) { index ->
                Box(
                    modifier = Modifier
                        .size(scaledDp(6))
                        .background(
                            color = Color(
                                ContextCompat.getColor(
                                    context,
                                    if (index == pagerState.currentPage) R.color.card_background_103
                                    else R.color.card_background_107
                                )
                            ),
                            shape = CircleShape
                        )
                )
            }
        }
        // Uses the same pill style as the other buttons; only the top gap depends on the saved
        // screen-size flag.
        Box(
            modifier = Modifier
                .padding(
                    start = scaledDp(30),
                    top = if (isSmallScreen.value) scaledDp(20) else scaledDp(41),
                    end = scaledDp(30)
                )
                .fillMaxWidth()
                .height(scaledDp(58))
                .background(
                    color = colorResource(R.color.card_background_103),
                    shape = RoundedCornerShape(100)
                )
                .clip(RoundedCornerShape(100))
                .clickableItem {
                    // 2 is the last index of the three-page pager. Tapping on page 0 animates to
                    // 1, on page 1 animates to 2, and on page 2 calls callback without scrolling.
                    // If the page count changes, this check, the label check below and
                    // KegelMethodItem's when branches must all change with it.
                    if (pagerState.currentPage == 2) {
                        callback.invoke()
                    } else {
                        // animateScrollToPage suspends, so it has to run in a coroutine. The
                        // target is read from currentPage when the tap happens.
                        scope.launch {
                            pagerState.animateScrollToPage(pagerState.currentPage + 1)
                        }
                    }
                }
        ) {
            // The label follows the same last-page test: page 2 shows the kegel_can_i_do string
            // and pages 0 and 1 show kegel_next.
            Text(
                text = stringResource(
                    if (pagerState.currentPage == 2)
                        R.string.kegel_can_i_do
                    else
                        R.string.kegel_next
                ),
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(
                        start = scaledDp(55),
                        end = scaledDp(55)
                    ),
                style = TextStyle(
                    color = colorResource(R.color.card_text_99),
                    fontSize = scaledSp(18),
                    fontWeight = FontWeight(700),
                    textAlign = TextAlign.Center,
                    lineHeight = scaledSp(20)
                )
            )
        }
        // This is a second saved copy of the same DisplayUtils query that isSmallScreen holds,
        // used only to pick a 30 or 60 scaled dp bottom spacer.
        val isSmallBottom = rememberSaveable { mutableStateOf(DisplayUtils.isSmallScreen(context)) }
        if (isSmallBottom.value) {
            Spacer(Modifier.height(scaledDp(30)))
        } else {
            Spacer(Modifier.height(scaledDp(60)))
        }
    }
}

/**
 * One walkthrough step. index chooses the step number, the body string, the image file and the
 * image size. 0 and 1 have their own branches, and any other value falls through to the method 3
 * content.
 */
@Composable
fun KegelMethodItem(index: Int) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // The step number is shown counting from one: index 0 formats as "1" and index 2 as "3".
        Text(
            text = stringResource(R.string.kegel_step, (index + 1).toString()),
            modifier = Modifier.padding(
                start = scaledDp(35),
                top = scaledDp(15),
                end = scaledDp(35)
            ),
            style = TextStyle(
                color = colorResource(R.color.card_text_96),
                fontSize = scaledSp(21),
                fontWeight = FontWeight(700)
            )
        )
        Text(
            text = stringResource(
                when (index) {
                    0 -> R.string.kegel_method_1
                    1 -> R.string.kegel_method_2
                    else -> R.string.kegel_method_3
                }
            ),
            modifier = Modifier.padding(
                start = scaledDp(35),
                top = scaledDp(16),
                end = scaledDp(35)
            ),
            style = TextStyle(
                color = colorResource(R.color.card_text_131),
                fontSize = scaledSp(15),
                fontWeight = FontWeight(400),
                lineHeight = scaledSp(25)
            )
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // The file name and the size are chosen by index. For example, index 1 loads "<image
            // dir>/ic_kegel_method_2.webp" at 128 by 120 scaled dp, and index 2 or higher loads
            // method 3 at 79 by 114.
            Image(
                bitmap = BitmapLoader.load(
                    context,
                    StorageUtils.getImageDir(context) + when (index) {
                        0 -> "/ic_kegel_method_1.webp"
                        1 -> "/ic_kegel_method_2.webp"
                        else -> "/ic_kegel_method_3.webp"
                    }
                ).asImageBitmap(),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(
                        when (index) {
                            0 -> scaledDp(100)
                            1 -> scaledDp(128)
                            else -> scaledDp(79)
                        }
                    )
                    .height(
                        when (index) {
                            0 -> scaledDp(90)
                            1 -> scaledDp(120)
                            else -> scaledDp(114)
                        }
                    )
            )
        }
    }
}

/**
 * Five-page tips flow: 0 WhosNotSuitable, 1 WhatKegel, 2 WhatAreTheBenefits, 3 CanIDoKegel and 4
 * HowToDoKegelDetail. isDismissable picks the first page (0 when true, 1 when false) and also
 * which pages the effect below skips past. isBlocked and blockDismissRequest go to the bottom
 * sheet. blockDismissRequest is also called by the header's start button, by the header's second
 * close request and at the end of the walkthrough.
 */
@Composable
fun KegelTipsDialog(
    isBlocked: Boolean,
    isDismissable: Boolean,
    blockDismissRequest: () -> Unit
) {
    // Set to false at the start of every page change and set to true only when the effect below
    // jumps to page 3.
    val isOpen = rememberSaveable { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // The page count of 5 must match the five when branches in the pager content.
    val pagerState = rememberPagerState(if (isDismissable) 0 else 1) { 5 }
    val currentPage = pagerState.currentPage
    // Keyed on currentPage, so each page change cancels the running block, even during its 300 ms
    // delay, and starts a new one. After the delay it reads currentPage again. Example: when
    // dismissable, the flow starts on 0; tapping a WhosNotSuitable row scrolls to 2; the effect
    // restarts, waits 300 ms, sees page 2 and jumps to page 3.
    LaunchedEffect(currentPage) {
        isOpen.value = false
        delay(300)
        if (isDismissable) {
            when (pagerState.currentPage) {
                1, 2 -> {
                    pagerState.scrollToPage(3)
                    isOpen.value = true
                }
            }
        } else {
            // When not dismissable the flow starts on page 1, which is not in this set, so
            // WhatKegel stays until a question is tapped. That tap scrolls to 2, and 300 ms later
            // the effect moves on to page 3.
            when (pagerState.currentPage) {
                0, 2 -> {
                    pagerState.scrollToPage(3)
                    isOpen.value = true
                }
            }
        }
    }
    // Stays false until the header's first close request has finished its jump. This makes that
    // callback work in two stages.
    val isClose = rememberSaveable { mutableStateOf(false) }
    // The sheet receives isBlocked and a lambda that forwards to blockDismissRequest. The
    // parameter of its content lambda is ignored.
    KegelPreDialogBottomSheet(
        isBlocked = isBlocked,
        blockDismissRequest = { blockDismissRequest() }
    ) { _ ->
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // First close request: scroll to page 3, then set isClose 300 ms later. Any request
            // after that calls blockDismissRequest. A second request inside those 300 ms finds
            // isClose still false, so it launches another jump to page 3 instead of dismissing.
            KegelTipsHeader(blockDismissRequest = { blockDismissRequest.invoke() }, onClose = {
                if (isClose.value) {
                    blockDismissRequest.invoke()
                } else {
                    scope.launch {
                        pagerState.scrollToPage(3)
                        delay(300)
                        isClose.value = true
                    }
                }
            })
            // With userScrollEnabled false, swipes cannot change the page; only the scrollToPage
            // calls here and in the effect do. beyondViewportPageCount 2 keeps pages up to two
            // away composed. On page 1, for example, pages 0, 2 and 3 are composed too, so their
            // list-filling and scroll-reset effects run before they are shown.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                userScrollEnabled = false,
                beyondViewportPageCount = 2
            ) {
                // Every page moves forward without animation: 0 to 2, 1 to 2, 2 to 3, 3 to 4, and
                // page 4 ends with blockDismissRequest.
                when (it) {
                    0 -> WhosNotSuitable {
                        scope.launch {
                            pagerState.scrollToPage(2)
                        }
                    }

                    // WhatKegel passes the index of the tapped question, but this lambda ignores
                    // it, so every question leads to page 2.
                    1 -> WhatKegel {
                        scope.launch {
                            pagerState.scrollToPage(2)
                        }
                    }

                    2 -> WhatAreTheBenefits {
                        scope.launch {
                            pagerState.scrollToPage(3)
                        }
                    }

                    3 -> CanIDoKegel {
                        scope.launch {
                            pagerState.scrollToPage(4)
                        }
                    }

                    4 -> HowToDoKegelDetail {
                        blockDismissRequest.invoke()
                    }
                }
            }
        }
    }
}


/**
 * Static list page: a heading, three dash-bulleted lines, and a "got it" pill at the bottom that
 * invokes blockDismissRequest.
 */
@Composable
fun KegelTipsList(blockDismissRequest: () -> Unit) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        Text(
            text = stringResource(R.string.kegel_what_is),
            modifier = Modifier.padding(
                start = scaledDp(35),
                top = scaledDp(15),
                end = scaledDp(35)
            ),
            style = TextStyle(
                color = colorResource(R.color.card_text_96),
                fontSize = scaledSp(21),
                fontWeight = FontWeight(700)
            )
        )
        // The dash is its own Text and the line of text is padded 11 scaled dp after it, so
        // wrapped lines start under the text rather than under the dash.
        Row(
            modifier = Modifier
                .padding(
                    start = scaledDp(35),
                    top = scaledDp(24),
                    end = scaledDp(35)
                )
        ) {
            Text(
                "-",
                style = TextStyle(
                    color = colorResource(R.color.card_text_131),
                    fontSize = scaledSp(15),
                    fontWeight = FontWeight(400),
                    lineHeight = scaledSp(25)
                )
            )
            Text(
                text = stringResource(R.string.kegel_what_is_1),
                modifier = Modifier
                    .padding(start = scaledDp(11)),
                style = TextStyle(
                    color = colorResource(R.color.card_text_131),
                    fontSize = scaledSp(15),
                    fontWeight = FontWeight(400),
                    lineHeight = scaledSp(25)
                )
            )
        }
        Row(
            modifier = Modifier
                .padding(
                    start = scaledDp(35),
                    top = scaledDp(20),
                    end = scaledDp(35)
                )
        ) {
            Text(
                "-",
                style = TextStyle(
                    color = colorResource(R.color.card_text_131),
                    fontSize = scaledSp(15),
                    fontWeight = FontWeight(400),
                    lineHeight = scaledSp(25)
                )
            )
            Text(
                text = stringResource(R.string.kegel_what_is_2),
                modifier = Modifier
                    .padding(start = scaledDp(11)),
                style = TextStyle(
                    color = colorResource(R.color.card_text_131),
                    fontSize = scaledSp(15),
                    fontWeight = FontWeight(400),
                    lineHeight = scaledSp(25)
                )
            )
        }
        Row(
            modifier = Modifier
                .padding(
                    start = scaledDp(35),
                    top = scaledDp(20),
                    end = scaledDp(35)
                )
        ) {
            Text(
                "-",
                style = TextStyle(
                    color = colorResource(R.color.card_text_131),
                    fontSize = scaledSp(15),
                    fontWeight = FontWeight(400),
                    lineHeight = scaledSp(25)
                )
            )
            Text(
                text = stringResource(R.string.kegel_what_is_3),
                modifier = Modifier
                    .padding(start = scaledDp(11)),
                style = TextStyle(
                    color = colorResource(R.color.card_text_131),
                    fontSize = scaledSp(15),
                    fontWeight = FontWeight(400),
                    lineHeight = scaledSp(25)
                )
            )
        }
        // This empty weighted box takes the leftover height and pushes the button down. The
        // button's own 126 scaled dp top padding keeps a gap even when nothing is left over.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        )
        Box(
            modifier = Modifier
                .padding(
                    start = scaledDp(30),
                    top = scaledDp(126),
                    end = scaledDp(30)
                )
                .fillMaxWidth()
                .height(scaledDp(58))
                .background(
                    color = colorResource(R.color.card_background_103),
                    shape = RoundedCornerShape(100)
                )
                .clip(RoundedCornerShape(100))
                .clickableItem {
                    blockDismissRequest.invoke()
                }
        ) {
            Text(
                text = stringResource(R.string.kegel_got_it),
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(
                        start = scaledDp(55),
                        end = scaledDp(55)
                    ),
                style = TextStyle(
                    color = colorResource(R.color.card_text_99),
                    fontSize = scaledSp(18),
                    fontWeight = FontWeight(700),
                    textAlign = TextAlign.Center,
                    lineHeight = scaledSp(20)
                )
            )
        }
        val isSmallScreen = rememberSaveable { mutableStateOf(DisplayUtils.isSmallScreen(context)) }
        if (isSmallScreen.value) {
            Spacer(Modifier.height(scaledDp(30)))
        } else {
            Spacer(Modifier.height(scaledDp(60)))
        }
    }
}

/**
 * Header layer. A Box stacks two full-size Columns: the first places a picture at the end edge,
 * and the second lays out the avatar, two speech bubbles, a start button and a learn-more link,
 * with weighted spacers between them. The start button invokes blockDismissRequest and the link
 * invokes onClose.
 */
@Composable
fun KegelTipsHeader(blockDismissRequest: () -> Unit, onClose: () -> Unit) {
    val context = LocalContext.current
    Box(modifier = Modifier.fillMaxSize()) {
        // Background picture in the top end corner
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // fillMaxHeight takes a fraction of the Box's height, so the picture's top moves with
            // screen height rather than sitting at a fixed dp. For example, a 800 dp tall box
            // gives a gap of about 105 dp.
            Spacer(
                modifier = Modifier
                    .fillMaxHeight(0.13084112f)
            )
            Image(
                bitmap = BitmapLoader.load(
                    context,
                    StorageUtils.getImageDir(context) + "/ic_kegel_tips_main_bg.webp"
                ).asImageBitmap(),
                contentDescription = "", modifier = Modifier
                    .align(Alignment.End)
                    .width(scaledDp(87))
                    .height(scaledDp(154))
            )
        }
        // Only the spacers in this column have weights. The children with a fixed size are
        // measured first, and the spacers split the rest in proportion to weights that add up to
        // about 1. With 400 dp left over, the 0.41509435 spacer gets about 166 dp and the
        // 0.047169812 one about 19 dp.
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            Spacer(
                modifier = Modifier
                    .weight(0.20125785f)
            )
            // A 76 scaled dp square with a fully rounded filled background, and the avatar image
            // drawn at the same size on top of it.
            Box(
                modifier = Modifier
                    .padding(start = scaledDp(35))
                    .size(scaledDp(76))
                    .background(
                        color = Color(0xFFCECFFF),
                        shape = RoundedCornerShape(100)
                    )
            ) {
                Image(
                    bitmap = BitmapLoader.load(
                        context,
                        StorageUtils.getImageDir(context) + "/ic_kegel_avatar.webp"
                    ).asImageBitmap(),
                    contentDescription = "", modifier = Modifier
                        .size(scaledDp(76))
                )
            }
            Spacer(
                modifier = Modifier
                    .weight(0.1572327f)
            )
            // Speech-bubble shape: a 2 scaled dp top-start corner and 20 scaled dp on the others,
            // so only the top-start corner stays nearly square. The Box wraps its text.
            Box(
                modifier = Modifier
                    .padding(start = scaledDp(35))
                    .background(
                        color = colorResource(R.color.card_background_107),
                        shape = RoundedCornerShape(
                            topStart = scaledDp(2),
                            topEnd = scaledDp(20),
                            bottomEnd = scaledDp(20),
                            bottomStart = scaledDp(20)
                        )
                    )
            ) {
                Text(
                    text = stringResource(R.string.kegel_tips_hello),
                    modifier = Modifier
                        .padding(
                            start = scaledDp(21),
                            top = scaledDp(13),
                            end = scaledDp(25),
                            bottom = scaledDp(14)
                        )
                        .align(Alignment.CenterStart),
                    color = colorResource(R.color.card_text_97),
                    fontSize = scaledSp(18),
                    fontWeight = FontWeight(600),
                    lineHeight = scaledSp(30)
                )
            }
            Spacer(
                modifier = Modifier
                    .weight(0.05345912f)
            )
            // Same bubble shape as the greeting. The extra 50 scaled dp end padding limits how
            // wide the wrapped intro text can grow.
            Box(
                modifier = Modifier
                    .padding(
                        start = scaledDp(35),
                        end = scaledDp(50)
                    )
                    .background(
                        color = colorResource(R.color.card_background_107),
                        shape = RoundedCornerShape(
                            topStart = scaledDp(2),
                            topEnd = scaledDp(20),
                            bottomEnd = scaledDp(20),
                            bottomStart = scaledDp(20)
                        )
                    )
            ) {
                Text(
                    text = stringResource(R.string.kegel_tips_intro),
                    modifier = Modifier
                        .padding(
                            start = scaledDp(21),
                            top = scaledDp(13),
                            end = scaledDp(20),
                            bottom = scaledDp(17)
                        )
                        .align(Alignment.CenterStart),
                    color = colorResource(R.color.card_text_97),
                    fontSize = scaledSp(18),
                    fontWeight = FontWeight(600),
                    lineHeight = scaledSp(30)
                )
            }
            Spacer(
                modifier = Modifier
                    .weight(0.41509435f)
            )
            // The corner radius of 29 is half the 58 scaled dp height, so both ends are half
            // circles. clip before clickableItem keeps anything clickableItem draws inside that
            // shape.
            Box(
                modifier = Modifier
                    .padding(
                        start = scaledDp(47),
                        end = scaledDp(43)
                    )
                    .height(scaledDp(58))
                    .fillMaxWidth()
                    .background(
                        color = colorResource(R.color.card_text_93),
                        shape = RoundedCornerShape(scaledDp(29))
                    )
                    .clip(RoundedCornerShape(scaledDp(29)))
                    .clickableItem {
                        blockDismissRequest.invoke()
                    }
            ) {
                Text(
                    text = stringResource(R.string.kegel_start_now),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(
                            start = scaledDp(21),
                            top = scaledDp(13),
                            end = scaledDp(25),
                            bottom = scaledDp(17)
                        ),
                    color = Color.White,
                    fontSize = scaledSp(20),
                    fontWeight = FontWeight(600),
                    lineHeight = scaledSp(30)
                )
            }
            Spacer(
                modifier = Modifier
                    .weight(0.047169812f)
            )
            // fillMaxWidth makes the whole row tappable, not just the glyphs, and TextAlign.Center
            // keeps the text centred within it.
            Text(
                text = stringResource(R.string.kegel_learn_more),
                modifier = Modifier
                    .padding(
                        top = scaledDp(10),
                        bottom = scaledDp(10)
                    )
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
                    .clickableItem {
                        onClose.invoke()
                    },
                color = colorResource(R.color.card_text_93),
                fontSize = scaledSp(20),
                fontWeight = FontWeight(600),
                textAlign = TextAlign.Center,
                lineHeight = scaledSp(30)
            )
            Spacer(
                modifier = Modifier
                    .weight(0.12578617f)
            )
        }
    }
}

/**
 * Top bar. The back arrow is drawn only when isBlocked is true; the close icon is always drawn at
 * the top end.
 */
@Composable
fun KegelTopBar(
    isBlocked: Boolean,
    onBack: () -> Unit,
    onClose: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(scaledDp(56))
    ) {
        if (isBlocked == true) {
            // Modifier order matters here: outer padding of 9, a 48 scaled dp box, then inner
            // padding of 12. That leaves a 24 scaled dp area (48 − 2×12) for the icon, and clip
            // and clickableItem come after the inner padding, so they act on that 24 dp area only.
            Image(
                imageVector = ImageVector.vectorResource(id = R.drawable.vector_back),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(
                        start = scaledDp(9),
                        top = scaledDp(9)
                    )
                    .size(scaledDp(48))
                    .padding(scaledDp(12))
                    .clip(RoundedCornerShape(100))
                    .clickableItem {
                        onBack.invoke()
                    },
                colorFilter = ColorFilter.tint(colorResource(R.color.card_background_108)),
            )
        }
        // The close icon sits 18 scaled dp in from the top and end edges, and the click goes
        // through clickableIcon.
        Image(
            imageVector = ImageVector.vectorResource(id = R.drawable.vector_kegel_close),
            contentDescription = "",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(
                    top = scaledDp(18),
                    end = scaledDp(18)
                )
                .clickableIcon {
                    onClose.invoke()
                },
        )
    }
}

/**
 * Benefits page. On entering composition it writes four entries into the model's benefits list,
 * then draws the collected list as picture, title and text blocks. A tap on any block invokes
 * onClose; in KegelTipsDialog that jumps to page 3.
 */
@Composable
fun WhatAreTheBenefits(onClose: () -> Unit) {
    val context = LocalContext.current
    // viewModel() returns the instance for the nearest ViewModelStoreOwner. WhosNotSuitable and
    // WhatKegel request the same class, so under one owner the three pages share an instance, and
    // each writes only its own list.
    val model: KegelTipsViewModel = viewModel()
    val benefitsList = model.benefits.collectAsStateWithLifecycle()
    // The list is rebuilt and reassigned each time this page enters composition. The assignment
    // makes benefitsList emit and the LazyColumn recompose. Until then the column shows whatever
    // the model already held.
    LaunchedEffect(Unit) {
        val list = ArrayList<BenefitItem>()
        list.add(BenefitItem("ic_kegel_sex_life", R.string.kegel_benefit_sex_life, R.string.kegel_benefit_sex_life_text, 100, 84))
        list.add(BenefitItem("ic_kege_pregnancy", R.string.kegel_benefit_pregnancy, R.string.kegel_benefit_pregnancy_text, 100, 132))
        list.add(BenefitItem("ic_kegel_privacy", R.string.kegel_benefit_privacy, R.string.kegel_benefit_privacy_text, 100, 62))
        list.add(BenefitItem("ic_kegel_selfcare", R.string.tab_self_care, R.string.kegel_benefit_selfcare_text, 90, 90))
        model.mutableBenefits.value = list
    }
    val lazyListState = rememberLazyListState()
    // rememberLazyListState is saveable and can restore an old scroll offset. This effect puts the
    // list back at the first item once per entry into composition.
    LaunchedEffect(Unit) {
        lazyListState.scrollToItem(0, 0)
    }
    LazyColumn(modifier = Modifier.fillMaxSize(), state = lazyListState) {
        // Rows are addressed by position only, with no stable keys, and each one is read from the
        // current value at that index.
        items(benefitsList.value.size) {
            val item = benefitsList.value[it]
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = scaledDp(35),
                        top = scaledDp(15),
                        end = scaledDp(35)
                    )
                    .clickableItem {
                        onClose.invoke()
                    }
            ) {
                // The path is the image directory, a slash, imageName and ".webp". For example,
                // "ic_kegel_privacy" becomes "<image dir>/ic_kegel_privacy.webp", so every
                // imageName, including "ic_kege_pregnancy", must match a stored file exactly. The
                // size comes from the item's width and height.
                Image(
                    bitmap = BitmapLoader.load(
                        context,
                        StorageUtils.getImageDir(context) + "/" + item.imageName + ".webp"
                    ).asImageBitmap(),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .width(scaledDp(item.width))
                        .height(scaledDp(item.height))
                )
                Text(
                    text = stringResource(item.titleRes),
                    style = TextStyle(
                        color = colorResource(R.color.card_text_96),
                        fontSize = scaledSp(18),
                        fontWeight = FontWeight(700)
                    )
                )
                Text(
                    text = stringResource(item.contentRes),
                    style = TextStyle(
                        color = colorResource(R.color.card_text_131),
                        fontSize = scaledSp(15),
                        fontWeight = FontWeight(400),
                        lineHeight = scaledSp(25)
                    )
                )
            }
        }
    }
}

/**
 * Question list page. On entering composition it writes four string ids into the model's questions
 * list and draws each one as a tappable line. A tap passes the row index (0 to 3) to onBack;
 * tapping the kegel_can_i_do line, for example, passes 2.
 */
@Composable
fun WhatKegel(onBack: (Int) -> Unit) {
    val model: KegelTipsViewModel = viewModel()
    val kegelDataItems = model.questions.collectAsStateWithLifecycle()
    // The order of this list sets the index that onBack receives, so reordering it changes what a
    // caller that uses the index sees.
    LaunchedEffect(Unit) {
        val list = ArrayList<Int>()
        list.add(R.string.kegel_who_not_suitable)
        list.add(R.string.kegel_how_to_do)
        list.add(R.string.kegel_can_i_do)
        list.add(R.string.kegel_what_is)
        model.mutableQuestions.value = list
    }
    val lazyListState = rememberLazyListState()
    // Resets a saved scroll position to the top each time the page enters composition, as in
    // WhatAreTheBenefits.
    LaunchedEffect(Unit) {
        lazyListState.scrollToItem(0, 0)
    }
    LazyColumn(modifier = Modifier.fillMaxSize(), state = lazyListState) {
        items(kegelDataItems.value.size) {
            Text(
                text = stringResource(kegelDataItems.value[it]),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = scaledDp(35),
                        top = scaledDp(15),
                        end = scaledDp(35)
                    )
                    .clickableItem {
                        // `it` is the index from the enclosing items block, captured for this
                        // row's click.
                        onBack.invoke(it)
                    },
                style = TextStyle(
                    color = colorResource(R.color.card_text_131),
                    fontSize = scaledSp(15),
                    fontWeight = FontWeight(400),
                    lineHeight = scaledSp(30)
                )
            )
        }
    }
}

/**
 * Page listing who the exercises are not suitable for. On entering composition it writes three
 * entries into the model's notSuitableItems list and draws each as a picture followed by text. A
 * tap on any row invokes onClose; in KegelTipsDialog that jumps to page 2.
 */
@Composable
fun WhosNotSuitable(onClose: () -> Unit) {
    val context = LocalContext.current
    val model: KegelTipsViewModel = viewModel()
    val notSuitableList = model.notSuitableItems.collectAsStateWithLifecycle()
    // Rebuilt and reassigned on every entry into composition, like the other list pages. Each
    // entry holds a text id, a drawn size and the stem of an image file name.
    LaunchedEffect(Unit) {
        val list = ArrayList<NotSuitableItem>()
        list.add(NotSuitableItem(R.string.kegel_not_suitable_1, 90, 90, "ic_who_is_not_suitable_women_1"))
        list.add(NotSuitableItem(R.string.kegel_not_suitable_2, 110, 86, "ic_who_is_not_suitable_women_2"))
        list.add(NotSuitableItem(R.string.kegel_not_suitable_3, 91, 90, "ic_who_is_not_suitable_women_3"))
        model.mutableNotSuitableItems.value = list
    }
    val lazyListState = rememberLazyListState()
    // Resets a saved scroll position to the top each time the page enters composition, as in
    // WhatAreTheBenefits.
    LaunchedEffect(Unit) {
        lazyListState.scrollToItem(0, 0)
    }
    LazyColumn(modifier = Modifier.fillMaxSize(), state = lazyListState) {
        items(notSuitableList.value.size) {
            val item = notSuitableList.value[it]
            // Vertical centring lines the text up with pictures of different heights, for example
            // 86 against 90 scaled dp.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = scaledDp(35),
                        top = scaledDp(15),
                        end = scaledDp(35)
                    )
                    .clickableItem {
                        onClose.invoke()
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Loaded from "<image dir>/" + imageName + ".webp" at the item's own width and
                // height, so each row's picture can have a different size.
                Image(
                    bitmap = BitmapLoader.load(
                        context,
                        StorageUtils.getImageDir(context) + "/" + item.imageName + ".webp"
                    ).asImageBitmap(),
                    contentDescription = "",
                    modifier = Modifier
                        .width(scaledDp(item.width))
                        .height(scaledDp(item.height))
                )
                Text(
                    text = stringResource(item.textRes),
                    modifier = Modifier
                        .padding(start = scaledDp(11)),
                    style = TextStyle(
                        color = colorResource(R.color.card_text_131),
                        fontSize = scaledSp(15),
                        fontWeight = FontWeight(400),
                        lineHeight = scaledSp(25)
                    )
                )
            }
        }
    }
}
