// The plain background of the new-UI pages, filling the page.
package com.dralavia.periodcalendar.newui.ui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.dralavia.periodcalendar.R

@Composable
fun BasePageBg() {
    Spacer(Modifier.fillMaxSize().background(colorResource(R.color.bg_root)))
}
