/*
 * Draws a scaled-down preview of the app's main screen for one theme, layered over either a bitmap
 * loaded from a file path or a drawable background. ThemeItemNewUI stacks several parts on that
 * background: a status-bar row, an icon row, two centred text lines, a pink pill beside a pet
 * image, up to two stage cards built by ThemeStageItem, and a five-column bottom bar whose cells
 * come from ThemeBottomNavItem. Every size goes through adaptiveDp or adaptiveSp and is then
 * multiplied by contentScale, so one factor resizes the whole preview. Light or dark colours are
 * picked at each use from PartnerSupportChecker.isDarkTheme(packageName). Stage colours come from
 * the two shared lists below, looked up by stage index.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.dralavia.periodcalendar.R
import helper.AppSettings
import helper.PetResources
import image.drawablePainter
import locale.LocaleUtils
import model.StageData
import prefs.LocaleHelper
import prefs.UiFlags
import remote.RemoteConfigStore
import skin.PartnerSupportChecker
import skin.PetState
import util.BitmapLoader
import dimens.adaptiveDp
import dimens.adaptiveSp
import widget.AutoSizeText
import java.io.File

/**
 * Translucent bar colours for the stage cards, one per stage index. ThemeStageItem indexes this
 * list directly, so a valid stage index runs from 0 to 2.
 */
val stageColors: ArrayList<Color> = arrayListOf(
    Color(0x99D8D2F2),
    Color(0x99EAD89A),
    Color(0x99EAC09A)
)

/**
 * Two-stop gradient per stage index, in the same order as stageColors. It is used as the stage
 * card background, so both lists must keep the same length.
 */
val stageGradients: ArrayList<List<Color>> = arrayListOf(
    listOf(Color(0xFFF4F3F9), Color(0xFFE3DEF8)),
    listOf(Color(0xFFFFF9E6), Color(0xFFFFEBA4)),
    listOf(Color(0xFFFFF0E6), Color(0xFFFFDCC3))
)

/**
 * Draws one stage card: a gradient tile of 60 by 71 base units, with two placeholder bars and the
 * stage drawable in its lower-right corner. stageIndex selects both the gradient and the bar
 * colour, so any value outside 0..2 makes the list lookup throw. ThemeItemNewUI passes index + 1,
 * which gives 1 and 2.
 */
@Composable
fun ThemeStageItem(drawableRes: Int, stageIndex: Int, contentScale: Float) {
    Column(
        modifier = Modifier
            .size(
                width = adaptiveDp(60) * contentScale, height = adaptiveDp(71) * contentScale
            )
            .clip(RoundedCornerShape(adaptiveDp(8) * contentScale))
            .background(brush = Brush.linearGradient(colors = stageGradients[stageIndex]))
    ) {
        // Weight 1 lets this box take the card's remaining height, so the BottomEnd alignment of
        // the image below lands in the card's corner and not just under the bars.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            Column {
                // A longer bar of 46 units and a shorter one of 22 units, stacked 3 units apart,
                // each 7 units high with 2-unit rounded corners.
                Spacer(
                    modifier = Modifier
                        .padding(start = adaptiveDp(7) * contentScale, top = adaptiveDp(9) * contentScale)
                        .size(
                            width = adaptiveDp(46) * contentScale, height = adaptiveDp(7) * contentScale
                        )
                        .clip(RoundedCornerShape(adaptiveDp(2) * contentScale))
                        .background(color = stageColors[stageIndex])
                )
                Spacer(
                    modifier = Modifier
                        .padding(start = adaptiveDp(7) * contentScale, top = adaptiveDp(3) * contentScale)
                        .size(
                            width = adaptiveDp(22) * contentScale, height = adaptiveDp(7) * contentScale
                        )
                        .clip(RoundedCornerShape(adaptiveDp(2) * contentScale))
                        .background(color = stageColors[stageIndex])
                )
            }
            // Only stage 0 gets 6 units of padding inside its 35-unit box, which shrinks the drawn
            // image. The indexes passed from ThemeItemNewUI are 1 and 2, and for those the image
            // fills the whole box.
            Image(
                painter = drawablePainter(drawableRes),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(adaptiveDp(35) * contentScale)
                    .padding(
                        if (stageIndex == 0) adaptiveDp(6) * contentScale else adaptiveDp(0) * contentScale
                    )
            )
        }
    }
}


/**
 * Renders one cell of the preview's bottom bar. A positive icon id draws that vector inside a 30
 * by 18 rounded pill. Zero or a negative id draws the add-note image at 32 units instead.
 * itemIndex 0 is treated as the selected cell: it gets a pink pill and the strongest tint, while
 * every other cell gets a transparent pill and a grey tint.
 */
