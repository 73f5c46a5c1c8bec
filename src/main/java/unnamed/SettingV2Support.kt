// Settings, flags and account facts the V2 settings page reads, each from the app's existing settings, flags, purchase, pregnancy and sign-in helpers.
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.remoteconfig.SettingsUtils
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import java.io.File
import java.util.Locale

object Prefs {
    @JvmStatic fun isPregnancyMode(context: Context): Boolean = SettingsUtils.isPregnancyMode(context)
    @JvmStatic fun getUserId(context: Context): Int = SettingsUtils.getCurrentUid(context)
    @JvmStatic fun getLanguageIndex(context: Context): Int = SettingsUtils.getLanguageIndex(context)
    /** The user's extra data (avatar, names) changed elsewhere: the loaded user list is read again. */
    @JvmStatic fun refreshUserExtra(context: Context) = app.core.DateUtils.markDataChanged(context, false)
    @JvmStatic fun isForumEnabled(context: Context): Boolean = LanguageUtil.isForumEnabled(context)
    @JvmStatic fun getBirthYear(context: Context): Int = UserPrefs.getBirthYear(context)
    /** The chosen pet of the theme row. */
    @JvmStatic fun getThemeId(context: Context): Int = core.PetThemes.getSelectedPet(context)
}

object LocaleUtils {
    @JvmStatic fun getLocale(languageIndex: Int, context: Context): Locale = PluralText.toLocale(languageIndex)
    /**
     * The language names as the V2 settings page indexes them: the app's list with the name of
     * language 38 also at place 15 (the page maps stored index 38 to 15 and moves 15 and up by one).
     */
    @JvmStatic fun getLanguageNames(): Array<String> {
        val names = PluralText.getLanguages().toMutableList()
        names.add(minOf(15, names.size), if (names.size > 38) names[38] else "")
        return names.toTypedArray()
    }
    @JvmStatic fun getSystemLanguageName(context: Context): String {
        val system = PluralText.getSystemLocale()
        return system.getDisplayName(system)
    }
    @JvmStatic fun formatWeeks(weeks: Int, context: Context): String = CommonUtils.weeksText(weeks, context)
    @JvmStatic fun formatDays(days: Int, context: Context): String = CommonUtils.daysText(days, context)
}

object FeatureFlags {
    /** One prediction card in place of the period, cycle and ovulation rows. */
    @JvmStatic fun isCycleCardEnabled(): Boolean = FirebaseConfig.getString(null, "pc_setting_cycle_card", "0") == "1"
    @JvmStatic fun isIapUnlockEnabled(): Boolean = config.RemoteFlags.showIapCard()
    @JvmStatic fun isKeepAliveEnabled(): Boolean = config.RemoteFlags.showKeepAlive()
    @JvmStatic fun shouldShowRate(context: Context): Boolean = config.RemoteFlags.showRate(context)
}

object PurchaseState {
    @JvmStatic fun hasUnlockedAll(context: Context): Boolean = config.PurchaseState.isUnlocked(context)
    @JvmStatic fun hasRemovedAds(context: Context): Boolean = config.PurchaseState.isAdFree(context)
    @JvmStatic fun canShowRemoveAds(context: Context): Boolean = config.PurchaseState.canRemoveAd(context)
}

object KeepAliveUtils {
    @JvmStatic fun isProtected(context: Context): Boolean = !device.KeepAliveCheck.needsProtection(context)
}

object KeepAlivePrefs {
    /** The keep-alive row is offered while a reminder is set. */
    @JvmStatic fun shouldShowProtect(context: Context): Boolean = reminder.ReminderCheck.hasActiveReminder(context)
}

object PregnancyUtils {
    class Progress(@JvmField val weeks: Int, @JvmField val days: Int)

    @JvmStatic fun findCurrentPregnancy(periods: List<PeriodCompat>): PeriodCompat? = PregnancyHelper.findActive(periods)

    /** Weeks and days from the pregnancy start (the record's start plus its offset) to the time. */
    @JvmStatic fun getProgress(pregnancy: PeriodCompat, time: Long): Progress {
        val calc = app.core.DateUtils.calculator
        val days = maxOf(0, calc.daysBetween(calc.addDays(pregnancy.getMenses_start(), pregnancy.getPregnancyStartOffset()), time))
        return Progress(days / 7, days % 7)
    }
}

object PregnancyTracker {
    @JvmStatic fun report(source: String) = EventLogger.logEvent(null, "pregnancy", "show", source)
}

object PartnerSyncHelper {
    /** Reads the partner's state again; the answer, or the failure, and the end are told to the callbacks. */
    @JvmStatic fun query(activity: Activity, onResult: Runnable, onFailure: Runnable, onComplete: Runnable) {
        try {
            partner.PartnerSync.sync(activity, false)
            onResult.run()
        } catch (e: Exception) {
            onFailure.run()
        }
        onComplete.run()
    }
}

/** The Google (Firebase) account of the page's header. */
class FirebaseLoginHelper {
    fun prepareLogin() {}

    companion object {
        @JvmField
        val companion = FirebaseLoginHelper()

        @JvmStatic fun isSignedIn(context: Context): Boolean = FirebaseAuth.getInstance().currentUser != null
        @JvmStatic fun getDisplayName(context: Context): String = FirebaseAuth.getInstance().currentUser?.displayName ?: ""
        @JvmStatic fun getEmail(context: Context): String = FirebaseAuth.getInstance().currentUser?.email ?: ""
        /** The account's photo is read again, then the callback rebuilds the rows. */
        @JvmStatic fun refreshAvatar(activity: Activity, callback: AvatarCallback) = activity.runOnUiThread(callback)
    }
}

/** Sign-in through another provider than Google: none is built into this app, so nobody is signed in that way. */
class ThirdPartyLoginHelper {
    fun prepareSocialLogin() {}

    companion object {
        @JvmField
        val companion = ThirdPartyLoginHelper()

        @JvmStatic fun isSignedIn(context: Context): Boolean = false
        @JvmStatic fun getPhotoUrl(context: Context): String = ""
    }
}

object HelperCompanion {
    @JvmStatic fun currentFirebaseUser(): FirebaseUser? = FirebaseAuth.getInstance().currentUser
    /** The remove-ads price shown before the row title. */
    @JvmStatic fun removeAdsPrefix(): String = billing.BillingManager.getRemoveAdPrice()
}

object DebugUtils {
    /** A "V2" badge on the page, in debug builds with the badge switched on in the developer options. */
    @JvmStatic fun isDebugBadgeEnabled(context: Context): Boolean =
        com.dralavia.periodcalendar.base.BaseApp.isDebug && SettingsUtils.getPreferences(context).getBoolean("debug_v2_badge", false)
}

object Base64Utils {
    @JvmStatic fun decode(data: String): ByteArray = android.util.Base64.decode(data, android.util.Base64.DEFAULT)
}

object BitmapLoader {
    @JvmStatic fun load(context: Context, path: String): Bitmap? = BitmapFactory.decodeFile(path)
}

object FileUtils {
    @JvmStatic fun exists(path: String): Boolean = File(path).exists()
}

/** Pictures of the theme row: a built-in pet's image, or the folder of downloaded ones. */
object ThemeResources {
    @JvmStatic fun getPreview(themeId: Int): Int = core.PetThemes.getPetImage(themeId)
    @JvmStatic fun getThemeDir(context: Context): File = File(core.PetThemes.getPetDir(context))
}
