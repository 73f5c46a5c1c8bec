package com.dralavia.periodcalendar.newui.ui.theme

import petpage.PetPageState
import i.i_2
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the ad through the page state.
 */
private fun CoroutineScope.AdLoadLauncher(
    viewModel: PetPageState,
    tempAdSetInfo: i_2,
) {
    // Called directly on the caller's thread; nothing suspends or launches here.
    viewModel.loadAd(tempAdSetInfo)
}
