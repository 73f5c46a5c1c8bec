package com.dralavia.periodcalendar.newui.ui.theme

import model.ThemeData

// Default content type of a theme item: none.
val ThemeItemsKeyDefault: (ThemeData) -> Any? = { null }
