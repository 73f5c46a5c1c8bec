/*
 * Builds one scrollable screen with four parts: an account header with shortcut tiles, a timeline
 * entry, a temperature summary card and a weight summary card. AnalysisPage owns the
 * AnalysisViewModel. It loads data on first composition, again whenever fromWatchLive changes, and
 * on every resume after the first. It passes the observed temperature and weight pairs to the
 * cards, with the time stamp first and the value second. A page index is read from Prefs, scrolled
 * to, and written back each time it changes. SignView re-reads account state on every resume, and
 * every card receives the shared LazyListState for pressEffect and followScroll.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import account.GoogleAccount
import adapt.Adapt
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.LiveData
import avatar.AvatarRes
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.Navigator
import com.dralavia.periodcalendar.newui.ui.TabViewModel
import com.dralavia.periodcalendar.newui.ui.ThemeTint
import com.dralavia.periodcalendar.newui.ui.view.CommonTopBar
import com.dralavia.periodcalendar.newui.ui.view.OnLifecycleEvent
import com.dralavia.periodcalendar.newui.ui.view.followScroll
import com.dralavia.periodcalendar.newui.ui.view.noRippleClickable
import com.dralavia.periodcalendar.newui.ui.view.pressEffect
import com.dralavia.periodcalendar.newui.ui.view.rememberPressHandle
import dates.DateFormats
import dates.DayUtils
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlinx.coroutines.launch
import prefs.AppFlags
import prefs.Prefs
import theme.ThemeManager
import today.TodayViewModel

/**
 * Top-level composable of the page. Nothing is composed while tabVM.currentTab is 1. listener is
 * forwarded to both summary cards, timeLineLauncher goes to TimelineEntry, and back runs when the
 * system back gesture reaches this page.
 */
@Composable
fun AnalysisPage(
    tabVM: TabViewModel,
    fromWatchLive: LiveData<*>,
    timeLineLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    todayVM: TodayViewModel,
    listener: ((Context) -> Unit)?,
    back: () -> Unit,
    blockShowAboutAverageCycleLength: () -> Unit
) {

    // The hosting context must be a ComponentActivity, because the cast throws a
    // ClassCastException otherwise. The same activity is used as the Context for Prefs, loading
    // and navigation below.
    val activity = LocalContext.current as ComponentActivity

    // The early return comes before every remember call. So while tab 1 is selected, the
    // remembered values and effects below leave the composition and are created fresh when another
    // tab is chosen. The view model from viewModel() belongs to the store owner, not to this
    // composition.
    if (tabVM.currentTab == 1) return

    // viewModel() returns the same instance for the owning store on every recomposition, so
    // reloads below refresh its LiveData rather than replacing it.
    val analysisVM: AnalysisViewModel = viewModel()
    // One list state drives the LazyColumn and is also handed to the cards. pressEffect and
    // followScroll in those cards are given the list they sit in.
    val listState = rememberLazyListState()

    val cycleState by analysisVM.cycleState.observeAsState()
    val chartState by analysisVM.chartState.observeAsState()
    // Each of these is null until its LiveData emits. The weight and temperature values are pairs:
    // first is passed on as the time stamp and second as the reading.
    val weightState by analysisVM.weightState.observeAsState()
    val temperatureState by analysisVM.temperatureState.observeAsState()

    // Coroutines launched from this scope are cancelled when AnalysisPage leaves the composition,
    // for example when the tab switches to 1.
    val scope = rememberCoroutineScope()

    // Seeded from Prefs only when this state is first remembered, and later reassigned by the tab
    // effect. With restoring enabled and a saved value of 3, the pager below starts at item 2. A
    // saved 0 stays at 0 through coerceAtLeast instead of becoming -1.
    var pageIndex by remember { mutableStateOf(Prefs.analysisPage(activity)) }
    // The pager starts one page before the saved one when restoring is enabled.
    val pagerState = rememberLazyListState(
        if (AppFlags.restoreAnalysisPage()) (pageIndex - 1).coerceAtLeast(0) else 0
    )
    // Switched to true after the first write of pageIndex to Prefs, and never reset within this
    // composition.
    var pageRestored by remember { mutableStateOf(false) }
    // getAndSet(false) returns true only on its first call. The first ON_RESUME is therefore
    // skipped, because the initial load is already done by the effect keyed on Unit and
    // fromWatchLive, and every later resume reloads.
    val firstResume = remember { AtomicBoolean(true) }

    // Reloads the data whenever the page comes back after its first start.
    OnLifecycleEvent { _, event ->
        if (event == Lifecycle.Event.ON_RESUME && !firstResume.getAndSet(false)) {
            // The scroll runs only after load returns, so the pager is repositioned against the
            // refreshed data. Both steps are cancelled together if the scope ends.
            scope.launch {
                analysisVM.load(activity)
                pagerState.scrollToItem(pageIndex)
            }
        }
    }

    // Reruns each time the selected tab changes while this page is composed. It re-reads the saved
    // index and scrolls the pager to it. Assigning a different value to pageIndex also restarts
    // the effect below.
    LaunchedEffect(tabVM.currentTab) {
        pageIndex = Prefs.analysisPage(activity)
        pagerState.scrollToItem(pageIndex)
    }

    // Keyed on pageIndex, so it also runs on first composition and writes the freshly read value
    // straight back. Each later change is persisted before pageRestored is set.
    LaunchedEffect(pageIndex) {
        Prefs.setAnalysisPage(activity, pageIndex)
        pageRestored = true
    }

    // Runs on entry and restarts whenever fromWatchLive is no longer equal to its previous value.
    // A restart cancels any load still running in the previous launch.
    LaunchedEffect(Unit, fromWatchLive) {
        analysisVM.load(activity)
    }

    // While this composable is composed, it takes the system back event from the activity's
    // dispatcher and hands it to back.
    BackHandler {
        back()
    }

    // A fixed top bar above a scrolling list, filling the screen on the page background colour.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.screen_background2))
    ) {
        // Shows no back arrow. The end icon opens settings through Navigator without waiting for a
        // result.
        CommonTopBar(
            title = stringResource(R.string.analysis_page_title),
            onEndClick = { Navigator.openSettings(activity) },
            endIcon = R.drawable.vector_main_setting,
            showBack = false,
            showEndIcon = true
        )

        // Item order is account header, timeline entry, temperature card, weight card. The
        // readings are passed with ?. so each card receives nulls until its LiveData has a value.
        LazyColumn(state = listState) {
            item {
                SignView(analysisVM, tabVM)
            }
            item {
                TimelineEntry(timeLineLauncher, listState)
            }
            item {
                TemperatureCard(temperatureState?.first, temperatureState?.second, listState, listener)
            }
            item {
                WeightCard(weightState?.first, weightState?.second, listState, listener)
            }
        }
    }
}

