// Bottom of a scrolling list: room below the last item, then the page's banner slot.
package com.dralavia.periodcalendar.newui.ui.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import common.AdBanner

@Composable
fun ListFooter(modifier: Modifier, adType: Int, showAd: Boolean) {
    Column(modifier = modifier) {
        Spacer(modifier = Modifier.height(24.dp))
        AdBanner(type = adType, visible = showAd)
    }
}
