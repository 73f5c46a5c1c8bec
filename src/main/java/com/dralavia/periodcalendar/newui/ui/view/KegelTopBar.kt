// Top bar of the self-care pages: back icon, centred title, actions at the end and an optional divider below.
package com.dralavia.periodcalendar.newui.ui.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun KegelTopBar(
    title: String,
    onBack: () -> Unit,
    navigationIcon: Int,
    actions: @Composable RowScope.() -> Unit = {},
    showDivider: Boolean = true,
    iconColorFilter: ColorFilter? = null
) {
    Column(Modifier.fillMaxWidth().windowInsetsPadding(WindowInsets.statusBars)) {
        Box(Modifier.fillMaxWidth().height(52.dp)) {
            Image(
                painter = painterResource(navigationIcon),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 8.dp)
                    .size(40.dp)
                    .clickableIcon(onBack)
                    .padding(8.dp),
                colorFilter = iconColorFilter
            )
            Text(
                text = title,
                modifier = Modifier.align(Alignment.Center),
                color = Color(0xFF171633),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            Row(
                modifier = Modifier.align(Alignment.CenterEnd).padding(end = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                content = actions
            )
        }
        if (showDivider) HorizontalDivider(color = Color(0x1F000000))
    }
}
