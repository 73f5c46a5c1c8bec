/*
 * Draws one FAQ entry as a fixed-size rounded tile coloured from the bean's bgColor, with its
 * picture pinned top-centre and its title filling the space underneath. The two children are
 * placed by CenterConstraints and TextConstraints inside one ConstraintLayout. The title's rules
 * reference the image, so both must share this layout. A tap stores the current time and then
 * calls onClick, and no ripple or press indication is drawn.
 */
package com.dralavia.periodcalendar.newui.ui.setting.support.faq

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.dralavia.periodcalendar.R

@Composable
fun ItemCardCenter(faqItemBean: FaqItemBean, onClick: () -> Unit) {

    // Time of the last click, kept across recompositions
    val lastClickTime = remember { mutableStateOf(0L) }
    // Modifier order matters here. Padding comes before background and clickable, so the dp_10 end
    // gap stays outside both the coloured shape and the tap area. Size comes last, so the tile
    // occupies dp_146 plus dp_10 horizontally.
    ConstraintLayout(
        modifier = Modifier
            .padding(end = dimensionResource(id = R.dimen.dp_10))
            .background(
                color = Color(faqItemBean.bgColor),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.dp_12))
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = true,
                onClick = {
                    lastClickTime.value = System.currentTimeMillis()
                    onClick.invoke()
                }
            )
            .size(
                width = dimensionResource(id = R.dimen.dp_146),
                height = dimensionResource(id = R.dimen.dp_180)
            )
    ) {
        // Destructuring createRefs yields exactly two references, one for each child below.
        val (imageRef, textRef) = createRefs()
        val textEndMargin = dimensionResource(id = R.dimen.dp_14)
        val textStartMargin = dimensionResource(id = R.dimen.dp_15)
        val imageSize = dimensionResource(id = R.dimen.dp_100)
        // remember(imageSize) keeps the same CenterConstraints instance across recompositions and
        // builds a new one only when the resolved size changes.
        Image(
            painter = painterResource(id = faqItemBean.resId),
            contentDescription = "",
            modifier = Modifier
                .constrainAs(imageRef, remember(imageSize) { CenterConstraints(imageSize) })
        )

        // Text longer than five lines, or taller than the space TextConstraints leaves, is cut and
        // ends with an ellipsis. The font size and line height take the number read from a
        // dimension resource and reuse it as sp.
        Text(
            text = stringResource(id = faqItemBean.titleStrId),
            modifier = Modifier
                .constrainAs(textRef, remember(textStartMargin, textEndMargin, imageRef) {
                    // imageRef is part of the remember key because the text's top edge is linked
                    // to this image's bottom.
                    TextConstraints(textStartMargin, textEndMargin, imageRef)
                }),
            color = Color(0xDE000000),
            fontSize = dimensionResource(id = R.dimen.sp_14).value.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif,
            letterSpacing = 0.sp,
            textAlign = TextAlign.Center,
            lineHeight = dimensionResource(id = R.dimen.sp_16).value.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 5
        )
    }
}
