/*
 * Renders a Compose page with a horizontal row of theme preview cards above a grid of pet cards,
 * and handles picking a pet. ThemeAndPetOldPage collects the pet, unlocked-ID and theme lists from
 * ThemePetViewModel, sizes the grid from the screen width, and draws each entry through ThemeItem
 * and PetItem. A pet click goes to onPetClick: status 1 or 2 stores the pet in
 * PetDialogHelper.switchedPet and raises the unlock dialog flag, while any other status calls
 * switchPet at once and raises the switched dialog flag. switchPet rewrites statuses in the view
 * model's list so the chosen pet holds status 3, persists used and unlocked pet IDs as JSON
 * arrays, refreshes the view model and stamps GlobalRefreshState.petSwitchTime. The dialogs read
 * the view model's flags and PetDialogHelper.switchedPet, so those are the state shared between
 * the page and the helpers.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import ak.PetSwitchedDialog
import ak.PetUnlockDialog
import ak.SkinTipDialog
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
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
import aq.ActivityHelper
import ci.AppSettings
import ci.DateFormatter
import ci.PetDialogHelper
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.view.AppImage
import com.dralavia.periodcalendar.newui.ui.view.LoadingView
import com.dralavia.periodcalendar.newui.ui.view.OnLifecycleEvent
import com.dralavia.periodcalendar.newui.ui.view.PageBackground
import com.dralavia.periodcalendar.newui.ui.view.TitleBar
import com.dralavia.periodcalendar.newui.ui.view.noRippleClickable
import fh.ScreenUtils
import fi.LocaleHelper
import fi.NotificationPrefs
import fi.PermissionPrefs
import fn.DefaultThemePreview
import fn.ThemePetViewModel
import hn.CalendarLegendItem
import ji.EventLogger2
import kotlinx.coroutines.launch
import kp.GlobalRefreshState
import kp.PartnerSupportChecker
import org.json.JSONArray
import pi.AppLogger
import qi.PetData
import qi.ThemeData
import dimens.scaledDp
import qp.LocaleUtils
import rp.PartnerHelper
import si.ThemeModeUtils
import wn.PetUsageTracker

    /**
     * Compared with viewModel.skinPackageName further down. Only an exact match gives
     * SkinTipDialog a pair of this name and the dark background drawable. Any other name,
     * including an empty one, passes null.
     */
    private val SKIN_DARK = "com.dralavia.periodcalendar.skin.new.dark"

    /**
     * Draws one pet card. The status values act as follows: 3 gives a pink border and a selected
     * badge in the top-end corner. 1 draws the image almost transparent, lays a tinted silhouette
     * over it and adds a text badge. 2 adds an unlock badge only for ids 9, 10 and 11 that are
     * absent from unlocked. pet.image is handled as a drawable resource when it is an Int and is
     * otherwise cast to String, so it must be one of those two types.
     */
    @Composable
    fun PetItem(
        pet: PetData,         // 宠物数据
        viewModel: ThemePetViewModel,        // 主题宠物视图模型
        unlocked: List<Int>,     // 解锁宠物 ID 列表
        onClick: (PetData) -> Unit  // 点击回调
    ) {
        // The cast throws ClassCastException unless the composition is hosted in a
        // ComponentActivity. The activity is used below to ask ThemeModeUtils whether dark mode is
        // on.
        val activity = LocalContext.current as ComponentActivity
        ThemeModeUtils.isDarkMode(activity)
        // Its raw value becomes the starting font size, in sp, of the label on the no-pet card.
        val textSize = dimensionResource(R.dimen.sp_14)
        Box(
            modifier = Modifier.size(dimensionResource(R.dimen.dp_108), dimensionResource(R.dimen.dp_126))
        ) {
            // The inner Box fills the outer fixed-size Box and carries the border and the click
            // handler. The card's layers are drawn in source order, so the dark-mode overlays and
            // the badges further down paint over the pet image.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .border(
                        BorderStroke(
                            dimensionResource(R.dimen.dp_4),
                            // 选中状态使用高亮边框
                            if (pet.status == 3) Color(0xFFFF6699) else colorResource(R.color.card_background_89)
                        ),
                        RoundedCornerShape(dimensionResource(R.dimen.dp_12))
                    )
                    // 点击事件
                    .noRippleClickable { onClick(pet) }
            ) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.SpaceEvenly,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // An Int image is drawn by resource ID. Every other value goes to the else
                    // branch and is cast to String.
                    if (pet.image is Int) {
                        // The img_pet_no drawable marks the no-pet entry. It is drawn with a text
                        // label under the image and never gets the faded or silhouette treatment.
                        if (pet.image == R.drawable.img_pet_no) {
                            // "无宠"项
                            Column(
                                modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.dp_15)),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // The style lives in remembered state, so each shrink made in
                                // onTextLayout survives recomposition and triggers a new layout
                                // pass.
                                var textStyle by remember {
                                    mutableStateOf(
                                        TextStyle(
                                            fontSize = textSize.value.sp,
                                            fontWeight = FontWeight.Bold,
                                            textAlign = TextAlign.Center
                                        )
                                    )
                                }
                                // Stays false until one layout fits within two lines, so oversized
                                // intermediate layouts are never painted.
                                var readyToDraw by remember { mutableStateOf(false) }
                                ConstraintLayout {
                                    // The image is pinned to the top of the parent and the text is
                                    // linked to the image's bottom. Both are centred horizontally
                                    // through their start and end links.
                                    val (petImage, petText) = createRefs()
                                    AppImage(
                                        Modifier
                                            .width(dimensionResource(R.dimen.dp_70))
                                            .constrainAs(petImage) {
                                                top.linkTo(parent.top)
                                                start.linkTo(parent.start)
                                                end.linkTo(parent.end)
                                            },
                                        pet.image as Int
                                    )
                                    // maxLines is 2, so didOverflowHeight turns true when the
                                    // label needs a third line at the current size.
                                    Text(
                                        text = stringResource(2131887700),
                                        modifier = Modifier
                                            .constrainAs(petText) {
                                                top.linkTo(petImage.bottom)
                                                start.linkTo(parent.start)
                                                end.linkTo(parent.end)
                                            }
                                            // 字号调整完成前不绘制
                                            .drawWithContent { if (readyToDraw) drawContent() },
                                        color = Color(0xFFFF6699),
                                        lineHeight = dimensionResource(R.dimen.sp_17).value.sp,
                                        maxLines = 2,
                                        onTextLayout = { result ->
                                            // 文字溢出时逐步缩小字号
                                            if (result.didOverflowHeight) {
                                                // Each overflowing layout scales the size by 0.9.
                                                // For example, 14sp becomes 12.6sp and then 11.34sp,
                                                // until the text fits in two lines. There is no
                                                // minimum; shrinking goes on for as long as the
                                                // height overflows.
                                                textStyle = textStyle.copy(fontSize = textStyle.fontSize * 0.9f)
                                            } else {
                                                // Once a layout fits, drawWithContent starts
                                                // painting the text.
                                                readyToDraw = true
                                            }
                                        },
                                        style = textStyle
                                    )
                                }
                            }
                        } else {
                            // 普通宠物项
                            Box(modifier = Modifier.width(scaledDp(70)).height(scaledDp(81))) {
                                // For locked pets (status 1) the real image is drawn at alpha
                                // 0.055, so only a faint trace of its colours shows beneath the
                                // silhouette.
                                AppImage(
                                    Modifier
                                        .alpha(if (pet.status == 1) 0.055f else 1f)
                                        .align(Alignment.Center)
                                        .fillMaxSize(),
                                    pet.image as Int,
                                    contentScale = ContentScale.FillBounds
                                )
                                // The second copy of the image is tinted with BlendMode.SrcIn.
                                // That keeps the image's alpha outline and replaces every colour
                                // with the tint, giving a flat silhouette. The tint is 0xFF303042
                                // in dark mode and 75 % white otherwise.
                                if (pet.status == 1) {
                                    val tintColor = if (ThemeModeUtils.isDarkMode(activity)) {
                                        Color(0xFF303042)
                                    } else {
                                        Color.White.copy(alpha = 0.75f)
                                    }
                                    // 未解锁时显示宠物剪影
                                    AppImage(
                                        Modifier.align(Alignment.Center).fillMaxSize(),
                                        pet.image as Int,
                                        contentScale = ContentScale.FillBounds,
                                        colorFilter = ColorFilter.tint(tintColor, BlendMode.SrcIn)
                                    )
                                }
                            }
                        }
                    } else {
                        // Same faded-image-plus-silhouette layering as the Int branch, but the
                        // image is loaded from the String value.
                        Box(modifier = Modifier.width(scaledDp(70)).height(scaledDp(81))) {
                            AppImage(
                                Modifier
                                    .alpha(if (pet.status == 1) 0.055f else 1f)
                                    .align(Alignment.Center)
                                    .fillMaxSize(),
                                pet.image as String,
                                contentScale = ContentScale.FillBounds
                            )
                            if (pet.status == 1) {
                                val tintColor = if (ThemeModeUtils.isDarkMode(activity)) {
                                    Color(0xFF303042)
                                } else {
                                    Color.White.copy(alpha = 0.75f)
                                }
                                AppImage(
                                    Modifier.align(Alignment.Center).fillMaxSize(),
                                    pet.image as String,
                                    contentScale = ContentScale.FillBounds,
                                    colorFilter = ColorFilter.tint(tintColor, BlendMode.SrcIn)
                                )
                            }
                        }
                    }
                }
                // In dark mode only, locked pets get an extra icon_pet_mark layer over the whole
                // card. It is clipped to the card's 12-dp corners.
                if (pet.status == 1 && ThemeModeUtils.isDarkMode(activity)) {
                    AppImage(
                        Modifier
                            .align(Alignment.Center)
                            .fillMaxSize()
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.dp_12))),
                        R.drawable.icon_pet_mark,
                        contentScale = ContentScale.FillBounds
                    )
                }
                // In dark mode every card gets a vertical gradient overlay, from translucent light
                // blue at the top to fully transparent at the bottom. It shares the card's rounded
                // shape.
                if (ThemeModeUtils.isDarkMode(activity)) {
                    Spacer(
                        Modifier
                            .align(Alignment.Center)
                            .fillMaxSize()
                            .background(
                                Brush.verticalGradient(listOf(Color(0x4DE1EDFF), Color(0x00000000))),
                                RoundedCornerShape(dimensionResource(R.dimen.dp_12))
                            )
                    )
                }
                // 选中角标
                if (pet.status == 3) {
                    // Selected badge. Only the top-end and bottom-start corners are rounded, so
                    // the badge follows the card's top-end corner.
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
                        AppImage(Modifier.fillMaxSize(), R.drawable.ic_pet_selected)
                    }
                }
                // 未解锁的特殊宠物角标
                if (pet.status == 2 && !unlocked.contains(pet.id) &&
                    (pet.id == 9 || pet.id == 10 || pet.id == 11)
                ) {
                    // Shown only for status 2 pets with id 9, 10 or 11 that are not yet in the
                    // unlocked list. The gradient's two stops are the same colour, so it paints a
                    // solid fill.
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
                        AppImage(Modifier.size(dimensionResource(R.dimen.dp_16)), R.drawable.vector_pet_unlock)
                    }
                }
                // 需看广告解锁的角标
                if (pet.status == 1) {
                    // The four shape arguments map to topStart, topEnd, bottomEnd and bottomStart,
                    // so the status 1 badge is rounded only at top-end and bottom-start, like the
                    // selected badge.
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
                            text = stringResource(2131886816),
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
    }

    /**
     * Builds the whole page. from is compared against each pet's id as a string, and a match is
     * selected once on first composition. Back presses and ON_PAUSE close the unlock dialog before
     * anything else. Dialog callbacks write back into the view model's flags and into the local
     * remembered state declared below.
     */
    @Composable
    fun ThemeAndPetOldPage(
        navHostController: NavHostController,
        from: String,
        viewModel: ThemePetViewModel        // 主题宠物视图模型
    ) {
        // The cast requires a ComponentActivity host. The activity is also cast to LifecycleOwner
        // inside onPetClick.
        val activity = LocalContext.current as ComponentActivity
        val density = LocalDensity.current
        // 主题卡片居中时的水平偏移
        val screenWidth = ScreenUtils.getScreenWidth(activity)
        val themeItemWidth = scaledDp(182)
        val themeCardWidth = scaledDp(15) * 2f + themeItemWidth
        // The card's width in pixels (182 dp item plus 2 × 15 dp plus 3 × 3 dp) is subtracted from
        // the screen width and the rest is halved. For example, if scaledDp(n) equals n dp at
        // density 3, the card is 221 dp = 663 px, and a 1080 px screen gives (1080 − 663) / 2 =
        // 208.5 px. The negated value is the scroll offset that brings the selected card toward
        // the centre.
        val centerOffset = (screenWidth - with(density) { (scaledDp(3) * 3f + themeCardWidth).toPx() }) / 2

        // The initial 3 is overwritten on every composition by floor(screen width / (108 + 9 dp in
        // px)). For example, 1080 px / 351 px = 3.07, which gives 3 columns.
        var columnCount by remember { mutableStateOf(3) }
        val defaultSpacing = scaledDp(9)
        var itemSpacing by remember { mutableStateOf(defaultSpacing) }
        // 按屏幕宽度计算每行宠物数量
        columnCount = (ScreenUtils.getScreenWidth(activity) /
            with(density) { (scaledDp(108) + scaledDp(9)).toPx() }).toInt()
        if (columnCount > 3) {
            // Above three columns, the width left after the cells is shared across the gaps and
            // converted back to dp, on top of the 9-dp default. For example, 1440px with 351px
            // cells gives 4 columns and (1440 - 1404) / 3 = 12px more per gap. With three or fewer
            // columns, the 9-dp default stays.
            itemSpacing = ScreenUtils.pxToDp(
                activity,
                (ScreenUtils.getScreenWidth(activity) -
                    with(density) { (scaledDp(108) + scaledDp(9)).toPx() } * columnCount.toFloat()) /
                    (columnCount - 1)
            ) + defaultSpacing
        }

        // 监听数据变化
        val petList = viewModel.petList.collectAsStateWithLifecycle()
        // The unlocked IDs are passed to every PetItem to decide whether the special-pet unlock
        // badge is shown.
        val unlockedIds = viewModel.unlockedPetIds.collectAsStateWithLifecycle()
        val themeList = viewModel.themeList.collectAsStateWithLifecycle()
        // refreshData is called on every composition of this function. Its return value is used as
        // the theme row index to scroll to.
        var selectedIndex = viewModel.refreshData(activity)
        // The locale is built from the stored language index and is used only to format the legend
        // entries' sample values.
        val locale = LocaleUtils.getLocale(LocaleHelper.getLanguageIndex(activity), activity)

        // 主题预览中的日历图例
        val legendList = ArrayList<CalendarLegendItem>()
        val fertileText = activity.resources.getString(2131886916)
        legendList.add(
            CalendarLegendItem(R.color.color_fertile, 0L, "", R.drawable.ic_fertile_en, -1, fertileText)
        )
        val ovulationText = activity.resources.getString(2131887191)
        legendList.add(
            CalendarLegendItem(
                R.color.color_ovulation, 0L,
                DateFormatter.formatDate(activity, 1683990000000L, locale),
                R.drawable.ic_ovulation_en, -1, ovulationText
            )
        )
        val periodText = activity.resources.getString(2131887360)
        legendList.add(
            CalendarLegendItem(
                R.color.color_period, 0L,
                DateFormatter.formatDate(activity, 1685190000000L, locale),
                R.drawable.ic_flow_en, -1, periodText
            )
        )

        // 主题预览中的底部导航
        val tabList = ArrayList<Pair<Int, String>>()
        // Five bottom-bar entries for the theme preview. The third pair has drawable -1 and an
        // empty label, so it draws no icon or text.
        tabList.add(Pair(R.drawable.vector_main_today_selected, activity.resources.getString(2131888795)))
        tabList.add(Pair(R.drawable.vector_main_calendar, activity.resources.getString(2131887333)))
        tabList.add(Pair(-1, ""))
        tabList.add(Pair(R.drawable.vector_main_self_care, activity.resources.getString(2131888442)))
        // The list order sets the left-to-right order of the tabs in the preview.
        tabList.add(Pair(R.drawable.vector_main_analysis, activity.resources.getString(2131886191)))

        // Remembers the pet last clicked, so the unlock dialog's confirm callback knows which pet
        // to switch to after the click handler has returned.
        var selectedPet by remember { mutableStateOf<PetData?>(null) }
        val refreshTime = GlobalRefreshState.refreshTime
        val themeSwitchTime = GlobalRefreshState.themeSwitchTime
        // Re-runs whenever GlobalRefreshState.refreshTime changes, so theme data is reloaded after
        // other screens stamp a refresh.
        LaunchedEffect(refreshTime.value) {
            selectedIndex = viewModel.refreshData(activity)
        }
        // Scrolls the theme row so the selected theme sits about centred, using the negated offset
        // computed above. It re-runs when selectedIndex changes between compositions.
        LaunchedEffect(Unit, selectedIndex) {
            viewModel.themeRowState.scrollToItem(selectedIndex, -centerOffset.toInt())
        }

        val showThemeDialog = rememberSaveable { mutableStateOf(false) }
        val petMap = remember { mutableStateOf<Map<Int, Int>?>(null) }
        LaunchedEffect(Unit) {
            petMap.value = PetDialogHelper.getPetMap(activity)
        }
        // Each guide has a show flag paired with an already-shown flag. Both are saveable, so a
        // guide that was marked shown is not raised again after a configuration change.
        val showPetGuide = rememberSaveable { mutableStateOf(false) }
        val petGuideShown = rememberSaveable { mutableStateOf(false) }
        val showThemeGuide = rememberSaveable { mutableStateOf(false) }
        val themeGuideShown = rememberSaveable { mutableStateOf(false) }
        LaunchedEffect(Unit) {
            // The pet guide is raised only if it was not shown before and the user is not VIP.
            showPetGuide.value = !petGuideShown.value && !viewModel.isVip.value
        }
        LaunchedEffect(Unit) {
            // The theme guide additionally requires a selected theme index above 0.
            showThemeGuide.value = selectedIndex > 0 && !themeGuideShown.value && !viewModel.isVip.value
        }
        LaunchedEffect(Unit) {
            // Marks the pet guide as shown once it has been raised for a non-VIP user.
            if (showPetGuide.value && !viewModel.isVip.value) petGuideShown.value = true
        }
        LaunchedEffect(Unit) {
            // Marks the theme guide as shown on the same terms as the pet guide.
            if (showThemeGuide.value && !viewModel.isVip.value) themeGuideShown.value = true
        }

        // A LiveData held in remembered state. The dialog's callback sets it back to false, and
        // the observer below clears pendingTheme whenever it becomes true.
        val adLoaded = remember { mutableStateOf(MutableLiveData(false)) }
        val pendingTheme = remember { mutableStateOf<ThemeData?>(null) }
        val isLoading = remember { mutableStateOf(true) }
        // The skin tip starts visible only when the view model carries a non-empty skin package
        // name. The dialog's dismiss callback hides it.
        val showSkinTip = remember { mutableStateOf(viewModel.skinPackageName.isNotEmpty()) }
        val lifecycleOwner = LocalLifecycleOwner.current
        // The observer is tied to the composition's lifecycle owner. After it is attached, the
        // pets are reloaded and isLoading turns false, which removes the LoadingView.
        LaunchedEffect(Unit) {
            adLoaded.value.observe(lifecycleOwner) { loaded ->
                if (loaded) pendingTheme.value = null
            }
            viewModel.refreshPets(activity)
            isLoading.value = false
        }
        val scope = rememberCoroutineScope()
        // Runs once, with whatever petList holds at first composition. If the list is still empty,
        // or no id matches from, nothing is selected. The match goes through the same onPetClick
        // path as a tap.
        LaunchedEffect(Unit) {
            // 从外部指定宠物进入时直接选中
            if (from.isNotEmpty() && !showThemeDialog.value) {
                petList.value.firstOrNull { it.id.toString() == from }?.let {
                    selectedPet = it
                    onPetClick(activity, viewModel, it)
                }
            }
        }

        // The first back press only closes an open unlock dialog. Otherwise the activity is
        // finished rather than popping navigation.
        val onBack: () -> Unit = {
            if (viewModel.showPetUnlockDialog.value) {
                viewModel.showPetUnlockDialog.value = false
            } else {
                activity.finish()
            }
        }
        // Routes the system back gesture through the same logic as the title bar's back icon.
        BackHandler { onBack() }
        // Pausing the page always closes the unlock dialog, so it is not still showing when the
        // user returns.
        OnLifecycleEvent { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) viewModel.showPetUnlockDialog.value = false
        }

        Box(modifier = Modifier) {
            ThemeModeUtils.isDarkMode(activity)
            // Changing viewModel.refreshKey discards and recreates the background, and the title
            // bar below uses the same key.
            key(viewModel.refreshKey) {
                PageBackground(0)
            }
            Box(modifier = Modifier) {
                Column(modifier = Modifier.fillMaxSize()) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .background(colorResource(R.color.screen_background2))
                    ) {
                        val title = stringResource(2131888768)
                        key(viewModel.refreshKey) {
                            TitleBar(
                                title,
                                { onBack() },
                                R.drawable.vector_back_new,
                                actions = {
                                    Spacer(
                                        Modifier
                                            .size(dimensionResource(R.dimen.dp_24))
                                            .noRippleClickable {
                                                // The 24-dp action slot is an invisible, tappable
                                                // area. It pops the navigation stack, or finishes
                                                // the activity when there is nothing to pop.
                                                if (!navHostController.popBackStack()) activity.finish()
                                            }
                                    )
                                }
                            )
                        }
                        LazyColumn(
                            modifier = Modifier.fillMaxWidth(),
                            state = viewModel.listState,
                            contentPadding = PaddingValues(
                                top = dimensionResource(R.dimen.dp_8),
                                bottom = dimensionResource(R.dimen.dp_17)
                            ),
                            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.dp_9))
                        ) {
                            item {
                                // The theme row is rebuilt whenever either global timestamp
                                // changes, so the selected borders and previews reflect the latest
                                // theme or refresh. It keeps viewModel.themeRowState, so scroll
                                // position comes from the view model.
                                key(refreshTime.value, themeSwitchTime.value) {
                                    LazyRow(
                                        state = viewModel.themeRowState,
                                        horizontalArrangement = Arrangement.spacedBy(scaledDp(15))
                                    ) {
                                        items(themeList.value) { theme ->
                                            ThemeItem(viewModel, navHostController, theme, legendList, tabList)
                                        }
                                    }
                                }
                            }
                            // Pets are split into rows of columnCount. coerceAtLeast(1) keeps
                            // chunked from receiving 0 and throwing IllegalArgumentException when
                            // the screen is narrower than one cell plus its gap.
                            items(petList.value.chunked(columnCount.coerceAtLeast(1))) { rowPets ->
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(itemSpacing)
                                ) {
                                    rowPets.forEach { pet ->
                                        PetItem(pet, viewModel, unlockedIds.value) {
                                            // selectedPet is stored before onPetClick so the
                                            // unlock dialog can switch to this pet later.
                                            selectedPet = it
                                            onPetClick(activity, viewModel, it)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Drawn after the list inside the same Column, so it appears only while the
                    // initial pet refresh is pending.
                    if (isLoading.value) {
                        LoadingView(style = 3, cancelable = true)
                    }
                }

                // Visibility follows viewModel.showPetUnlockDialog. The first callback switches to
                // selectedPet inside a coroutine, then closes the dialog and clears pendingTheme.
                // The later callbacks reset the ad flag, clear the selection, reload pets or
                // reload data, and each clears pendingTheme where it appears.
                PetUnlockDialog(
                    viewModel.showPetUnlockDialog.value,
                    viewModel.isAdLoading,
                    viewModel.isRewardAdReady(),
                    {
                        scope.launch {
                            // switchPet does nothing when selectedPet is null, but the dialog is
                            // still closed on the next line.
                            selectedPet?.let { switchPet(activity, it, viewModel) }
                            viewModel.showPetUnlockDialog.value = false
                            pendingTheme.value = null
                        }
                    },
                    {
                        adLoaded.value.value = false
                        pendingTheme.value = null
                    },
                    {
                        selectedPet = null
                        viewModel.showPetUnlockDialog.value = false
                    },
                    {
                        showThemeDialog.value = false
                        pendingTheme.value = null
                        viewModel.refreshPets(activity)
                    },
                    {
                        pendingTheme.value = null
                        viewModel.refreshData(activity)
                    },
                    {
                        pendingTheme.value = null
                    }
                )
                // The dialog is shown only when the view model's flag is set and
                // PetDialogHelper.switchedPet is non-null. onPetClick sets both.
                val showSwitched = viewModel.showPetSwitchedDialog.value && PetDialogHelper.switchedPet != null
                PetSwitchedDialog(
                    showSwitched,
                    viewModel.isRewardAdReady(),
                    PetDialogHelper.switchedPet,
                    {
                        viewModel.showPetSwitchedDialog.value = false
                        // Dismissal clears the flag, then reloads data so the selected theme index
                        // and the pet statuses are current.
                        scope.launch { selectedIndex = viewModel.refreshData(activity) }
                    }
                )
                val skinTipVisible = showSkinTip.value
                // A pair is built only for the dark skin package, giving SkinTipDialog its name
                // and background drawable. Every other value yields null.
                val skinPair = if (viewModel.skinPackageName.isNotEmpty() &&
                    viewModel.skinPackageName == SKIN_DARK
                ) {
                    Pair(SKIN_DARK, R.drawable.bg_main_dark)
                } else {
                    null
                }
                // The callbacks in order reload theme data, hide the tip, and reload the pet list.
                SkinTipDialog(
                    skinTipVisible,
                    skinPair,
                    true,
                    { scope.launch { selectedIndex = viewModel.refreshData(activity) } },
                    { showSkinTip.value = false },
                    { scope.launch { viewModel.refreshPets(activity) } }
                )
            }
        }
    }

    /**
     * Draws one theme card, with a pink border when theme.isSelected. Tapping it logs the click
     * and navigates to theme_detail/ followed by the package name. Online themes get the full
     * preview built from the legend and tab lists. The two holo packages show their static preview
     * drawable. Every other package uses DefaultThemePreview, with style 0 for the new.main
     * package and 1 otherwise.
     */
    @Composable
    fun ThemeItem(
        viewModel: ThemePetViewModel,
        navHostController: NavHostController,
        theme: ThemeData,
        list: ArrayList<CalendarLegendItem>,
        tabList: ArrayList<Pair<Int, String>>
    ) {
        val context = LocalContext.current
        Box(
            modifier = Modifier
                .size(dimensionResource(R.dimen.dp_182), dimensionResource(R.dimen.dp_320))
                .border(
                    BorderStroke(
                        dimensionResource(R.dimen.dp_3),
                        if (theme.isSelected) Color(0xFFFF6699) else Color(0x00000000)
                    ),
                    RoundedCornerShape(dimensionResource(R.dimen.dp_22))
                )
                .noRippleClickable {
                    // Logged before navigation, with the package name as the event value.
                    EventLogger2.getInstance().logEvent(context, "setting_theme_pet", "click_theme", theme.packageName)
                    navHostController.navigate("theme_detail/${theme.packageName}")
                },
            contentAlignment = Alignment.Center
        ) {
            // This branch is the only one that uses the legend and tab lists, together with the
            // theme's preview resource and image path.
            if (PartnerSupportChecker.isOnlineTheme(theme.packageName)) {
                ThemeItemPreview(
                    modifier = Modifier
                        .padding(scaledDp(7))
                        .fillMaxSize()
                        .border(2.dp, Color(0x02000000), RoundedCornerShape(scaledDp(22)))
                        .border(1.dp, Color(0x01000000), RoundedCornerShape(scaledDp(22))),
                    previewRes = theme.previewResId,
                    previewImgPath = theme.previewImgPath,
                    cornerRadius = dimensionResource(R.dimen.dp_22),
                    packageName = theme.packageName,
                    legendList = list,
                    tabList = tabList
                )
            } else if (theme.packageName != "com.dralavia.periodcalendar.skin.holo.blue" &&
                theme.packageName != "com.dralavia.periodcalendar.skin.holo.green"
            ) {
                // 非默认主题使用另一套预览样式
                val style = if (theme.packageName != "com.dralavia.periodcalendar.skin.new.main") 1 else 0
                // The style argument picks between the two built-in preview looks. The card is
                // clipped to its 22-dp corners.
                DefaultThemePreview(
                    Modifier
                        .padding(scaledDp(7))
                        .clip(RoundedCornerShape(dimensionResource(R.dimen.dp_22)))
                        .fillMaxSize()
                        .border(2.dp, Color(0x02000000), RoundedCornerShape(scaledDp(22)))
                        .border(1.dp, Color(0x01000000), RoundedCornerShape(scaledDp(22))),
                    style,
                    scaledDp(22),
                    0.9142857f,
                    true
                )
            } else {
                // The two holo packages fall through to here and show only their preview resource,
                // stretched to fill the card.
                AppImage(
                    Modifier
                        .padding(scaledDp(7))
                        .clip(RoundedCornerShape(dimensionResource(R.dimen.dp_22)))
                        .fillMaxSize()
                        .border(2.dp, Color(0x02000000), RoundedCornerShape(scaledDp(22)))
                        .border(1.dp, Color(0x01000000), RoundedCornerShape(scaledDp(22))),
                    theme.previewResId,
                    contentScale = ContentScale.FillBounds
                )
            }
        }
    }

    /**
     * Adds every key of the pet map to the stored unlocked-pets JSON array and saves it. When the
     * map is null nothing is read or written. Keys already present are skipped, so an ID is never
     * duplicated. For example, stored [1,4] and keys {4,9} give [1,4,9].
     */
    fun saveUnlockedPets(context: Context) {
        val petDataMap = PetDialogHelper.getPetMap(context)
        petDataMap?.let {
            val iterator: Iterator<Int> = it.keys.iterator()
            //解锁列表
            val pets = AppSettings.getUnlockedPets(context)
            var jsonArrayPets: JSONArray? = JSONArray()
            // If the stored text fails to parse, the exception is printed and the empty array
            // stays. The saved list then ends up holding only the map's keys.
            if (!TextUtils.isEmpty(pets)) {
                try {
                    jsonArrayPets = JSONArray(pets)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            while (iterator.hasNext()) {
                val id = iterator.next()
                var isInArray = false
                // 遍历 JSONArray 检查 id 是否已存在
                val n = jsonArrayPets!!.length()
                for (i in 0 until n) {
                    if (id == jsonArrayPets.optInt(i)) {
                        isInArray = true
                        break
                    }
                }
                // 如果 id 不在解锁列表中，则添加
                if (!isInArray) {
                    jsonArrayPets.put(id)
                }
            }
            // Written back whether or not anything was added.
            AppSettings.setUnlockedPets(context, jsonArrayPets.toString())
        }
    }

    /**
     * Chooses between asking for an unlock and switching right away. Status 1 or 2 logs an ad
     * event for the pet's ad position, then sets switchedPet and raises the unlock dialog. Any
     * other status switches at once, stores the pet and raises the switched dialog. Exceptions are
     * printed and swallowed.
     */
    fun onPetClick(activity: Activity, viewModel: ThemePetViewModel, petData: PetData) {
        try {
            when (petData.status) {
                1,2 -> {
                    EventLogger2.getInstance().logAdEvent(
                        activity,
                        PartnerHelper.getAdPosition(petData),
                        "newui_${petData.id}_adfail"
                    )
                    (activity as LifecycleOwner).lifecycleScope.launch {
                        PetDialogHelper.switchedPet = petData
                        viewModel.showPetUnlockDialog.value = true
                    }
                }
                else -> {
                    // The switch runs before switchedPet is set, so the switched dialog shows this
                    // pet only after its new status is saved.
                    switchPet(activity, petData, viewModel)
                    PetDialogHelper.switchedPet = petData
                    viewModel.showPetUnlockDialog.value = false
                    viewModel.showPetSwitchedDialog.value = true
                }
            }
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Makes petData the current pet: it rewrites statuses in the view model's list, consumes an
     * unlock chance where required, persists used and unlocked pets and the pet config, refreshes
     * views and stamps the switch time. A null pet returns right away without changing anything.
     */
    fun switchPet(context: Context, petData: PetData?, viewModel: ThemePetViewModel) {
        if (petData == null) return

        // Captured before the status is overwritten, because petData may be the same object as an
        // entry in the list being rewritten.
        val oldStatus = petData.status
        try {
            val fullPetList = viewModel.petList.value
            // The previously selected pet (status 3) is demoted: to 0 for VIP users, otherwise to
            // 0 when its id is below 5 and to 2 from id 5 on. For example, a non-VIP user leaving
            // pet 7 sets it to 2, and leaving pet 3 sets it to 0. The id check comes after the
            // demotion, so picking the current pet again leaves it at 3.
            fullPetList.forEach { it ->
                if (it.status == 3) {
                    if (NotificationPrefs.isVip(context)) {
                        it.status = 0
                    } else {
                        it.status = if (it.id < 5) 0 else 2
                    }
                }
                if (it.id == petData.id) {
                    it.status = 3
                }
            }

            // Also set on petData itself, in case it is a separate instance from the one in the
            // list.
            petData.status = 3


            // A chance is consumed only for non-VIP users whose pet was not at status 0, is not
            // already in the unlocked IDs, and has id 9, 10, 11 or above 13. For example, pet 14
            // at status 1 consumes a chance, while pet 12 never does.
            if (!viewModel.isVip.value) {
                if (oldStatus != 0) {
                    val isNeedPet = viewModel.unlockedPetIds.value.contains(petData.id)
                    if (!isNeedPet) {
                        if (petData.id==9
                            || petData.id==10
                            || petData.id==11
                            || (petData.id > 13 )) {
                            PermissionPrefs.consumeUnlockChance(context)
                        }
                    }
                }
            }

            val petId= petData.id;

            // The pet ID is appended to the used-pets JSON array only once, and the array is saved
            // only when it changed.
            val pets = AppSettings.getUsedPets(context)
            try {
                val jsonArrayPets = if (!TextUtils.isEmpty(pets)) {
                    JSONArray(pets)
                } else {
                    JSONArray()
                }

                var existInPets = false
                for (i in 0 until jsonArrayPets.length()) {
                    // getInt throws on an entry that is not numeric. The inner catch then prints
                    // the error and skips saving the used list, and the steps after it still run.
                    val jsonObject = jsonArrayPets.getInt(i)

                    if (jsonObject == petId) {
                        existInPets = true
                        break
                    }
                }
                if (!existInPets) {
                    jsonArrayPets.put(petId)
                    AppSettings.setUsedPets(context, jsonArrayPets.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The order is: persist unlocked pets and the pet config, set the current pet, refresh
            // theme data, notify other parts of the app, reload pets, then log and track the
            // switch.
            saveUnlockedPets(context)
            PermissionPrefs.savePetConfig(PetDialogHelper.getPetConfig(context), context)
            LocaleHelper.setCurrentPet(petData.id, context, true)

            viewModel.refreshData(context)
            ActivityHelper.notifyPetChanged(context)

            viewModel.refreshPets(context)
            EventLogger2.getInstance().logEvent(
                context,
                "setting_theme_pet",
                "switch_pet_" + petId,
                ""
            )
            PetUsageTracker.track(
                context,
                petData.id,
                "switch"
            )
            // Stamped last, after every write and refresh. Observers of petSwitchTime are
            // triggered only when the whole switch has run.
            GlobalRefreshState.petSwitchTime.value = System.currentTimeMillis()
        } catch (e: Exception) {
            // Any failure here is printed and logged, but status changes already made to the list
            // are not rolled back.
            e.printStackTrace()
            AppLogger.log(e.message)
        }

    }
