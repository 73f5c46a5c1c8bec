// End of the "no text-to-speech" guide's slide-out: the page closes.
package com.google.android.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity

internal class ExitAnimatorListener(private val activity: Activity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        activity.finish()
    }
}
