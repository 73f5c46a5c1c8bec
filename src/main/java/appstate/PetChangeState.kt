// When the pet list was last refreshed and when a pet was last switched; pages showing pets follow these.
package appstate

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object PetChangeState {
    @JvmField
    val refreshTime: MutableState<Long> = mutableStateOf(0L)

    @JvmField
    val switchTime: MutableState<Long> = mutableStateOf(0L)
}
