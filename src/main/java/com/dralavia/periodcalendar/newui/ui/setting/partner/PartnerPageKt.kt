/*
 * Builds the partner-mode settings screen as Compose UI, with PartnerPage switching on isBound
 * between an introduction (Relationship, PartnerMode and FAQ cards with a pulsing action button)
 * and a bound summary (Unbinding and FAQ). The action button branches on Firebase sign-in and the
 * local user count. Signed out, it navigates to "PartnerLoginPage". Signed in with exactly one
 * local user, it writes a binding key and partner uid to SharedPrefs and navigates to
 * "PartnerBindingPage". Otherwise it opens ChooseUserDialog, which writes the same two prefs for
 * the chosen user before the same navigation. The partner uid saved in SharedPrefs is read back by
 * the dialog to preselect and mark a row, and Unbinding reads the bind time and partner nickname
 * from SharedPrefs.
 */
@file:JvmName("PartnerPageKt")

package com.dralavia.periodcalendar.newui.ui.setting.partner

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.NavigationBarDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.google.firebase.auth.FirebaseAuth
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.dialog.ConfirmDialog
import com.dralavia.periodcalendar.model_compat.UserCompat
import com.dralavia.periodcalendar.view.BottomDialog
import dateutils.DateCalc
import dimens.scaledDp
import dimens.scaledSp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import prefs.SharedPrefs
import prefs.UserSettings
import userdata.UserDataHelper
import utils.EventLogger
import utils.UserNameUtils
import widgets.SystemBarsSetup
import widgets.TopBar
import widgets.noRippleClickable

/**
 * Entry composable for the screen, stacked in one Box where later children draw on top: gradient
 * backdrop, then top bar and list, then the floating button (unbound only), then the user-choice
 * sheet. isBound decides which cards the list holds and whether the button exists. Both back paths
 * finish the hosting activity instead of popping the navigation stack.
 */
