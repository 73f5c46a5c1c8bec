/*
 * Renders a scrollable FAQ detail page in Jetpack Compose. FaqDetailRouter sets the status bar,
 * builds a FaqDetailViewModel from the passed FaqItemBean and index, asks it to load content and
 * then shows FaqDetailScreen. The private composables below call viewModel() without a factory, so
 * within the same ViewModelStoreOwner they all read the instance the router created. ContentLayout
 * turns each string of contentLines into a styled block or spacer by its marker, and the screen
 * watches the shared ScrollState to swap a large header for a compact toolbar. A close button
 * floats above both headers, and the restore FAQ gets a drawn question-and-answer card at the end.
 */
package com.dralavia.periodcalendar.newui.ui.setting.support.faq

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.view.OnLifecycleEvent
import dimens.adaptiveDp
import dimens.adaptiveSp
import screen.getStatusBarHeight
import screen.pxToDp
import ui.AppTheme
import util.updateStatusBar
import viewmodel.FaqDetailViewModel
import viewmodel.FaqDetailViewModelFactory

/**
 * Entry point for the page; index defaults to -1 when the caller gives none and is passed
 * unchanged to the view model factory.
 */
@Composable
fun FaqDetailRouter(onPopBack: () -> Unit, faqItemBean: FaqItemBean, index: Int = -1) {
    // The `as` cast throws ClassCastException if the composition's context is not a
    // ComponentActivity, so this screen must be hosted directly by one.
    val activity = LocalContext.current as ComponentActivity
    // Keyed on Unit, so it runs once when the router enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        updateStatusBar(activity, false)
    }
    // The launch effect above does not rerun after the activity is paused and resumed, so the same
    // status bar call is repeated on every ON_RESUME.
    OnLifecycleEvent { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            updateStatusBar(activity, false)
        }
    }
    // The factory is used only when the current ViewModelStoreOwner has no FaqDetailViewModel yet;
    // later recompositions get the existing instance back, even if faqItemBean or index change.
    val viewModel: FaqDetailViewModel = viewModel(factory = FaqDetailViewModelFactory(faqItemBean, index))
    // Loads the content once per entry into composition; the child composables read faqInfo and
    // contentLines from this same instance.
    LaunchedEffect(Unit) {
        viewModel.loadContent(activity)
    }
    // No view model is passed on purpose; the screen's default viewModel() resolves to the
    // instance created just above.
    FaqDetailScreen(onPopBack = onPopBack)
}

/**
 * Stacks, in drawing order, the page background, the scrolling content, the two header variants
 * and the close button.
 */
