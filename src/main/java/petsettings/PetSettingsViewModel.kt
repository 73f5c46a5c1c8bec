// State of the new-UI theme and pet page: the skins, the pets with their states (app.core.PetUtils), the unlocked pets and the page's dialogs.
package petsettings

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import app.core.PetUtils
import settings.AppSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import model.PetData
import model.ThemeData
import org.json.JSONArray
import unnamed.AppUtils
import unnamed.ThemeCache

class PetSettingsViewModel : ViewModel() {
    private val petList = MutableStateFlow<List<PetData>>(emptyList())
    val pets: StateFlow<List<PetData>> = petList

    private val unlockedList = MutableStateFlow<List<Int>>(emptyList())
    val unlocked: StateFlow<List<Int>> = unlockedList

    private val themeList = MutableStateFlow<List<ThemeData>>(emptyList())
    val themes: StateFlow<List<ThemeData>> = themeList

    val listState = LazyListState()

    /** The unlock-by-video dialog of a pet is up. */
    val showAd: MutableState<Boolean> = mutableStateOf(false)
    val showUnlockDialog: MutableState<Boolean> = mutableStateOf(false)
    /** A pet was switched and the switch dialog waits. */
    val loading: MutableState<Boolean> = mutableStateOf(false)
    /** Whether pets are unlocked by videos (off for ad-free users). */
    val adEnabled: MutableState<Boolean> = mutableStateOf(true)

    /** Changes when the skin changes, so the status bar and top bar are built again. */
    var refreshKey by mutableIntStateOf(0)
        private set

    private var premium = false
    private var skin = ""

    fun isPremium(): Boolean = premium

    /** Package of the chosen skin, "" for the default one. */
    fun currentSkin(): String = skin

    private var petSignature: List<Triple<Int, Any?, Int>>? = null
    private var themeSignature: List<Pair<String, Boolean>>? = null

    /**
     * Reads the skins and the pets again; returns the list row to scroll to (the chosen pet's row,
     * the skins being row 0). The page calls it on every recomposition, so the lists are replaced
     * only when their content changed.
     */
    fun refresh(context: Context): Int {
        premium = AppUtils.isPremium(context)
        adEnabled.value = !premium
        val selected = ThemeCache.getSelected(context)
        if (selected != skin) refreshKey++
        skin = selected
        val themes = ThemeCache.getThemes(context).map { ThemeData(it, it == selected) }
        val themeSig = themes.map { it.skinPackage to it.selected }
        if (themeSig != themeSignature) {
            themeSignature = themeSig
            themeList.value = themes
        }
        val pets = PetUtils.getPetItems(context).map { PetData(it.startIndex, it.value, it.endIndex) }
        val petSig = pets.map { Triple(it.id, it.image, it.state) }
        if (petSig != petSignature) {
            petSignature = petSig
            petList.value = pets
        }
        unlockedList.value = parseIds(AppSettings.getOwnedPets(context))
        val index = petList.value.indexOfFirst { it.state == 3 }
        return if (index < 0) 0 else 1 + index / 3
    }

    /** Reads the pet catalog afresh (states follow the chosen pet and the purchases), then refreshes. */
    fun load(context: Context) {
        PetUtils.reset()
        refresh(context)
    }

    private fun parseIds(json: String?): List<Int> = try {
        val array = JSONArray(json ?: "")
        (0 until array.length()).map { array.getInt(it) }
    } catch (e: Exception) {
        emptyList()
    }
}
