// Asks for the day the baby was born (today or earlier) and hands it to the callback.
package unnamed

import android.app.Activity
import android.app.DatePickerDialog
import java.util.Calendar

class BabyBornDialog(
    private val callback: BabyBornDialogCallback,
    private val activity: Activity,
    private val entrySource: String
) {
    fun show() {
        val now = Calendar.getInstance()
        val dialog = DatePickerDialog(activity, { _, year, month, day ->
            callback.onBabyBorn(app.core.DateUtils.calculator.toMillis(year, month, day))
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
        dialog.datePicker.maxDate = System.currentTimeMillis()
        dialog.setTitle(com.dralavia.periodcalendar.R.string.my_baby_birth_setting)
        dialog.show()
    }
}