@Composable
fun PartnerPage(navHostController: NavHostController, isBound: Boolean) {
    // The cast throws ClassCastException unless the composition's context is a ComponentActivity.
    // The activity is needed for finish() and as the context for logging and prefs.
    val activity = LocalContext.current as ComponentActivity
    val listState = rememberLazyListState()
    // Toggled by the effect below and read when building the top bar title.
    var isScrolled by remember { mutableStateOf(false) }
    // Shared between the action button, which sets it, and the sheet's dismiss callback plus the
    // effect below, which clear it.
    var showChooseUser by remember { mutableStateOf(false) }
    // Read during composition so that the effect below gets a new key whenever a recomposition
    // sees a different current entry.
    val backStackEntry = navHostController.currentBackStackEntry
    // Reruns on each new back stack entry, for example after returning from the login destination.
    // If nobody is signed in at that point, the sheet flag is cleared so the choice sheet is not
    // left open for a signed-out user.
    LaunchedEffect(backStackEntry) {
        if (FirebaseAuth.getInstance().currentUser == null) {
            showChooseUser = false
        }
    }
    // Keyed on Unit, so the introduction event is logged once each time this screen enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        EventLogger.getInstance().logEvent(activity, "partnermode_inviter", "show_introduction", "")
    }
    // The title is only shown once the list has been scrolled (or when already bound)
    LaunchedEffect(listState.firstVisibleItemIndex) {
        // Only the item index is compared, not the pixel offset. Scrolling part way through the
        // first card leaves the index at 0 and the title hidden. As soon as item 1 becomes the top
        // visible item, isScrolled turns true.
        isScrolled = listState.firstVisibleItemIndex != 0
    }
    // Handles system back the same way as the top bar's back action: the back event is logged only
    // in the unbound introduction, and then the whole activity is finished.
    BackHandler {
        if (!isBound) {
            EventLogger.getInstance().logEvent(activity, "partnermode_inviter", "click_introduction_back", "")
        }
        activity.finish()
    }
    // Inset by the navigation bar so the bottom-aligned button and gradient sit above the system
    // navigation area.
    Box(modifier = Modifier.windowInsetsPadding(NavigationBarDefaults.windowInsets)) {
        SystemBarsSetup()
        // Composed first, so it sits behind the list. It spans the whole height, fading from
        // transparent at the top to opaque light grey from the middle of the box downward.
        Spacer(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxHeight()
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        listOf(Color(0x00F3F3F3), Color(0xFFF3F3F3), Color(0xFFF3F3F3))
                    )
                )
        )
        Column {
            // Bound screens always show the title. Unbound screens show an empty string until the
            // list is scrolled past its first item.
            val title = if (!isScrolled && !isBound) "" else stringResource(2131756195)
            // The second argument is the back action and mirrors the BackHandler above; the
            // remaining positional arguments are passed as they stand.
            TopBar(
                title,
                {
                    if (!isBound) {
                        EventLogger.getInstance()
                            .logEvent(activity, "partnermode_inviter", "click_introduction_back", "")
                    }
                    activity.finish()
                },
                R.drawable.vector_back_new,
                {},
                false
            )
            // Holds the cards, with 15 scaled dp horizontal padding and all items centred.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = scaledDp(15), end = scaledDp(15)),
                state = listState,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A bound user gets the single Unbinding card. An unbound user gets the
                // Relationship and PartnerMode cards. FAQ follows in both cases.
                if (isBound) {
                    item { Unbinding() }
                } else {
                    item { Relationship() }
                    item { PartnerMode() }
                }
                item { FAQ() }
                // Together with the next spacer, this adds 150 scaled dp of trailing space. The
                // last FAQ entry can therefore scroll clear of the floating button, which occupies
                // 54 plus 40 scaled dp at the bottom.
                item { Spacer(modifier = Modifier.height(scaledDp(30))) }
                item { Spacer(modifier = Modifier.height(scaledDp(120))) }
            }
        }
        // The pulsing invitation button exists only before binding.
        if (!isBound) {
            // Scale runs linearly from 0.9 to 1.0 over 1300 ms and then back again because of
            // RepeatMode.Reverse, giving one full pulse every 2600 ms.
            val transition = rememberInfiniteTransition()
            val pulseScale by transition.animateFloat(
                0.9f,
                1.0f,
                infiniteRepeatable(tween(1300, easing = LinearEasing), RepeatMode.Reverse)
            )
            // scale comes first in the chain, so the whole padded area scales about its centre.
            // The clip comes after the size modifiers, so the rounded 18 scaled dp shape matches
            // the visible button.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .scale(pulseScale)
                    .padding(start = scaledDp(27), end = scaledDp(27), bottom = scaledDp(40))
                    .height(scaledDp(54))
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(scaledDp(18)))
                    .background(Color(0xFFFF6699), RoundedCornerShape(scaledDp(18)))
                    .noRippleClickable {
                        // Three outcomes: no signed-in user goes to login, exactly one local user
                        // binds directly, and any other count opens the choice sheet.
                        if (FirebaseAuth.getInstance().currentUser != null) {
                            // The user list is fetched synchronously inside the click handler,
                            // with the same arguments ChooseUserDialog uses for its own list.
                            val users = UserDataHelper.dao.getUserList(activity, "", true)
                            // A count of zero also falls through to the else branch and opens the
                            // sheet.
                            if (users.size == 1) {
                                // Falls back to an empty string if the Firebase user became null
                                // after the check above.
                                val firebaseUid = FirebaseAuth.getInstance().currentUser?.f2() ?: ""
                                // The key is the Firebase value, a hyphen, then the local uid. For
                                // example, Firebase value "ab12" and local uid 3 give "ab12-3",
                                // and an empty Firebase value gives "-3".
                                val bindingKey = firebaseUid + "-" + users[0].uid
                                // Both prefs are written before navigate, so they are already
                                // stored when the binding destination is composed.
                                // ChooseUserDialog later reads the partner uid back to preselect a
                                // row.
                                SharedPrefs.setPartnerBindingKey(activity, bindingKey)
                                SharedPrefs.setPartnerUid(activity, users[0].uid)
                                navHostController.navigate("PartnerBindingPage")
                            } else {
                                showChooseUser = true
                            }
                        } else {
                            // Not signed in: login comes first, and the effect keyed on the back
                            // stack entry handles the return.
                            navHostController.navigate("PartnerLoginPage")
                        }
                        // Logged after whichever branch ran, so every tap records the link event
                        // regardless of outcome.
                        EventLogger.getInstance()
                            .logEvent(activity, "partnermode_inviter", "click_introduction_link", "")
                    }
            ) {
                Text(
                    text = stringResource(2131756190),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(start = scaledDp(10), end = scaledDp(10)),
                    style = TextStyle(
                        color = Color(0xFFFFFFFF),
                        fontSize = scaledSp(22),
                        fontWeight = FontWeight(700),
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
        // Always composed, with visibility driven by the flag. Dismissing clears the flag and logs
        // the close event. Confirming inside the sheet navigates without touching this flag.
        ChooseUserDialog(showChooseUser, navHostController) {
            showChooseUser = false
            EventLogger.getInstance().logEvent(activity, "partnermode_inviter", "click_multiuserpop_close", "")
        }
    }
}

/**
 * Static introduction card with a white background, a 10% black border, a heading, a body text and
 * an illustration.
 */
@Composable
private fun Relationship() {
    // border is placed before background in the chain, so the border is drawn over the filled
    // background and stays visible.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = scaledDp(24))
            .border(scaledDp(1), Color(0x1A000000), RoundedCornerShape(scaledDp(16)))
            .background(colorResource(R.color.white), RoundedCornerShape(scaledDp(16)))
    ) {
        Text(
            text = stringResource(2131756389),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(start = scaledDp(24), top = scaledDp(21), end = scaledDp(24)),
            style = TextStyle(
                color = Color(0xCC000000),
                fontSize = scaledSp(21),
                fontWeight = FontWeight(700),
                textAlign = TextAlign.Center,
                lineHeight = scaledSp(25)
            )
        )
        Text(
            text = stringResource(2131756388),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(start = scaledDp(24), top = scaledDp(15), end = scaledDp(24)),
            style = TextStyle(
                color = Color(0xB2000000),
                fontSize = scaledSp(16),
                fontWeight = FontWeight(400),
                textAlign = TextAlign.Center,
                lineHeight = scaledSp(20)
            )
        )
        // The width is capped at 300 scaled dp and the height follows from the aspect ratio, so at
        // the cap the image is about 161 scaled dp tall. FillBounds stretches the drawable to
        // exactly that box.
        Image(
            painter = painterResource(R.drawable.ic_relationship),
            contentDescription = "",
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(scaledDp(18), scaledDp(30), scaledDp(18), scaledDp(40))
                .widthIn(max = scaledDp(300))
                .aspectRatio(1.8658537f),
            contentScale = ContentScale.FillBounds
        )
    }
}

