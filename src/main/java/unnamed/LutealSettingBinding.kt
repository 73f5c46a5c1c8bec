// View binding of the period and luteal prediction pages (activity_*_prediction_setting): root, the smart-prediction tap cover, card background and divider.
package unnamed

import android.view.View
import android.widget.RelativeLayout

class LutealSettingBinding(
    @JvmField val root: RelativeLayout,
    @JvmField val smartPredictionCover: View,
    @JvmField val cardBackground: View,
    @JvmField val divider: View,
    /** 0 the luteal page, 1 the period page. */
    @JvmField val page: Int
) {
    val rootLayout: RelativeLayout get() = root
}