@Composable
private fun FaqDetailScreen(onPopBack: () -> Unit, viewModel: FaqDetailViewModel = viewModel()) {
    AppTheme {
        // A full-size spacer paints the page color under everything; the Box that follows draws on
        // top of it.
        Spacer(modifier = Modifier.fillMaxSize().background(Color(0xFFFEFEFE)))
        Box {
            val scrollState = rememberScrollState()
            // 1：显示大标题栏，其他：显示收起后的小标题栏
            var titleState by rememberSaveable { mutableStateOf(1) }
            // Held at 1 by this screen, so ContentLayout always takes its typeOneTop padding
            // branch here.
            val contentType by remember { mutableStateOf(1) }
            // Placed first in the Box so both headers and the close button draw over the content
            // as it scrolls beneath them.
            ContentLayout(scrollState = scrollState, contentType = contentType)
            // Scaling starts from a point near the top-left corner (5% across, 15% down), so the
            // large header grows from and shrinks into its icon corner; the stiff exit spring
            // (1500) fades it out faster than the small bar fades in (400).
            AnimatedVisibility(
                visible = titleState == 1,
                enter = fadeIn() + scaleIn(transformOrigin = TransformOrigin(0.05f, 0.15f)),
                exit = fadeOut(animationSpec = spring(stiffness = 1500f)) +
                        scaleOut(transformOrigin = TransformOrigin(0.05f, 0.15f))
            ) {
                // Visible only while titleState is 1, that is, while the content sits at its top.
                TitleLayout(viewModel = viewModel, onPopBack = onPopBack)
            }
            AnimatedVisibility(
                visible = titleState != 1,
                enter = fadeIn(animationSpec = spring(stiffness = 400f)),
                exit = fadeOut()
            ) {
                // Shown whenever titleState is not 1; both headers can be briefly on screen while
                // one fades in and the other out.
                TitleLayoutSmall(onPopBack = onPopBack)
            }
            // The close button uses the same top offset formula as both headers, so it lines up
            // with their icons.
            val statusBarHeight = getStatusBarHeight(LocalContext.current.resources)
            // Starts at 0, so the first tap always passes the check below, since the wall clock is
            // far above 600 ms.
            var lastClickTime by remember { mutableStateOf(0L) }
            // The 50 by 40 touch area is larger than the 24 icon inside it, and the click has no
            // ripple because indication is null.
            Box(
                modifier = Modifier
                    .padding(
                        top = (pxToDp(LocalContext.current, statusBarHeight.toFloat()) + adaptiveDp(25).value).dp,
                        end = dimensionResource(R.dimen.dp_13)
                    )
                    .size(width = dimensionResource(R.dimen.dp_50), height = dimensionResource(R.dimen.dp_40))
                    .align(Alignment.TopEnd)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        enabled = true
                    ) {
                        // 防止重复点击
                        val now = System.currentTimeMillis()
                        // Debounce: with lastClickTime 1000, a tap at 1400 (400 ms later) is
                        // ignored, and one at 1700 (700 ms later) pops back and moves
                        // lastClickTime to 1700.
                        if (now - lastClickTime >= 600) {
                            lastClickTime = now
                            onPopBack()
                        }
                    }
            ) {
                // The icon sits at the touch area's top end, 10 in from its right edge.
                Image(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_close_black),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(end = dimensionResource(R.dimen.dp_10))
                        .size(adaptiveDp(24))
                )
            }
            // 根据滚动位置切换标题栏样式
            LaunchedEffect(scrollState.value) {
                // The effect restarts on every change of the scroll offset; any offset above 0
                // selects the small toolbar, and scrolling back to exactly 0 restores the large
                // header.
                titleState = if (scrollState.value > 0) 2 else 1
            }
        }
    }
}

/**
 * 标题栏
 */
@Composable
private fun TitleLayout(viewModel: FaqDetailViewModel = viewModel(), onPopBack: () -> Unit) {
    // Top offset is the status bar height, converted from px to dp, plus adaptiveDp(25); if pxToDp
    // gives 24 and adaptiveDp(25) is 25 dp, the header starts 49 dp down.
    val statusBarHeight = getStatusBarHeight(LocalContext.current.resources)
    val titleTop = pxToDp(LocalContext.current, statusBarHeight.toFloat()) + adaptiveDp(25).value
    // The row's height matches the 70 icon, so the header reserves exactly the icon's box below
    // the status bar.
    Row(
        modifier = Modifier
            .padding(start = dimensionResource(R.dimen.dp_25), top = titleTop.dp)
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.dp_70)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // The tile color comes from faqInfo.bgColor, drawn behind the icon with dp_12 rounded
        // corners.
        ConstraintLayout(
            modifier = Modifier
                .wrapContentSize()
                .background(
                    Color(viewModel.faqInfo.bgColor),
                    RoundedCornerShape(dimensionResource(R.dimen.dp_12))
                )
        ) {
            val (iconRef, titleRef) = createRefs()
            // The icon is 70 by 70, and the wrapping tile sizes itself to it.
            Image(
                painter = painterResource(viewModel.faqInfo.iconRes),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.dp_70), dimensionResource(R.dimen.dp_70))
            )
        }
    }
}

/**
 * ToolBar 标题栏
 */
