// Remembers the user's age status for ads (unknown, minor, adult) in the "Global" preferences.
package unnamed

import android.content.Context
import com.dralavia.periodcalendar.ads.AgeStatus

object AgeStatusUtil {
    private const val KEY = "age_status"

    @JvmStatic
    fun getAgeStatus(context: Context): AgeStatus {
        val name = context.getSharedPreferences("Global", Context.MODE_PRIVATE).getString(KEY, AgeStatus.UNKNOWN.name)
        return AgeStatus.values().firstOrNull { it.name == name } ?: AgeStatus.UNKNOWN
    }

    /** Where consent is required and the age is still unknown, the user is treated as an adult who consents through the form. */
    @JvmStatic
    fun updateAgeStatus(context: Context, consentRequired: Boolean, status: AgeStatus) {
        if (consentRequired && status == AgeStatus.UNKNOWN) {
            context.getSharedPreferences("Global", Context.MODE_PRIVATE).edit().putString(KEY, AgeStatus.ADULT.name).apply()
        } else {
            context.getSharedPreferences("Global", Context.MODE_PRIVATE).edit().putString(KEY, status.name).apply()
        }
    }
}
