// Row building and tap routing of the V2 settings page: the sections in order, the adapter, and the handlers that each intent (a row tap, the export, the protect row position) is dispatched to.
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.dralavia.periodcalendar.newui.ui.pay.PayActivity
import com.dralavia.periodcalendar.newui.ui.setting.TemporaryComposeActivity
import com.dralavia.periodcalendar.newui.ui.setting.account.AccountManageActivity
import com.dralavia.periodcalendar.newui.ui.setting.account.security.SecuritySettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.developer.DeveloperActivity
import com.dralavia.periodcalendar.newui.ui.setting.general.GeneralSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.general.LanguageSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.general.UnitSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.profile.CyclePredictionSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.profile.LutealPredictionSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.profile.MyBabyBornActivity
import com.dralavia.periodcalendar.newui.ui.setting.profile.PeriodPredictionSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.profile.PredictionSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.profile.YearOfBirthSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.PregnancySettingActivityV2
import com.dralavia.periodcalendar.newui.ui.setting.reminder.ReminderSettingActivity
import com.dralavia.periodcalendar.newui.ui.theme.ThemeNewUIActivity
import com.dralavia.periodcalendar.setting.privacy.PrivacyActivity
import com.dralavia.periodcalendar.ui.setting.profile.NewForumActivity

/** The page and the screen it belongs to; forceRefresh is the current build's reload flag. */
class SettingContext(@JvmField val activity: Activity, @JvmField val code: Int) {
    @JvmField
    var forceRefresh = false
}

/** One block of rows: 0 account, 1 data, 2 debug, 3 general, 4 profile, 5 personalize, 6 reminders, 7 partner, else support. */
class SettingSection(@JvmField val type: Int)

/** Takes a dispatched intent; true when it was handled. */
interface SettingIntentHandler {
    fun handle(intent: Any): Boolean
}

class SettingPresenter(@JvmField val settingContext: SettingContext, private val handlers: List<SettingIntentHandler>) {
    @JvmField
    val sections: List<SettingSection> = listOf(0, 7, 4, 6, 1, 3, 5, 2, 8).map { SettingSection(it) }
    @JvmField
    var adapter: SettingAdapterV2? = null
    /** While set (a configuration change is being applied) row taps are ignored. */
    @JvmField
    var frozen = false

    fun dispatch(intent: Any) {
        if (frozen && intent !is ProtectPositionIntent) return
        for (handler in handlers) {
            if (handler.handle(intent)) return
        }
    }
}

/** The position of the keep-alive row in the list, -1 without one. */
class ProtectPositionIntent(@JvmField val position: Int)

/** A deferred job of the page: 0 the protect row, 1 sync, 18 reset. */
class SettingAction(@JvmField val code: Int, @JvmField val activity: Activity)

/** A bundle of three values handed between the page's parts. */
class ActionBundle(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val third: Any?)

/** Runs the controller's job for its intents: the sync controller for sign-in/sync taps, the export controller for ExportAction. */
class ActionHandler(private val activity: Activity, private val controller: DataTaskController, private val action: Any) : SettingIntentHandler {
    override fun handle(intent: Any): Boolean {
        if (intent is ExportAction && controller.isExport) {
            controller.run()
            return true
        }
        if (intent is IntentFactory && intent.id == SettingRows.SIGN_IN && !controller.isExport) {
            controller.run()
            return true
        }
        return false
    }
}

/** Rebuilds the rows (a function) or signals a rebuild (a RefreshSignal) on a refresh intent. */
class RefreshHandler private constructor(private val activity: Activity, private val rebuild: ((Boolean) -> Unit)?, private val signal: RefreshSignal<Boolean>?) :
    SettingIntentHandler {
    constructor(activity: Activity, rebuild: (Boolean) -> Unit) : this(activity, rebuild, null)
    constructor(activity: Activity, signal: RefreshSignal<Boolean>) : this(activity, null, signal)

    override fun handle(intent: Any): Boolean {
        if (intent !is IntentFactory || intent.id != SettingRows.REFRESH) return false
        rebuild?.invoke(true)
        signal?.emit(true)
        return rebuild != null || signal != null
    }
}