@Composable
private fun TitleLayoutSmall(viewModel: FaqDetailViewModel = viewModel(), onPopBack: () -> Unit) {
    // Same offset formula as TitleLayout, so the compact bar's content starts at the same height
    // as the large header did.
    val statusBarHeight = getStatusBarHeight(LocalContext.current.resources)
    val titleTop = pxToDp(LocalContext.current, statusBarHeight.toFloat()) + adaptiveDp(25).value
    // background comes before padding in the modifier chain, so the opaque page color fills the
    // whole bar, status bar area included, and hides content scrolling beneath it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(titleTop.dp + adaptiveDp(45))
            .background(Color(0xFFFEFEFE))
            .padding(start = dimensionResource(R.dimen.dp_25), top = titleTop.dp)
    ) {
        // A smaller 32 icon with dp_5 corners, centered vertically at the start of the padded
        // area.
        ConstraintLayout(
            modifier = Modifier
                .wrapContentSize()
                .background(
                    Color(viewModel.faqInfo.bgColor),
                    RoundedCornerShape(dimensionResource(R.dimen.dp_5))
                )
                .align(Alignment.CenterStart)
        ) {
            Image(
                painter = painterResource(viewModel.faqInfo.iconRes),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.dp_32), dimensionResource(R.dimen.dp_32))
            )
        }
        // The start padding dp_41 clears the 32 icon, and the end padding dp_50 matches the close
        // button's width, so long titles wrap before reaching it.
        Text(
            text = stringResource(viewModel.faqInfo.titleRes),
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = dimensionResource(R.dimen.dp_41), end = dimensionResource(R.dimen.dp_50))
                .fillMaxWidth(),
            color = Color.Black,
            fontSize = dimensionResource(R.dimen.sp_18).value.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif,
            letterSpacing = 0.4.sp,
            lineHeight = adaptiveSp(20)
        )
    }
}

/**
 * 布局中间的部分 main part
 */
@Composable
private fun ContentLayout(
    viewModel: FaqDetailViewModel = viewModel(),
    scrollState: ScrollState,
    contentType: Int
) {
    // The top padding puts the first content line below the large header: typeOneTop adds
    // adaptiveDp(186) and typeTwoTop adds adaptiveDp(210) to the status bar height in dp.
    val statusBarHeight = getStatusBarHeight(LocalContext.current.resources)
    val context = LocalContext.current
    val typeOneTop = pxToDp(context, statusBarHeight.toFloat()) + adaptiveDp(186).value
    val typeTwoTop = pxToDp(LocalContext.current, statusBarHeight.toFloat()) + adaptiveDp(210).value
    val topPadding = if (contentType == 1) typeOneTop.dp else typeTwoTop.dp
    // verticalScroll comes before padding, so the top and bottom padding scroll together with the
    // content instead of staying fixed.
    Column(
        modifier = Modifier
            .verticalScroll(scrollState)
            .padding(top = topPadding, bottom = dimensionResource(R.dimen.dp_55))
    ) {
        // 按内容前缀标记选择对应的文本样式或间距
        viewModel.contentLines.forEachIndexed { _, line ->
            when {
                // replace removes every occurrence of the marker in the line, not only the leading
                // one.
                line.startsWith("{h1}") -> TextStyleH1(line.replace("{h1}", ""))
                line.startsWith("{h2}") -> TextStyleH2(line.replace("{h2}", ""))
                // "{Ah2}" does not start with "{h2}", so the order of these checks does not matter
                // for it; its text is split on newlines into several H2 items.
                line.startsWith("{Ah2}") -> TextStyleH2Array(line.replace("{Ah2}", ""))
                line.startsWith("{h3}") -> TextStyleH3(line.replace("{h3}", ""))
                line.startsWith("{h4}") -> TextStyleH4(line.replace("{h4}", ""))
                // Spacer markers must match the whole line exactly; a line with extra text, or
                // with no known marker, falls to the else branch and renders nothing.
                line == "{Spacer1to2}" -> Spacer1to2()
                line == "{Spacer2to3}" -> Spacer2to3()
                line == "{Spacer3to4}" -> Spacer3to4()
                line == "{Spacer3to2}" -> Spacer3to2()
                line == "{Spacer4to2}" -> Spacer4to2()
                line == "{Spacer2to1}" -> Spacer2to1()
                line == "{Spacer2to2}" -> Spacer2to2()
                else -> {}
            }
        }
        // The drawn restore card is appended only when this FAQ's title resource is
        // faq_restore_title.
        if (viewModel.faqInfo.titleRes == R.string.faq_restore_title) {
            RestoreMyData()
        }
    }
}

