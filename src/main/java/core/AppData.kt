// The data the settings list shows: users, periods and the locale's text style.
package core

import android.content.Context
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.model_compat.UserCompat
import java.util.Locale

object AppData {

    /** User records of the period database. */
    object Users {
        fun getUser(uid: Int, context: Context, fromBackup: Boolean): UserCompat? =
            app.core.DateUtils.periodDao.getUserById(context, uid)
    }

    @JvmField
    val users = Users

    @JvmStatic
    fun getPeriods(context: Context): java.util.ArrayList<PeriodCompat> = app.core.DateUtils.getPeriods(context)

    /** English texts are short, so the list drops its section titles and shows the purchase card. */
    @JvmStatic
    fun isCompactLocale(locale: Locale?): Boolean = locale == null || locale.language == "en"
}
