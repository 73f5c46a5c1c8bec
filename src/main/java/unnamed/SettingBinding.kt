// View binding of activity_setting_v2 (the V2 settings page): title bar with back, title, PRO badge and forum icon over the rows list, in the style of generated view binding.
package unnamed

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralavia.periodcalendar.R

class SettingBinding private constructor(@JvmField val root: RelativeLayout) {
    @JvmField val backButton: ImageView = root.findViewById<ImageView>(R.id.iv_setting_back)!!
    @JvmField val titleView: TextView = root.findViewById<TextView>(R.id.tv_setting_title)!!
    @JvmField val proLayout: LinearLayout = root.findViewById<LinearLayout>(R.id.ll_setting_pro)!!
    @JvmField val forumButton: ImageView = root.findViewById<ImageView>(R.id.iv_setting_forum)!!
    @JvmField val recyclerView: RecyclerView = root.findViewById<RecyclerView>(R.id.rv_setting)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SettingBinding =
            SettingBinding(inflater.inflate(R.layout.activity_setting_v2, null, false) as RelativeLayout)
    }
}