/**
 * 第1部分文本
 */
@Composable
private fun TextStyleH1(text: String) {
    // Bold 18 text, inset dp_26 on both sides.
    Text(
        text = text,
        modifier = Modifier
            .padding(start = dimensionResource(R.dimen.dp_26), end = dimensionResource(R.dimen.dp_26))
            .fillMaxWidth(),
        color = Color.Black,
        fontSize = dimensionResource(R.dimen.sp_18).value.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.SansSerif,
        letterSpacing = 0.2.sp,
        lineHeight = dimensionResource(R.dimen.sp_21).value.sp
    )
}

/**
 * 第2部分列文本
 */
@Composable
private fun TextStyleH2(text: String) {
    // The Box overlays its children: the 20 rounded dot is drawn first and the text starts at the
    // same corner on top of it.
    Box(
        modifier = Modifier.padding(start = dimensionResource(R.dimen.dp_26), end = dimensionResource(R.dimen.dp_26))
    ) {
        Spacer(
            modifier = Modifier
                .size(dimensionResource(R.dimen.dp_20))
                .background(Color(0xFFD9E9AC), RoundedCornerShape(dimensionResource(R.dimen.dp_11)))
        )
        // The text indent is dp-independent sp: the first line indents by sp_7 and every wrapped
        // line by sp_25.
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            color = Color.Black,
            fontSize = dimensionResource(R.dimen.sp_18).value.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.SansSerif,
            letterSpacing = 0.2.sp,
            lineHeight = dimensionResource(R.dimen.sp_21).value.sp,
            style = TextStyle(
                textIndent = TextIndent(
                    dimensionResource(R.dimen.sp_7).value.sp,
                    dimensionResource(R.dimen.sp_25).value.sp
                )
            )
        )
    }
}

/**
 * 第2部分文本
 * @param text 以\n分割的文本
 */
@Composable
private fun TextStyleH2Array(text: String) {
    // Items are split on "\n"; an empty string still gives one empty item, which draws a dot with
    // no text.
    val list = text.split("\n")
    list.forEachIndexed { index, line ->
        TextStyleH2(line)
        // Spacers go only between items, so "a\nb\nc" gives three H2 blocks and two Spacer2to2
        // gaps.
        if (index != list.size - 1) {
            Spacer2to2()
        }
    }
}

/**
 * 第3部分的文本
 */
@Composable
private fun TextStyleH3(text: String) {
    // Each newline-separated line becomes its own Text; its first line has no indent and its
    // wrapped lines indent by sp_19, which forms a hanging indent.
    for (line in text.split("\n")) {
        Column {
            Text(
                text = line,
                modifier = Modifier
                    .padding(start = dimensionResource(R.dimen.dp_46), end = dimensionResource(R.dimen.dp_26))
                    .fillMaxWidth(),
                color = Color(0xB3000000),
                fontSize = dimensionResource(R.dimen.sp_16).value.sp,
                fontWeight = FontWeight.Normal,
                letterSpacing = 0.2.sp,
                lineHeight = dimensionResource(R.dimen.sp_24).value.sp,
                style = TextStyle(
                    textIndent = TextIndent(0.sp, dimensionResource(R.dimen.sp_19).value.sp)
                )
            )
        }
    }
}

/**
 * 第4部分的文本
 */
@Composable
private fun TextStyleH4(text: String) {
    // Unlike H3, the text is not split, so any "\n" breaks lines inside one Text with the same 46
    // start inset and no indent.
    Text(
        text = text,
        modifier = Modifier
            .padding(start = dimensionResource(R.dimen.dp_46), end = dimensionResource(R.dimen.dp_26))
            .fillMaxWidth(),
        color = Color(0xB3000000),
        fontSize = dimensionResource(R.dimen.sp_16).value.sp,
        fontWeight = FontWeight.Normal,
        letterSpacing = 0.2.sp,
        lineHeight = dimensionResource(R.dimen.sp_19).value.sp
    )
}

