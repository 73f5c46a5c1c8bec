// Fits the native ad card's cover media into the space the card leaves above its description.
package unnamed

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

class NativeLayoutListener(
    private val mediaContainer: ViewGroup,
    private val card: ViewGroup,
    private val cover: View,
    private val description: View,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val free = card.height - description.height
        if (free > 0 && mediaContainer.layoutParams != null && mediaContainer.layoutParams.height != free) {
            mediaContainer.layoutParams = mediaContainer.layoutParams.apply { height = free }
        }
    }
}
