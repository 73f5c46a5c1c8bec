/*
 * Draws the Kegel level list: a scrolling column with a tall illustrated header followed by one
 * timeline row per level, under a top bar that fills in once the header title scrolls away.
 * KegelListPage loads items from KegelViewModel and reads the current level number from
 * preferences. It passes that number to each KegelListItem, which compares it with the row's
 * 1-based index to pick the completed, current or locked layout. KegelListHeader reports its
 * title's visibility back to the page, which stores it in the view model so the overlay bar can
 * react. Two tip dialogs share the page: one shown automatically on the first visit and one opened
 * from the help controls.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.view.DrawableImage
import com.dralavia.periodcalendar.newui.ui.view.KegelTopBar
import com.dralavia.periodcalendar.newui.ui.view.noRippleClickable
import com.dralavia.periodcalendar.newui.ui.view.onVisibilityChange
import common.ImageUtils
import dimens.scaledDp
import dimens.scaledSp
import kegel.KegelItem
import kegel.KegelViewModel
import kotlinx.coroutines.delay
import prefs.PreferenceStore
import prefs.PreferenceUtils
import theme.cardColor
import theme.primaryColor
import theme.titleColor
import utils.ActivityUtils
import utils.FileUtils

/**
 * Renders one level row; index is 1-based (the caller passes position + 1), and currentIndex is
 * the level number treated as in progress.
 */
