// State of the older partner page: the time of the last bind success, which makes the page read the link again.
package partnerui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class PartnerViewModel : ViewModel() {
    val updateTime: MutableState<Long> = mutableStateOf(0L)
}