/**
 * Static card on a lavender background: a gradient heading, four check-marked benefit rows, then a
 * phone illustration overlaid with a notification illustration.
 */
@Composable
private fun PartnerMode() {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = scaledDp(16))
            .background(Color(0xFFE6ECFF), RoundedCornerShape(scaledDp(16)))
    ) {
        // The heading is filled with a linear gradient brush instead of a flat colour.
        Text(
            text = stringResource(2131756197),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(start = scaledDp(24), top = scaledDp(25), end = scaledDp(24)),
            style = TextStyle(
                brush = Brush.linearGradient(listOf(Color(0xFF28149A), Color(0xFF7761F5))),
                fontSize = scaledSp(25),
                fontWeight = FontWeight(700),
                textAlign = TextAlign.Center,
                lineHeight = scaledSp(27)
            )
        )
        // The first benefit row starts 18 scaled dp below the heading, and each following row only
        // 3. The icon's 7 scaled dp top padding lines it up with the first text line, whose line
        // height is 25.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = scaledDp(22), top = scaledDp(18), end = scaledDp(10))
        ) {
            Image(
                imageVector = ImageVector.vectorResource(R.drawable.vector_check_mark),
                contentDescription = "",
                modifier = Modifier.padding(top = scaledDp(7))
            )
            // Text direction is forced to left-to-right for every benefit row, whatever the
            // locale's layout direction.
            Text(
                text = stringResource(2131756176),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = scaledDp(14)),
                style = TextStyle(
                    color = Color(0xDE000000),
                    fontSize = scaledSp(16),
                    fontWeight = FontWeight(500),
                    textDirection = TextDirection.Ltr,
                    lineHeight = scaledSp(25)
                )
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = scaledDp(22), top = scaledDp(3), end = scaledDp(10))
        ) {
            Image(
                imageVector = ImageVector.vectorResource(R.drawable.vector_check_mark),
                contentDescription = "",
                modifier = Modifier.padding(top = scaledDp(7))
            )
            Text(
                text = stringResource(2131756177),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = scaledDp(14)),
                style = TextStyle(
                    color = Color(0xDE000000),
                    fontSize = scaledSp(16),
                    fontWeight = FontWeight(500),
                    textDirection = TextDirection.Ltr,
                    lineHeight = scaledSp(25)
                )
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = scaledDp(22), top = scaledDp(3), end = scaledDp(10))
        ) {
            Image(
                imageVector = ImageVector.vectorResource(R.drawable.vector_check_mark),
                contentDescription = "",
                modifier = Modifier.padding(top = scaledDp(7))
            )
            Text(
                text = stringResource(2131756178),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = scaledDp(14)),
                style = TextStyle(
                    color = Color(0xDE000000),
                    fontSize = scaledSp(16),
                    fontWeight = FontWeight(500),
                    textDirection = TextDirection.Ltr,
                    lineHeight = scaledSp(25)
                )
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = scaledDp(22), top = scaledDp(3), end = scaledDp(10))
        ) {
            Image(
                imageVector = ImageVector.vectorResource(R.drawable.vector_check_mark),
                contentDescription = "",
                modifier = Modifier.padding(top = scaledDp(7))
            )
            Text(
                text = stringResource(2131756179),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = scaledDp(14)),
                style = TextStyle(
                    color = Color(0xDE000000),
                    fontSize = scaledSp(16),
                    fontWeight = FontWeight(500),
                    textDirection = TextDirection.Ltr,
                    lineHeight = scaledSp(25)
                )
            )
        }
        // Both images are top-centred in the same Box. The notification is drawn second, so it
        // overlaps the phone, starting 53 scaled dp lower.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = scaledDp(30))
        ) {
            // A width of 208 with this aspect ratio gives a height of about 346 scaled dp.
            Image(
                painter = painterResource(R.drawable.ic_partner_phone),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .width(scaledDp(208))
                    .aspectRatio(0.6008645f)
            )
            // Padding is applied before width, so the 276 scaled dp wide image (about 79 high from
            // the ratio) sits 53 below the phone's top edge.
            Image(
                painter = painterResource(R.drawable.ic_partner_notification),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = scaledDp(53))
                    .width(scaledDp(276))
                    .align(Alignment.TopCenter)
                    .aspectRatio(3.474359f)
            )
        }
    }
}

/**
 * Three-entry accordion. Each question row toggles its own answer and collapses the other two, and
 * tapping an open answer collapses it too.
 */
