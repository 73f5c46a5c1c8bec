/*
 * When ThreePageBannerAd reports it is available for the activity, runs action and then shows the
 * ad in the layout; otherwise invoking this does nothing.
 */
package com.dralavia.periodcalendar.newui.ui.view

import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import com.dralavia.periodcalendar.ads.ThreePageBannerAd

internal class ThreePageBannerAction( private val activity: ComponentActivity, private val action: (() -> Unit), private val layout: LinearLayout) :
    (() -> Unit) {
    override fun invoke() {
        if(ThreePageBannerAd.instance.isAvailable(activity)){
            action()
            ThreePageBannerAd.instance.show(layout)
        }
    }
}
