// Swallows the back key while the splash screen is showing.
package unnamed

import androidx.activity.OnBackPressedCallback

class SplashBackCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() {}
}