/**
 * Account header and shortcut row. It shows the avatar plus name, email and last sync when signed
 * in, or a sign-in prompt otherwise. A resume counter re-reads sign-in state, avatar and details
 * each time the screen resumes.
 */
@Composable
fun SignView(analysisVM: AnalysisViewModel, tabVM: TabViewModel) {
    // Requires the context to be a ComponentActivity, because the cast throws otherwise.
    val activity = LocalContext.current as ComponentActivity

    // prepare() runs once, inside the remember block, before the first sign-in check. Later checks
    // happen in the refresh effect.
    var signedIn by remember {
        GoogleAccount.instance.prepare()
        mutableStateOf(GoogleAccount.isSignedIn(activity))
    }
    // Starts at 0 and is set to the current time on every resume. It is only used as an effect
    // key, so each new value retriggers both effects below.
    var refreshTime by remember { mutableStateOf(0L) }

    // The returned ActivityResult is ignored. Returning from the account screen makes tabVM
    // refresh its account data.
    val accountLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        tabVM.refreshAccount(activity)
    }
    // Used by both the setting tile and its label, so returning from either makes tabVM refresh
    // its settings.
    val settingLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        tabVM.refreshSettings(activity)
    }

    // Unlike the page-level observer, this one also reacts to the very first resume. The first
    // refreshTime change therefore happens right after the initial composition.
    OnLifecycleEvent { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            refreshTime = System.currentTimeMillis()
        }
    }

    // A bitmap, or null until loadAvatar produces one. While null, the stored avatar vector is
    // drawn instead.
    val avatar by analysisVM.avatar.observeAsState()

    // Runs on entry and after every resume. It re-reads sign-in state and asks the view model to
    // reload the avatar, which reaches the UI through the observed LiveData.
    LaunchedEffect(Unit, refreshTime) {
        signedIn = GoogleAccount.isSignedIn(activity)
        analysisVM.loadAvatar(activity)
    }

    // The base title size. titleFontSize starts from it and can only shrink, since the overflow
    // callback multiplies it by 0.9 and nothing enlarges it again.
    val titleSize = Adapt.sp(18)
    var titleFontSize by remember { mutableStateOf(titleSize) }
    // These three strings stay empty until the next effect fills them. They are not cleared on
    // sign-out, but the column showing them is only composed while signedIn is true.
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var syncInfo by remember { mutableStateOf("") }

    // Restarts when signedIn flips or after a resume. When the refresh effect changes signedIn,
    // this effect runs again, so the details follow right after the sign-in check.
    LaunchedEffect(signedIn, refreshTime) {
        if (signedIn) {
            name = GoogleAccount.name(activity)
            email = GoogleAccount.email(activity)
            syncInfo = GoogleAccount.lastSync(activity)
        }
    }

    // The whole header is one rounded card: a tappable account row on top and the four shortcuts
    // below.
    Column(
        modifier = Modifier
            .padding(start = Adapt.dp(13), top = Adapt.dp(4), end = Adapt.dp(12))
            .fillMaxWidth()
            .background(colorResource(R.color.card_background_69), RoundedCornerShape(Adapt.dp(12)))
    ) {
        // The whole row, 84 scaled dp high, opens the account screen through accountLauncher, so
        // the refresh callback runs when it closes.
        Row(
            modifier = Modifier
                .padding(start = Adapt.dp(18), top = Adapt.dp(10), end = Adapt.dp(18))
                .fillMaxWidth()
                .height(Adapt.dp(84))
                .noRippleClickable({ Navigator.openAccount(activity, accountLauncher) }, 1)
        ) {
            // Holds the avatar, plus a small badge in its bottom-end corner while signed in.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .size(Adapt.dp(68))
            ) {
                // A loaded bitmap takes priority and is clipped with fully rounded corners. The
                // vector fallback below is drawn unclipped.
                avatar?.let {
                    Image(
                        bitmap = it,
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .size(Adapt.dp(68))
                            .clip(RoundedCornerShape(100))
                    )
                } ?: run {
                    // The stored avatar choice from Prefs is mapped to a drawable by AvatarRes,
                    // and that drawable is loaded as a vector.
                    Image(
                        imageVector = ImageVector.vectorResource(AvatarRes.drawableOf(Prefs.avatar(activity))),
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .size(Adapt.dp(68))
                    )
                }
                // The badge is drawn after the avatar, so it sits on top of it.
                if (signedIn) {
                    Image(
                        painter = painterResource(R.drawable.vector_type_google),
                        contentDescription = "",
                        modifier = Modifier.align(Alignment.BottomEnd)
                    )
                }
            }

            // Signed-in view. Name and email are cut to one line with an ellipsis, while the sync
            // text may wrap. The weight(1f) column takes the width left between the avatar and the
            // arrow.
            if (signedIn) {
                Column(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = Adapt.dp(15))
                        .weight(1f)
                ) {
                    Text(
                        text = name,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            fontSize = Adapt.sp(18),
                            fontWeight = FontWeight(700),
                            color = colorResource(R.color.card_text)
                        )
                    )
                    Text(
                        text = email,
                        modifier = Modifier.padding(top = Adapt.dp(2)),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            fontSize = Adapt.sp(14),
                            fontWeight = FontWeight(400),
                            color = colorResource(R.color.card_text_16)
                        )
                    )
                    Text(
                        text = syncInfo,
                        modifier = Modifier.padding(top = Adapt.dp(2)),
                        style = TextStyle(
                            fontSize = Adapt.sp(14),
                            fontWeight = FontWeight(400),
                            color = colorResource(R.color.card_text_17)
                        )
                    )
                }
            } else {
                // Unlike titleFontSize, this size is remembered inside the signed-out branch. It
                // starts again from 14 scaled sp each time that branch is composed anew.
                val buttonSize = Adapt.sp(14)
                var buttonFontSize by remember { mutableStateOf(buttonSize) }
                Column(
                    modifier = Modifier
                        .padding(start = Adapt.dp(15))
                        .weight(1f)
                        .fillMaxHeight()
                ) {
                    // weight(1f) gives the title all the height left above the button, so the
                    // title is centred vertically in that space.
                    Box(modifier = Modifier.weight(1f)) {
                        // Each layout that overflows multiplies the size by 0.9, and the state
                        // change triggers another layout. For example, 18 becomes 16.2 and then
                        // 14.58, stopping at the first size that fits.
                        Text(
                            text = stringResource(R.string.analysis_sign_in_title),
                            modifier = Modifier.align(Alignment.CenterStart),
                            // Shrinks the title until it fits.
                            onTextLayout = { result ->
                                if (result.hasVisualOverflow) titleFontSize *= 0.9f
                            },
                            style = TextStyle(
                                fontSize = titleFontSize,
                                fontWeight = FontWeight(700),
                                color = colorResource(R.color.card_text)
                            )
                        )
                    }
                    // A pill-shaped button whose height follows its padded text.
                    Box(
                        modifier = Modifier.background(
                            colorResource(R.color.card_background_16),
                            RoundedCornerShape(100)
                        )
                    ) {
                        // Works like the title: 14 becomes 12.6 and then 11.34, until the text no
                        // longer overflows its padded box.
                        Text(
                            text = stringResource(R.string.sign_in_and_sync),
                            modifier = Modifier
                                .padding(Adapt.dp(14), Adapt.dp(8), Adapt.dp(14), Adapt.dp(8))
                                .align(Alignment.Center),
                            // Shrinks the button text until it fits.
                            onTextLayout = { result ->
                                if (result.hasVisualOverflow) buttonFontSize *= 0.9f
                            },
                            style = TextStyle(
                                fontSize = buttonFontSize,
                                fontWeight = FontWeight(700),
                                color = Color(0xFFFFFFFF)
                            )
                        )
                    }
                }
            }

            // The arrow drawable is rotated by 270 degrees. It is tinted white only when ThemeTint
            // reports the current theme as dark, and keeps its own colours otherwise.
            Image(
                painter = painterResource(R.drawable.vector_faq_arrow),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .rotate(270f),
                colorFilter = if (ThemeTint.isDarkTheme(ThemeManager.current())) ColorFilter.tint(Color.White) else null
            )
        }

        // Four icon tiles with labels underneath, placed by constraints rather than by weights.
        Row(
            modifier = Modifier
                .padding(top = Adapt.dp(12), bottom = Adapt.dp(16))
                .fillMaxWidth()
        ) {
            // The setting tile is pinned to the parent start and the feedback tile to the parent
            // end. The reminder and theme tiles are linked to each neighbour's edges, so they are
            // placed in the space between the two outer tiles. Each label is centred on its icon
            // by linking to both of the icon's edges.
            ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
                val (settingIcon, reminderIcon, themeIcon, feedbackIcon,
                    settingLabel, reminderLabel, themeLabel, feedbackLabel) = createRefs()

                // Opens settings through settingLauncher, so returning triggers
                // tabVM.refreshSettings. Its label below does the same.
                Box(
                    modifier = Modifier
                        .noRippleClickable({ Navigator.openSetting(activity, settingLauncher) }, 1)
                        .constrainAs(settingIcon) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                        }
                        .size(Adapt.dp(48))
                        .background(colorResource(R.color.card_background_15), RoundedCornerShape(Adapt.dp(14)))
                ) {
                    Image(
                        painter = painterResource(R.drawable.vector_setting),
                        contentDescription = "",
                        modifier = Modifier.align(Alignment.Center),
                        colorFilter = ThemeTint.iconTint(Color(0xFFA9ACFF))
                    )
                }

                // Starts at the setting tile's end and ends at the theme tile's start, while the
                // theme tile links back to it. The two inner tiles are placed relative to each
                // other.
                Box(
                    modifier = Modifier
                        .constrainAs(reminderIcon) {
                            top.linkTo(settingIcon.top)
                            start.linkTo(settingIcon.end)
                            end.linkTo(themeIcon.start)
                        }
                        .size(Adapt.dp(48))
                        .background(colorResource(R.color.card_background_15), RoundedCornerShape(Adapt.dp(14)))
                        .noRippleClickable({ Navigator.openReminder(activity) }, 1)
                ) {
                    Image(
                        painter = painterResource(R.drawable.vector_reminder),
                        contentDescription = "",
                        modifier = Modifier.align(Alignment.Center),
                        colorFilter = ThemeTint.iconTint(Color(0xFFA9ACFF))
                    )
                }

                // Placed between the reminder tile and the feedback tile. It opens the theme
                // screen without a result callback.
                Box(
                    modifier = Modifier
                        .noRippleClickable({ Navigator.openTheme(activity) }, 1)
                        .constrainAs(themeIcon) {
                            top.linkTo(reminderIcon.top)
                            start.linkTo(reminderIcon.end)
                            end.linkTo(feedbackIcon.start)
                        }
                        .size(Adapt.dp(48))
                        .background(colorResource(R.color.card_background_15), RoundedCornerShape(Adapt.dp(14)))
                ) {
                    Image(
                        painter = painterResource(R.drawable.vector_theme),
                        contentDescription = "",
                        modifier = Modifier.align(Alignment.Center),
                        colorFilter = ThemeTint.iconTint(Color(0xFFA9ACFF))
                    )
                }

                // Pinned to the parent's top and end, and acting as the right-hand anchor for the
                // inner tiles.
                Box(
                    modifier = Modifier
                        .noRippleClickable({ Navigator.openFeedback(activity) }, 1)
                        .constrainAs(feedbackIcon) {
                            top.linkTo(parent.top)
                            end.linkTo(parent.end)
                        }
                        .size(Adapt.dp(48))
                        .background(colorResource(R.color.card_background_15), RoundedCornerShape(Adapt.dp(14)))
                ) {
                    Image(
                        painter = painterResource(R.drawable.vector_feedback),
                        contentDescription = "",
                        modifier = Modifier.align(Alignment.Center),
                        colorFilter = ThemeTint.iconTint(Color(0xFFA9ACFF))
                    )
                }

                // Each label is given a quarter of the parent width and centred under its icon.
                // Tapping it does the same as tapping the icon.
                Box(
                    modifier = Modifier
                        .noRippleClickable({ Navigator.openSetting(activity, settingLauncher) }, 1)
                        .constrainAs(settingLabel) {
                            top.linkTo(settingIcon.bottom)
                            start.linkTo(settingIcon.start)
                            end.linkTo(settingIcon.end)
                        }
                        .fillMaxWidth(0.25f)
                        .padding(start = Adapt.dp(6), top = Adapt.dp(5), end = Adapt.dp(6))
                ) {
                    Text(
                        text = stringResource(R.string.analysis_settings),
                        modifier = Modifier.align(Alignment.Center),
                        style = TextStyle(
                            fontSize = Adapt.sp(12),
                            fontWeight = FontWeight(500),
                            color = colorResource(R.color.card_text_15),
                            textAlign = TextAlign.Center
                        )
                    )
                }

                // Centred under the reminder icon and opening the same reminder screen.
                Box(
                    modifier = Modifier
                        .noRippleClickable({ Navigator.openReminder(activity) }, 1)
                        .constrainAs(reminderLabel) {
                            top.linkTo(reminderIcon.bottom)
                            start.linkTo(reminderIcon.start)
                            end.linkTo(reminderIcon.end)
                        }
                        .fillMaxWidth(0.25f)
                        .padding(start = Adapt.dp(6), top = Adapt.dp(5), end = Adapt.dp(6))
                ) {
                    Text(
                        text = stringResource(R.string.analysis_reminders),
                        modifier = Modifier.align(Alignment.Center),
                        style = TextStyle(
                            fontSize = Adapt.sp(12),
                            fontWeight = FontWeight(500),
                            color = colorResource(R.color.card_text_15),
                            textAlign = TextAlign.Center
                        )
                    )
                }

                // Centred under the theme icon and opening the same theme screen.
                Box(
                    modifier = Modifier
                        .noRippleClickable({ Navigator.openTheme(activity) }, 1)
                        .constrainAs(themeLabel) {
                            top.linkTo(themeIcon.bottom)
                            start.linkTo(themeIcon.start)
                            end.linkTo(themeIcon.end)
                        }
                        .fillMaxWidth(0.25f)
                        .padding(start = Adapt.dp(6), top = Adapt.dp(5), end = Adapt.dp(6))
                ) {
                    Text(
                        text = stringResource(R.string.analysis_theme),
                        modifier = Modifier.align(Alignment.Center),
                        style = TextStyle(
                            fontSize = Adapt.sp(12),
                            fontWeight = FontWeight(500),
                            color = colorResource(R.color.card_text_15),
                            textAlign = TextAlign.Center
                        )
                    )
                }

                // Centred under the feedback icon and opening the same feedback screen.
                Box(
                    modifier = Modifier
                        .noRippleClickable({ Navigator.openFeedback(activity) }, 1)
                        .constrainAs(feedbackLabel) {
                            top.linkTo(feedbackIcon.bottom)
                            start.linkTo(feedbackIcon.start)
                            end.linkTo(feedbackIcon.end)
                        }
                        .fillMaxWidth(0.25f)
                        .padding(start = Adapt.dp(6), top = Adapt.dp(5), end = Adapt.dp(6))
                ) {
                    Text(
                        text = stringResource(R.string.analysis_feedback),
                        modifier = Modifier.align(Alignment.Center),
                        style = TextStyle(
                            fontSize = Adapt.sp(12),
                            fontWeight = FontWeight(500),
                            color = colorResource(R.color.card_text_15),
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
    }
}

/**
 * Summary card for the latest temperature: a title, the value with its unit, the record's time or
 * date, and a bottom button. The card's pressEffect handler opens the temperature screen, and both
 * the card and the button forward taps to listener when it is given.
 */
@Composable
fun TemperatureCard(
    timestamp: Long?,
    temperature: Double?,
    listState: LazyListState,
    listener: ((Context) -> Unit)?
) {
    val context = LocalContext.current

    // Updated to the click time when the bottom button is tapped.
    val currentTime = remember { mutableStateOf(System.currentTimeMillis()) }
    // The locale is worked out once from the language saved in Prefs and kept across
    // recompositions, so the time and date formats below use it.
    val locale = remember {
        mutableStateOf(DateFormats.localeOf(Prefs.language(context), context))
    }

    // The same handle is passed to pressEffect, which pairs the press state with this card.
    val pressHandle = rememberPressHandle()

    // The modifier order matters: padding sits outside the clip, so the gap stays transparent, and
    // the background is drawn inside the rounded clip. pressEffect receives the list state and the
    // handle, and the no-ripple click calls listener only when one is given.
    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(R.dimen.dp_13),
                top = dimensionResource(R.dimen.dp_12),
                end = dimensionResource(R.dimen.dp_12)
            )
            .fillMaxWidth()
            .clip(RoundedCornerShape(Adapt.dp(12)))
            .background(colorResource(R.color.card_background_69))
            .pressEffect(listState, 0f, true, pressHandle, null, true) { _ ->
                Navigator.openTemperature(context)
            }
            .noRippleClickable({ listener?.invoke(context) }, 1)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            Column(
                modifier = Modifier.padding(
                    start = dimensionResource(R.dimen.dp_20),
                    top = dimensionResource(R.dimen.dp_23)
                )
            ) {
                val unit = if (Prefs.temperatureUnit(context) == 0) "\u2103" else "\u00b0F"
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        painter = painterResource(R.drawable.vector_temp),
                        contentDescription = ""
                    )
                    Text(
                        text = stringResource(R.string.analysis_temperature),
                        modifier = Modifier.padding(start = dimensionResource(R.dimen.dp_8)),
                        color = colorResource(R.color.card_text),
                        fontSize = dimensionResource(R.dimen.sp_18).value.sp,
                        fontWeight = FontWeight.W600
                    )
                }
                Row(
                    modifier = Modifier.padding(top = dimensionResource(R.dimen.dp_6)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Before any reading exists, or while the LiveData is still empty, the value
                    // shows as dashes followed by the unit.
                    if (temperature == null) {
                        Text(
                            text = "-- $unit",
                            modifier = Modifier.padding(start = dimensionResource(R.dimen.dp_6)),
                            color = colorResource(R.color.card_text),
                            fontSize = dimensionResource(R.dimen.sp_24).value.sp,
                            fontWeight = FontWeight.W600
                        )
                    } else {
                        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                        // locale is. abs drops any sign. A reading of 98.6 shows as "98.60 °F",
                        // and 36.666 is rounded to "36.67".
                        Text(
                            text = String.format(Locale.ENGLISH, "%.2f", abs(if (Prefs.temperatureUnit(context) == 0) temperature else app.core.TemperatureUtils.celsiusToFahrenheit(temperature))) + " " + unit,
                            modifier = Modifier.padding(start = dimensionResource(R.dimen.dp_6)),
                            color = colorResource(R.color.card_text),
                            fontSize = dimensionResource(R.dimen.sp_24).value.sp,
                            fontWeight = FontWeight.W600
                        )
                    }
                }
            }
            Image(
                painter = painterResource(R.drawable.vector_arrow_right),
                contentDescription = "",
                modifier = Modifier.padding(
                    top = dimensionResource(R.dimen.dp_26),
                    end = dimensionResource(R.dimen.dp_19)
                ),
                colorFilter = ColorFilter.tint(colorResource(R.color.card_text))
            )
        }

        // The row has a fixed height, so the card keeps the same size whether or not a date is
        // shown.
        Row(
            modifier = Modifier
                .padding(start = dimensionResource(R.dimen.dp_26), bottom = dimensionResource(R.dimen.dp_8))
                .height(dimensionResource(R.dimen.dp_24)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only positive time stamps produce text, and a 0 leaves the row blank. "Today" is
            // judged against the clock at composition time, so the text changes from time to date
            // only when the card recomposes.
            if (timestamp != null && timestamp > 0L) {
                // Same-day records show the time, older ones the date.
                val dateText = if (DayUtils.isSameDay(timestamp, System.currentTimeMillis())) {
                    DateFormats.timeFormat(locale.value).format(Date(timestamp))
                } else {
                    DateFormats.dateFormat(locale.value).format(Date(timestamp))
                }
                Text(
                    text = dateText,
                    color = colorResource(R.color.card_text_12),
                    fontSize = dimensionResource(R.dimen.sp_14).value.sp,
                    fontWeight = FontWeight.W400
                )
            }
        }

        // The bottom button records the click time and forwards the tap to listener. Its
        // followScroll handler does nothing.
        Row(
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.dp_20),
                    end = dimensionResource(R.dimen.dp_20),
                    bottom = dimensionResource(R.dimen.dp_20)
                )
                .height(dimensionResource(R.dimen.dp_43))
                .fillMaxWidth()
                .clip(RoundedCornerShape(dimensionResource(R.dimen.dp_16)))
                .background(colorResource(R.color.card_background_14))
                .followScroll(listState) { }
                .noRippleClickable({
                    currentTime.value = System.currentTimeMillis()
                    listener?.invoke(context)
                }, 1),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A plain label. The whole button row is the tap target.
            Text(
                text = stringResource(R.string.analysis_add_temperature),
                color = colorResource(R.color.card_text_11),
                fontSize = dimensionResource(R.dimen.sp_16).value.sp,
                fontWeight = FontWeight.W600
            )
        }
    }
}

