// The title bar of the new-UI pages: an optional back arrow, the title and an optional end icon.
package com.dralavia.periodcalendar.newui.ui.view

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralavia.periodcalendar.R

@Composable
fun CommonTopBar(
    title: String,
    onEndClick: () -> Unit = {},
    endIcon: Int = 0,
    showBack: Boolean = true,
    showEndIcon: Boolean = false,
    onBack: (() -> Unit)? = null
) {
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
    ) {
        if (showBack) {
            Image(
                painter = painterResource(R.drawable.vector_top_bar_back),
                contentDescription = "back",
                colorFilter = ColorFilter.tint(colorResource(R.color.card_text)),
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 12.dp)
                    .size(32.dp)
                    .noRippleClickable({ if (onBack != null) onBack() else dispatcher?.onBackPressed() }, 0)
            )
        }
        Text(
            text = title,
            color = colorResource(R.color.card_text),
            fontSize = 20.sp,
            fontWeight = FontWeight.W700,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = if (showBack) 56.dp else 16.dp, end = 56.dp)
        )
        if (showEndIcon && endIcon != 0) {
            Image(
                painter = painterResource(endIcon),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 12.dp)
                    .size(32.dp)
                    .noRippleClickable(onEndClick, 0)
            )
        }
    }
}
