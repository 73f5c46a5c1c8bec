// View binding of activity_prediction_setting: the prediction hub's three value rows, title bar, scroll view and ad container, in the style of generated view binding.
package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class ActivityPredictionSettingBinding(
    @JvmField val root: RelativeLayout,
    @JvmField val adLayout: LinearLayout,
    @JvmField val cycleLengthLayout: ConstraintLayout,
    @JvmField val lutealPhaseLayout: ConstraintLayout,
    @JvmField val periodLengthLayout: ConstraintLayout,
    @JvmField val titleBar: SettingTitleBar,
    @JvmField val predictionScroll: ScrollView,
    @JvmField val cycleLengthValue: TextView,
    @JvmField val lutealPhaseValue: TextView,
    @JvmField val periodLengthValue: TextView,
    @JvmField val smartPredictionDesc: TextView,
    @JvmField val cardBackground: View,
    @JvmField val divider: View,
    @JvmField val spaceBelowLutealPhase: View
)