@Composable
fun ThemeBottomNavItem(
    icon: Int,
    title: String,
    itemIndex: Int,
    contentScale: Float,
    packageName: String
) {
    if (icon > 0) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .padding(top = adaptiveDp(10) * contentScale)
                    .size(
                        width = adaptiveDp(30) * contentScale,
                        height = adaptiveDp(18) * contentScale
                    )
                    .clip(RoundedCornerShape(adaptiveDp(15) * contentScale))
                    .background(
                        if (itemIndex == 0) {
                            // In the dark theme the pill is pink with alpha 0x1A, about 10 percent
                            // opacity. In the light theme it is an opaque pale pink. Color(0) in
                            // the else branch is fully transparent.
                            if (PartnerSupportChecker.isDarkTheme(packageName)) Color(0x1AFF4F81) else Color(
                                0xFFFACEE0
                            )
                        } else Color(0)
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The selected cell is white on dark and black on light. Other cells get a grey
                // whose shade differs between the two modes.
                val tint = if (PartnerSupportChecker.isDarkTheme(packageName)) {
                    if (itemIndex == 0) Color.White else Color(0xFF9AA0B3)
                } else {
                    if (itemIndex == 0) Color.Black else Color(0xFF61656F)
                }
                Image(
                    imageVector = ImageVector.vectorResource(id = icon),
                    contentDescription = "",
                    modifier = Modifier.size(adaptiveDp(11) * contentScale),
                    colorFilter = ColorFilter.tint(tint)
                )
            }
        }
    } else {
        // Any icon id of zero or below lands here, and it ignores the dark or light check used for
        // the vector icons.
        Image(
            painter = painterResource(id = R.drawable.ic_main_add_note),
            contentDescription = "",
            modifier = Modifier
                .size(adaptiveDp(32) * contentScale)
        )
    }
}

/**
 * Composes the whole preview inside the box given by modifier. The background fills the box,
 * leaving a 5-unit bottom gap and clipped to cornerRadius. On top, a column lays out the status
 * row, icon row, texts, pill and pet, and the bottom area. isLarge only widens some spacing: the
 * pill area's top padding grows from 3 to 11 units, and the stage row's side padding from 6 to 10.
 * Only the first two bodyStageData entries are shown. bottomNavData supplies pairs of icon id and
 * title, five per grid row.
 */
