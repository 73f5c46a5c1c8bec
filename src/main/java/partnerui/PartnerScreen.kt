// Content of the older partner page: the partner link body the new partner page shows too (unnamed.PartnerContent: invite code, link by code, unlink), drawn again after each bind success.
package partnerui

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.key
import androidx.navigation.NavHostController
import unnamed.PartnerContent

@Composable
fun PartnerScreen(
    activity: ComponentActivity,
    navController: NavHostController,
    showEnterCode: Boolean,
    partnerCode: String,
    viewModel: PartnerViewModel
) {
    key(viewModel.updateTime.value) {
        PartnerContent(activity, showEnterCode && partnerCode.isNotEmpty(), false, partnerCode, 0, false, 0)
            .invoke(currentComposer, 0)
    }
}
