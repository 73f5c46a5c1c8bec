package com.dralavia.periodcalendar.newui.ui.theme

import model.ThemeData

// Default content type of a pet item: none.
val PetItemsKeyDefault: (ThemeData) -> Any? = { null }
