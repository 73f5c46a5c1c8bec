// How often the "no text-to-speech" guide was shown (it is shown once, then only marked as reached).
package tts

import android.content.Context

object TTSPreferences {
    private fun prefs() = unnamed.AppContextHolder.get().getSharedPreferences("tts", Context.MODE_PRIVATE)

    @JvmStatic
    fun getNotFoundShowCount(): Int = prefs().getInt("not_found_show_count", 0)

    @JvmStatic
    fun setNotFoundShowCount(count: Int) = prefs().edit().putInt("not_found_show_count", count).apply()

    @JvmStatic
    fun setNotFoundLimitReached(reached: Boolean) = prefs().edit().putBoolean("not_found_limit_reached", reached).apply()
}
