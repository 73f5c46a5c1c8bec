// Base of the new-UI screens drawn with Compose: the app language applied before the content is built.
package unnamed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.backup2.LanguageUtils
import app.remoteconfig.SettingsUtils
import java.util.Locale

open class BaseComposeActivity : AppCompatActivity() {

    /** The locale the screen is shown in. */
    @JvmField
    var locale: Locale = Locale.getDefault()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locale = LanguageUtils.setAppLocale(this, SettingsUtils.getLanguage(this))
    }
}
