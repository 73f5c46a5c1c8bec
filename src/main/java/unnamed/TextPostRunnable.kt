// Shrinks a one-line title until it fits its width, down to minSizeSp.
package unnamed

import android.util.TypedValue
import android.widget.TextView

class TextPostRunnable(private val textView: TextView, private val minSizeSp: Int) : Runnable {

    override fun run() {
        val available = textView.width - textView.paddingLeft - textView.paddingRight
        if (available <= 0) return
        val minPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minSizeSp.toFloat(), textView.resources.displayMetrics)
        var size = textView.textSize
        val text = textView.text.toString()
        while (size > minPx && textView.paint.measureText(text) > available) {
            size -= 1f
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }
}
