package com.dralavia.periodcalendar.newui.ui.view

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import util.LogUtil
import util.hide
import util.show

/**
 * Hides the banner layout while the value is 1 and shows it otherwise.
 */
internal class AdBannerVisibilityObserver(private val layout: LinearLayout) : Observer<Int?> {
    override fun onChanged(value: Int?) {
        // Any value other than 1, including null, shows the layout, so the banner stays visible
        // until a 1 arrives.
        if (value == null || (value != 1)){
            LogUtil.log("open ad  banner  show", "ad_log_pc")
            layout.show()
        }else{
            LogUtil.log("open ad  banner  hide", "ad_log_pc")
            layout.hide()
        }
    }
}