@Composable
private fun FAQ() {
    // At most one of these three flags is true. Every click handler below keeps this by clearing
    // the other two while toggling its own.
    var faqOneExpanded by remember { mutableStateOf(false) }
    var faqTwoExpanded by remember { mutableStateOf(false) }
    var faqThreeExpanded by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = scaledDp(30))
    ) {
        Text(
            text = stringResource(2131756546),
            style = TextStyle(
                color = Color(0xFF000000),
                fontSize = scaledSp(20),
                fontWeight = FontWeight(700)
            )
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = scaledDp(10))
                .background(Color(0xFFFFFFFF), RoundedCornerShape(scaledDp(16)))
        ) {
            // The first row clips to the card's top corners. The last row clips to its bottom
            // corners, and the middle row is not clipped.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topStart = scaledDp(16), topEnd = scaledDp(16)))
                    .noRippleClickable {
                        faqOneExpanded = !faqOneExpanded
                        faqTwoExpanded = false
                        faqThreeExpanded = false
                    }
            ) {
                // Bottom padding shrinks from 26 to 13 scaled dp while expanded, pulling the
                // answer text closer to its question.
                Text(
                    text = stringResource(2131756170),
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(
                            start = scaledDp(20),
                            top = scaledDp(26),
                            bottom = if (faqOneExpanded) scaledDp(13) else scaledDp(26)
                        )
                        .weight(1.0f),
                    style = TextStyle(
                        color = Color(0xFF000000),
                        fontSize = scaledSp(17),
                        fontWeight = FontWeight(500)
                    )
                )
                // The grey arrow turns 90 degrees while its entry is open.
                Image(
                    imageVector = ImageVector.vectorResource(R.drawable.vector_arrow_right),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = scaledDp(24), end = scaledDp(20))
                        .rotate(if (faqOneExpanded) 90.0f else 0.0f),
                    colorFilter = ColorFilter.tint(Color(0xFF979797))
                )
            }
            if (faqOneExpanded) {
                // The flag is true whenever this text exists, so the toggle in its click handler
                // always collapses the entry.
                Text(
                    text = stringResource(2131756173),
                    modifier = Modifier
                        .padding(start = scaledDp(20), end = scaledDp(20), bottom = scaledDp(16))
                        .noRippleClickable {
                            faqOneExpanded = !faqOneExpanded
                            faqTwoExpanded = false
                            faqThreeExpanded = false
                        },
                    style = TextStyle(
                        color = Color(0x99000000),
                        fontSize = scaledSp(15),
                        fontWeight = FontWeight(400),
                        lineHeight = scaledSp(16)
                    )
                )
            }
            // Divider inset 20 scaled dp on each side, with the stroke width equal to the canvas
            // height of 1 scaled dp.
            Canvas(
                modifier = Modifier
                    .padding(start = scaledDp(20), end = scaledDp(20))
                    .height(scaledDp(1))
                    .fillMaxWidth()
            ) {
                drawLine(
                    color = Color(0x1A000000),
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f),
                    strokeWidth = size.height
                )
            }
            // Middle entry; same toggle pattern, but with no corner clip because it touches
            // neither edge of the card.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .noRippleClickable {
                        faqOneExpanded = false
                        faqTwoExpanded = !faqTwoExpanded
                        faqThreeExpanded = false
                    }
            ) {
                Text(
                    text = stringResource(2131756171),
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(
                            start = scaledDp(20),
                            top = scaledDp(26),
                            bottom = if (faqTwoExpanded) scaledDp(13) else scaledDp(26)
                        )
                        .weight(1.0f),
                    style = TextStyle(
                        color = Color(0xFF000000),
                        fontSize = scaledSp(17),
                        fontWeight = FontWeight(500)
                    )
                )
                Image(
                    imageVector = ImageVector.vectorResource(R.drawable.vector_arrow_right),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = scaledDp(24), end = scaledDp(20))
                        .rotate(if (faqTwoExpanded) 90.0f else 0.0f),
                    colorFilter = ColorFilter.tint(Color(0xFF979797))
                )
            }
            if (faqTwoExpanded) {
                // This answer is a format string filled with two other resources, one of which is
                // the same string used as the page title.
                Text(
                    text = stringResource(2131756174, stringResource(2131755888), stringResource(2131756195)),
                    modifier = Modifier
                        .padding(start = scaledDp(20), end = scaledDp(20), bottom = scaledDp(16))
                        .noRippleClickable {
                            faqOneExpanded = false
                            faqTwoExpanded = !faqTwoExpanded
                            faqThreeExpanded = false
                        },
                    style = TextStyle(
                        color = Color(0x99000000),
                        fontSize = scaledSp(15),
                        fontWeight = FontWeight(400),
                        lineHeight = scaledSp(16)
                    )
                )
            }
            Canvas(
                modifier = Modifier
                    .padding(start = scaledDp(20), end = scaledDp(20))
                    .height(scaledDp(1))
                    .fillMaxWidth()
            ) {
                drawLine(
                    color = Color(0x1A000000),
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f),
                    strokeWidth = size.height
                )
            }
            // Last entry, clipped to the card's bottom corners.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(bottomEnd = scaledDp(16), bottomStart = scaledDp(16)))
                    .noRippleClickable {
                        faqOneExpanded = false
                        faqTwoExpanded = false
                        faqThreeExpanded = !faqThreeExpanded
                    }
            ) {
                Text(
                    text = stringResource(2131756172),
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(
                            start = scaledDp(20),
                            top = scaledDp(26),
                            bottom = scaledDp(if (faqThreeExpanded) 13 else 26)
                        )
                        .weight(1.0f),
                    style = TextStyle(
                        color = Color(0xFF000000),
                        fontSize = scaledSp(17),
                        fontWeight = FontWeight(500)
                    )
                )
                Image(
                    imageVector = ImageVector.vectorResource(R.drawable.vector_arrow_right),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = scaledDp(24), end = scaledDp(20))
                        .rotate(if (faqThreeExpanded) 90.0f else 0.0f),
                    colorFilter = ColorFilter.tint(Color(0xFF979797))
                )
            }
            if (faqThreeExpanded) {
                Text(
                    text = stringResource(2131756175),
                    modifier = Modifier
                        .padding(start = scaledDp(20), end = scaledDp(20), bottom = scaledDp(16))
                        .noRippleClickable {
                            faqOneExpanded = false
                            faqTwoExpanded = false
                            faqThreeExpanded = !faqThreeExpanded
                        },
                    style = TextStyle(
                        color = Color(0x99000000),
                        fontSize = scaledSp(15),
                        fontWeight = FontWeight(400),
                        lineHeight = scaledSp(16)
                    )
                )
            }
        }
    }
}