@Composable
fun KegelListItem(
    kegelViewModel: KegelViewModel,
    index: Int,
    currentIndex: Int,
    isLast: Boolean,
    item: KegelItem,
    navController: NavHostController,
) {
    val activity = LocalContext.current as ComponentActivity
    // The subtitle is read from the view model only on the first composition of this row and then
    // kept, so later changes to the item do not update it.
    val subtitle = remember { mutableStateOf(kegelViewModel.getItemSubtitle(item)) }

    // Rows before the current level are completed, the matching row is current, and later rows are
    // locked; e.g. with currentIndex 4, levels 1–3 are completed, 4 is current and 5 onward are
    // locked.
    if (index < currentIndex) {
        // Completed level
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = if (isLast) scaledDp(50) else scaledDp(0))
                .height(if (index == 1) scaledDp(108) else scaledDp(87))
        ) {
            // The timeline rail is a 3dp column at 32dp from the start, split into an upper and a
            // lower segment so each end can be hidden independently.
            Column(modifier = Modifier.padding(start = scaledDp(32)).fillMaxHeight()) {
                // The upper half is transparent for level 1 so the rail does not extend above the
                // first row.
                Box(
                    Modifier.width(scaledDp(3)).fillMaxHeight(0.5f)
                        .background(if (index == 1) Color.Transparent else primaryColor())
                )
                // Inside a Column, fillMaxHeight(1f) takes the height left after the upper half,
                // forming the lower segment, which is hidden on the last row.
                Box(
                    Modifier.width(scaledDp(3)).fillMaxHeight(1f)
                        .background(if (isLast) Color.Transparent else primaryColor())
                )
            }
            // The 18dp check marker starts at 25dp, so its centre sits at 34dp, over the 32–35dp
            // rail.
            DrawableImage(
                Modifier.align(Alignment.CenterStart).padding(start = scaledDp(25)).size(scaledDp(18)),
                R.drawable.vector_kegel_finish
            )
            // The card is 75dp tall with 6dp above and below, which fills the 87dp row; level 1
            // uses 26dp on top, which is why its row is 108dp. Tapping a completed card opens that
            // level again.
            Box(
                modifier = Modifier
                    .padding(
                        start = scaledDp(59),
                        top = if (index == 1) scaledDp(26) else scaledDp(6),
                        end = scaledDp(22),
                        bottom = scaledDp(6)
                    )
                    .fillMaxWidth()
                    .height(scaledDp(75))
                    .shadow(
                        scaledDp(4),
                        RoundedCornerShape(scaledDp(16)),
                        ambientColor = Color(0x33000000),
                        spotColor = Color(0x33000000)
                    )
                    .background(cardColor(), RoundedCornerShape(scaledDp(16)))
                    .noRippleClickable { openKegelLevel(activity, navController, index) }
            ) {
                Column(modifier = Modifier.align(Alignment.CenterStart).padding(start = scaledDp(16))) {
                    Text(
                        text = stringResource(R.string.kegel_level, index.toString()),
                        color = colorResource(R.color.card_text_92),
                        fontSize = scaledSp(20),
                        fontWeight = FontWeight(700),
                        letterSpacing = 0.5.sp,
                    )
                    Text(
                        text = stringResource(R.string.kegel_level_duration, subtitle.value),
                        modifier = Modifier.padding(start = scaledDp(4)),
                        color = colorResource(R.color.card_text_41),
                        fontSize = scaledSp(14),
                        fontWeight = FontWeight(400),
                        letterSpacing = 0.3.sp,
                    )
                }
                // The finish badge sits 36dp from the end, leaving room for the 12dp-inset arrow
                // beside it.
                Image(
                    imageVector = ImageVector.vectorResource(R.drawable.vector_kegel_finish_badge),
                    contentDescription = "",
                    modifier = Modifier.align(Alignment.CenterEnd).padding(end = scaledDp(36)),
                )
                Image(
                    imageVector = ImageVector.vectorResource(R.drawable.vector_arrow_right),
                    contentDescription = "",
                    modifier = Modifier.align(Alignment.CenterEnd).padding(end = scaledDp(12)),
                    colorFilter = ColorFilter.tint(colorResource(R.color.card_background_100)),
                )
            }
        }
    } else if (index == currentIndex) {
        // Current level, with a start button
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = if (isLast) scaledDp(50) else scaledDp(0))
                .height(if (index == 1) scaledDp(170) else scaledDp(150))
        ) {
            // Above the current level the rail is drawn in the primary colour, like completed
            // rows; below it the rail switches to the grey used for locked rows.
            Column(modifier = Modifier.padding(start = scaledDp(32)).fillMaxHeight()) {
                Box(
                    Modifier.width(scaledDp(3)).fillMaxHeight(0.5f)
                        .background(if (index == 1) Color.Transparent else primaryColor())
                )
                Box(
                    Modifier.width(scaledDp(3)).fillMaxHeight(1f)
                        .background(if (isLast) Color.Transparent else colorResource(R.color.card_background_102))
                )
            }
            // A 20dp ring at 24dp also centres at 34dp. The percent corner radius turns the square
            // into a circle, and the border is drawn over the clipped background fill.
            Box(
                Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = scaledDp(24))
                    .border(scaledDp(5), primaryColor(), RoundedCornerShape(100))
                    .width(scaledDp(20))
                    .height(scaledDp(20))
                    .clip(RoundedCornerShape(100))
                    .background(colorResource(R.color.screen_background))
            )
            // This card has no fixed height, so its size comes from the 71dp title area plus the
            // 158dp button and its padding, limited by the 150dp or 170dp row box. Both the card
            // and the button inside it call the same openKegelLevel action.
            Column(
                modifier = Modifier
                    .padding(
                        start = scaledDp(59),
                        top = if (index == 1) scaledDp(26) else scaledDp(6),
                        end = scaledDp(22),
                        bottom = scaledDp(6)
                    )
                    .fillMaxWidth()
                    .shadow(
                        scaledDp(4),
                        RoundedCornerShape(scaledDp(16)),
                        ambientColor = Color(0x33000000),
                        spotColor = Color(0x33000000)
                    )
                    .background(cardColor(), RoundedCornerShape(scaledDp(16)))
                    .noRippleClickable { openKegelLevel(activity, navController, index) }
            ) {
                Box(modifier = Modifier.height(scaledDp(71)).fillMaxWidth()) {
                    Column(modifier = Modifier.align(Alignment.CenterStart).padding(start = scaledDp(16))) {
                        Text(
                            text = stringResource(R.string.kegel_level, index.toString()),
                            color = colorResource(R.color.card_text_92),
                            fontSize = scaledSp(20),
                            fontWeight = FontWeight(700),
                            letterSpacing = 0.5.sp,
                        )
                        Text(
                            text = stringResource(R.string.kegel_level_duration, subtitle.value),
                            modifier = Modifier.padding(start = scaledDp(4)),
                            color = colorResource(R.color.card_text_41),
                            fontSize = scaledSp(14),
                            fontWeight = FontWeight(400),
                            letterSpacing = 0.3.sp,
                        )
                    }
                    Image(
                        imageVector = ImageVector.vectorResource(R.drawable.vector_arrow_right),
                        contentDescription = "",
                        modifier = Modifier.align(Alignment.CenterEnd).padding(end = scaledDp(12)),
                        colorFilter = ColorFilter.tint(colorResource(R.color.card_background_100)),
                    )
                }
                // The start button is inset 10dp on the left, right and bottom inside the card.
                Box(
                    modifier = Modifier
                        .padding(start = scaledDp(10), end = scaledDp(10), bottom = scaledDp(10))
                        .fillMaxWidth()
                        .height(scaledDp(158))
                        .clip(RoundedCornerShape(scaledDp(10)))
                        .background(primaryColor())
                        .noRippleClickable { openKegelLevel(activity, navController, index) }
                ) {
                    Row(modifier = Modifier.align(Alignment.Center)) {
                        Image(
                            imageVector = ImageVector.vectorResource(R.drawable.vector_soundscapes_start),
                            contentDescription = "",
                            modifier = Modifier.size(scaledDp(12), scaledDp(14)).align(Alignment.CenterVertically),
                        )
                        Text(
                            text = stringResource(R.string.kegel_start_now),
                            modifier = Modifier.padding(start = scaledDp(10)).align(Alignment.CenterVertically),
                            color = Color(0xFFFFFFFF),
                            fontSize = scaledSp(20),
                            fontWeight = FontWeight(700),
                        )
                    }
                }
            }
        }
    } else {
        // Locked level
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = if (isLast) scaledDp(50) else scaledDp(0))
                .height(scaledDp(87))
        ) {
            // Locked rows draw both rail segments in grey with no special case for level 1, so the
            // upper segment is always visible here.
            Column(modifier = Modifier.padding(start = scaledDp(32)).fillMaxHeight()) {
                Box(
                    Modifier.width(scaledDp(3)).fillMaxHeight(0.5f)
                        .background(colorResource(R.color.card_background_102))
                )
                Box(
                    Modifier.width(scaledDp(3)).fillMaxHeight(1f)
                        .background(if (isLast) Color.Transparent else colorResource(R.color.card_background_102))
                )
            }
            // The locked marker is a hollow 18dp circle at 25dp with a thin grey border, so it
            // lines up with the completed check marker.
            Box(
                Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = scaledDp(25))
                    .border(scaledDp(2), colorResource(R.color.card_background_102), RoundedCornerShape(100))
                    .width(scaledDp(18))
                    .height(scaledDp(18))
                    .clip(RoundedCornerShape(100))
                    .background(colorResource(R.color.screen_background8))
            )
            // The locked card has no click handler, so a level past the current one cannot be
            // opened from this list.
            Box(
                modifier = Modifier
                    .padding(
                        start = scaledDp(59),
                        top = if (index == 1) scaledDp(26) else scaledDp(6),
                        end = scaledDp(22),
                        bottom = scaledDp(6)
                    )
                    .fillMaxWidth()
                    .height(scaledDp(75))
                    .shadow(
                        scaledDp(4),
                        RoundedCornerShape(scaledDp(16)),
                        ambientColor = Color(0x33000000),
                        spotColor = Color(0x33000000)
                    )
                    .background(cardColor(), RoundedCornerShape(scaledDp(16)))
            ) {
                Column(modifier = Modifier.align(Alignment.CenterStart).padding(start = scaledDp(16))) {
                    // The level title uses titleColor() here instead of the card_text_92 colour
                    // used for completed and current levels.
                    Text(
                        text = stringResource(R.string.kegel_level, index.toString()),
                        color = titleColor(),
                        fontSize = scaledSp(20),
                        fontWeight = FontWeight(700),
                        letterSpacing = 0.5.sp,
                    )
                    Text(
                        text = stringResource(R.string.kegel_level_duration, subtitle.value),
                        modifier = Modifier.padding(start = scaledDp(4)),
                        color = colorResource(R.color.card_text_41),
                        fontSize = scaledSp(14),
                        fontWeight = FontWeight(400),
                        letterSpacing = 0.3.sp,
                    )
                }
                // The lock icon replaces the arrow at the same 12dp end inset.
                Image(
                    imageVector = ImageVector.vectorResource(R.drawable.vector_kegel_lock),
                    contentDescription = "",
                    modifier = Modifier.align(Alignment.CenterEnd).padding(end = scaledDp(12)),
                    colorFilter = ColorFilter.tint(colorResource(R.color.card_background_101)),
                )
            }
        }
    }
}