/**
 * Height dp_28, emitted for the {Spacer1to2} marker.
 */
@Composable
private fun Spacer1to2() {
    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.dp_28)))
}

/**
 * Height dp_12, emitted for the {Spacer2to3} marker.
 */
@Composable
private fun Spacer2to3() {
    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.dp_12)))
}

/**
 * Height dp_12, emitted for the {Spacer3to4} marker.
 */
@Composable
private fun Spacer3to4() {
    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.dp_12)))
}

/**
 * Height dp_30, emitted for the {Spacer3to2} marker.
 */
@Composable
private fun Spacer3to2() {
    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.dp_30)))
}

/**
 * Height dp_24, emitted for the {Spacer4to2} marker.
 */
@Composable
private fun Spacer4to2() {
    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.dp_24)))
}

/**
 * Height dp_55, emitted for the {Spacer2to1} marker.
 */
@Composable
private fun Spacer2to1() {
    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.dp_55)))
}

/**
 * Height dp_32, emitted both for {Spacer2to2} and between the items of an {Ah2} block.
 */
@Composable
private fun Spacer2to2() {
    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.dp_32)))
}

/**
 * A gray rounded card with three rows: a question mocking an error dialog, a first answer showing
 * the app tile, and a second text-only answer.
 */
@Composable
private fun RestoreMyData() {
    // clip comes before background, so the gray fill takes the 16 rounded corners; the 48 and 72
    // paddings set the space above and below the card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(adaptiveDp(12), adaptiveDp(48), adaptiveDp(12), adaptiveDp(72))
            .clip(RoundedCornerShape(adaptiveDp(16)))
            .background(Color(0xFFF5F5F5))
    ) {
        // 问题部分
        Row(modifier = Modifier.padding(start = adaptiveDp(20)).height(IntrinsicSize.Max)) {
            // The row uses IntrinsicSize.Max, so this fillMaxHeight column stretches to the
            // tallest column beside it, which lets the dashed line run the full height of the
            // question.
            Column(modifier = Modifier.fillMaxHeight().padding(top = adaptiveDp(28))) {
                // The badge is the vector shape with a white letter centered over it.
                Box(modifier = Modifier.align(Alignment.CenterHorizontally)) {
                    Image(
                        imageVector = ImageVector.vectorResource(R.drawable.vector_faq_q),
                        contentDescription = "",
                        modifier = Modifier.size(adaptiveDp(21), adaptiveDp(19)).align(Alignment.Center)
                    )
                    Text(
                        text = "Q",
                        modifier = Modifier.align(Alignment.Center),
                        style = TextStyle(
                            color = Color(0xFFFFFFFF),
                            fontSize = adaptiveSp(12),
                            fontWeight = FontWeight(700)
                        )
                    )
                }
                // fillMaxHeight takes what is left of the stretched column after the badge and the
                // 12 top padding.
                Canvas(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = adaptiveDp(12))
                        .fillMaxHeight()
                ) {
                    // A vertical line at the canvas's horizontal center, dashed 6 px on and 6 px
                    // off and started with a phase of 6.
                    drawLine(
                        color = Color(0x33000000),
                        start = Offset(size.width / 2, 0.0f),
                        end = Offset(size.width / 2, size.height),
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f), 6f)
                    )
                }
            }
            // The right column holds the question text, then a drawn dialog box and a hint line
            // under it.
            Column(
                modifier = Modifier.padding(start = adaptiveDp(6), top = adaptiveDp(26), end = adaptiveDp(22))
            ) {
                Text(
                    text = stringResource(R.string.faq_restore_question),
                    style = TextStyle(
                        color = Color(0xFF000000),
                        fontSize = adaptiveSp(18),
                        fontWeight = FontWeight(700)
                    )
                )
                Column(modifier = Modifier.padding(top = adaptiveDp(12))) {
                    // The border and the white background share the 20 corner radius, so the
                    // outline traces the filled box.
                    Column(
                        modifier = Modifier
                            .padding(top = adaptiveDp(3))
                            .fillMaxWidth()
                            .border(adaptiveDp(1), Color(0x1A000000), RoundedCornerShape(adaptiveDp(20)))
                            .background(Color(0xFFFFFFFF), RoundedCornerShape(20.dp))
                    ) {
                        Text(
                            text = stringResource(R.string.faq_restore_dialog_title),
                            modifier = Modifier.padding(
                                start = adaptiveDp(21),
                                top = adaptiveDp(21),
                                end = adaptiveDp(21)
                            ),
                            style = TextStyle(
                                color = Color(0xFF1D1B20),
                                fontSize = adaptiveSp(22),
                                fontWeight = FontWeight(500),
                                lineHeight = adaptiveSp(29)
                            )
                        )
                        // The error and code strings are joined with ": " in gray, and the numeric
                        // code follows in its own red span.
                        Text(
                            text = buildAnnotatedString {
                                withStyle(SpanStyle(color = Color(0xFF49454F))) {
                                    append(stringResource(R.string.faq_restore_error))
                                    append(stringResource(R.string.faq_restore_code))
                                    append(": ")
                                }
                                withStyle(SpanStyle(color = Color(0xFFEF0101))) {
                                    append("31008")
                                }
                            },
                            modifier = Modifier.padding(
                                adaptiveDp(21),
                                adaptiveDp(21),
                                adaptiveDp(21),
                                adaptiveDp(25)
                            ),
                            style = TextStyle(
                                color = Color(0xFF49454F),
                                fontSize = adaptiveSp(15),
                                fontWeight = FontWeight(400),
                                letterSpacing = 0.23.sp,
                                lineHeight = adaptiveSp(18)
                            )
                        )
                    }
                    // Centered under the dialog box; its 31 bottom padding separates the question
                    // from the first answer.
                    Text(
                        text = stringResource(R.string.faq_restore_dialog_hint),
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(adaptiveDp(10), adaptiveDp(9), adaptiveDp(10), adaptiveDp(31)),
                        style = TextStyle(
                            color = Color(0xB2000000),
                            fontSize = adaptiveSp(13),
                            fontWeight = FontWeight(400),
                            letterSpacing = 0.2.sp,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
        // 回答第1条
        Row(modifier = Modifier.padding(start = adaptiveDp(20)).height(IntrinsicSize.Max)) {
            // Same stretched-column layout as the question row, but with a 12 top padding and a
            // canvas pinned to 1 wide.
            Column(modifier = Modifier.fillMaxHeight().padding(top = adaptiveDp(12))) {
                Box(modifier = Modifier.align(Alignment.CenterHorizontally)) {
                    // The same vector as the question badge, tinted blue for the answer badges.
                    Image(
                        imageVector = ImageVector.vectorResource(R.drawable.vector_faq_q),
                        contentDescription = "",
                        modifier = Modifier.size(adaptiveDp(21), adaptiveDp(19)).align(Alignment.Center),
                        colorFilter = ColorFilter.tint(Color(0xFF0076FF))
                    )
                    Text(
                        text = "A",
                        modifier = Modifier.align(Alignment.Center),
                        style = TextStyle(
                            color = Color(0xFFFFFFFF),
                            fontSize = adaptiveSp(12),
                            fontWeight = FontWeight(700)
                        )
                    )
                }
                Canvas(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = adaptiveDp(12))
                        .width(adaptiveDp(1))
                        .fillMaxHeight()
                ) {
                    drawLine(
                        color = Color(0x33000000),
                        start = Offset(size.width / 2, 0.0f),
                        end = Offset(size.width / 2, size.height),
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f), 6f)
                    )
                }
            }
            Column(
                modifier = Modifier.padding(start = adaptiveDp(6), top = adaptiveDp(10), end = adaptiveDp(22))
            ) {
                Row {
                    Text(
                        text = "1.",
                        style = TextStyle(
                            color = Color(0xFF000000),
                            fontSize = adaptiveSp(17),
                            fontWeight = FontWeight(400),
                            letterSpacing = 0.4.sp
                        )
                    )
                    // The formatted answer is split on the app name: the part before the first
                    // occurrence is black, the app name red, and the part up to the second
                    // occurrence black. If the name is absent, getOrNull(1) gives "" and the red
                    // name is still appended at the end; text after a second occurrence is
                    // dropped.
                    Text(
                        text = buildAnnotatedString {
                            // 将应用名称单独高亮显示
                            val list = stringResource(R.string.faq_restore_answer_1, stringResource(R.string.app_name))
                                .split(stringResource(R.string.app_name))
                            withStyle(SpanStyle(color = Color(0xFF000000))) {
                                append(list.getOrNull(0) ?: "")
                            }
                            withStyle(SpanStyle(color = Color(0xFFEF0101))) {
                                append(stringResource(R.string.app_name))
                            }
                            withStyle(SpanStyle(color = Color(0xFF000000))) {
                                append(list.getOrNull(1) ?: "")
                            }
                        },
                        modifier = Modifier.padding(start = adaptiveDp(6)),
                        style = TextStyle(
                            fontSize = adaptiveSp(17),
                            fontWeight = FontWeight(400),
                            letterSpacing = 0.4.sp
                        )
                    )
                }
                // A white tile showing the launcher icon and the app name, framed with the same
                // border style as the dialog box in the question row.
                Column(
                    modifier = Modifier
                        .padding(top = adaptiveDp(16), bottom = adaptiveDp(20))
                        .fillMaxWidth()
                        .border(adaptiveDp(1), Color(0x1A000000), RoundedCornerShape(adaptiveDp(20)))
                        .background(Color(0xFFFFFFFF), RoundedCornerShape(20.dp))
                ) {
                    Image(
                        painter = painterResource(R.drawable.icon),
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = adaptiveDp(14))
                    )
                    Text(
                        text = stringResource(R.string.app_name),
                        modifier = Modifier
                            .padding(top = adaptiveDp(6), bottom = adaptiveDp(14))
                            .align(Alignment.CenterHorizontally),
                        style = TextStyle(
                            color = Color(0xFF000000),
                            fontSize = adaptiveSp(14),
                            fontWeight = FontWeight(400)
                        )
                    )
                }
            }
        }
        // 回答第2条
        Row(modifier = Modifier.padding(start = adaptiveDp(20), end = adaptiveDp(22), bottom = adaptiveDp(48))) {
            // The last row has no stretched column or dashed line, since no badge follows it; its
            // 48 bottom padding closes the card.
            Box(modifier = Modifier.padding(top = adaptiveDp(12))) {
                Image(
                    imageVector = ImageVector.vectorResource(R.drawable.vector_faq_q),
                    contentDescription = "",
                    modifier = Modifier.size(adaptiveDp(21), adaptiveDp(19)).align(Alignment.Center),
                    colorFilter = ColorFilter.tint(Color(0xFF0076FF))
                )
                Text(
                    text = "A",
                    modifier = Modifier.align(Alignment.Center),
                    style = TextStyle(
                        color = Color(0xFFFFFFFF),
                        fontSize = adaptiveSp(12),
                        fontWeight = FontWeight(700)
                    )
                )
            }
            // The number and the answer text share the same 10 top padding, so they align on their
            // first line beside the badge.
            Text(
                text = "2.",
                modifier = Modifier.padding(start = adaptiveDp(6), top = adaptiveDp(10)),
                style = TextStyle(
                    color = Color(0xFF000000),
                    fontSize = adaptiveSp(17),
                    fontWeight = FontWeight(400),
                    letterSpacing = 0.4.sp
                )
            )
            // A single Text, so a long answer wraps within the width left after the badge and
            // number.
            Text(
                text = stringResource(R.string.faq_restore_answer_2),
                modifier = Modifier.padding(start = adaptiveDp(6), top = adaptiveDp(10)),
                style = TextStyle(
                    fontSize = adaptiveSp(17),
                    fontWeight = FontWeight(400),
                    letterSpacing = 0.4.sp
                )
            )
        }
    }
}