/** Keeps the keep-alive row's position for the tip, and opens the keep-alive guide from that row. */
class ProtectHandler(
    private val activity: Activity,
    private val action: SettingAction,
    private val tip: ProtectTipController,
    private val rebuild: (Boolean) -> Unit
) : SettingIntentHandler {
    override fun handle(intent: Any): Boolean {
        if (intent is ProtectPositionIntent) {
            tip.position = intent.position
            return true
        }
        return false
    }
}

/** Opens the screen of a row tap (code 0); codes 1 and 2 take nothing. */
class MiscHandler(private val code: Int, private val activity: Activity) : SettingIntentHandler {
    override fun handle(intent: Any): Boolean {
        if (code != 0 || intent !is IntentFactory) return false
        return SettingRows.open(activity, intent.id)
    }
}

/** The screens the V2 settings rows open, by row code (the same screens the built settings page opens). */
object SettingRows {
    const val SIGN_IN = 100
    const val REFRESH = 101
    const val PROFILE = 102
    const val PARTNER = 103
    const val PREDICTION = 104

    @JvmStatic
    fun open(activity: Activity, id: Int): Boolean {
        when (id) {
            0 -> SyncSettingActivity.startSyncForResult(activity, 5)
            1 -> activity.startActivityForResult(Intent(activity, SecuritySettingActivity::class.java), 4)
            2, PROFILE -> activity.startActivityForResult(Intent(activity, AccountManageActivity::class.java), 3)
            3 -> activity.startActivityForResult(Intent(activity, DeveloperActivity::class.java), 14)
            4 -> activity.startActivityForResult(Intent(activity, LanguageSettingActivity::class.java), 5)
            5 -> activity.startActivity(Intent(activity, UnitSettingActivity::class.java))
            6 -> GeneralSettingActivity.start(activity, 1, 1)
            7 -> GeneralSettingActivity.start(activity, 0, 1)
            8 -> GeneralSettingActivity.start(activity, 2, 1)
            9 -> NewForumActivity.start(activity, 0)
            10 -> PregnancySettingActivityV2.start(activity, 0, 11, false)
            11 -> settingbase.PregnancySettingLauncher.open(12, activity, null)
            12 -> activity.startActivityForResult(Intent(activity, YearOfBirthSettingActivity::class.java), 12)
            13, 19 -> PayActivity.start(13, activity, "setting")
            14 -> MyBabyBornActivity.start(activity, 11)
            15 -> activity.startActivityForResult(Intent(activity, PeriodPredictionSettingActivity::class.java), 15)
            16 -> activity.startActivityForResult(Intent(activity, CyclePredictionSettingActivity::class.java), 15)
            17 -> activity.startActivityForResult(Intent(activity, LutealPredictionSettingActivity::class.java), 15)
            PREDICTION -> activity.startActivityForResult(Intent(activity, PredictionSettingActivity::class.java), 15)
            18 -> {
                val intent = Intent(activity, ThemeNewUIActivity::class.java)
                intent.putExtra("target_pet", core.PetThemes.getSelectedPet(activity))
                intent.putExtra("theme_new_entrance", "setting")
                activity.startActivityForResult(intent, 0)
            }
            20 -> ReminderSettingActivity.start(activity)
            21 -> activity.startActivity(Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            22 -> TemporaryComposeActivity.start(activity, 4, -1)
            23 -> dialogs.ReportProblemDialog("").show(activity)
            24 -> dialog.FeedbackDialog("setting").showDialog(activity)
            25 -> TemporaryComposeActivity.start(activity, 2, 15)
            26 -> dialogs.RateDialog().show(activity, SettingsStore.isNightMode(activity), false, null)
            27 -> {
                val share = Intent(Intent.ACTION_SEND)
                share.type = "text/plain"
                share.putExtra(Intent.EXTRA_TEXT, activity.getString(com.dralavia.periodcalendar.R.string.v2set_share_text))
                activity.startActivity(Intent.createChooser(share, activity.getString(com.dralavia.periodcalendar.R.string.v2set_share)))
            }
            28 -> activity.startActivity(Intent(activity, PrivacyActivity::class.java))
            PARTNER -> activity.startActivity(Intent(activity, com.dralavia.periodcalendar.newui.ui.newpartner.PartnerActivity::class.java))
            else -> return false
        }
        return true
    }
}