@Composable
fun ThemeItemNewUI(
    modifier: Modifier,
    skinLayout: Int,
    imgPath: String,
    cornerRadius: Dp,
    contentScale: Float = 1f,
    isLarge: Boolean = false,
    packageName: String,
    bodyStageData: List<StageData>,
    bottomNavData: List<Pair<Int, String>>
) {
    val currentContext = LocalContext.current
    // The locale is resolved once on first composition and kept in state, so isEnglish can derive
    // from it without resolving it again on each recomposition.
    val currentLocale = remember { mutableStateOf(LocaleUtils.getLocale(LocaleHelper.getLanguage(currentContext), currentContext)) }

    // Resolves the locale again after the first composition. Writing the state triggers
    // recomposition only for readers that see a changed value.
    LaunchedEffect(Unit) {
        currentLocale.value = LocaleUtils.getLocale(LocaleHelper.getLanguage(currentContext), currentContext)
    }
    // derivedStateOf notifies readers only when the English check flips, not on every locale
    // write.
    val isEnglish by remember { derivedStateOf { currentLocale.value.language == "en" } }

    Box(modifier = modifier) {
        // A non-empty imgPath takes priority and the bitmap is loaded from that path. Otherwise
        // skinLayout is used as a drawable resource id.
        if (imgPath.length > 0) {
            // FillBounds stretches the image to the box whatever its aspect ratio. Both branches
            // share the same padding and clip, so the layout is the same either way.
            Image(
                bitmap = BitmapLoader.load(currentContext, imgPath).asImageBitmap(),
                contentDescription = "",
                modifier = Modifier
                    .padding(bottom = adaptiveDp(5))
                    .clip(RoundedCornerShape(cornerRadius))
                    .fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
        } else {
            Image(
                painter = drawablePainter(skinLayout),
                contentDescription = "",
                modifier = Modifier
                    .padding(bottom = adaptiveDp(5))
                    .clip(RoundedCornerShape(cornerRadius))
                    .fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Status-bar row: a fixed time text on the left and an icon strip on the right, both
            // white in the dark theme.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "9:30",
                    modifier = Modifier.padding(
                        start = adaptiveDp(12) * contentScale,
                        top = adaptiveDp(11) * contentScale
                    ),
                    color = if (PartnerSupportChecker.isDarkTheme(packageName)) Color.White else Color(0xFF1F1F1F),
                    fontSize = adaptiveSp(7) * contentScale,
                    fontWeight = FontWeight.W400,
                    lineHeight = adaptiveSp(9) * contentScale
                )
                // In the light theme colorFilter is null, so the vector keeps its own colours. The
                // same rule applies to the two icons in the next row.
                Image(
                    imageVector = ImageVector.vectorResource(id = R.drawable.vector_theme_right_icons),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = adaptiveDp(12) * contentScale, end = adaptiveDp(11) * contentScale)
                        .size(
                            width = adaptiveDp(22) * contentScale,
                            height = adaptiveDp(8) * contentScale
                        ),
                    colorFilter = if (PartnerSupportChecker.isDarkTheme(packageName)) ColorFilter.tint(Color.White) else null
                )
            }
            // Settings icon at the left edge and reminder icon at the right, pushed apart by
            // SpaceBetween. Both are 14 units square.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Image(
                    imageVector = ImageVector.vectorResource(id = R.drawable.vector_main_setting),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = adaptiveDp(12) * contentScale, top = adaptiveDp(9) * contentScale)
                        .size(adaptiveDp(14) * contentScale),
                    colorFilter = if (PartnerSupportChecker.isDarkTheme(packageName)) ColorFilter.tint(Color.White) else null
                )
                Image(
                    imageVector = ImageVector.vectorResource(id = R.drawable.vector_main_reminder),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(end = adaptiveDp(12) * contentScale, top = adaptiveDp(9) * contentScale)
                        .size(adaptiveDp(14) * contentScale),
                    colorFilter = if (PartnerSupportChecker.isDarkTheme(packageName)) ColorFilter.tint(Color.White) else null
                )
            }

            // Centred caption 37 units below the icon row, with 30-unit side padding that the date
            // line below repeats.
            Text(
                text = stringResource(2131887193),
                modifier = Modifier.padding(
                    start = adaptiveDp(30) * contentScale,
                    top = adaptiveDp(37) * contentScale,
                    end = adaptiveDp(30) * contentScale
                ),
                style = TextStyle(
                    color = if (PartnerSupportChecker.isDarkTheme(packageName)) Color.White else Color.Black,
                    fontSize = adaptiveSp(10) * contentScale,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center
                )
            )

            // English layouts may use a bolder date text, controlled by the "pc_adjust_ui_en" flag
            val dateWeight = if (isEnglish) {
                // The flag is cached in UiFlags.adjustUiEn, and it is fetched from
                // RemoteConfigStore with default "0" only while that cache is empty, so later
                // previews reuse the first value. An empty result is read as "0". Only "1" gives
                // weight 700 and any other value gives 500; non-English locales get 500 without
                // reading the flag. Example: English with flag "1" gives 700, English with "0"
                // gives 500.
                if (UiFlags.adjustUiEn.length == 0) {
                    UiFlags.adjustUiEn = RemoteConfigStore.getInstance(null).getString("pc_adjust_ui_en", "0")
                }
                val adjustUiEn = UiFlags.adjustUiEn
                if ((if (adjustUiEn.length != 0) adjustUiEn else "0") == "1") 700 else 500
            } else {
                500
            }
            // Date line at 20 base sp, with the weight chosen above, the date string taken from
            // LocaleUtils.getDateText, and wrapping turned off.
            AutoSizeText(
                modifier = Modifier.padding(
                    start = adaptiveDp(30) * contentScale,
                    top = adaptiveDp(3) * contentScale,
                    end = adaptiveDp(30) * contentScale
                ),
                text = LocaleUtils.getDateText(currentContext),
                style = TextStyle(
                    color = if (PartnerSupportChecker.isDarkTheme(packageName)) Color.White else Color.Black,
                    fontSize = adaptiveSp(20) * contentScale,
                    fontWeight = FontWeight(dateWeight),
                    textAlign = TextAlign.Center
                ),
                softWrap = false
            )

            // This area holds the pill and the pet. The pet is aligned to its bottom end, and its
            // padding depends on isLarge as described above.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = contentScale * (if (!isLarge) adaptiveDp(3) else adaptiveDp(11)))
            ) {
                // Pink pill centred at the top. Its width is capped at 70 units and its height is
                // at least 20, so the text inside has to fit that width.
                Box(
                    modifier = Modifier
                        .padding(top = adaptiveDp(12) * contentScale)
                        .clip(RoundedCornerShape(adaptiveDp(40) * contentScale))
                        .background(Color(0xFFFF2F73))
                        .widthIn(max = adaptiveDp(70) * contentScale)
                        .heightIn(min = adaptiveDp(20) * contentScale)
                        .align(Alignment.TopCenter)
                ) {
                    // The line limit comes from AppSettings.useSingleLine: 1 line when it returns
                    // true, otherwise 2. Padding is 8 units at the sides and 3 at the top and
                    // bottom.
                    AutoSizeText(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(
                                start = adaptiveDp(8) * contentScale,
                                top = adaptiveDp(3) * contentScale,
                                end = adaptiveDp(8) * contentScale,
                                bottom = adaptiveDp(3) * contentScale
                            ),
                        text = stringResource(2131887362),
                        style = TextStyle(
                            color = colorResource(R.color.white),
                            fontSize = adaptiveSp(8) * contentScale,
                            fontWeight = FontWeight.W600,
                            textAlign = TextAlign.Center,
                            lineHeight = adaptiveSp(9) * contentScale
                        ),
                        maxLines = if (AppSettings.useSingleLine(currentContext)) 1 else 2,
                        softWrap = false
                    )
                }

                // remember is keyed on PetState.updateTime.value, so the pet id is read again from
                // LocaleHelper whenever that value changes. Reading the state here also makes this
                // composable recompose on each update.
                val petId = remember(PetState.updateTime.value) { LocaleHelper.getPetId(currentContext) }
                // Placement shared by every pet variant: a 50 by 65 box at the bottom-right. The
                // Spacer branch therefore takes the same room as an image.
                val petModifier = Modifier
                    .padding(top = adaptiveDp(22) * contentScale, end = adaptiveDp(3) * contentScale)
                    .align(Alignment.BottomEnd)
                    .size(
                        width = adaptiveDp(50) * contentScale,
                        height = adaptiveDp(65) * contentScale
                    )
                // Ids below 14 map to bundled drawables through PetResources.drawableOf, except id
                // 3, which reserves the slot but draws nothing. Example: id 5 draws drawableOf(5),
                // while id 3 leaves an empty 50 by 65 gap.
                if (petId < 14) {
                    if (petId != 3) {
                        Image(
                            painter = painterResource(id = PetResources.drawableOf(petId)),
                            contentDescription = "",
                            modifier = petModifier
                        )
                    } else {
                        Spacer(modifier = petModifier)
                    }
                } else {
                    // Pets from 14 on are stored as "<id>.png" files
                    val petFile = File(PetResources.petDir(currentContext).toString() + File.separator + petId + ".png")
                    // Example: id 20 resolves to petDir/20.png. When that file does not exist,
                    // img_pet_0 is drawn in the same box instead.
                    if (petFile.exists()) {
                        Image(
                            bitmap = BitmapLoader.load(currentContext, petFile.absolutePath).asImageBitmap(),
                            contentDescription = "",
                            modifier = petModifier
                        )
                    } else {
                        Image(
                            painter = painterResource(id = R.drawable.img_pet_0),
                            contentDescription = "",
                            modifier = petModifier
                        )
                    }
                }
            }

            // The bottom area fills the rest of the column. The stage row sits at its top and the
            // navigation grid is aligned to its bottom edge.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = adaptiveDp(5) * contentScale)
            ) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Scrolling is disabled, so the row acts as a fixed strip. Spacing between
                    // cards is 4 units, with 10 units of bottom content padding.
                    LazyRow(
                        contentPadding = PaddingValues(
                            start = (if (!isLarge) adaptiveDp(6) else adaptiveDp(10)) * contentScale,
                            end = (if (!isLarge) adaptiveDp(6) else adaptiveDp(10)) * contentScale,
                            bottom = adaptiveDp(10) * contentScale
                        ),
                        horizontalArrangement = Arrangement.spacedBy(adaptiveDp(4) * contentScale),
                        userScrollEnabled = false
                    ) {
                        // Only entries 0 and 1 produce content, and they are shown with stage
                        // indexes 1 and 2, so they take the second and third colour sets. Example:
                        // with three entries, entry 0 draws as stage 1, entry 1 as stage 2, and
                        // entry 2 draws nothing.
                        itemsIndexed(bodyStageData) { index, item ->
                            if (index < 2) {
                                ThemeStageItem(
                                    drawableRes = item.imageRes,
                                    stageIndex = index + 1,
                                    contentScale = contentScale
                                )
                            }
                        }
                    }
                }
                // Five fixed columns in a grid 39 units high; a sixth pair starts a second row.
                // Only the bottom corners are rounded, using the same cornerRadius as the
                // background. The bar colour is dark grey in the dark theme and pale grey
                // otherwise.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(5),
                    modifier = Modifier
                        .height(adaptiveDp(39) * contentScale)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(bottomStart = cornerRadius, bottomEnd = cornerRadius))
                        .background(Color(if (PartnerSupportChecker.isDarkTheme(packageName)) 0xFF323037 else 0xFFF3F4F9))
                        .align(Alignment.BottomCenter),
                    contentPadding = PaddingValues(start = adaptiveDp(4) * contentScale)
                ) {
                    // The list position becomes itemIndex, so the first pair is always drawn as
                    // the selected cell.
                    itemsIndexed(bottomNavData) { index, item ->
                        ThemeBottomNavItem(
                            icon = item.first,
                            title = item.second,
                            itemIndex = index,
                            contentScale = contentScale,
                            packageName = packageName
                        )
                    }
                }
            }
        }
    }
}
