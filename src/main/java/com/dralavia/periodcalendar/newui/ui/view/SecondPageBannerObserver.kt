/*
 * Observes a nullable flag and, on true, runs action and then shows the second-page banner ad in
 * the layout.
 */
package com.dralavia.periodcalendar.newui.ui.view

import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import com.dralavia.periodcalendar.ads.SecondPageBannerAd

internal class SecondPageBannerObserver( private val layout: LinearLayout, private val activity: ComponentActivity, private val action: (() -> Unit) ) : Observer<Boolean?> {
    override fun onChanged(show: Boolean?) {
        // Null or false does nothing, and a non-empty layout blocks showing a second banner.
        if(show == true && layout.childCount == 0 && SecondPageBannerAd.getInstance().isReady(activity)){
            action()
            SecondPageBannerAd.getInstance().showAd(layout)
        }
    }
}
