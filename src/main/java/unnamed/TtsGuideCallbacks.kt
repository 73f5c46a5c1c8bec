// Back and exit animation of the "no text-to-speech" guide page.
package unnamed

import android.animation.ValueAnimator
import android.app.Activity
import androidx.activity.OnBackPressedCallback

/** Back on the guide plays its exit (the page's exitWithAnimation) instead of leaving at once. */
class ExitBackCallback(private val activity: Activity, private val code: Int) : OnBackPressedCallback(true) {
    var enabled: Boolean
        @JvmName("isExitEnabled") get() = isEnabled
        @JvmName("setExitEnabled") set(value) {
            isEnabled = value
        }

    /** Run when enabled changes. */
    var enabledChangedCallback: (() -> Unit)? = null

    override fun handleOnBackPressed() {
        (activity as? TtsStepCallbacks)?.exitWithAnimation()
    }
}

/** Fades the page's dimmed background with the exit animation's value (127 to 0). */
class ExitAnimationListener(private val activity: Activity, private val code: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        activity.window.decorView.setBackgroundColor(android.graphics.Color.argb(value, 0, 0, 0))
    }
}