/**
 * Screen entry point: it builds the level list, the overlay top bar and two tip dialogs, and its
 * one-time effect scrolls to the current level and records the first visit.
 */
@Composable
fun KegelListPage(navController: NavHostController) {

    val activity = LocalContext.current as ComponentActivity

    val kegelViewModel: KegelViewModel = viewModel()
    val kegelItems = kegelViewModel.kegelItems.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()

    // This value is not remembered, so the preference is read again on every recomposition. It is
    // only consulted inside the one-time effect below.
    val isLong = mutableStateOf(PreferenceUtils.getStore(activity)?.getBoolean("kegel_tips", true) ?: true)
    // Controls the first-visit tips dialog, which is opened by the effect below and cleared when
    // that dialog's lambda runs.
    var isVip by remember { mutableStateOf(false) }
    // Controls the help dialog opened from the header row or the top bar icon.
    var showTips by remember { mutableStateOf(false) }
    // The current level number is the stored unlock day plus 2, read once; a missing store or key
    // gives -1 + 2 = 1, so level 1 is current, while a stored 2 makes level 4 current.
    val isFirst by remember {
        mutableStateOf((PreferenceUtils.getStore(activity)?.getInt("kegel_unlock_day", -1) ?: -1) + 2)
    }

    // Keyed on Unit, this runs once when the page enters composition: it sets up the activity,
    // loads data, scrolls to the current level and handles first-visit tips.
    LaunchedEffect(Unit) {
        ActivityUtils.setup(activity, null, 4)
        kegelViewModel.loadData(activity)
        // Scroll to the current level
        if (isFirst > 1) {
            // The delays suspend this coroutine, so scrolling and the view model flag change
            // happen after loading has started rather than in the same step.
            delay(10)
            // List position 0 is the header and level n sits at position n, so isFirst - 1 scrolls
            // to the level just before the current one. For example, with isFirst 4 the list lands
            // on level 3, with level 4 below it.
            listState.scrollToItem(isFirst - 1, 0)
            delay(50)
            // This sets the view model's showTips property, not the local showTips state that
            // drives the help dialog.
            kegelViewModel.showTips = true
        }
        // The tips are shown once, on the first visit
        if (isLong.value) {
            // On the first visit the preference still holds its default true, so the tips dialog
            // opens and the flag is then written as false for later visits.
            isVip = true
            // If getStore returns null, nothing is written, and the first-visit dialog appears
            // again next time.
            PreferenceUtils.getStore(activity)?.edit()
                ?.let { (it as PreferenceStore.EditorImpl).putBoolean("kegel_tips", false) }
                ?.apply()
        }
    }

    // System back pops the navigation stack, the same as the top bar's back icon.
    BackHandler { navController.popBackStack() }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(colorResource(R.color.screen_background8))
    ) {
        // The header is the list's first item, which shifts each level's list position by one
        // relative to its itemsIndexed index.
        LazyColumn(state = listState) {
            item {
                // The header reports whether its big title is visible; the inverted value tells
                // the view model to show the title in the top bar once the header title scrolls
                // out of view.
                KegelListHeader(
                    onTitleVisibleChange = { visible -> kegelViewModel.setTitleShown(!visible) },
                    onHelpClick = { showTips = true },
                )
            }
            // isLast compares the item's own step with the list size, not its position; e.g. with
            // 5 items, the item whose step is 4 gets the bottom padding and the hidden lower rail.
            itemsIndexed(kegelItems.value) { index, item ->
                KegelListItem(
                    kegelViewModel,
                    index + 1,
                    isFirst,
                    item.step + 1 == kegelItems.value.size,
                    item,
                    navController,
                )
            }
        }

        // The top bar overlays the list. It stays transparent while the header title is visible
        // and takes the header's colour once the title has scrolled away.
        Box(
            modifier = Modifier.background(
                if (kegelViewModel.isTitleShown()) Color(0xFFB6B9FF) else Color.Transparent
            )
        ) {
            if (kegelViewModel.isTitleShown()) {
                // When the title is shown, a blurred tinted band covers the status bar inset plus
                // 52dp behind the bar.
                Box(
                    Modifier
                        .blur(scaledDp(112))
                        .fillMaxWidth()
                        .background(Color(0xFFBACDFF))
                        .windowInsetsPadding(WindowInsets.statusBars)
                        .height(scaledDp(52))
                )
            }
            // An empty title keeps the bar showing only its back icon while the header's own title
            // is on screen.
            val title = if (kegelViewModel.isTitleShown()) stringResource(R.string.kegel_exercise) else ""
            KegelTopBar(
                title,
                { navController.popBackStack() },
                R.drawable.vector_back_new,
                actions = {
                    if (kegelViewModel.isTitleShown()) {
                        // The help icon appears in the bar only when the header, with its own help
                        // row, has scrolled away.
                        Image(
                            painter = painterResource(R.drawable.ic_kegel_help),
                            contentDescription = "",
                            modifier = Modifier.size(scaledDp(32)).noRippleClickable { showTips = true },
                        )
                    }
                },
                showDivider = false,
                iconColorFilter = ColorFilter.tint(Color.Black),
            )
        }

        // Both dialogs are always composed and are toggled by their flags; each trailing lambda
        // clears only its own flag.
        KegelTipsDialog(isVip, true) { isVip = false }
        KegelTipsDialog(showTips, false) { showTips = false }
    }
}

