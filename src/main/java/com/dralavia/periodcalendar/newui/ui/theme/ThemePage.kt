/*
 * Renders a settings screen that shows app skins in a horizontal strip above a grid of pets, and
 * switches the active skin or pet when an item is tapped. ThemeAndPetPage collects pets, unlocked
 * ids and themes from PetSettingsViewModel flows and lays them out with ThemeItem and PetItem. It
 * drives three dialogs through the view model's showAd and loading flags and
 * PetDialogHelper.switchedPet. A pet tap either goes through onThemeClick or, for a locked pet in
 * state 2, only becomes the page's selected pet. onThemeClick either applies the pet at once
 * through applyTheme or raises showAd. applyTheme edits the pet list in place, stores used and
 * unlocked pet ids as JSON arrays in AppSettings, and then refreshes the view model and widget.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.view.LoadingView
import com.dralavia.periodcalendar.newui.ui.view.LocalImage
import com.dralavia.periodcalendar.newui.ui.view.OnLifecycleEvent
import com.dralavia.periodcalendar.newui.ui.view.PathImage
import com.dralavia.periodcalendar.newui.ui.view.StatusBarBackground
import com.dralavia.periodcalendar.newui.ui.view.TopBar
import com.dralavia.periodcalendar.newui.ui.view.noRippleClickable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import petsettings.PetSettingsViewModel
import petsettings.SkinImagePreview
import petsettings.SkinPreview
import model.PetData
import model.ThemeData
import settings.PetDialogHelper
import settings.AppSettings
import apphelper.ActivityHelper
import prefs.PermissionPrefs
import prefs.NotificationPrefs
import prefs.LocaleHelper
import analytics.EventLogger2
import appstate.PetChangeState
import appstate.SkinUtils
import partner.PetEventCategory
import logging.AppLogger
import themeutil.ThemeHelper
import report.PetEventReporter
import screen.ScreenUtils
import dimens.adaptiveDp
import dimens.adaptiveSp
import dialogs.SkinTipDialog
import dialogs.SwitchPetDialog
import dialogs.UnlockPetDialog

/**
 * Draws one pet card and routes its taps. The card's look depends on pet.state: state 3, which
 * applyTheme gives the chosen pet, gets the accent border and a check badge. State 1 gets a faded
 * silhouette and the pet_badge_new badge. State 2 pets with ids 9, 10 or 11 that are not in
 * unlockedPets get a lock badge. LocalContext must be a ComponentActivity, or the cast on the
 * first line throws.
 */