/**
 * Bottom sheet listing local users for the partner to be bound to. The list loads after first
 * composition, the saved partner uid is preselected and scrolled into view, and the confirm button
 * writes the same prefs as PartnerPage's one-user branch before navigating to the binding
 * destination.
 */
@Composable
private fun ChooseUserDialog(visible: Boolean, navController: NavHostController, onDismiss: () -> Unit) {
    BottomDialog(visible = visible, onDismissRequest = { onDismiss() }) {
        val context = LocalContext.current
        val listState = rememberLazyListState()
        // Starts empty and is replaced with a new list once loaded; the new reference rekeys the
        // effect below.
        var users by remember { mutableStateOf(ArrayList<UserCompat>()) }
        // Defaults to the first row unless the saved partner uid is found in the list.
        var selectedIndex by remember { mutableStateOf(0) }
        // Read once when first composed and kept. Later changes to the pref are not seen here
        // while the sheet content stays in composition.
        val boundUid by remember { mutableStateOf(SharedPrefs.getPartnerUid(context)) }
        LaunchedEffect(Unit) {
            users = UserDataHelper.dao.getUserList(context, "", true)
        }
        // Runs first with the empty list, where nothing matches, and again after loading. For
        // example, a saved uid found at position 2 sets selectedIndex to 2 and scrolls the list so
        // that row is at the top.
        LaunchedEffect(users) {
            val index = users.indexOfFirst { it.uid == SharedPrefs.getPartnerUid(context) }
            if (index >= 0) {
                selectedIndex = index
                listState.scrollToItem(index)
            }
        }
        // Logs the sheet's show event once each time this content enters composition.
        LaunchedEffect(Unit) {
            EventLogger.getInstance().logEvent(context, "partnermode_inviter", "show_multiuserpop", "")
        }
        // Used to convert the header's measured pixel height into dp.
        val density = LocalDensity.current
        // Height of the header, used to push the list below it
        var headerHeight by remember { mutableStateOf(30.dp) }
        // The sheet grows with its content up to 550 scaled dp and has rounded top corners of 15.
        Box(
            modifier = Modifier
                .windowInsetsPadding(NavigationBarDefaults.windowInsets)
                .fillMaxWidth()
                .heightIn(max = scaledDp(550))
                .background(
                    Color.White,
                    RoundedCornerShape(topStart = scaledDp(15), topEnd = scaledDp(15))
                )
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                // Composed before the header, so rows scrolling upward pass underneath the
                // header's white background. The top padding is 28 scaled dp plus the measured
                // header height.
                LazyColumn(
                    modifier = Modifier.padding(
                        start = scaledDp(18),
                        top = scaledDp(28) + headerHeight,
                        end = scaledDp(18)
                    ),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(scaledDp(12))
                ) {
                    // Each row gets its position, the current selection and the bound uid. A tap
                    // reports its index back and becomes the new selection.
                    itemsIndexed(users) { index, user ->
                        ChooseUserItem(index == selectedIndex, index, user, boundUid) { selectedIndex = it }
                    }
                }
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            Color.White,
                            RoundedCornerShape(topStart = scaledDp(15), topEnd = scaledDp(15))
                        )
                        .padding(bottom = scaledDp(28))
                        .onGloballyPositioned { coordinates ->
                            headerHeight = with(density) { coordinates.size.height.toDp() }
                        }
                ) {
                    Text(
                        text = stringResource(2131756166),
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(start = scaledDp(38), top = scaledDp(47), end = scaledDp(38)),
                        style = TextStyle(
                            color = Color(0xFF000000),
                            fontSize = scaledSp(22),
                            fontWeight = FontWeight(700),
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
            // A 172 scaled dp white fade over the list's bottom, drawn before the confirm button
            // so rows fade out behind it.
            Spacer(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(scaledDp(172))
                    .background(Brush.verticalGradient(listOf(Color(0x00FFFFFF), Color(0xFFFFFFFF))))
            )
            // Confirm button. It does nothing when no user exists at selectedIndex, such as an
            // empty list, because getOrNull returns null there. It neither hides the sheet nor
            // logs an event.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(start = scaledDp(37), end = scaledDp(37), bottom = scaledDp(40))
                    .height(scaledDp(54))
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(scaledDp(18)))
                    .background(Color(0xFFFF6699), RoundedCornerShape(scaledDp(18)))
                    .noRippleClickable {
                        // Early return from the click lambda when the index has no user.
                        val user = users.getOrNull(selectedIndex) ?: return@noRippleClickable
                        val firebaseUid = FirebaseAuth.getInstance().currentUser?.f2() ?: ""
                        // Same key format as the one-user branch in PartnerPage: the Firebase
                        // value, a hyphen, then the local uid.
                        SharedPrefs.setPartnerBindingKey(context, firebaseUid + "-" + user.uid)
                        SharedPrefs.setPartnerUid(context, user.uid)
                        navController.navigate("PartnerBindingPage")
                    }
            ) {
                Text(
                    text = stringResource(2131755262),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(start = scaledDp(10), end = scaledDp(10)),
                    style = TextStyle(
                        color = Color(0xFFFFFFFF),
                        fontSize = scaledSp(22),
                        fontWeight = FontWeight(700),
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    }
}

/**
 * One selectable row. Selection adds a pink border, a pink tint and a check badge. The row
 * matching boundUid shows the partner's avatar behind the user's own avatar and ignores taps.
 */
@Composable
private fun ChooseUserItem(
    selected: Boolean,
    index: Int,
    user: UserCompat,
    boundUid: Int,
    onSelect: (Int) -> Unit
) {
    val context = LocalContext.current
    // The bitmap is loaded once and kept for as long as this row stays in composition. A null
    // result selects a fallback image below.
    val avatar by remember { mutableStateOf(UserDataHelper.getAvatarBitmap(context, user)) }
    // The fallback drawable resource is chosen from the uid alone and is used only when the row is
    // not the bound one and has no bitmap.
    val defaultAvatar by remember { mutableStateOf(UserDataHelper.getDefaultAvatarRes(user.uid)) }
    // The border is only added when selected, so unselected rows keep the chain without it.
    val borderModifier = if (selected) {
        Modifier.border(scaledDp(2), Color(0xFFFF6699), RoundedCornerShape(scaledDp(16)))
    } else {
        Modifier
    }
    Row(
        modifier = borderModifier
            .fillMaxWidth()
            .height(scaledDp(90))
            .background(
                Color(if (selected) 0x1AFF6699 else 0x3392A0B1),
                RoundedCornerShape(scaledDp(16))
            )
            .clip(RoundedCornerShape(scaledDp(16)))
            .noRippleClickable {
                // The already bound user cannot be chosen again
                if (boundUid != user.uid) {
                    onSelect(index)
                }
            }
    ) {
        Box(
            modifier = Modifier
                .padding(start = scaledDp(20))
                .align(Alignment.CenterVertically)
        ) {
            // Bound row: the partner circle is drawn first, shifted 48 scaled dp right, and the
            // user's own avatar is drawn over it inside a 66 scaled dp white ring, so the two
            // overlap.
            if (boundUid == user.uid) {
                Box {
                    // With no partner nickname saved, a default partner image is shown. Otherwise
                    // the nickname's first character is drawn on a lavender circle.
                    if (SharedPrefs.getPartnerNickNameB(context).isEmpty()) {
                        Image(
                            painter = painterResource(R.drawable.ic_avatar_partner_default2),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(start = scaledDp(48))
                                .size(scaledDp(60))
                                .align(Alignment.Center)
                        )
                    } else {
                        Box(
                            modifier = Modifier
                                .padding(start = scaledDp(48))
                                .size(scaledDp(60))
                                .align(Alignment.Center)
                                .clip(RoundedCornerShape(100))
                                .background(Color(0xFFD4C6F9))
                        ) {
                            // This branch only runs when the nickname is non-empty, so index 0
                            // exists.
                            Text(
                                text = SharedPrefs.getPartnerNickNameB(context).substring(0, 1),
                                modifier = Modifier.align(Alignment.Center),
                                style = TextStyle(
                                    color = Color(0x80000000),
                                    fontSize = scaledSp(30),
                                    fontWeight = FontWeight(600),
                                    textAlign = TextAlign.Center
                                )
                            )
                        }
                    }
                    Box {
                        Spacer(
                            modifier = Modifier
                                .size(scaledDp(66))
                                .align(Alignment.Center)
                                .clip(RoundedCornerShape(100))
                                .background(Color(0xFFFFFFFF))
                        )
                        if (avatar != null) {
                            Image(
                                bitmap = avatar!!.asImageBitmap(),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(scaledDp(60))
                                    .align(Alignment.Center)
                                    .clip(RoundedCornerShape(100))
                            )
                        } else {
                            Image(
                                painter = painterResource(R.drawable.npc_setting_default_avatar),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(scaledDp(60))
                                    .align(Alignment.Center)
                                    .clip(RoundedCornerShape(100))
                            )
                        }
                    }
                }
            } else {
                if (avatar != null) {
                    Image(
                        bitmap = avatar.asImageBitmap(),
                        contentDescription = "",
                        modifier = Modifier
                            .size(scaledDp(60))
                            .clip(RoundedCornerShape(100))
                    )
                } else {
                    Image(
                        painter = painterResource(defaultAvatar),
                        contentDescription = "",
                        modifier = Modifier
                            .size(scaledDp(60))
                            .clip(RoundedCornerShape(100))
                    )
                }
            }
            // The check badge sits at the bottom centre of the overlapping pair for the bound row,
            // and at the bottom end of the single avatar otherwise.
            if (selected) {
                Image(
                    imageVector = ImageVector.vectorResource(R.drawable.vector_partner_select),
                    contentDescription = "",
                    modifier = Modifier.align(
                        if (boundUid == user.uid) Alignment.BottomCenter else Alignment.BottomEnd
                    )
                )
            }
        }
        // username must be non-null here; the !! throws otherwise. Long names are cut to two lines
        // with an ellipsis.
        Text(
            text = user.username!!,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(start = scaledDp(21), end = scaledDp(15)),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = TextStyle(
                color = Color(0xDE000000),
                fontSize = scaledSp(18),
                fontWeight = FontWeight(400)
            )
        )
    }
}

/**
 * Card for the bound state showing the partner and user avatars, a "user & partner" title
 * shortened to fit two lines, the number of days bound, and an unbind button. Confirming the
 * unbind clears the binding key and finishes the activity.
 */
@Composable
private fun Unbinding() {
    val activity = LocalContext.current as ComponentActivity
    // Days since binding, counting the binding day itself
    var boundDays by remember {
        // A bind time of 0 means no day count, and the days line stays empty.
        if (SharedPrefs.getBindTime(activity) != 0L) {
            // The stored time is multiplied by 1000 before being compared with currentTimeMillis,
            // so it is treated as seconds. One is added to the daysBetween result; for example, a
            // result of 0 displays as 1.
            val days = mutableStateOf(
                DateCalc.daysBetween(SharedPrefs.getBindTime(activity) * 1000, System.currentTimeMillis()) + 1
            )
            // Negative totals become 0. For example, a daysBetween result of -3 gives -2 and is
            // replaced by 0, which hides the line.
            if (days.value < 0) mutableStateOf(0) else days
        } else {
            mutableStateOf(0)
        }
    }
    // Scope tied to this composable, used by the confirm callback below.
    val scope = rememberCoroutineScope()
    // Falls back to a string resource when no partner nickname is saved. The IO effect below may
    // later overwrite it with a nickname.
    var partnerName by remember {
        val nickName = SharedPrefs.getPartnerNickNameB(activity)
        mutableStateOf(if (nickName.length == 0) activity.getString(2131756981) else nickName)
    }
    // The local user whose uid UserSettings reports as current, loaded once.
    val boundUser by remember {
        mutableStateOf(UserDataHelper.dao.getUser(activity, UserSettings.getCurrentUserUid(activity)))
    }
    var userName by remember { mutableStateOf("") }
    var titleText by remember { mutableStateOf("") }
    // Picks the display name once. The Firebase value is used only when the user's uid is 0, that
    // local name counts as a default name, and someone is signed in. In every other case the local
    // username is used.
    LaunchedEffect(Unit) {
        val keepLocalName = if (boundUser.uid == 0) {
            val username = UserDataHelper.dao.getUser(activity, boundUser.uid).username
            !UserNameUtils.isDefaultUserName(activity, username!!)
        } else {
            false
        }
        userName = if (boundUser.uid == 0 && !keepLocalName && FirebaseAuth.getInstance().currentUser != null) {
            // Uses the value from Z1() on the signed-in user, or an empty string if it returns
            // null.
            FirebaseAuth.getInstance().currentUser!!.Z1() ?: ""
        } else {
            boundUser.username!!
        }
    }
    val avatar by remember { mutableStateOf(UserDataHelper.getAvatarBitmap(activity, boundUser)) }
    // Re-reads the nickname and bind time off the main thread and updates state. The maxOf gives
    // the same clamp to 0 as the initial calculation.
    LaunchedEffect(Unit) {
        launch(Dispatchers.IO) {
            val nickName = SharedPrefs.getPartnerNickNameB(activity)
            if (nickName.isNotEmpty()) {
                partnerName = nickName
            }
            val bindTime = SharedPrefs.getBindTime(activity)
            if (bindTime != 0L) {
                boundDays = maxOf(DateCalc.daysBetween(bindTime * 1000, System.currentTimeMillis()) + 1, 0)
            }
        }
    }
    Column(
        modifier = Modifier
            .padding(top = scaledDp(13))
            .fillMaxWidth()
            .heightIn(min = scaledDp(246))
            .border(scaledDp(1), Color(0x1A000000), RoundedCornerShape(scaledDp(16)))
            .background(Color(0xFFFFFFFF), RoundedCornerShape(scaledDp(16)))
    ) {
        // A decorative line on each side, with the right one mirrored by scale(-1, 1), framing the
        // avatar pair and the heart badge.
        Row(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = scaledDp(33))
        ) {
            Image(
                imageVector = ImageVector.vectorResource(R.drawable.vector_partner_line),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(top = scaledDp(5))
            )
            Box(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = scaledDp(4))
            ) {
                // Same overlapping layout as the bound row in ChooseUserItem, but larger: a 54
                // scaled dp offset, a 72 ring and a 66 avatar.
                if (SharedPrefs.getPartnerNickNameB(activity).isEmpty()) {
                    Image(
                        painter = painterResource(R.drawable.ic_avatar_partner_default),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = scaledDp(54))
                            .size(scaledDp(72))
                            .align(Alignment.Center)
                    )
                } else {
                    Box(
                        modifier = Modifier
                            .padding(start = scaledDp(54))
                            .size(scaledDp(66))
                            .align(Alignment.Center)
                            .clip(RoundedCornerShape(100))
                            .background(Color(0xFFD4C6F9))
                    ) {
                        Text(
                            text = SharedPrefs.getPartnerNickNameB(activity).substring(0, 1),
                            modifier = Modifier.align(Alignment.Center),
                            style = TextStyle(
                                color = Color(0x80000000),
                                fontSize = scaledSp(30),
                                fontWeight = FontWeight(600),
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }
                Box {
                    Spacer(
                        modifier = Modifier
                            .size(scaledDp(72))
                            .align(Alignment.Center)
                            .clip(RoundedCornerShape(100))
                            .background(Color(0xFFFFFFFF))
                    )
                    if (avatar != null) {
                        Image(
                            bitmap = avatar!!.asImageBitmap(),
                            contentDescription = "",
                            modifier = Modifier
                                .size(scaledDp(66))
                                .align(Alignment.Center)
                                .clip(RoundedCornerShape(100))
                        )
                    } else {
                        Image(
                            painter = painterResource(R.drawable.npc_setting_default_avatar),
                            contentDescription = "",
                            modifier = Modifier
                                .size(scaledDp(66))
                                .align(Alignment.Center)
                                .clip(RoundedCornerShape(100))
                        )
                    }
                }
                // Heart badge pinned to the top centre of the avatar group and tilted 10 degrees.
                Image(
                    imageVector = ImageVector.vectorResource(R.drawable.vector_partner_code_heart),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(start = scaledDp(7), top = scaledDp(7))
                        .size(scaledDp(23))
                        .rotate(10.0f)
                )
            }
            Image(
                imageVector = ImageVector.vectorResource(R.drawable.vector_partner_line),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = scaledDp(12), top = scaledDp(5))
                    .scale(-1.0f, 1.0f)
            )
        }
        // Once onTextLayout has stored a fitted title, that text is shown. Until then the full
        // "user & partner" string is laid out so it can be measured.
        var title = titleText
        if (title.length == 0) {
            title = "$userName & $partnerName"
        }
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(start = scaledDp(20), top = scaledDp(6), end = scaledDp(20)),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            onTextLayout = { textLayoutResult ->
                // Shorten the names so that both fit into the two available lines
                if (titleText.length == 0 && userName.length > 0) {
                    // Runs at most once with a non-empty userName, because titleText is set on the
                    // first such layout. A partner nickname that arrives later is not reflected in
                    // the title.
                    val name = userName
                    var partner = partnerName
                    // Twice the end index of the first line estimates how many characters fit in
                    // two lines. For example, a first line ending at 18 gives 36, and a combined
                    // string of 36 or more characters then reduces the limit to 26.
                    var maxLength = textLayoutResult.getLineEnd(0) * 2
                    if (maxLength > 0) {
                        if ("$name & $partner".length >= maxLength) {
                            maxLength -= 10
                            // A name shorter than the reduced limit keeps the full text and relies
                            // on the two-line ellipsis. Otherwise the name is cut to the limit and
                            // a partner name longer than 5 characters is cut to 5 plus "...". For
                            // example, a 30-character name gives its first 26 characters, "... &
                            // ", then the cut partner name.
                            if (name.length < maxLength) {
                                titleText = "$name & $partner"
                            } else {
                                if (partner.length > 5) {
                                    partner = partner!!.substring(0, 5) + "..."
                                }
                                titleText = name.substring(0, maxLength) + "... & " + partner
                            }
                        } else {
                            // The full text already fits, and storing it stops further adjustment.
                            titleText = "$name & $partner"
                        }
                    }
                }
            },
            style = TextStyle(
                color = Color(0xDE000000),
                fontSize = scaledSp(22),
                fontWeight = FontWeight(700),
                textAlign = TextAlign.Center
            )
        )
        // Empty when boundDays is 0. One resource is used when the count is exactly 1 and another
        // for larger counts, with the count passed as the format argument.
        Text(
            text = if (boundDays > 0) {
                stringResource(if (boundDays <= 1) 2131756158 else 2131756159, boundDays)
            } else {
                ""
            },
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(start = scaledDp(47), top = scaledDp(1), end = scaledDp(47)),
            style = TextStyle(
                color = Color(0x99000000),
                fontSize = scaledSp(14),
                fontWeight = FontWeight(400),
                textAlign = TextAlign.Center
            )
        )
        // The unbind button opens a confirmation dialog. The lambda passed last clears the partner
        // binding key to an empty string and then finishes the activity; the partner uid and
        // nickname prefs are left as they are.
        Box(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(scaledDp(47), scaledDp(15), scaledDp(47), scaledDp(32))
                .heightIn(min = scaledDp(44))
                .fillMaxWidth()
                .clip(RoundedCornerShape(scaledDp(12)))
                .background(Color(0x1AFF6699))
                .noRippleClickable {
                    ConfirmDialog().show(
                        activity,
                        activity.getString(2131756888),
                        activity.getString(2131756887),
                        activity.getString(2131755195),
                        activity.getString(2131756213),
                        {
                            scope.launch {
                                SharedPrefs.setPartnerBindingKey(activity, "")
                                activity.finish()
                            }
                        }
                    )
                }
        ) {
            Text(
                text = stringResource(2131756611),
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(scaledDp(10)),
                style = TextStyle(
                    color = Color(0xFFF83878),
                    fontSize = scaledSp(16),
                    fontWeight = FontWeight(600),
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}