/**
 * Draws the 256dp illustrated header: a colour block, two bitmaps, the large title, the banded
 * footer and the help row. Title visibility changes are forwarded to the caller.
 */
@Composable
fun KegelListHeader(onTitleVisibleChange: (Boolean) -> Unit, onHelpClick: () -> Unit) {
    val context = LocalContext.current
    // Starts as true because the header is on screen when the list first lays out.
    val titleVisible = remember { mutableStateOf(true) }

    Box(modifier = Modifier.height(scaledDp(256))) {
        Box {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(scaledDp(256))
                    .background(Color(0xFFB6B9FF))
            )
            // Both images are loaded by file name from the directory returned by
            // FileUtils.getResourceDir, rather than from app resources.
            val shadowBitmap = ImageUtils.loadBitmap(context, FileUtils.getResourceDir(context) + "/ic_kegel_shadow.webp")
            Image(
                bitmap = shadowBitmap.asImageBitmap(),
                contentDescription = "",
                modifier = Modifier.align(Alignment.TopEnd),
            )
            val flowerBitmap = ImageUtils.loadBitmap(context, FileUtils.getResourceDir(context) + "/ic_kegel_flower.webp")
            Image(
                bitmap = flowerBitmap.asImageBitmap(),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = scaledDp(21), bottom = scaledDp(39))
                    .size(scaledDp(228), scaledDp(192)),
            )
            // The visibility callback updates local state and the caller together, so the page's
            // top bar follows this title.
            Text(
                text = stringResource(R.string.kegel_exercise),
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = scaledDp(24), bottom = scaledDp(80))
                    .width(scaledDp(150))
                    .onVisibilityChange { visible ->
                        titleVisible.value = visible
                        onTitleVisibleChange(visible)
                    },
                color = Color(0xFF171633),
                fontSize = scaledSp(28),
                fontWeight = FontWeight(800),
                lineHeight = scaledSp(33),
            )
            // The banded footer is anchored to the bottom edge of the header.
            Box(modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter)) {
                KegelProgressDots()
            }
            // The help row is 39dp tall at the bottom, the same height as the lower band drawn by
            // KegelProgressDots, so the whole strip opens the help dialog.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .height(scaledDp(39))
                    .noRippleClickable { onHelpClick() }
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_kegel_help),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(start = scaledDp(17), bottom = scaledDp(3))
                        .size(scaledDp(32)),
                )
                Text(
                    text = stringResource(R.string.kegel_about),
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(start = scaledDp(55), bottom = scaledDp(8)),
                    color = Color(0xDE000000),
                    fontSize = scaledSp(15),
                    fontWeight = FontWeight(700),
                )
                Image(
                    imageVector = ImageVector.vectorResource(R.drawable.vector_double_forward),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = scaledDp(30), bottom = scaledDp(11)),
                )
            }
        }
        Crossfade(
            targetState = titleVisible.value,
            animationSpec = tween(500),
            label = "crossFade"
        ) { }
    }
}