/**
 * Card that opens the timeline. The pressEffect handler calls Navigator.openTimeline with the
 * context only. A tap goes through the press handle to the launcher version, whose result is
 * delivered to the launcher passed in from the page's caller.
 */
@Composable
fun TimelineEntry(
    timeLineLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    listState: LazyListState
) {
    // Used by both navigation calls below.
    val context = LocalContext.current

    // Shared between pressEffect and handleClick, so the press animation and the tap go through
    // the same handle.
    val pressHandle = rememberPressHandle()

    // The four padding values are start, top, end and bottom, which leaves a larger gap below this
    // card than above it. The height is fixed, and clip comes before background so the fill
    // follows the rounded corners.
    val cardModifier = Modifier
        .padding(
            dimensionResource(R.dimen.dp_13),
            dimensionResource(R.dimen.dp_12),
            dimensionResource(R.dimen.dp_12),
            dimensionResource(R.dimen.dp_68)
        )
        .height(dimensionResource(R.dimen.dp_70))
        .clip(RoundedCornerShape(Adapt.dp(12)))
        .background(colorResource(R.color.card_background_69))
        .pressEffect(listState, 0f, true, pressHandle, null, true) { _ ->
            Navigator.openTimeline(context)
        }

    // Starts the timeline through timeLineLauncher, so whatever it returns is handled by the
    // ActivityResult callback that owns that launcher.
    val onTimelineClick: () -> Unit = { Navigator.openTimeline(context, timeLineLauncher) }
    // The click only goes through the press handle.
    val handleClick = remember(pressHandle, onTimelineClick) {
        { pressHandle.click(onTimelineClick) }
    }

    // The shared card modifier is extended with the no-ripple click that runs handleClick.
    Row(modifier = cardModifier.noRippleClickable(handleClick, 0)) {
        // Icon at the start, centred vertically.
        Image(
            painter = painterResource(R.drawable.vector_new_calendar_timeline2),
            contentDescription = "",
            modifier = Modifier
                .padding(start = dimensionResource(R.dimen.dp_24))
                .align(Alignment.CenterVertically)
        )
        // weight(1f) lets the title take all the width between the icon and the arrow, pushing the
        // arrow to the end.
        Text(
            text = stringResource(R.string.analysis_timeline),
            modifier = Modifier
                .padding(start = dimensionResource(R.dimen.dp_16))
                .align(Alignment.CenterVertically)
                .weight(1f),
            color = colorResource(R.color.card_text),
            fontSize = dimensionResource(R.dimen.sp_18).value.sp,
            fontWeight = FontWeight.W600
        )
        // The trailing arrow is tinted with the card text colour, so it follows the theme.
        Image(
            painter = painterResource(R.drawable.vector_arrow_right),
            contentDescription = "",
            modifier = Modifier
                .padding(end = dimensionResource(R.dimen.dp_19))
                .align(Alignment.CenterVertically),
            colorFilter = ColorFilter.tint(colorResource(R.color.card_text))
        )
    }
}

