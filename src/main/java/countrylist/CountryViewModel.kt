// The debug country page's list: a "clear" entry, then every ISO country code.
package countrylist

import androidx.lifecycle.ViewModel
import java.util.Locale

class CountryViewModel : ViewModel() {
    fun getCountries(): List<String> = listOf("清除设置") + Locale.getISOCountries().toList()
}