/**
 * Draws two stacked colour bands, each topped by a 10dp triangular tail 22dp in from the start
 * edge, forming the header's footer.
 */
@Composable
fun KegelProgressDots() {
    val context = LocalContext.current

    // Tail of the speech bubble, mirrored for right-to-left layouts
    val shape = GenericShape { size, _ ->
        val rtl = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // In right-to-left layouts the triangle's right angle sits at the bottom-right corner,
        // with points (w,0), (w,h) and (0,h).
        if (rtl) {
            moveTo(size.width, 0f)
            lineTo(size.width, size.height)
            lineTo(0f, size.height)
        } else {
            // In left-to-right layouts the corners are (0,0), (w,h) and (0,h); on the 10dp surface
            // that is (0,0), (10,10) and (0,10), a wedge rising along the start edge.
            moveTo(0f, 0f)
            lineTo(size.width, size.height)
            lineTo(0f, size.height)
        }
        // Closing the path joins the last corner back to the first, completing the filled
        // triangle.
        close()
    }

    // The Box takes the height of the taller column: 10 + 40 = 50dp for the pale band versus 10 +
    // 39 = 49dp for the gradient band.
    Box {
        Column {
            Surface(
                modifier = Modifier.padding(start = scaledDp(22)).size(scaledDp(10)),
                shape = shape,
                color = Color(0xFFEBF7FA),
            ) { }
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(scaledDp(40))
                    .background(Color(0xFFEBF7FA))
            )
        }
        // Bottom alignment places this column 1dp lower than the first, so a 1dp line of the pale
        // band and its tail stays visible above the gradient band.
        Column(modifier = Modifier.align(Alignment.BottomCenter)) {
            Surface(
                modifier = Modifier.padding(start = scaledDp(22)).size(scaledDp(10)),
                shape = shape,
                color = Color(0xFFC1E5FA),
            ) { }
            // The first 35% of the band (about 13.7dp of 39dp) is solid blue, and the remainder
            // blends to the yellow at the bottom.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(scaledDp(39))
                    .background(
                        Brush.verticalGradient(
                            0.35f to Color(0xFFC1E5FA),
                            1.0f to Color(0xFFF2F6BC)
                        )
                    )
            )
        }
    }
}
