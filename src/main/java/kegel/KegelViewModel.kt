// The kegel course: its levels (one a day, squeezes growing longer), the level reached, and the list page's title state.
package kegel

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class KegelViewModel : ViewModel() {
    private val items = MutableStateFlow<List<KegelItem>>(emptyList())
    val kegelItems: StateFlow<List<KegelItem>> = items

    /** Set once the list has scrolled to the current level. */
    var showTips = false

    private val titleShown = mutableStateOf(false)

    fun isTitleShown(): Boolean = titleShown.value

    fun setTitleShown(shown: Boolean) {
        titleShown.value = shown
    }

    fun loadData(context: Context) {
        if (items.value.isEmpty()) items.value = levels()
    }

    /** The length of a level, in minutes, for its card. */
    fun getItemSubtitle(item: KegelItem): String = item.minutes.toString()

    companion object {
        const val LEVELS = 21

        /** Level n (step n-1): squeezes of 3 s, one second longer every third level, each followed by a rest as long. */
        @JvmStatic
        fun levels(): List<KegelItem> = (0 until LEVELS).map { step ->
            val hold = 3 + step / 3
            KegelItem(step, hold, hold, 10 + step % 3 * 2)
        }

        /** Level reached: the stored "kegel_unlock_day" + 2 (1 before any level is done). */
        @JvmStatic
        fun currentLevel(context: Context): Int =
            (prefs.PreferenceUtils.getStore(context)?.getInt("kegel_unlock_day", -1) ?: -1) + 2

        /** Marks [level] done: the next level becomes the current one. */
        @JvmStatic
        fun completeLevel(context: Context, level: Int) {
            val store = prefs.PreferenceUtils.getStore(context) ?: return
            if (level >= currentLevel(context)) store.edit().putInt("kegel_unlock_day", level - 1).apply()
        }
    }
}