/**
 * Weight counterpart of the temperature card, with the same layout, clicks and time stamp rules.
 * Only the unit choice, icon, title, button text and the screen opened by pressEffect differ.
 */
@Composable
fun WeightCard(
    timestamp: Long?,
    weight: Double?,
    listState: LazyListState,
    listener: ((Context) -> Unit)?
) {
    val context = LocalContext.current

    // Updated to the click time when the bottom button is tapped.
    val currentTime = remember { mutableStateOf(System.currentTimeMillis()) }
    // Computed once per composition from the saved language and used for both the time and the
    // date format.
    val locale = remember {
        mutableStateOf(DateFormats.localeOf(Prefs.language(context), context))
    }

    // Paired with this card's pressEffect.
    val pressHandle = rememberPressHandle()

    // The same modifier order as the temperature card: padding, clip, background, pressEffect
    // opening the weight screen, then the click that forwards to listener.
    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(R.dimen.dp_13),
                top = dimensionResource(R.dimen.dp_12),
                end = dimensionResource(R.dimen.dp_12)
            )
            .fillMaxWidth()
            .clip(RoundedCornerShape(Adapt.dp(12)))
            .background(colorResource(R.color.card_background_69))
            .pressEffect(listState, 0f, true, pressHandle, null, true) { _ ->
                Navigator.openWeight(context)
            }
            .noRippleClickable({ listener?.invoke(context) }, 1)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            Column(
                modifier = Modifier.padding(
                    start = dimensionResource(R.dimen.dp_20),
                    top = dimensionResource(R.dimen.dp_23)
                )
            ) {
                // A stored unit of 0 shows "lb", and every other value "kg". The number is shown
                // unconverted.
                val unit = if (Prefs.weightUnit(context) == 0) "lb" else "kg"
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        painter = painterResource(R.drawable.vector_weight),
                        contentDescription = ""
                    )
                    Text(
                        text = stringResource(R.string.analysis_weight),
                        modifier = Modifier.padding(start = dimensionResource(R.dimen.dp_8)),
                        color = colorResource(R.color.card_text),
                        fontSize = dimensionResource(R.dimen.sp_18).value.sp,
                        fontWeight = FontWeight.W600
                    )
                }
                Row(
                    modifier = Modifier.padding(top = dimensionResource(R.dimen.dp_6)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With no weight, the value shows as dashes and the unit.
                    if (weight == null) {
                        Text(
                            text = "-- $unit",
                            modifier = Modifier.padding(start = dimensionResource(R.dimen.dp_6)),
                            color = colorResource(R.color.card_text),
                            fontSize = dimensionResource(R.dimen.sp_24).value.sp,
                            fontWeight = FontWeight.W600
                        )
                    } else {
                        // Two decimals with a dot separator and no sign. For example, 60.125 in kg
                        // shows as "60.13 kg" under Java's half-up rounding.
                        Text(
                            text = String.format(Locale.ENGLISH, "%.2f", abs(unnamed.RangeMapper.toDisplayWeight(Prefs.weightUnit(context), weight))) + " " + unit,
                            modifier = Modifier.padding(start = dimensionResource(R.dimen.dp_6)),
                            color = colorResource(R.color.card_text),
                            fontSize = dimensionResource(R.dimen.sp_24).value.sp,
                            fontWeight = FontWeight.W600
                        )
                    }
                }
            }
            Image(
                painter = painterResource(R.drawable.vector_arrow_right),
                contentDescription = "",
                modifier = Modifier.padding(
                    top = dimensionResource(R.dimen.dp_26),
                    end = dimensionResource(R.dimen.dp_19)
                ),
                colorFilter = ColorFilter.tint(colorResource(R.color.card_text))
            )
        }

        // A fixed height keeps the card from shrinking when no date is shown.
        Row(
            modifier = Modifier
                .padding(start = dimensionResource(R.dimen.dp_26), bottom = dimensionResource(R.dimen.dp_8))
                .height(dimensionResource(R.dimen.dp_24)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Records from the current day show a time and older ones a date. A non-positive stamp
            // leaves the row empty.
            if (timestamp != null && timestamp > 0L) {
                // Same-day records show the time, older ones the date.
                val dateText = if (DayUtils.isSameDay(timestamp, System.currentTimeMillis())) {
                    DateFormats.timeFormat(locale.value).format(Date(timestamp))
                } else {
                    DateFormats.dateFormat(locale.value).format(Date(timestamp))
                }
                Text(
                    text = dateText,
                    color = colorResource(R.color.card_text_12),
                    fontSize = dimensionResource(R.dimen.sp_14).value.sp,
                    fontWeight = FontWeight.W400
                )
            }
        }

        // As in the temperature card, a tap stores the click time and calls listener when one is
        // set.
        Row(
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.dp_20),
                    end = dimensionResource(R.dimen.dp_20),
                    bottom = dimensionResource(R.dimen.dp_20)
                )
                .height(dimensionResource(R.dimen.dp_43))
                .fillMaxWidth()
                .clip(RoundedCornerShape(dimensionResource(R.dimen.dp_16)))
                .background(colorResource(R.color.card_background_14))
                .followScroll(listState) { }
                .noRippleClickable({
                    currentTime.value = System.currentTimeMillis()
                    listener?.invoke(context)
                }, 1),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label for the weight card's bottom button.
            Text(
                text = stringResource(R.string.analysis_add_weight),
                color = colorResource(R.color.card_text_11),
                fontSize = dimensionResource(R.dimen.sp_16).value.sp,
                fontWeight = FontWeight.W600
            )
        }
    }
}
