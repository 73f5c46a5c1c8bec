// Rows and buttons of the contraceptive patch setting screen (PatchSettingActivity): 0 vibrate, 1 sound, 2 back, 3 save, 4 reminder on/off, 5 time, 6 start date, 7 break days.
package unnamed

import android.view.View
import com.dralavia.periodcalendar.newui.ui.entry.pill.PatchSettingActivity

class PatchClickListener(private val activity: PatchSettingActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        onPatchClick(activity)
    }

    private fun onPatchClick(a: PatchSettingActivity) {
        val b = a.binding
        when (action) {
            0 -> {
                b.reminderTimesLayout.isChecked = !b.reminderTimesLayout.isChecked
                a.dataChanged = true
            }
            1 -> ReminderScheduler.pickSound(a, a.patch)
            2 -> a.handleBack()
            3 -> PatchSettingActivity.checkSave(a)
            4 -> {
                a.reminderEnabled = !a.reminderEnabled
                a.dataChanged = true
                val on = a.reminderEnabled
                b.reminderSwitch.isChecked = on
                val alpha = if (on) 1.0f else 0.3f
                for (row in arrayOf(b.timeLayout, b.dateLayout, b.countLayout, b.scheduleLayout, b.intervalLayout, b.byDateLayout)) {
                    row.alpha = alpha
                }
                b.reminderContentEdit.isEnabled = on
                closeWheels(a)
                ViewBinder.bindPatchSchedule(
                    a, on, a.patch, b.patchDaysLayout, b.patchDaysText, b.wearDaysLayout, b.wearDaysText,
                    b.breakDaysLayout, b.breakDaysText, b.changeDayLayout, b.changeDayText, b.wearDaysPickerLayout,
                    b.breakDaysPickerLayout, b.wearDaysPicker, b.breakDaysPicker, b.wearDaysUnitText, b.breakDaysUnitText,
                    ViewStateListener(a, 7)
                )
            }
            5 -> toggle(a, b.timePickerLayout)
            6 -> toggle(a, b.datePickerLayout)
            else -> toggle(a, b.countPickerLayout)
        }
    }

    private fun closeWheels(a: PatchSettingActivity) {
        a.binding.timePickerLayout.visibility = View.GONE
        a.binding.datePickerLayout.visibility = View.GONE
        a.binding.countPickerLayout.visibility = View.GONE
        a.binding.breakDaysText.visibility = View.GONE
        a.binding.changeDayText.visibility = View.GONE
    }

    /** Opens the wheels under a row (closing the others) or closes them; nothing opens while the reminder is off. */
    private fun toggle(a: PatchSettingActivity, wheels: View) {
        val open = wheels.visibility != View.VISIBLE && a.reminderEnabled
        closeWheels(a)
        wheels.visibility = if (open) View.VISIBLE else View.GONE
    }
}
