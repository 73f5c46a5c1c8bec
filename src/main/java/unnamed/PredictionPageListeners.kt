// Taps on the period and luteal prediction pages: the length row, the prediction type row, save, close, and the smart prediction switch.
package unnamed

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.TextView
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.setting.profile.LutealPredictionSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.profile.PeriodPredictionSettingActivity

/** Puts the cursor in the page's length field and shows the keyboard (the length is typed with smart prediction off). */
private fun editLength(activity: Activity, valueId: Int) {
    val field = activity.findViewById<TextView>(valueId) ?: return
    field.requestFocus()
    val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
}

/** Period page: 0 the length row, 1 the prediction type row (smart prediction on), 2 save, 3 close. */
class PeriodPredictionClickListener(private val code: Int, private val activity: PeriodPredictionSettingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (code) {
            0 -> editLength(activity, R.id.tv_period_length_value)
            1 -> if (AppContext2.getPredictionType(activity) != 4) activity.showPredictionTypeDialog()
            2 -> activity.savePeriodLength()
            else -> activity.onBackPressedCompat()
        }
    }
}

/** Luteal page: 0 the length row, 1 the prediction type row (smart prediction on), 2 save, 3 close. */
class LutealClickListener(private val activity: LutealPredictionSettingActivity, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (code) {
            0 -> editLength(activity, R.id.tv_luteal_length_value)
            1 -> if (AppContext2.getLutealPredictionType(activity) != 4) activity.showPredictionTypeDialog()
            2 -> activity.saveLength()
            else -> activity.onBackPressedCompat()
        }
    }
}

/** Luteal page dialogs: 1 the untypical-length warning's button (type again), 2 the chosen prediction type (0 or 1). */
class LutealDialogListener(private val activity: LutealPredictionSettingActivity, private val code: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        if (code == 2) {
            AppContext2.setLutealPredictionType(activity, if (which == 0) 0 else 1)
            activity.hasChanged = true
            activity.initView()
        } else {
            editLength(activity, R.id.tv_luteal_length_value)
        }
    }
}

/**
 * The smart prediction switch: off stores the fixed type (4), on the default smart type; 1 the
 * luteal page, 2 the period page. The page is drawn again and counts as changed.
 */
class CheckedToggleListener(
    private val code: Int,
    private val checkBox: CheckBox,
    private val activity: Activity,
    private val descView: TextView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val on = !checkBox.isChecked
        checkBox.isChecked = on
        if (activity is LutealPredictionSettingActivity) {
            AppContext2.setLutealPredictionType(activity, if (on) 0 else PrefUtil.AVERAGE_FIXED)
            activity.hasChanged = true
            activity.initView()
        } else if (activity is PeriodPredictionSettingActivity) {
            AppContext2.setPredictionType(if (on) 1 else PrefUtil.AVERAGE_FIXED, activity)
            activity.hasUnsavedChanges = true
            activity.initView()
        }
    }
}
