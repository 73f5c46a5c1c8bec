// The user's data for the main screen: users and periods from the database, kept in DateUtils.
package unnamed

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import app.cache.PeriodCache
import app.core.DateUtils
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.model_compat.UserCompat
import java.util.Locale

object DataRepository {

    @JvmField
    val userStore = UserStore()

    class UserStore {
        private var users: ArrayList<UserCompat>? = null

        fun getUsers(context: Context, reload: Boolean): ArrayList<UserCompat> {
            val cached = users
            if (cached != null && !reload) return cached
            val loaded = DateUtils.periodDao.queryUsers(context, "", false) ?: ArrayList()
            users = loaded
            return loaded
        }

        fun refreshUsers(context: Context) {
            getUsers(context, true)
        }
    }

    /** The current user's periods, newest first, loaded on first use. */
    @JvmStatic
    fun getPeriods(context: Context): ArrayList<PeriodCompat> = DateUtils.getPeriods(context)

    @JvmStatic
    fun loadPeriods(context: Context): ArrayList<PeriodCompat> {
        DateUtils.reloadPeriods(context)
        return DateUtils.getPeriods(context)
    }

    @JvmStatic
    fun reloadData(context: Context) {
        userStore.refreshUsers(context)
        loadPeriods(context)
        refreshCache(context)
    }

    @JvmStatic
    fun refreshCache(context: Context) {
        PeriodCache.getInstance().update(context, false)
    }

    @JvmStatic
    fun isEnglish(context: Context): Boolean =
        context.resources.configuration.locale.language.equals(Locale.ENGLISH.language, ignoreCase = true)

    @JvmStatic
    fun getLockIntent(context: Context): Intent = AppRouter.createLockIntent(UserPrefs.getUserId(context), context)

    /** The Dropbox settings, or null when Dropbox was never set up. */
    @JvmStatic
    fun getDropboxPrefs(context: Context): SharedPreferences? {
        val prefs = context.getSharedPreferences("Dropbox", Context.MODE_PRIVATE)
        return if (prefs.all.isEmpty()) null else prefs
    }
}