@Composable
fun PetItem(pet: PetData, petSettingsViewModel: PetSettingsViewModel, unlockedPets: List<Int>, onClick: (PetData) -> Unit) {
    val activity = LocalContext.current as ComponentActivity
    // Read here, outside the remembered style below, so the remembered style starts from the sp_14
    // dimension.
    val textSize = dimensionResource(R.dimen.sp_14)
    Box(modifier = Modifier.size(dimensionResource(R.dimen.dp_108), dimensionResource(R.dimen.dp_126))) {
        val borderWidth = dimensionResource(R.dimen.dp_4)
        // Only the pet in state 3 gets the accent border; every other card uses the
        // card_background_89 color.
        val borderColor = if (pet.state == 3) Color(0xFFFF6699) else colorResource(R.color.card_background_89)
        Box(
            modifier = Modifier
                .matchParentSize()
                .border(BorderStroke(borderWidth, borderColor), RoundedCornerShape(dimensionResource(R.dimen.dp_12)))
                .noRippleClickable {
                    // A state 2 pet that is not in unlockedPets is only handed to the page's
                    // onClick, which stores it as the selected pet. Every other pet, including a
                    // state 2 pet that is already unlocked, goes through onThemeClick.
                    if (pet.state == 2 && !unlockedPets.contains(pet.id)) {
                        onClick(pet)
                    } else {
                        onThemeClick(activity, petSettingsViewModel, pet)
                    }
                }
        ) {
            Column(
                modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // pet.image is either an Int drawable resource, drawn with LocalImage, or anything
                // else, which is cast to String and drawn with PathImage from a path.
                if (pet.image is Int) {
                    // The placeholder drawable gets its own layout: the image with the pet_none
                    // label constrained below it.
                    if (pet.image == R.drawable.img_pet_no) {
                        Column(
                            modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.dp_15)),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Kept in remembered state so each shrink step survives the
                            // recomposition it triggers and the next layout starts from the
                            // smaller size.
                            val textStyle = remember {
                                mutableStateOf(
                                    TextStyle(
                                        fontSize = textSize.value.sp,
                                        fontWeight = FontWeight.Normal,
                                        textAlign = TextAlign.Center
                                    )
                                )
                            }
                            // Stays false until a layout fits, so drawWithContent skips drawing
                            // and the text never appears at an oversized step.
                            val readyToDraw = remember { mutableStateOf(false) }
                            ConstraintLayout {
                                val (imageRef, textRef) = createRefs()
                                LocalImage(
                                    Modifier
                                        .width(dimensionResource(R.dimen.dp_70))
                                        .constrainAs(imageRef) {
                                            top.linkTo(parent.top)
                                            centerHorizontallyTo(parent)
                                        },
                                    pet.image as Int
                                )
                                Text(
                                    text = stringResource(R.string.pet_none),
                                    modifier = Modifier
                                        .constrainAs(textRef) {
                                            top.linkTo(imageRef.bottom)
                                            centerHorizontallyTo(parent)
                                        }
                                        .drawWithContent {
                                            if (readyToDraw.value) drawContent()
                                        },
                                    color = Color(0xFFFF6699),
                                    lineHeight = dimensionResource(R.dimen.sp_17).value.sp,
                                    maxLines = 2,
                                    onTextLayout = { result ->
                                        // shrink the text until it fits, then show it
                                        if (result.didOverflowHeight) {
                                            // Each overflow scales the font by 0.9 and writes new
                                            // state, which recomposes the Text and fires
                                            // onTextLayout again. For example, 14sp becomes 12.6sp
                                            // and then 11.34sp, and the loop stops at the first
                                            // size that no longer overflows.
                                            textStyle.value = textStyle.value.copy(fontSize = textStyle.value.fontSize * 0.9f)
                                        } else {
                                            readyToDraw.value = true
                                        }
                                    },
                                    style = textStyle.value
                                )
                            }
                        }
                    } else {
                        // Resource images are drawn stretched into a fixed 70x81 adaptive box, so
                        // images of any aspect ratio fill the same area.
                        Box(modifier = Modifier.width(adaptiveDp(70)).height(adaptiveDp(81))) {
                            // A state 1 pet's own image is drawn almost fully transparent and the
                            // tinted copy below it supplies the visible shape.
                            LocalImage(
                                Modifier
                                    .alpha(if (pet.state == 1) 0.055f else 1.0f)
                                    .align(Alignment.Center)
                                    .fillMaxSize(),
                                pet.image as Int,
                                contentScale = ContentScale.FillBounds
                            )
                            // SrcIn keeps only the tint color inside the image's opaque pixels, so
                            // the second copy draws a flat silhouette of the pet.
                            if (pet.state == 1) {
                                val image = pet.image as Int
                                // The silhouette color follows the dark mode check: a dark fixed
                                // color in dark mode, otherwise gray at 75% alpha.
                                val tint = if (ThemeHelper.isDarkMode(activity)) {
                                    Color(0xFF303042)
                                } else {
                                    Color.Gray.copy(alpha = 0.75f)
                                }
                                LocalImage(
                                    Modifier.align(Alignment.Center).fillMaxSize(),
                                    image,
                                    contentScale = ContentScale.FillBounds,
                                    colorFilter = ColorFilter.tint(tint, BlendMode.SrcIn)
                                )
                            }
                        }
                    }
                } else {
                    // Path images repeat the same fade and silhouette steps as resource images,
                    // but use PathImage with the String path.
                    Box(
                        modifier = Modifier
                            .padding(top = dimensionResource(R.dimen.dp_11))
                            .width(dimensionResource(R.dimen.dp_70))
                    ) {
                        PathImage(
                            Modifier
                                .alpha(if (pet.state == 1) 0.055f else 1.0f)
                                .align(Alignment.Center)
                                .fillMaxSize(),
                            pet.image as String,
                            contentScale = ContentScale.FillBounds
                        )
                        if (pet.state == 1) {
                            val image = pet.image as String
                            val tint = if (ThemeHelper.isDarkMode(activity)) {
                                Color(0xFF303042)
                            } else {
                                Color.Gray.copy(alpha = 0.75f)
                            }
                            PathImage(
                                Modifier.align(Alignment.Center).fillMaxSize(),
                                image,
                                contentScale = ContentScale.FillBounds,
                                colorFilter = ColorFilter.tint(tint, BlendMode.SrcIn)
                            )
                        }
                    }
                }
            }
            // Drawn after the image column inside the same Box, so in dark mode the mark image
            // covers the whole card, clipped to its rounded corners.
            if (pet.state == 1 && ThemeHelper.isDarkMode(activity)) {
                LocalImage(
                    Modifier
                        .align(Alignment.Center)
                        .fillMaxSize()
                        .clip(RoundedCornerShape(dimensionResource(R.dimen.dp_12))),
                    R.drawable.icon_pet_mark,
                    contentScale = ContentScale.FillBounds
                )
            }
            // In dark mode every card gets a top-to-bottom gradient overlay that fades to
            // transparent, drawn over the content.
            if (ThemeHelper.isDarkMode(activity)) {
                Spacer(
                    Modifier
                        .align(Alignment.Center)
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(listOf(Color(0x4DE1EDFF), Color(0))),
                            RoundedCornerShape(dimensionResource(R.dimen.dp_12))
                        )
                )
            }
            // Check badge in the top-right corner, with the top-end and bottom-start corners
            // rounded to match the card.
            if (pet.state == 3) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(dimensionResource(R.dimen.dp_29), dimensionResource(R.dimen.dp_23))
                        .clip(
                            RoundedCornerShape(
                                topEnd = dimensionResource(R.dimen.dp_12),
                                bottomStart = dimensionResource(R.dimen.dp_12)
                            )
                        )
                        .background(Color(0xFFFF6699)),
                    contentAlignment = Alignment.Center
                ) {
                    LocalImage(Modifier.fillMaxSize(), R.drawable.ic_pet_selected)
                }
            }
        }
        // This uses the same test as the click routing, but only ids 9, 10 and 11 get the lock
        // badge; other locked pets are routed the same way with no badge.
        if (pet.state == 2 && !unlockedPets.contains(pet.id)) {
            val id = pet.id
            if (id == 9 || id == 10 || id == 11) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(dimensionResource(R.dimen.dp_29), dimensionResource(R.dimen.dp_23))
                        .background(
                            Brush.verticalGradient(listOf(Color(0xFF4B14E7), Color(0xFF4B14E7))),
                            RoundedCornerShape(
                                0.dp,
                                dimensionResource(R.dimen.dp_12),
                                0.dp,
                                dimensionResource(R.dimen.dp_12)
                            )
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    LocalImage(Modifier.size(dimensionResource(R.dimen.dp_16)), R.drawable.vector_pet_unlock)
                }
            }
        }
        // The badge for state 1 has no fixed size; its padding around the pet_badge_new text sets
        // it.
        if (pet.state == 1) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .background(
                        Brush.verticalGradient(listOf(Color(0xFFFF5990), Color(0xFFFF6363))),
                        RoundedCornerShape(
                            0.dp,
                            dimensionResource(R.dimen.dp_12),
                            0.dp,
                            dimensionResource(R.dimen.dp_12)
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.pet_badge_new),
                    modifier = Modifier.padding(
                        dimensionResource(R.dimen.dp_8),
                        dimensionResource(R.dimen.dp_4),
                        dimensionResource(R.dimen.dp_8),
                        dimensionResource(R.dimen.dp_4)
                    ),
                    color = Color(0xFFFFFFFF),
                    fontSize = dimensionResource(R.dimen.sp_13).value.sp,
                    fontWeight = FontWeight(800),
                    letterSpacing = 0.2.sp,
                    lineHeight = dimensionResource(R.dimen.sp_15).value.sp
                )
            }
        }
    }
}

