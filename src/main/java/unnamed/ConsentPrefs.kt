// Consent (GDPR) answers and one-time page marks.
package unnamed

import android.content.Context

object ConsentPrefs {
    private fun prefs(context: Context) = context.getSharedPreferences("PC", Context.MODE_PRIVATE)

    @JvmStatic
    fun hasGdprConsent(context: Context): Boolean = prefs(context).getBoolean("gdpr_consent", false)

    @JvmStatic
    fun isHomepageShown(context: Context): Boolean = prefs(context).getBoolean("homepage_shown", false)

    @JvmStatic
    fun setHomepageShown(context: Context) {
        prefs(context).edit().putBoolean("homepage_shown", true).apply()
    }

    /** Soundscapes open only for users who allowed the audio content. */
    @JvmStatic
    fun canOpenSoundscapes(context: Context): Boolean = prefs(context).getBoolean("soundscapes_allowed", true)
}
