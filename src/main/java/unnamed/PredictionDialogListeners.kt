// Button and choice handlers of the period and luteal prediction pages' dialogs.
package unnamed

import android.content.DialogInterface
import com.dralavia.periodcalendar.newui.ui.setting.profile.LutealPredictionSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.profile.PeriodPredictionSettingActivity

/** Closes the dialog and does nothing more. */
class NoOpListener(private val code: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}

/** Closes the dialog and does nothing more (the luteal page's cancel). */
class PassThroughCallback(private val code: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}

/** Period page: 0 the untypical-length dialog's cancel (type again), 1 leave without saving, 2 save and leave. */
class DialogAction(private val code: Int, private val activity: PeriodPredictionSettingActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        when (code) {
            1 -> {
                activity.saveSettings()
                activity.exitWithResult()
            }
            2 -> activity.savePeriodLength()
        }
    }
}

/** Period page: the untypical length is saved anyway. */
class RetryListener(private val length: Int, private val activity: PeriodPredictionSettingActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        activity.applyPeriodLength(length)
    }
}

/** Period page: the chosen smart prediction type (list positions 0..3 are types 0, 3, 2, 1). */
class PredictionTypeCallback(private val code: Int, private val activity: PeriodPredictionSettingActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val type = intArrayOf(0, 3, 2, 1).getOrElse(which) { 1 }
        AppContext2.setPredictionType(type, activity)
        activity.hasUnsavedChanges = true
        activity.initView()
    }
}

/** Luteal page's leave dialog: 1 leave without saving (the type read on entry comes back), 2 save and leave. */
class PromptCallback(private val activity: LutealPredictionSettingActivity, private val code: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        if (code == 1) {
            AppContext2.setLutealPredictionType(activity, activity.initialType)
            activity.finishWithResult()
        } else {
            activity.saveLength()
        }
    }
}