/**
 * Full page: a skin strip and a pet grid in one LazyColumn, a loading overlay, and the unlock,
 * switch and skin-tip dialogs. title is matched against pet ids to preselect a pet. Back finishes
 * the hosting activity rather than popping navHostController.
 */
@Composable
fun ThemeAndPetPage(navHostController: NavHostController, title: String, viewModel: PetSettingsViewModel) {
    val activity = LocalContext.current as ComponentActivity
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()

    // offset that centers a theme card on the screen
    val screenWidth = ScreenUtils.getScreenWidth(activity)
    // Card width plus 8 adaptive dp on each side. If adaptiveDp maps 1:1 at density 3, this is
    // 120dp, and with the extra 16dp below it is 136dp = 408px. On a 1080px screen that gives
    // (1080 - 408) / 2 = 336px.
    val cardWidth = adaptiveDp(104) + adaptiveDp(8) * 2
    val scrollOffset = (screenWidth - with(density) { (cardWidth + adaptiveDp(4) * 4).toPx() }) / 2

    val columnCount = remember { mutableStateOf(3) }
    val defaultSpacing = adaptiveDp(9)
    val itemSpacing = remember { mutableStateOf(defaultSpacing) }
    columnCount.value = (ScreenUtils.getScreenWidth(activity) /
            with(density) { (adaptiveDp(108) + adaptiveDp(9)).toPx() }).toInt()
    // With more than three columns, the leftover width is split across the gaps, on top of
    // defaultSpacing. For example, 1440px gives 4 columns and (1440 - 1404) / 3 = 12px, converted
    // to dp and added to defaultSpacing. Otherwise the remembered spacing, initially
    // defaultSpacing, is kept.
    if (columnCount.value > 3) {
        val width = ScreenUtils.getScreenWidth(activity)
        val count = columnCount.value.toFloat()
        // Only reached when there are more than 3 columns, so the divisor (columns - 1) is at
        // least 3. A later narrower width keeps the last spacing that was computed, because
        // itemSpacing is remembered.
        itemSpacing.value = ScreenUtils.pxToDp(
            activity,
            (width - with(density) { (adaptiveDp(108) + adaptiveDp(9)).toPx() } * count) / (columnCount.value - 1)
        ).dp + defaultSpacing
    }

    // Each flow is collected only while the lifecycle is at least started, so the grid stops
    // updating in the background.
    val pets = viewModel.pets.collectAsStateWithLifecycle()
    val unlocked = viewModel.unlocked.collectAsStateWithLifecycle()
    val themes = viewModel.themes.collectAsStateWithLifecycle()
    // refresh runs on every composition, and its Int result is used as the list index to scroll
    // to.
    var scrollIndex = viewModel.refresh(activity)
    var rewardJob by remember { mutableStateOf<Job?>(null) }

    // Runs again whenever PetChangeState.refreshTime changes, and stores refresh's new index.
    LaunchedEffect(PetChangeState.refreshTime.value) {
        scrollIndex = viewModel.refresh(activity)
    }
    // Restarts when scrollIndex differs between compositions. It scrolls the shared list state to
    // that index and passes the computed offset negated.
    LaunchedEffect(Unit, scrollIndex) {
        viewModel.listState.scrollToItem(scrollIndex, -scrollOffset.toInt())
    }

    // Saveable, so an open unlock tip survives activity recreation; the other flags here are lost
    // on recreation.
    val showUnlockTip = rememberSaveable { mutableStateOf(false) }
    val textSizes = remember { mutableStateOf<List<TextUnit>?>(null) }
    val smallSize = adaptiveSp(8)
    val mediumSize = adaptiveSp(10)
    val largeSize = adaptiveSp(12)
    // Loads only when no themes are present yet, so returning to a page whose view model already
    // holds themes skips the load.
    LaunchedEffect(Unit) {
        if (themes.value.isEmpty()) {
            viewModel.load(activity)
        }
        textSizes.value = listOf(largeSize, mediumSize, smallSize)
    }

    // The LiveData starts at false. An active observer receives the current value, so the first
    // delivery clears isLoading and the loading view disappears.
    val adLoaded = remember { mutableStateOf(MutableLiveData(false)) }
    val selectedPet = remember { mutableStateOf<PetData?>(null) }
    val isLoading = remember { mutableStateOf(true) }
    // Starts true when the current skin string is non-empty.
    val showSkinTip = remember { mutableStateOf(viewModel.currentSkin().isNotEmpty()) }
    val lifecycleOwner = LocalLifecycleOwner.current
    LaunchedEffect(Unit) {
        // Every emission hides the loading view. A true emission repeats onThemeClick for the pet
        // selected at that moment, and does nothing if none is selected.
        adLoaded.value.observe(lifecycleOwner) { loaded ->
            isLoading.value = false
            if (loaded == true) {
                selectedPet.value?.let { onThemeClick(activity, viewModel, it) }
            }
        }
    }
    LaunchedEffect(Unit) {
        // The title is matched against pet ids as text. This runs once, against the view model's
        // pets that refresh loaded at first composition, and a match shows the unlock tip.
        val target = viewModel.pets.value.firstOrNull { it.id.toString() == title }
        if (target != null) {
            selectedPet.value = target
            showUnlockTip.value = true
        }
    }

    // Both the system back gesture and the top bar's back icon finish the activity.
    val onBack = { activity.finish() }
    BackHandler { onBack() }
    // Each return to the foreground clears showAd, so the unlock dialog's first argument resets to
    // false on resume.
    OnLifecycleEvent { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            viewModel.showAd.value = false
        }
    }

    Box {
        ThemeHelper.isDarkMode(activity)
        // Changing refreshKey discards and recreates the status bar background, so it is redrawn
        // after a refresh.
        key(viewModel.refreshKey) {
            StatusBarBackground()
        }
        Box {
            Column(modifier = Modifier.fillMaxSize()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .background(colorResource(R.color.screen_background2))
                ) {
                    val pageTitle = stringResource(R.string.theme_pet_page_title)
                    key(viewModel.refreshKey) {
                        TopBar(pageTitle, { onBack() }, R.drawable.vector_back_new, actions = {})
                    }
                    // The list state lives in the view model, so the scroll position and the
                    // scrollToItem calls above act on the same state across recompositions.
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth(),
                        state = viewModel.listState,
                        contentPadding = PaddingValues(
                            top = dimensionResource(R.dimen.dp_8),
                            bottom = dimensionResource(R.dimen.dp_17)
                        ),
                        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.dp_9))
                    ) {
                        // The first list item is a single horizontally scrolling row holding every
                        // theme card.
                        item {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .horizontalScroll(rememberScrollState()),
                                horizontalArrangement = Arrangement.spacedBy(itemSpacing.value)
                            ) {
                                themes.value.forEach { themeData ->
                                    ThemeItem(navHostController, themeData, viewModel)
                                }
                            }
                        }
                        // Pets are split into rows of columnCount. For example, 10 pets in 3
                        // columns give rows of 3, 3, 3 and 1, and the last row is centered by the
                        // arrangement.
                        items(pets.value.chunked(columnCount.value.coerceAtLeast(1))) { rowPets ->
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(itemSpacing.value, Alignment.CenterHorizontally)
                            ) {
                                rowPets.forEach { pet ->
                                    PetItem(pet, viewModel, unlocked.value, onClick = { selectedPet.value = it })
                                }
                            }
                        }
                    }
                }
                // Placed after the list in the Column, so it shows below the weighted content
                // until the LiveData observer first fires.
                if (isLoading.value) {
                    LoadingView(type = 3, cancelable = true)
                }
            }

            // The callbacks are passed by position. They apply the selected pet, reset the
            // LiveData and selection, cancel the apply job and hide the ad, retry the tap after
            // the tip, clear and refresh, and set the selection.
            UnlockPetDialog(
                viewModel.showAd.value,
                showUnlockTip,
                viewModel.isPremium(),
                {
                    // The job is kept so that the cancel callback below can cancel it. Nothing
                    // happens when no pet is selected.
                    selectedPet.value?.let { pet ->
                        rewardJob = scope.launch { applyTheme(activity, pet, viewModel) }
                    }
                },
                {
                    // Posting false reaches the observer above on the main thread. That hides the
                    // loading view and does not replay the tap.
                    adLoaded.value.postValue(false)
                    selectedPet.value = null
                },
                {
                    // Cancels whatever apply job was stored, then clears showAd so the dialog
                    // closes.
                    rewardJob?.cancel()
                    viewModel.showAd.value = false
                },
                {
                    // Closes the tip, then runs the normal tap path for the selected pet, which
                    // may apply it or raise showAd.
                    showUnlockTip.value = false
                    selectedPet.value?.let { onThemeClick(activity, viewModel, it) }
                },
                {
                    selectedPet.value = null
                    viewModel.refresh(activity)
                },
                { pet: PetData -> selectedPet.value = pet }
            )

            // Both conditions are set together by onThemeClick's direct-apply branch, so this
            // dialog follows a pet applied without the unlock flow.
            val showSwitchDialog = viewModel.loading.value && PetDialogHelper.switchedPet != null
            SwitchPetDialog(
                showSwitchDialog,
                viewModel.isPremium(),
                PetDialogHelper.switchedPet,
                {
                    viewModel.loading.value = false
                    scope.launch { viewModel.refresh(activity) }
                }
            )

            // hasSkin is true for any non-empty skin package.
            val hasSkin = viewModel.currentSkin().isNotEmpty()
            // The pair is built only when the current skin is exactly the dark skin package; every
            // other skin passes null.
            val darkBackground = if (viewModel.currentSkin().isNotEmpty()
                && viewModel.currentSkin() == "com.dralavia.periodcalendar.skin.new.dark"
            ) {
                Pair("com.dralavia.periodcalendar.skin.new.dark", R.drawable.bg_main_dark)
            } else {
                null
            }
            // The first callback refreshes inside a coroutine and stores the new index. The second
            // clears showSkinTip, and the third forwards its Boolean to showAd.
            SkinTipDialog(
                hasSkin,
                darkBackground,
                true,
                { scope.launch { scrollIndex = viewModel.refresh(activity) } },
                { showSkinTip.value = false },
                { show: Boolean -> viewModel.showAd.value = show }
            )
        }
    }
}

