// View binding of res/layout/activity_year_of_birth.xml (YearOfBirthSettingActivity): title bar, year text, year wheel and the ad slot.
package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dralavia.periodcalendar.view.NumberPickerView

class YearOfBirthBinding(
    val root: ConstraintLayout,
    val adLayout: LinearLayout,
    val titleBar: SettingTitleBar,
    val picker: NumberPickerView,
    val yearText: TextView,
    val topSplit: View,
    val switchWheel: View
)