/**
 * One skin card. A tap applies the skin package through ThemeResources and refreshes the view
 * model so the selected flags update. The preview is an image for downloaded skins, otherwise a
 * preview keyed by package.
 */
@Composable
fun ThemeItem(navHostController: NavHostController, themeData: ThemeData, viewModel: PetSettingsViewModel) {
    val ctx = LocalContext.current
    val borderWidth = adaptiveDp(4)
    // The 4 adaptive dp border is always drawn, in fully transparent color when not selected, so
    // only its color changes on selection.
    Box(
        modifier = Modifier
            .size(adaptiveDp(104), adaptiveDp(120))
            .border(
                BorderStroke(borderWidth, if (themeData.selected) Color(0xFFFF6699) else Color(0)),
                RoundedCornerShape(adaptiveDp(12))
            )
            .noRippleClickable { app.theme.ThemeResources.setTheme(ctx, themeData.skinPackage); viewModel.refresh(ctx) },
        contentAlignment = Alignment.Center
    ) {
        // Downloaded skins show their stored preview image by type and path, ahead of the built-in
        // package checks.
        if (SkinUtils.isDownloadedSkin(themeData.skinPackage)) {
            SkinImagePreview(Modifier.fillMaxSize(), themeData.previewType, themeData.previewImgPath, adaptiveDp(12))
        } else {
            // Built-in packages get drawn previews. A package that is none of these leaves the
            // card empty apart from the border and the badge.
            when (themeData.skinPackage) {
                "com.dralavia.periodcalendar.skin.new.main" -> {
                    SkinPreview(Modifier.fillMaxSize(), viewModel, 0, adaptiveDp(12))
                }
                "com.dralavia.periodcalendar.skin.holo.green" -> {
                    Column(modifier = Modifier.border(0.5.dp, Color(0x0D000000), RoundedCornerShape(adaptiveDp(12)))) {
                        // The two weights split the height 190 : 285, so the white top takes 40%
                        // and the colored bottom 60% (190 / 475 = 0.4).
                        Spacer(
                            Modifier
                                .fillMaxWidth()
                                .weight(190f)
                                .background(
                                    Color(0xFFFFFFFF),
                                    RoundedCornerShape(topStart = adaptiveDp(12), topEnd = adaptiveDp(12))
                                )
                        )
                        Spacer(
                            Modifier
                                .fillMaxWidth()
                                .weight(285f)
                                .background(
                                    Color(0xFF19E09D),
                                    RoundedCornerShape(bottomEnd = adaptiveDp(12), bottomStart = adaptiveDp(12))
                                )
                        )
                    }
                }
                "" -> {
                    SkinPreview(Modifier.fillMaxSize(), viewModel, 1, adaptiveDp(12))
                }
                "com.dralavia.periodcalendar.skin.holo.blue" -> {
                    Column(modifier = Modifier.border(0.5.dp, Color(0x0D000000), RoundedCornerShape(adaptiveDp(12)))) {
                        Spacer(
                            Modifier
                                .fillMaxWidth()
                                .weight(190f)
                                .background(
                                    Color(0xFFFFFFFF),
                                    RoundedCornerShape(topStart = adaptiveDp(12), topEnd = adaptiveDp(12))
                                )
                        )
                        Spacer(
                            Modifier
                                .fillMaxWidth()
                                .weight(285f)
                                .background(
                                    Color(0xFF489BE1),
                                    RoundedCornerShape(bottomEnd = adaptiveDp(12), bottomStart = adaptiveDp(12))
                                )
                        )
                    }
                }
                else -> {}
            }
        }
        // Same check badge and corner shape as a selected pet card.
        if (themeData.selected) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(dimensionResource(R.dimen.dp_29), dimensionResource(R.dimen.dp_23))
                    .clip(
                        RoundedCornerShape(
                            topEnd = dimensionResource(R.dimen.dp_12),
                            bottomStart = dimensionResource(R.dimen.dp_12)
                        )
                    )
                    .background(Color(0xFFFF6699)),
                contentAlignment = Alignment.Center
            ) {
                LocalImage(Modifier.fillMaxSize(), R.drawable.ic_pet_selected)
            }
        }
    }
}

/**
 * Merges the keys of PetDialogHelper's pet map into the stored JSON array of unlocked pet ids,
 * skipping duplicates. Returns without writing when the map is null.
 */
fun saveUnlockedPets(context: Context) {
    val petMap = PetDialogHelper.getPetMap(context) ?: return
    val unlockedPets = petMap.keys
    val unlockPetStr = AppSettings.getUnlockedPets(context)
    // Starts from an empty array when nothing is stored. If the stored text fails to parse, it
    // also stays empty, so the result holds only the map keys.
    var jsonArray = JSONArray()
    if (!TextUtils.isEmpty(unlockPetStr)) {
        try {
            jsonArray = JSONArray(unlockPetStr)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // Each map key is appended only if no element already equals it. For example, stored [3] with
    // keys {3, 8} becomes [3, 8].
    for (unlockPet in unlockedPets) {
        var add = true
        for (i in 0 until jsonArray.length()) {
            // optInt returns 0 for an element that is not a number, so such entries only ever
            // match a key of 0.
            if (unlockPet == jsonArray.optInt(i)) {
                add = false
                break
            }
        }
        if (add) {
            jsonArray.put(unlockPet)
        }
    }

    // The array is written back on every call, even when nothing was added.
    AppSettings.setUnlockedPets(context, jsonArray.toString())
}

// 切换宠物
fun onThemeClick(activity: Activity, viewModel: PetSettingsViewModel, pet: PetData) {
    // Handles a tap on a pet. Any state other than 1 and 2 is applied at once; states 1 and 2 go
    // through the unlock dialog by setting showAd. Any exception, including one from the
    // LifecycleOwner cast, is printed and does not propagate.
    try {
        val state = pet.state
        // Sets switchedPet and loading after applying, which together open SwitchPetDialog on the
        // page.
        if (state != 1 && state != 2) {
            applyTheme(activity, pet, viewModel)
            PetDialogHelper.switchedPet = pet
            viewModel.showAd.value = false
            viewModel.loading.value = true
        } else {
            // The event is logged with the pet's category and an id-based label before the flag
            // change is posted.
            EventLogger2.prepare()
            EventLogger2.logAdEvent(activity, PetEventCategory.getEventCategory(pet), "newui_${pet.id}_adfail")
            (activity as LifecycleOwner).lifecycleScope.launch {
                // switchedPet and showAd are set in a coroutine on the activity's lifecycle scope,
                // so they change only while that scope is alive.
                PetDialogHelper.switchedPet = pet
                viewModel.showAd.value = true
            }
        }
    } catch (e: Exception) {
        // Failures are only printed, so the card simply does nothing visible.
        e.printStackTrace()
    }
}

/**
 * Makes pet the current one. Any pet in state 3 is demoted, the chosen pet is set to state 3, and
 * an unlock chance may be consumed. Used and unlocked ids are saved, the current pet is stored,
 * and the view model and widget are refreshed and logged. Runs synchronously even when launched
 * from a coroutine.
 */
fun applyTheme(context: Context, pet: PetData, viewModel: PetSettingsViewModel) {
    // Captured before the state is overwritten with 3, because the unlock-chance check below needs
    // the state the pet had before.
    val oldState = pet.state
    try {
        val pets = viewModel.pets.value
        for (p in pets) {
            // A demoted pet returns to state 0 for VIP users or ids below 5, and to state 2
            // otherwise. For example, a non-VIP user leaving pet 7 turns it into state 2.
            if (p.state == 3) {
                if (NotificationPrefs.isVip(context)) {
                    p.state = 0
                } else {
                    if (p.id < 5) {
                        p.state = 0
                    } else {
                        p.state = 2
                    }
                }
            }
            if (p.id == pet.id) {
                p.state = 3
            }
        }
        // Set directly as well, so the passed object is marked even if it is not the same instance
        // as the matching list entry.
        pet.state = 3

        // With ads off, a pet whose earlier state was not 0 and that is not in the unlocked list
        // uses an unlock chance, but only for ids 9, 10, 11 or above 13.
        if (!viewModel.adEnabled.value) {
            if (oldState != 0 && !viewModel.unlocked.value.contains(pet.id)) {
                val id = pet.id
                if (id == 9 || id == 10 || id == 11 || id > 13) {
                    PermissionPrefs.useUnlockChance(context)
                }
            }
        }

        val id = pet.id
        val used = AppSettings.getUsedPets(context)
        // Adds the id to the used-pets array only when missing and writes only then. For example,
        // [2, 5] with id 7 is stored as [2, 5, 7], while id 5 leaves storage untouched. A parse
        // failure skips this step only.
        try {
            val jsonArray = if (!TextUtils.isEmpty(used)) JSONArray(used) else JSONArray()
            var exist = false
            for (i in 0 until jsonArray.length()) {
                if (jsonArray.getInt(i) == id) {
                    exist = true
                    break
                }
            }
            if (!exist) {
                jsonArray.put(id)
                AppSettings.setUsedPets(context, jsonArray.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs after the used-pets update and before the pet setting is saved, so the stored
        // unlocked list already includes the current map keys.
        saveUnlockedPets(context)

        PermissionPrefs.savePetSetting(PetDialogHelper.getPetSetting(context), context)
        LocaleHelper.setCurrentPet(pet.id, context, true)

        // refresh runs before load, and the widget is refreshed in between.
        viewModel.refresh(context)
        ActivityHelper.refreshWidget(context)
        viewModel.load(context)
        EventLogger2.prepare()
        EventLogger2.logEvent(context, "setting_theme_pet", "switch_pet_${pet.id}", "")
        PetEventReporter.report(context, pet.id, "switch")
        val currentTime = System.currentTimeMillis() // 获取当前时间戳（毫秒
        // Publishing the switch time lets observers of PetChangeState react to the change.
        PetChangeState.switchTime.value = currentTime
    } catch (e: Exception) {
        // Any failure in the steps above stops the remaining steps; it is printed and its message
        // logged.
        e.printStackTrace()
        AppLogger.logError(e.message)
    }
}
